/*
 * Lets a member fill in up to five receipt rows and send them to a summary screen once every row
 * passes validation. Each row holds a shop, date, number, amount, payment type and receipt or slip
 * photos. onStart runs a chain of two calls: fetchAPI loads the member club's amount limits and
 * date window, then fetchAPI_PaymentTypes loads payment types and builds the list, its footer and
 * every row listener. Row taps open pickers or other screens, whose answers come back through
 * onActivityResult or through static callbacks on those screens. Photos from the camera or gallery
 * usually pass through a masking screen, are queued in tempReceivedImages and written to the app's
 * Pictures folder, then written again on submit for the rows they belong to. The fields dataIndex
 * and onClickBtn record which row and image slot a pick is for, so they must be set before the
 * camera or gallery opens.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.OverlayTransparentActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.masterData.paymentTypes.PaymentType;
import com.zendavel.mallsapp.android.api.models.rewards.Receipt;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.SmartRecyclerAdapter;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.ReceiptListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipRewardReceiptUploadFragment extends BaseListFragment {

    /**
     * Log tag for the two image-save failure messages in saveReceivedImage.
     */
    private static final String TAG = "checkPermission";

    /**
     * Request codes for the camera capture and the gallery pick, which onActivityResult uses to
     * tell the two apart. They are separate from the permission request codes 1 and GALLERY.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1889;

    /**
     * The index is read back in onViewCreated and fetchAPI to pick the member session bundle. With
     * no rejectedSalesHistoryId, the date picker limits how far back a receipt date may go.
     */
    public static MembershipRewardReceiptUploadFragment newInstance(int index) {
        MembershipRewardReceiptUploadFragment f = new MembershipRewardReceiptUploadFragment();
        Bundle b = new Bundle();
        b.putInt("sessionKeyBundleIndex", index);
        f.setArguments(b);
        return f;
    }

    /**
     * A non-empty id removes the date picker's lower bound and is passed on to the summary screen
     * on submit.
     */
    public static MembershipRewardReceiptUploadFragment newInstanceWithRejectedSalesHistoryId(int index, String id) {
        MembershipRewardReceiptUploadFragment f = new MembershipRewardReceiptUploadFragment();
        Bundle b = new Bundle();
        b.putInt("sessionKeyBundleIndex", index);
        b.putString("rejectedSalesHistoryId", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its receipt rows and pending pick state, when the activity is
        // recreated, so receiptDataArray outlives the rebuilt views.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Each new view drops any masked images still queued. The list is static, so this replaces
        // what any earlier instance queued as well.
        tempReceivedImages = new ArrayList<>();

        // Binds btnNext and emptyLayout; onDestroyView releases the binding.
        unbinder = ButterKnife.bind(this, root);

        initLinearLayoutManager();

        setTitle(getString(R.string.receipt_upload_header));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Index 0 is used when the argument is missing; fetchAPI reads the same argument again.
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        rejectedSalesHistoryId = getArguments().getString("rejectedSalesHistoryId");

        // Next only runs onSubmit, which checks storage permission and the rows.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_reward_receipt_upload;
    }

    @Override
    protected String tag() {
        return "reward_receipt_upload";
    }

    @BindView(R.id.btnNext)
    UIButton btnNext;

    /**
     * Filled by fetchAPI_PaymentTypes and handed to the payment selection screen through its
     * OnCreatedCallback. Because it is static, a list from an earlier load stays until a later
     * successful response replaces it.
     */
    static List<PaymentType> tempPaymentTypes = new ArrayList<>();

    /***
     * Receipt List
     ***/
    ArrayList<Receipt> receiptDataArray = new ArrayList<>();
    /**
     * Created in initReceiptForm, so it stays null until both network calls have finished.
     */
    ListAdapter mAdapter;
    /**
     * Recreated on each date tap so it opens on today's date with fresh bounds.
     */
    DatePickerDialog picker;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    Unbinder unbinder;

    /**
     * slipImage and slipImage2 hold the last masked slip bitmaps set by the mask-screen callbacks
     * in onActivityResult.
     */
    Bitmap receiptImage1, receiptImage2, slipImage, slipImage2;
    private int sessionKeyBundleIndex;
    String rejectedSalesHistoryId;

    /**
     * Slot and row of the image pick in progress. The upload callbacks set them before the camera
     * or gallery opens; onActivityResult and the save methods read them; most branches reset them
     * to 0 when the pick ends. Upload slots: 1 and 2 receipt images, 3 the slip, 4 the mobile slip
     * button, 5 the second slip button.
     */
    int onClickBtn = 0, dataIndex = 0;

    /**
     * Masked images waiting to be written again on submit, one entry per row and slot.
     */
    private static ArrayList<TempReceivedImage> tempReceivedImages = new ArrayList<>();

    /**
     * Absolute path of the last image saved for each slot, whatever row it went to; each Receipt
     * keeps its own copy in its path fields.
     */
    String receiptImage1Path = "";
    String receiptImage2Path = "";
    String ePaymentImagePath = "";
    String ePaymentImage2Path = "";
    /**
     * Set by createImageFile for the latest capture. The camera branches that skip masking decode
     * straight from it.
     */
    String currentPhotoPath;

    /**
     * The picture the camera wrote, or the one picked from the gallery, for the slot being filled.
     * The mask screen opens it.
     */
    Uri slipImageUri;

    /**
     * A masked image waiting to be written to filename in the Pictures folder for slot onClickBtn
     * of receipt.
     */
    static class TempReceivedImage {
        String imageName;
        Bitmap bitmap;
        int onClickBtn;
        String filename;
        /**
         * Matched by reference in saveTempReceivedImage, and looked up with indexOf on export, so
         * the image still reaches its row after earlier rows are removed.
         */
        Receipt receipt;

        /**
         * The row is not a constructor argument; saveTempReceivedImage sets receipt right after
         * construction.
         */
        TempReceivedImage(String imageName, Bitmap bitmap, int onClickBtn, String filename) {
            this.imageName = imageName;
            this.bitmap = bitmap;
            this.onClickBtn = onClickBtn;
            this.filename = filename;
        }
    }

    /**
     * The add-more footer under the rows; its addBtn is wired at the end of initReceiptForm.
     */
    MembershipRewardReceiptUploadFragmentFooter footer;
    /**
     * Set by dataValidationCheck to the message for the first row that fails.
     */
    String errorMessage = "";
    /**
     * Defaults used until fetchAPI loads the member club's limits, and restored when that call
     * fails.
     */
    double receiptMinimumAmount = 100.00;
    double receiptMaximumAmount = 100000.00;
    /**
     * Days back a receipt date may go, today included. Example: 3 shifts the calendar back 2 days,
     * so today and the two days before can be picked; 1 allows only today.
     */
    int receiptSubmissionDuration = 1;
    boolean uploadRequiredReceiptNo = false;
    boolean uploadRequiredReceiptDate = false;
    boolean uploadRequiredReceiptTime = false;

    /**
     * Builds the adapter over receiptDataArray, wraps it with the footer and wires every row
     * listener. fetchAPI_PaymentTypes calls it after success or failure, so each onStart replaces
     * the adapter and the footer. The adapter copies the amount limits when it is created, which
     * is why it is built only after fetchAPI has set them.
     */
    void initReceiptForm() {

        mAdapter = new ListAdapter(receiptDataArray, receiptMaximumAmount, receiptMinimumAmount, this.getContext());
        SmartRecyclerAdapter footerAdapter = new SmartRecyclerAdapter(mAdapter);
        footer = new MembershipRewardReceiptUploadFragmentFooter(getContext());
        footerAdapter.setFooterView(footer);
        recyclerView.setAdapter(footerAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // list callbacks
        MembershipRewardReceiptUploadFragment fragment = this;
        // Removing a row shifts the later rows up. The positions captured at bind time are
        // refreshed when notifyDataSetChanged rebinds the cells. Queued masked images hold their
        // Receipt, so the export on submit skips a removed row.
        mAdapter.setRemoveCellListener(index -> {
            fragment.receiptDataArray.remove(index);
            // show add more receipt view
            fragment.showAddMoreReceiptViewChecking();
            // update adapter
            fragment.mAdapter.notifyDataSetChanged();
        });

        // onClickShop Name
        mAdapter.setSelectShopListener(index -> {
            // The index is passed to the shop list. onActivityResult reads the row to update from
            // the "row" extra, which defaults to 0.
            Intent selectShopListIntent = DetailsActivity.selectShopList(fragment.getActivity(), index, fragment.sessionKeyBundleIndex);
            fragment.startActivityForResult(selectShopListIntent, 10081);
        });

        // onClickDate
        mAdapter.setSelectDateListener(index -> {
            // One Calendar serves three uses: the dialog's opening day, the maximum date (now)
            // and, after being shifted back, the minimum date.
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            fragment.picker = new DatePickerDialog(fragment.getContext(), R.style.SpinnerDatePickerStyle,
                    (view, pickedYear, monthOfYear, dayOfMonth) -> {
                        // dd/mm/yyyy with 2 digits for dd and mm
                        String mydate = "";
                        // Pads day and month to two digits, and month is stored as monthOfYear + 1
                        // because the picker counts months from 0. Example: dayOfMonth 5 and
                        // monthOfYear 10 give "05/11/" followed by the year.
                        if (dayOfMonth < 10 && monthOfYear + 1 < 10) {
                            mydate = "0" + dayOfMonth + "/" + "0" + (monthOfYear + 1) + "/" + pickedYear;
                        } else if (dayOfMonth < 10 && monthOfYear + 1 >= 10) {
                            mydate = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + pickedYear;
                        } else if (dayOfMonth >= 10 && monthOfYear + 1 < 10) {
                            mydate = dayOfMonth + "/" + "0" + (monthOfYear + 1) + "/" + pickedYear;
                        } else if (dayOfMonth >= 10 && monthOfYear + 1 >= 10) {
                            mydate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + pickedYear;
                        }
                        fragment.receiptDataArray.get(index).receiptDate = mydate;
                        fragment.mAdapter.notifyDataSetChanged();
                    }, year, month, day);
            // Set before the calendar is shifted, so today is the latest date that can be picked.
            fragment.picker.getDatePicker().setMaxDate(cldr.getTimeInMillis());
            // Only a fresh submission is held to receiptSubmissionDuration. A resubmission for a
            // rejected sale can pick any past date.
            if (fragment.rejectedSalesHistoryId == null
                    || fragment.rejectedSalesHistoryId.length() == 0) {
                cldr.add(Calendar.DAY_OF_MONTH, -fragment.receiptSubmissionDuration + 1);
                fragment.picker.getDatePicker().setMinDate(cldr.getTimeInMillis());
            }
            fragment.picker.show();
        });

        //  onClickPayment
        mAdapter.setSelectPaymentListener(index -> {
            // The chosen type is applied through the static OnClickPaymentTypeCallback set below,
            // with index captured from this tap.
            Intent selectPaymentIntent = OverlayTransparentActivity.newSelectionCardView(fragment.getActivity(), "payment");
            fragment.startActivityForResult(selectPaymentIntent, 10081);

            // These callbacks are static fields on SelectionCardFragment, so each tap replaces the
            // previous ones. OnCreatedCallback swaps in the payment list fetched earlier.
            SelectionCardFragment.OnCreatedCallback = paymentTypes -> {
                if (tempPaymentTypes != null) {
                    paymentTypes.paymentTypes = tempPaymentTypes;
                }
            };

            SelectionCardFragment.OnClickPaymentTypeCallback = paymentType -> {
                Receipt r = fragment.receiptDataArray.get(index);
                r.paymentType = paymentType.typeNameTEXT;
                r.paymentTypeId = paymentType.paymentTypeId;
                // The category stored here later decides, in onActivityResult, whether a second
                // slip is masked ("card" or no category) or decoded directly.
                r.paymentCat = paymentType.issuerCat;
                fragment.mAdapter.notifyDataSetChanged();
            };
        });

        // onClickUploadImage
        mAdapter.setUploadImageListener((index, clickBtn) -> {
            // Opens the chooser between camera, album and requirements. Its buttons answer through
            // the static callbacks below, which capture this row and slot.
            Intent selectPaymentIntent = OverlayTransparentActivity.newSelectionCardView(fragment.getActivity(), "upload");
            fragment.startActivityForResult(selectPaymentIntent, 10081);

            SelectionCardFragment.OnClickCameraBtnCallback = new SelectionCardFragment.OnClickCameraBtnCallback() {
                @Override
                public void onClick() {
                    // Row and slot are stored before the permission check, because the capture or
                    // pick result does not say which row or slot it is for. If permission is
                    // missing, onRequestPermissionsResult resumes the pick with these stored
                    // values.
                    fragment.onClickBtn = clickBtn;
                    fragment.dataIndex = index;
                    if (fragment.checkCameraPermission()) {
                        fragment.accessCamera();
                    }
                }
            };

            SelectionCardFragment.OnClickAlbumsBtnCallback = new SelectionCardFragment.OnClickAlbumsBtnCallback() {
                @Override
                public void onClick() {
                    fragment.onClickBtn = clickBtn;
                    fragment.dataIndex = index;
                    if (fragment.checkGalleryPermission()) {
                        fragment.accessGallery();
                    }
                }
            };
            SelectionCardFragment.OnClickRequirementBtnCallback = () -> fragment.startActivity(DetailsActivity.newRequirementDialogCard(fragment.getContext()));
        });

        // onRemoveImage
        mAdapter.setRemoveImageListener((index, imageType) -> {
            Receipt r = fragment.receiptDataArray.get(index);
            if (imageType == 1) {
                r.receiptImg_1 = null;
                r.path_receiptImg_1 = null;
            } else if (imageType == 2) {
                r.receiptImg_2 = null;
                r.path_receiptImg_2 = null;
            } else if (imageType == 3) {
                r.ePaymentSlipImg = null;
                r.path_slipImg = null;
            } else {
                r.ePaymentSlipImg2 = null;
                r.path_slipImg2 = null;
            }
            // update adapter
            fragment.mAdapter.notifyDataSetChanged();
        });

        // onEnlargeReceiptImage
        mAdapter.setEnlargeReceiptImgListener((index, imageType) -> {
            Receipt r = fragment.receiptDataArray.get(index);
            if (imageType == 1) {
                fragment.startActivity(DetailsActivity.newZoomImageWithPath(fragment.getContext(), r.path_receiptImg_1));
            } else if (imageType == 2) {
                fragment.startActivity(DetailsActivity.newZoomImageWithPath(fragment.getContext(), r.path_receiptImg_2));
            } else if (imageType == 3) {
                fragment.startActivity(DetailsActivity.newZoomImageWithPath(fragment.getContext(), r.path_slipImg));
            } else {
                fragment.startActivity(DetailsActivity.newZoomImageWithPath(fragment.getContext(), r.path_slipImg2));
            }
        });

        // The explanation text comes from the cached system parameters, not from app resources.
        mAdapter.setReceiptDateMsgListener(() -> {
            new AlertDialog.Builder(fragment.getContext())
                    .setMessage(CacheHelper.getCachedSystemParamsWithKey(
                            fragment.getContext(),
                            ActiveSystemParam.ASPR_receiptUploadTransText))
                    .setNegativeButton(R.string.btn_ok, null)
                    .show();
        });

        mAdapter.notifyDataSetChanged();

        // Set Add more Receipt
        footer.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment.receiptDataArray.size() < 5) {
                    fragment.initData();
                    // check receipt data amount size
                    fragment.showAddMoreReceiptViewChecking();
                    // update adapter
                    fragment.mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Second step of the load chain that fetchAPI starts. It closes the loading screen and builds
     * the form whether the call succeeds, fails or returns no payment types.
     */
    void fetchAPI_PaymentTypes() {
        MallAPI mallAPI = new MallAPI(getContext());
        mallAPI.getAPIService().getMasterDataWithPaymentTypes(
                "3",
                PreferenceUtil.getMemberLanguage(getContext()),
                MallAPIService.MasterDataTypes.PAYMENT_TYPES,
                PreferenceUtil.getMemberClub(getContext()),
                PreferenceUtil.getMemberID(getContext()),
                PreferenceUtil.getMemberSessionKey(getContext()),
                "3")
                .enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        UILoadingScreen.killLoadingScreen(getFragment());

                        // On an unsuccessful or empty response the payment list from an earlier
                        // load is kept.
                        if (response.isSuccessful()) {
                            if (response.body().data != null &&
                                    response.body().data.paymentTypes != null) {
                                tempPaymentTypes = response.body().data.paymentTypes;
                            }
                        }
                        initReceiptForm();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        initReceiptForm();
                    }
                });
    }

    /**
     * First step of the load chain: shows the loading screen, reads the club's receipt limits and
     * date window, then hands over to fetchAPI_PaymentTypes, which hides the screen.
     */
    void fetchAPI() {
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        MallAPI mallAPI = new MallAPI(getContext());
        mallAPI.getAPIService().getMasterDataWithMemberInfo(
                PreferenceUtil.getMallId(getContext())
                , MemberManager.getInstance().getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0)).memberClub
                , MallAPIService.MasterDataTypes.MEMBER_CLUB_INFO)
                .enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        if (response.isSuccessful()
                                && response.body().data != null
                                && response.body().data.memberClubInfo != null) {
                            // The values are parsed from their toString form, so a number or a
                            // numeric string both work; 100.0 becomes "100.0" and then 100.0.
                            Map map = response.body().data.memberClubInfo;
                            if (map != null
                                    && map.get("receiptMinimumAmount") != null
                                    && map.get("receiptMaximumAmount") != null) {
                                // The two limits are applied only when both keys are present;
                                // otherwise the values already held stay.
                                receiptMinimumAmount = Double.parseDouble(map.get("receiptMinimumAmount").toString());
                                receiptMaximumAmount = Double.parseDouble(map.get("receiptMaximumAmount").toString());
                            }

                            if (map != null
                                    && map.containsKey("receiptSubmissionDuration")
                            ) {
                                // Integer.parseInt accepts only whole-number text such as "7";
                                // when the key is absent the current window stays.
                                receiptSubmissionDuration =
                                        Integer.parseInt(map.get("receiptSubmissionDuration").toString());
                            }
                        } else {
                            // The amount limits go back to their defaults, and
                            // receiptSubmissionDuration keeps its current value.
                            receiptMinimumAmount = 100;
                            receiptMaximumAmount = 100000;
                        }
                        fetchAPI_PaymentTypes();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        receiptMinimumAmount = 100;
                        receiptMaximumAmount = 100000;
                        fetchAPI_PaymentTypes();
                    }
                });
    }


    /**
     * Runs the load chain on every start, so coming back from another screen rebuilds the adapter.
     * The rows survive because initData runs only while the list is empty.
     */
    @Override
    public void onStart() {
        super.onStart();

        fetchAPI();

        if (receiptDataArray.isEmpty()) initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    // #On click Next button
    void onSubmit() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(getContext())
                    .setTitle(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_permissionRequestMessageTitleText))
                    .setMessage(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_permissionRequestMessageText))
                    .setPositiveButton(getString(R.string.btn_go_to_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {

            exportTempReceivedImageToStorage();

            // Validation
            if (dataValidationCheck()) {
                // onActivityResult finishes the host activity when the summary screen returns
                // result code 5002 for this request.
                startActivityForResult(DetailsActivity.MembershipRewardSummary(
                        getContext(), receiptDataArray, sessionKeyBundleIndex, rejectedSalesHistoryId),
                        5001);
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage(errorMessage)
                        .setNegativeButton(R.string.btn_ok, null)
                        .show();
            }
        }
    }

    // # Data Validation Check
    Boolean dataValidationCheck() {
        Boolean validationFlag = true;
        for (int i = 0; i < receiptDataArray.size(); i++) {
            Receipt r = receiptDataArray.get(i);
            if (!DataChecking(r)) {
                validationFlag = false;
                errorMessage = invalidMessage(r);
                break;
            }
        }
        return validationFlag;
    }

    /**
     * Both bounds are inclusive. Example with min 100 and max 100000: "100" and "100000" pass,
     * "99" fails. Within this class, amount is set only to digit strings or "", and the callers
     * check it is non-empty first.
     */
    Boolean amountValidCheck(Receipt r) {
        double amount = Double.parseDouble(r.amount);
        if (amount >= receiptMinimumAmount && amount <= receiptMaximumAmount) {
            return true;
        }
        return false;
    }

    /**
     * Checks in this order: shop chosen, date if the shop requires it, number if required, amount
     * present and in range, payment type chosen, at least one receipt image, at least one slip
     * image. invalidMessage repeats the same order, so the two methods must change together or a
     * failing row could get the wrong or blank message.
     */
    Boolean DataChecking(Receipt r) {
        if (r.shopName != null && r.shopName.length() > 0) {
            if (r.uploadRequiredReceiptDate
                    && (r.receiptDate == null || r.receiptDate.length() <= 0)) {
                return false;
            }
            if (r.uploadRequiredReceiptNo
                    && (r.receiptNo == null || r.receiptNo.length() <= 0)) {
                return false;
            }
            if (r.amount != null && r.amount.length() > 0) {
                if (!amountValidCheck(r)) {
                    return false;
                } else if (r.paymentType != null && r.paymentType.length() > 0) {
                    if (r.receiptImg_1 == null && r.receiptImg_2 == null) {
                        return false;
                    } else if (r.ePaymentSlipImg == null && r.ePaymentSlipImg2 == null) {
                        return false;
                    }
                } else
                    return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
        // success
        return true;
    }

    /**
     * Mirrors DataChecking branch for branch and names the first failed rule. The range message
     * fills "(min)" and "(max)" with the current limits formatted by NumberHelper.
     */
    String invalidMessage(Receipt r) {
        if (r.shopName != null && r.shopName.length() > 0) {
            if (r.uploadRequiredReceiptDate
                    && (r.receiptDate == null || r.receiptDate.length() <= 0)) {
                return getContext().getString(R.string.error_date);
            }
            if (r.uploadRequiredReceiptNo
                    && (r.receiptNo == null || r.receiptNo.length() <= 0)) {
                return getContext().getString(R.string.error_no);
            }
            if (r.amount != null && r.amount.length() > 0) {
                if (!amountValidCheck(r)) {
                    double min = receiptMinimumAmount;
                    double max = receiptMaximumAmount;
                    return getContext().getString(R.string.error_amount_range)
                            .replace("(min)", NumberHelper.formatNumberMoney(min))
                            .replace("(max)", NumberHelper.formatNumberMoney(max));
                } else if (r.paymentType != null && r.paymentType.length() > 0) {
                    if (r.receiptImg_1 == null && r.receiptImg_2 == null) {
                        return getContext().getString(R.string.error_receipt_image);
                    } else if (r.ePaymentSlipImg == null && r.ePaymentSlipImg2 == null) {
                        return getContext().getString(R.string.error_slip_image);
                    }
                    // Reached only when the row passes every rule, which dataValidationCheck does
                    // not ask about.
                    return "";
                } else
                    return getContext().getString(R.string.error_payment_type);
            } else {
                return getContext().getString(R.string.error_amount);
            }
        } else {
            return getContext().getString(R.string.error_shop);
        }
    }

    /**
     * Adds a row, which requires both date and number until a shop pick sets that shop's own
     * requirements.
     */
    public void initData() {
        Receipt r = new Receipt();
        r.readTNC = true;
        r.uploadRequiredReceiptNo = true;
        r.uploadRequiredReceiptDate = true;
        receiptDataArray.add(r);
    }

    /**
     * Hides the add-more view whatever the row count.
     */
    public void showAddMoreReceiptViewChecking() {
        footer.addMoreReceiptView.setVisibility(View.GONE);
    }

    /*** GET Shop name, Date, Payment Type & Upload Images ***/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) return;

        // The summary screen's result 5002 closes the host activity.
        if (requestCode == 5001 && resultCode == 5002) {
            getActivity().finish();
        }

        // get data from SelectShopList
        if (requestCode == 10081) {
            String selectedShopName = data.getStringExtra("shopName");
            String selectedShopId = data.getStringExtra("shopId");
            boolean uploadRequiredReceiptDate = data.getBooleanExtra("uploadRequiredReceiptDate", false);
            boolean uploadRequiredReceiptNo = data.getBooleanExtra("uploadRequiredReceiptNo", false);
            boolean uploadRequiredReceiptTime = data.getBooleanExtra("uploadRequiredReceiptTime", false);
            int index = data.getIntExtra("row", 0);
            //update receipt

            Receipt r = receiptDataArray.get(index);
            r.shopId = selectedShopId;
            r.shopName = selectedShopName;
            r.uploadRequiredReceiptDate = uploadRequiredReceiptDate;
            r.uploadRequiredReceiptNo = uploadRequiredReceiptNo;
            r.uploadRequiredReceiptTime = uploadRequiredReceiptTime;

            // A date or number the new shop does not ask for is cleared, so a value typed for an
            // earlier shop does not stay on the row.
            if (!r.uploadRequiredReceiptDate) r.receiptDate = "";
            if (!r.uploadRequiredReceiptNo) r.receiptNo = "";

            mAdapter.notifyDataSetChanged();
        }
        // CAMERA
        else if (requestCode == CAMERA_REQUEST) {
            Receipt r = receiptDataArray.get(dataIndex);
            if (onClickBtn == 1) {
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;
                    }
                }, slipImageUri);
            } else if (onClickBtn == 2) {
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;
                    }
                }, slipImageUri);
            } else if (onClickBtn == 3) {
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        slipImage = bitmap;
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        dataIndex = 0;
                        onClickBtn = 0;
                    }
                }, slipImageUri);
            } else if (onClickBtn == 4) {
                ePaymentImagePath = currentPhotoPath;
                r.ePaymentSlipImg = decodeSampledBitmapFromFile(ePaymentImagePath);
                r.path_slipImg = currentPhotoPath;
                mAdapter.notifyDataSetChanged();
                onClickBtn = 0;
            } else if (r.paymentCat != null
                    && !r.paymentCat.equals("card")) {
                ePaymentImage2Path = currentPhotoPath;
                r.ePaymentSlipImg2 = decodeSampledBitmapFromFile(ePaymentImage2Path);
                r.path_slipImg2 = currentPhotoPath;
                mAdapter.notifyDataSetChanged();
                onClickBtn = 0;
            } else {
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        slipImage2 = bitmap;
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        dataIndex = 0;
                        onClickBtn = 0;
                    }
                }, slipImageUri);
            }
        }
        // GALLERY
        else if (requestCode == GALLERY_REQUEST) {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContext().getContentResolver().query(selectedImage, filePath, null, null, null);
            String picturePath = null;
            if (c != null) {
                try {
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    if (c.moveToFirst() && columnIndex >= 0) {
                        picturePath = c.getString(columnIndex);
                    }
                } finally {
                    c.close();
                }
            }

            Receipt r = receiptDataArray.get(dataIndex);
            if (onClickBtn == 1) {
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;
                    }
                }, selectedImage);
            } else if (onClickBtn == 2) {
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;
                    }
                }, selectedImage);
            } else if (onClickBtn == 3) {
                // Keeps slipImageUri pointing at the picked slip as well as passing it to the mask
                // screen.
                slipImageUri = selectedImage;
                maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                    @Override
                    public void onClick(Bitmap bitmap) {
                        slipImage = bitmap;
                        saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        dataIndex = 0;
                        onClickBtn = 0;
                    }
                }, selectedImage);
            } else if (onClickBtn == 4) {
                ePaymentImagePath = picturePath;
                r.ePaymentSlipImg = decodeSampledBitmapFromFile(ePaymentImagePath);
                r.path_slipImg = picturePath;

                mAdapter.notifyDataSetChanged();
                onClickBtn = 0;
            } else {
                // For slots other than 1 to 4: a "mobile" category is decoded without masking,
                // while any other non-card category, as well as "card" or no category, goes
                // through the mask screen.
                if (r.paymentCat != null
                        && !r.paymentCat.equals("card")) {
                    if (r.paymentCat.equals("mobile")) {
                        ePaymentImage2Path = picturePath;
                        r.ePaymentSlipImg2 = decodeSampledBitmapFromFile(ePaymentImage2Path);
                        r.path_slipImg2 = picturePath;
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;
                    } else {
                        slipImageUri = selectedImage;
                        maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                            @Override
                            public void onClick(Bitmap bitmap) {
                                slipImage2 = bitmap;
                                saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                                mAdapter.notifyDataSetChanged();
                                dataIndex = 0;
                                onClickBtn = 0;
                            }
                        }, selectedImage);
                    }
                } else {
                    slipImageUri = selectedImage;
                    maskingImg(new MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback() {
                        @Override
                        public void onClick(Bitmap bitmap) {
                            slipImage2 = bitmap;
                            saveTempReceivedImage(bitmap, "maskedImage", onClickBtn);
                            mAdapter.notifyDataSetChanged();
                            dataIndex = 0;
                            onClickBtn = 0;
                        }
                    }, selectedImage);
                }
            }
        }
    }

    /**
     * Starts the mask screen for the image at uri and stores the done callback in that screen's
     * static field. Only the latest callback is kept, so opening another mask screen replaces it.
     */
    private void maskingImg(MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback OnClickDoneBtnCallback, Uri uri) {
        Intent maskReceiptIntent =
                DetailsActivity.maskReceiptFragment(getContext(), uri);
        startActivity(maskReceiptIntent);
        MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback = OnClickDoneBtnCallback;
    }

    /**
     * Writes every queued masked image again, attaching each to the row it was masked for and
     * skipping rows that were removed, then empties the queue.
     */
    private void exportTempReceivedImageToStorage() {
        // dataIndex is borrowed because saveReceivedImage writes into
        // receiptDataArray.get(dataIndex). It is restored after the loop.
        int currentIndex = dataIndex;
        for (TempReceivedImage item : tempReceivedImages) {
            dataIndex = receiptDataArray.indexOf(item.receipt);
            // indexOf gives -1 for a row that is no longer in the list.
            if (dataIndex < 0) continue;
            saveReceivedImage(item.bitmap,
                    item.imageName,
                    item.onClickBtn,
                    item.filename);
        }
        dataIndex = currentIndex;
        // Nothing stays queued, so a second submit writes images again only if new ones have been
        // masked since.
        tempReceivedImages = new ArrayList<>();
    }

    /**
     * File names come from the slot and the current time, so rows do not share a file. A later
     * mask for the same row and slot replaces the queued bitmap and file name.
     */
    private void saveTempReceivedImage(Bitmap bitmap, String imageName, int onClickBtn) {
        // Example: slot 3 gives "maskedImage3_" followed by the current milliseconds and ".jpeg".
        String filename = imageName + onClickBtn + "_" + System.currentTimeMillis() + ".jpeg";
        // dataIndex must still name the row the pick was started for; the mask callbacks reset it
        // only after this call.
        Receipt receipt = receiptDataArray.get(dataIndex);
        boolean addTempReceivedImage = true;
        for (TempReceivedImage item : tempReceivedImages) {
            // Compared by reference, so two rows with equal contents still keep separate queue
            // entries.
            if (item.receipt == receipt && item.onClickBtn == onClickBtn) {
                item.bitmap = bitmap;
                item.filename = filename;
                addTempReceivedImage = false;
            }
        }

        if (addTempReceivedImage) {
            TempReceivedImage tempReceivedImage = new TempReceivedImage(imageName, bitmap, onClickBtn, filename);
            tempReceivedImage.receipt = receipt;
            tempReceivedImages.add(tempReceivedImage);
        }

        // Also written right away, so the row shows the image before submit.
        saveReceivedImage(bitmap, imageName, onClickBtn, filename);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the app's Pictures folder, then stores it on
     * row dataIndex for the given slot. Slots 1 and 2 keep a bitmap decoded back from the written
     * file; slots 3 and 5 keep the given bitmap itself. Other slot numbers only write the file. If
     * the write fails, a toast is shown and the row is left unchanged, because the row is updated
     * only after the stream closes.
     */
    private void saveReceivedImage(Bitmap bitmap, String imageName, int onClickBtn, String filename) {

        OutputStream fOutputStream;
        File outputFile;
        try {
            File downloadLoc = getContext().getExternalFilesDir
                    (Environment.DIRECTORY_PICTURES);
            // The "." child names the Pictures folder itself; mkdirs creates it when it is
            // missing.
            File file = new File(downloadLoc.getPath(), ".");
            // Make sure the path directory exists.
            if (!file.exists()) {
                // Make it, if it doesn't exist
                file.mkdirs();
            }

            // Create output filename
            if (filename == null) {
                // Fallback name. Example: slot 1 gives "maskedImage1.jpeg", the same name on every
                // save.
                filename = imageName + onClickBtn + ".jpeg";
            }
            outputFile = new File(file, filename);
            fOutputStream = new FileOutputStream(outputFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.close();
            Uri myUri = FileProvider.getUriForFile(getContext(), "com.zendavel.mallsapp.android.provider", file);

            Receipt r = receiptDataArray.get(dataIndex);
            if (onClickBtn == 1) {
                receiptImage1Path = outputFile.getAbsolutePath();
                r.receiptImg_1 = decodeSampledBitmapFromFile(receiptImage1Path);
                r.path_receiptImg_1 = receiptImage1Path;

            } else if (onClickBtn == 2) {
                receiptImage2Path = outputFile.getAbsolutePath();
                r.receiptImg_2 = decodeSampledBitmapFromFile(receiptImage2Path);
                r.path_receiptImg_2 = receiptImage2Path;

            } else if (onClickBtn == 3) {
                slipImageUri = myUri;
                ePaymentImagePath = outputFile.getAbsolutePath();

                r.ePaymentSlipImg = bitmap;
                r.path_slipImg = ePaymentImagePath;
            } else if (onClickBtn == 5) {
                slipImageUri = myUri;
                ePaymentImage2Path = outputFile.getAbsolutePath();

                r.ePaymentSlipImg2 = bitmap;
                r.path_slipImg2 = ePaymentImage2Path;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Saving received message failed with", e);
            Toast.makeText(getContext(), "Saving image failed", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e(TAG, "Saving received message failed with", e);
            Toast.makeText(getContext(), "Saving image failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Launches only when some app can handle the capture intent. The photo goes into a new file
     * from createImageFile: its FileProvider URI is kept in slipImageUri for the mask screen, and
     * its path stays in currentPhotoPath. If the file cannot be created, a toast is shown and
     * nothing is launched.
     */
    final void accessCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(getContext(), "Unable to create image file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getContext(), "com.zendavel.mallsapp.android.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                slipImageUri = photoURI;
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * The picked image comes back under GALLERY_REQUEST with a content URI in the result data.
     */
    final void accessGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    /**
     * Both permissions are requested whenever either is
     * missing. Request code 1 is handled as camera in onRequestPermissionsResult.
     */
    final boolean checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The gallery also requires the camera permission.
     */
    final boolean checkGalleryPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, GALLERY);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Permission request code for the gallery, kept apart from GALLERY_REQUEST, the activity
     * result code.
     */
    private static final int GALLERY = 2;

    /**
     * Reads the current permission state rather than grantResults. The camera resumes when CAMERA
     * is granted, the gallery when WRITE_EXTERNAL_STORAGE is, and anything else shows a toast. The
     * upload callback already stored dataIndex and onClickBtn, so the pick continues for the same
     * row and slot.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            accessCamera();
        } else if (requestCode == GALLERY && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            accessGallery();
        } else {
            Toast.makeText(getContext(), "WE NEED PERMISSION", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * createTempFile adds a random part between the prefix and ".jpg", so two captures in the same
     * second get different files. The file is created empty for the camera app to fill.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the file path for reading the captured photo
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes at full size, then rotates by the EXIF orientation so the image shows upright. On an
     * EXIF read error or OutOfMemoryError the unrotated bitmap is returned, or null if decoding
     * itself ran out of memory.
     * BitmapFactory.decodeFile returns null for an unreadable file.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path) {

        Bitmap sampledBitmap = null;

        try {
            sampledBitmap = BitmapFactory.decodeFile(path);
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Example: ORIENTATION_ROTATE_90 gives 90 degrees, so a 4000 x 3000 bitmap becomes
            // 3000 x 4000.
            float rotate = exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // With no rotation the decoded bitmap is returned as it is, without a copy.
            if (rotate != 0)
                sampledBitmap = Bitmap.createBitmap(
                        sampledBitmap,
                        0,
                        0,
                        sampledBitmap.getWidth(),
                        sampledBitmap.getHeight(),
                        matrix,
                        true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sampledBitmap;
    }

    /**
     * Only the three plain rotations map to angles; mirrored, transposed and undefined
     * orientations give 0, so those images are left as stored.
     */
    private static float exifToDegrees(float exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }

    // Adapter
    static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        Context mcontext;
        List<Receipt> receipt;
        /**
         * Copied when the adapter is made, so they hold the limits loaded before initReceiptForm
         * ran.
         */
        double maxAmount, minAmount;

        public ListAdapter(List<Receipt> receipt, double maxAmount, double minAmount, Context mcontext) {
            this.mcontext = mcontext;
            this.receipt = receipt;
            this.maxAmount = maxAmount;
            this.minAmount = minAmount;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ReceiptListItemCell cell = new ReceiptListItemCell(parent.getContext());
            return new ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final Receipt item = receipt.get(position);
            // The old watchers come off before configureCellWithData fills the fields. Otherwise
            // filling a recycled cell's text would run a watcher and write into the Receipt that
            // cell showed before.
            holder.cell.amount.removeTextChangedListener(holder.amountWatcher);
            holder.cell.receiptNo.removeTextChangedListener(holder.receiptNoWatcher);
            holder.cell.configureCellWithData(item);

            // With at most five rows added from the footer, this shows "01" to "05".
            String count = "0" + (position + 1);
            holder.cell.receiptCount.setText(count);

            // show remove btn if count more than 1
            if (position > 0) {
                holder.cell.btnRemove.setVisibility(View.VISIBLE);
            } else {
                holder.cell.btnRemove.setVisibility(View.GONE);
            }
            // amount listener
            setAmountValidation(holder, item);
            // amount controller
            holder.cell.amount.addTextChangedListener(holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Keeps the "$ " prefix. If the prefix is gone, the text is rebuilt and the
                    // method returns; that setText runs this watcher again, which then takes the
                    // normal path. Example: typing "5" into an empty field gives "$ 5".
                    String value = editable.toString().replace("$ ", "");
                    boolean isNumber = Pattern.matches("[0-9]+", value);

                    try {
                        if (!editable.toString().startsWith("$ ")) {
                            if (isNumber) {
                                holder.cell.amount.setText("$ " + value);
                            } else {
                                holder.cell.amount.setText("$ ");
                            }
                            Selection.setSelection(holder.cell.amount.getText(), holder.cell.amount.getText().length());
                            return;
                        }

                        // One to nine digits are stored through an int, which drops leading zeros
                        // ("$ 0050" stores "50") and always fits the int range. A tenth digit puts
                        // back the stored amount. Text with commas, as shown after formatting, is
                        // not a number and leaves amount unchanged.
                        if (isNumber) {
                            if (value.length() > 0 && value.length() < 10) {
                                int getValue = Integer.parseInt(value);
                                item.amount = String.valueOf(getValue);
                            } else {
                                holder.cell.amount.setText("$ " + item.amount);
                            }
                        } else if (value.length() == 0) {
                            item.amount = "";
                        }

                    } catch (Exception e) {
                        // Any error while editing resets the field to the bare prefix.
                        holder.cell.amount.setText("$ ");
                        e.printStackTrace();
                    }
                }
            });
            // receipt no controller
            holder.cell.receiptNo.setTextSize(14);
            holder.cell.receiptNo.addTextChangedListener(holder.receiptNoWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String value = editable.toString();
                    int receiptLength = value.length();
                    // More than five characters puts back the stored number, so the row never
                    // keeps a longer one.
                    if (receiptLength < 0 || receiptLength > 5) {
                        String receiptNo = item.receiptNo != null ? item.receiptNo : "";
                        holder.cell.receiptNo.setText(receiptNo);
                    } else {
                        item.receiptNo = value;
                    }
                }
            });

            /** On Click *****/
            holder.cell.btnSelectShopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectShopListener != null) {
                        selectShopListener.onClick(position);
                    }
                }
            });
            // onClickDate
            holder.cell.btnSelectReceiptDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectDateListener != null) {
                        selectDateListener.onClick(position);
                    }
                }
            });
            // onClickRemoveBtn
            holder.cell.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeCellListener != null) {
                        removeCellListener.onClick(position);
                    }
                }
            });
            //onClickPayment
            holder.cell.btnSelectPaymentType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectPaymentListener != null) {
                        selectPaymentListener.onClick(position);
                    }
                }
            });


            // Upload slot numbers: 1 first receipt, 2 second receipt, 3 slip, 4 mobile slip, 5
            // second slip. The fragment's onActivityResult branches on these.
            holder.cell.btnUpload1stReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 1);
                    }
                }
            });

            holder.cell.btnUpload2ndReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 2);
                    }
                }
            });

            holder.cell.btnUploadEPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 3);
                    }
                }
            });

            holder.cell.btnUploadEPayment_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 4);
                    }
                }
            });

            holder.cell.btnUpload2ndSlipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 5);
                    }
                }
            });

            // Removal and zoom use their own numbering: 1 and 2 receipts, 3 first slip, 4 second
            // slip.
            holder.cell.btn_removeReceipt_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeImageListener != null) {
                        removeImageListener.onClick(position, 1);
                    }
                }
            });

            holder.cell.btn_removeReceipt_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeImageListener != null) {
                        removeImageListener.onClick(position, 2);
                    }
                }
            });

            holder.cell.btn_removeSlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeImageListener != null) {
                        removeImageListener.onClick(position, 3);
                    }
                }
            });

            holder.cell.btn_removeSlip2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (removeImageListener != null) {
                        removeImageListener.onClick(position, 4);
                    }
                }
            });

            holder.cell.receiptImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 1);
                    }
                }
            });

            holder.cell.receiptImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 2);
                    }
                }
            });

            holder.cell.slipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 3);
                    }
                }
            });

            holder.cell.slipImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 4);
                    }
                }
            });

            holder.cell.btnReceiptDateMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (receiptDateMsgListener != null) {
                        receiptDateMsgListener.onClick();
                    }
                }
            });

            // Passes the opposite of the cell's acceptTnc; nothing happens unless a listener is
            // set.
            holder.cell.fp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tncBoxListener != null) {
                        tncBoxListener.onClick(position, !holder.cell.acceptTnc);
                    }
                }
            });

        }

        /**
         * On losing focus, a digit-only amount outside minAmount to maxAmount shows the range
         * alert and leaves the text as typed. The watcher has already stored that amount, so the
         * row still fails amountValidCheck on submit. An amount in range is stored and shown
         * formatted by NumberHelper. Example with min 100 and max 100000: "50" raises the alert,
         * "2500" is stored and formatted.
         */
        private void setAmountValidation(@NonNull ViewHolder holder, Receipt item) {
            holder.cell.amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        String value = holder.cell.amount.getText().toString().replace("$ ", "");
                        boolean isNumber = Pattern.matches("[0-9]+", value);
                        if (isNumber && value.length() > 0) {
                            double amount = Double.parseDouble(value);
                            if (amount < minAmount || amount > maxAmount) {
                                double min = minAmount;
                                double max = maxAmount;
                                String message = mcontext.getString(R.string.error_amount_range)
                                        .replace("(min)", NumberHelper.formatNumberMoney(min))
                                        .replace("(max)", NumberHelper.formatNumberMoney(max));
                                new AlertDialog.Builder(mcontext)
                                        .setMessage(message)
                                        .setNegativeButton(R.string.btn_ok, null)
                                        .show();
                            } else {
                                item.amount = value;
                                holder.cell.amount.setText("$ " + NumberHelper.formatNumberMoney(Double.parseDouble(value)));
                                view.clearFocus();
                            }
                        }
                    } else {
                        // On gaining focus the commas are stripped, and the setText runs the
                        // watcher, which then stores the plain digits again; formatted "$ 2,500"
                        // becomes "$ 2500".
                        String value = holder.cell.amount.getText().toString().replace("$ ", "").replace(",", "");
                        holder.cell.amount.setText("$ " + value);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return receipt.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ReceiptListItemCell cell;
            /**
             * Kept so onBindViewHolder can remove them before the holder is reused.
             */
            TextWatcher amountWatcher, receiptNoWatcher;

            public ViewHolder(ReceiptListItemCell cell) {
                super(cell);
                this.cell = cell;
            }
        }

        private selectShopListener selectShopListener;

        public interface selectShopListener {
            void onClick(int position);
        }

        public void setSelectShopListener(selectShopListener selectShopListener) {
            this.selectShopListener = selectShopListener;
        }

        private selectDateListener selectDateListener;

        public interface selectDateListener {
            void onClick(int position);
        }

        public void setSelectDateListener(selectDateListener selectDateListener) {
            this.selectDateListener = selectDateListener;
        }

        private selectPaymentListener selectPaymentListener;

        public interface selectPaymentListener {
            void onClick(int position);
        }

        public void setSelectPaymentListener(selectPaymentListener selectPaymentListener) {
            this.selectPaymentListener = selectPaymentListener;
        }

        private uploadImageListener uploadImageListener;

        /**
         * clickBtn is the upload slot number from 1 to 5, as in onBindViewHolder.
         */
        public interface uploadImageListener {
            void onClick(int position, int clickBtn);
        }

        public void setUploadImageListener(uploadImageListener uploadImageListener) {
            this.uploadImageListener = uploadImageListener;
        }

        private removeImageListener removeImageListener;

        /**
         * imageType is 1 to 4 here, not the upload slot number: 4 means the second slip.
         */
        public interface removeImageListener {
            void onClick(int position, int imageType);
        }

        public void setRemoveImageListener(removeImageListener removeImageListener) {
            this.removeImageListener = removeImageListener;
        }

        private removeCellListener removeCellListener;

        public interface removeCellListener {
            void onClick(int position);
        }

        public void setRemoveCellListener(removeCellListener removeCellListener) {
            this.removeCellListener = removeCellListener;
        }

        private tncBoxListener tncBoxListener;

        /**
         * isClicked is the opposite of the cell's current acceptTnc.
         */
        public interface tncBoxListener {
            void onClick(int position, boolean isClicked);
        }

        public void setTncBoxListener(tncBoxListener tncBoxListener) {
            this.tncBoxListener = tncBoxListener;
        }

        private enlargeReceiptImgListener enlargeReceiptImgListener;

        public interface enlargeReceiptImgListener {
            void onClick(int position, int imageType);
        }

        public void setEnlargeReceiptImgListener(enlargeReceiptImgListener enlargeReceiptImgListener) {
            this.enlargeReceiptImgListener = enlargeReceiptImgListener;
        }

        private receiptDateMsgListener receiptDateMsgListener;

        public interface receiptDateMsgListener {
            void onClick();
        }

        public void setReceiptDateMsgListener(receiptDateMsgListener receiptDateMsgListener) {
            this.receiptDateMsgListener = receiptDateMsgListener;
        }
    }
}
