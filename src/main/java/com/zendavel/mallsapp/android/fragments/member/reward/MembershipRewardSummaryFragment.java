/*
 * Shows the receipts passed in through the arguments, lets the member replace any receipt or
 * payment-slip image and accept the terms, then uploads each receipt as its own sales transaction.
 * Each preview cell reports taps through the adapter listeners. A re-upload tap records the slot
 * code in onClickBtn and the receipt position in dataIndex, and the camera or gallery result is
 * then routed by that slot either straight into the Receipt or through the masking screen and
 * saveReceivedImage. Static callbacks on SelectionCardFragment and
 * MembershipRewardMaskReceiptFragment carry control back into this fragment, so onClickBtn and
 * dataIndex must stay unchanged from the pick until the masking callback runs. Submission starts
 * at index 0, sends the next receipt only after the previous one succeeds, and finishes the
 * hosting activity after the last.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.DetailsActivityWithoutBackBtn;
import com.zendavel.mallsapp.android.activities.OverlayActivity;
import com.zendavel.mallsapp.android.activities.OverlayTransparentActivity;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.rewards.Receipt;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.imageFile;
import com.zendavel.mallsapp.android.api.models.user.salesTransactionRequest;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.ReceiptPreviewItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseListFragment for recyclerView, initLinearLayoutManager, setTitle and getFragment,
 * none of which are declared here.
 */
public class MembershipRewardSummaryFragment extends BaseListFragment {

    /**
     * Receipts to submit, replaced in onCreateView by the list from the arguments. The adapter
     * holds this same list, so a removal here changes both what the adapter shows and what submit
     * walks through.
     */
    ArrayList<Receipt> receiptDataArray = new ArrayList<>();
    /**
     * Whether the terms checkbox is ticked. Each tap on fp flips it, and both onRefreshTouch and
     * the submit button read it before anything is sent.
     */
    boolean acceptTnc = false;

    @BindView(R.id.tncView)     LinearLayout tncView;
    @BindView(R.id.fp)          LinearLayout fp;
    @BindView(R.id.fp_icon)     ImageView fpIcon;
    @BindView(R.id.fp_icon_bg)  RelativeLayout fpIconBg;

    @BindView(R.id.lbl_tnc)     TextView lbl_tnc;
    @BindView(R.id.empty_layout) RelativeLayout emptyLayout;
    @BindView(R.id.btnSubmit)               UIButton btnSubmit;
    @BindView(R.id.receiptUploadReviewText) UITextView receiptUploadReviewText;

    List<Bitmap> Imgs = new ArrayList<>();
    /**
     * Uri handed to the masking screen: the FileProvider Uri of the camera output file, or the
     * gallery content Uri for the slip slots. saveReceivedImage overwrites it after each save.
     */
    Uri slipImageUri;
    /**
     * Absolute path of the latest camera output file from createImageFile; the camera branches
     * that skip masking decode this path directly.
     */
    String currentPhotoPath;

    /**
     * Index into MemberManager's session key bundles. It picks the member whose number, session
     * key and club go into each request, and it is passed on to the terms and success screens.
     */
    private int sessionKeyBundleIndex;

    /**
     * Slot code of the image being replaced: 1 and 2 are the two receipt images, 3 the card slip,
     * 4 the non-card slip and 5 the second slip. 0 means no pick is pending. The selection
     * callbacks set it, and it is reset once the result has been stored.
     */
    int onClickBtn = 0;
    /**
     * Position of the receipt whose image is being replaced. saveReceivedImage reads it when the
     * masking callback fires, so it must still hold the picked position at that moment.
     */
    int dataIndex = 0;
    Bitmap slipImage;// slip1
    Bitmap slipImage2;

    Unbinder unbinder;
    /**
     * Request body for the receipt currently being sent. It is rebuilt on every submit call,
     * filled with images on the background thread and read back in onPostExecute.
     */
    salesTransactionRequest data;
    /**
     * Nothing in this class sets this to false, so onRefreshTouch takes its checkbox branch unless
     * other code changes the field.
     */
    Boolean hasReadTnC = true;
    /**
     * Sent unchanged with every receipt in the upload chain, not only with the first one.
     */
    String rejectedSalesHistoryId;
    ListAdapter mAdapter;

    /**
     * Builds the fragment for resubmitting a rejected sale. The receipts list is serialized into
     * the arguments together with the session bundle index and the rejected id, and onCreateView
     * reads all three back.
     */
    public static MembershipRewardSummaryFragment newInstance(ArrayList<Receipt> receipts, int index, String rejectedSalesHistoryId) {
        MembershipRewardSummaryFragment fragment = new MembershipRewardSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable("receipts", receipts);
        args.putInt("sessionKeyBundleIndex", index);
        args.putString("rejectedSalesHistoryId", rejectedSalesHistoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but leaves the rejected id key unset in the arguments.
     */
    public static MembershipRewardSummaryFragment newInstanceWithoutRejectedId(ArrayList<Receipt> receipts, int index) {
        MembershipRewardSummaryFragment fragment = new MembershipRewardSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable("receipts", receipts);
        args.putInt("sessionKeyBundleIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int getLayoutID(){ return R.layout.fragment_reward_summary; }
    @Override protected String tag() { return "membership_reward_summary"; }

    /**
     * Binds views, fills labels and listeners, and loads the receipt bitmaps from their saved
     * paths. The adapter is not created here: onViewCreated builds it after this method returns,
     * so bitmaps decoded here are already present at the first bind.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, v);

        initLinearLayoutManager();

        setTitle(getString(R.string.summary_page_header));

        // Must run after ButterKnife.bind, because it writes into lbl_tnc.
        getHappyRewardPreviewTnc();
        sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        receiptDataArray = (ArrayList<Receipt>) getArguments().getSerializable("receipts");
        // Null when built with newInstanceWithoutRejectedId; submit then sends an empty string.
        rejectedSalesHistoryId = getArguments().getString("rejectedSalesHistoryId");

        // The button starts disabled to match acceptTnc being false. onRefreshTouch switches its
        // state and look on each checkbox tap.
        btnSubmit.setEnabled(false);
        btnSubmit.setBackgroundResource(R.drawable.btn_happy_reward_disable);
        btnSubmit.setTextColor(getContext().getResources().getColor(R.color.md_black_1000));

        // This text and the confirmation title below come from cached system parameters rather
        // than from string resources.
        receiptUploadReviewText.setText(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_receiptUploadReviewText));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while acceptTnc is false, so this dialog is a second
                // guard for a click that still gets through.
                if(!acceptTnc){
                    new AlertDialog.Builder(getContext())
                            .setMessage("You need to accept tnc")
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }}).show();
                    return;
                }
                // Only the confirm button starts the upload; cancel closes the dialog and leaves
                // everything as it was.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_receiptUploadConfirmation));

                builder.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the upload chain with the first receipt. submit moves on to the
                        // next index only after a successful response.
                        submit(0);

                    }
                });

                builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        fp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the tick, then onRefreshTouch redraws the checkbox and the submit button
                // from the new value.
                acceptTnc = !acceptTnc;
                onRefreshTouch();
            }
        });

        lbl_tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full terms for the same session bundle. Reading them does not tick the
                // checkbox; only a tap on fp does.
                startActivity(DetailsActivity.newMembershipReceiptUploadTNC(getActivity(), sessionKeyBundleIndex, getContext().getString(R.string.terms_and_conditions)));
            }
        });

        // With both permissions already granted, the saved image paths are decoded now. Otherwise
        // the request goes out under code 2, and onRequestPermissionsResult reloads the bitmaps
        // once storage is granted.
        if(checkGalleryPermission()){
            loadBitmapFromFilePath();
        }

        return v;
    }
    /**
     * Creates the adapter over the same receiptDataArray and wires its three listeners.
     * receiptDataArray must already hold the argument list, and onCreateView ensures this by
     * running first.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ListAdapter(receiptDataArray, getContext());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setRemoveCellListener((position) -> {
            // The last remaining receipt can't be removed, and the adapter also hides the remove
            // button when only one is left. notifyDataSetChanged rebinds every cell, so the
            // positions captured in the click listeners stay in line with the list.
            if (receiptDataArray.size() > 1) {
                receiptDataArray.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setUploadImageListener((position, clickBtn) -> {

            // Opens the selection overlay, then sets its static callbacks; the overlay calls one
            // of them when the member picks camera, album or requirements. Its request code 10081
            // matches neither CAMERA_REQUEST nor GALLERY_REQUEST, so onActivityResult changes
            // nothing for it.
            startActivityForResult(OverlayTransparentActivity.newSelectionCardView(getActivity(), "upload"),10081);
            SelectionCardFragment.OnClickCameraBtnCallback = new SelectionCardFragment.OnClickCameraBtnCallback() {
                @Override
                public void onClick() {
                    // The slot and position are stored only once the member picks a source, so the
                    // later camera result knows which image of which receipt to replace.
                    onClickBtn = clickBtn;
                    dataIndex = position;

                    // If a permission is missing, the request goes out under code 1, and
                    // onRequestPermissionsResult opens the camera after both are granted, using
                    // the slot saved just above.
                    if(checkCameraPermission()){
                        accessCamera();
                    }

                }
            };

            SelectionCardFragment.OnClickAlbumsBtnCallback = new SelectionCardFragment.OnClickAlbumsBtnCallback() {
                @Override
                public void onClick() {
                    onClickBtn = clickBtn;
                    dataIndex = position;

                    // Without permission the request goes out under code 2. Its grant handler
                    // reloads the saved bitmaps rather than opening the gallery, so the member has
                    // to tap the album option again.
                    if(checkGalleryPermission()){
                        accessGallery();
                    }

                }
            };

            SelectionCardFragment.OnClickRequirementBtnCallback = new SelectionCardFragment.OnClickRequirementBtnCallback() {
                @Override
                public void onClick() {
                    startActivity(DetailsActivity.newMembershipRewardRequirement(getContext()));
                }
            };
        });

        // Image index 1 opens the first receipt image and 2 the second, 3 opens the first slip,
        // and any other value opens the second slip. The zoom screen receives the stored file
        // path, not the bitmap.
        mAdapter.setEnlargeReceiptImgListener((position, imageIndex) -> {
            Receipt obj = receiptDataArray.get(position);

            if(imageIndex == 1){
                startActivity(DetailsActivity.newZoomImageWithPath(getContext(), obj.path_receiptImg_1));

            }else if(imageIndex == 2){
                startActivity(DetailsActivity.newZoomImageWithPath(getContext(), obj.path_receiptImg_2));

            }else if(imageIndex == 3){
                startActivity(DetailsActivity.newZoomImageWithPath(getContext(), obj.path_slipImg));

            }else{
                startActivity(DetailsActivity.newZoomImageWithPath(getContext(), obj.path_slipImg2));

            }
        });

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings after the view is gone; the bound view fields must not
        // be touched after this.
        unbinder.unbind();
    }

    /**
     * Redraws the checkbox and the submit button from acceptTnc. For example, the first tap sets
     * acceptTnc to true, so the checkbox shows on and the button becomes enabled with white text.
     * A second tap restores the disabled look with black text.
     */
    void onRefreshTouch(){
        if(hasReadTnC){
            if(acceptTnc) {
                fpIcon.setImageResource(R.drawable.checkbox_on);
                btnSubmit.setEnabled(true);
                btnSubmit.setBackgroundResource(R.drawable.btn_happy_reward);
                btnSubmit.setTextColor(getContext().getResources().getColor(R.color.md_white_1000));
            }else{
                fpIcon.setImageResource(R.drawable.checkbox_off);
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.btn_happy_reward_disable);
                btnSubmit.setTextColor(getContext().getResources().getColor(R.color.md_black_1000));
            }
        }else{
            new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.error_read_tac))
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Underlines and colours the highlighted part of the acceptance sentence by wrapping it in
     * HTML, then renders the result with Html.fromHtml. If the highlight string doesn't occur in
     * the sentence, replace leaves the text unchanged and nothing is underlined.
     */
    private void getHappyRewardPreviewTnc(){

        String text = getContext().getString(R.string.tnc_accept_string);

        text = text.replace(getContext().getString(R.string.tnc_accept_string_highlight), "<u><font color='blue'>" + getContext().getString(R.string.tnc_accept_string_highlight) + "</font></u>");

        // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            lbl_tnc.setText(Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            lbl_tnc.setText(Html.fromHtml(text));
        }
    }

    void fetchAPI(){
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        MallAPI mallAPI = new MallAPI(getContext());
        mallAPI.getAPIService()
                .getMasterDataWithMemberInfo(
                        PreferenceUtil.getMallId(getContext()),
                        MemberManager.getInstance().getSessionKeyBundleByIndex(getArguments().getInt("sessionKeyBundleIndex", 0)).memberClub,
                        MallAPIService.MasterDataTypes.MEMBER_CLUB_INFO)
                .enqueue(new Callback<BaseResponse<MallResponseMasterData>>()
                {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response)
                    {
                        UILoadingScreen.killLoadingScreen(getFragment());
                        if (!response.isSuccessful())
                        {
                            UILoadingScreen.killLoadingScreen(getFragment());
                            return;
                        }

                        if (response.body().data != null && response.body().data.memberClubInfo != null) {
                            Map memberClubInfo = response.body().data.memberClubInfo;
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t)
                    {
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    /**
     * Uploads the receipt at idx and, on success, calls itself with idx + 1 until the last index,
     * so receipts go out strictly one at a time. Example with three receipts: submit(0), submit(1)
     * and submit(2) each succeed, and then the success screen opens. If submit(1) fails instead, a
     * toast shows and receipt 2 is never sent, while receipt 0 has already been accepted.
     */
    private void submit(int idx){
        // Each call shows the loading screen, and every path through the callbacks below kills it
        // again.
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        Receipt r = receiptDataArray.get(idx);

        data = new salesTransactionRequest();

        // Member details are read from the session bundle for each receipt, so every request in
        // the chain carries the same member.
        UserResponseLoginByMall.SessionKeyBundle sessionKeyBundle = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        this.data.memberNo = sessionKeyBundle.memberNo;
        this.data.sessionKey = sessionKeyBundle.sessionKey;
        this.data.memberClub = sessionKeyBundle.memberClub;
        this.data.channel = "3";
        this.data.mall = PreferenceUtil.getMallId(getContext());
        this.data.shopId = r.shopId;
        this.data.receiptDate = r.receiptDate;
        this.data.receiptNo = r.receiptNo;
        this.data.spendingAmount = r.amount;
        this.data.paymentTypeId = r.paymentTypeId;
        if(rejectedSalesHistoryId != null){
            this.data.rejectedSalesHistoryId = rejectedSalesHistoryId;
        }else{
            this.data.rejectedSalesHistoryId = "";
        }

        // Compressing up to four images runs off the main thread. data.images is filled in
        // doInBackground and read only in onPostExecute, which runs after it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<imageFile> list = new ArrayList<>();
                // Only images that are present are attached, each under a fixed file name. A
                // receipt with no images produces an empty list.
                if(r.receiptImg_1 != null){
                    list.add(initImageData("receipt_1.jpg", r.receiptImg_1));
                }
                if(r.receiptImg_2 != null){
                    list.add(initImageData("receipt_2.jpg", r.receiptImg_2));
                }
                if(r.ePaymentSlipImg != null){
                    list.add(initImageData("ePayment1.jpg", r.ePaymentSlipImg));
                }
                if(r.ePaymentSlipImg2 != null){
                    list.add(initImageData("ePayment2.jpg", r.ePaymentSlipImg2));
                }

                data.images = list;

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // With no image at all, the request is not sent and the chain stops at this
                // receipt.
                if(data.images.size() == 0){
                    UILoadingScreen.killLoadingScreen(getFragment());
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.error_no_image)
                            .setNegativeButton(R.string.btn_ok, null).show();
                }else{
                    new UserAPI(getContext())
                            .getAPIService()
                            .salesTransaction(data)
                            .enqueue(new Callback<BaseResponse<String>>() {
                                @Override
                                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                                    UILoadingScreen.killLoadingScreen(getFragment());
                                    try {
                                        // The request must succeed at HTTP level and also report
                                        // success in its body. Anything else, including a missing
                                        // body that throws, shows the failure toast and ends the
                                        // chain.
                                        if (response.isSuccessful() && response.body().isSuccess()) {

                                            // Only the last receipt's success leaves the screen:
                                            // it opens the success page, sets result 5002 on the
                                            // hosting activity and finishes that activity.
                                            if(idx == receiptDataArray.size()-1){
                                                startActivity(DetailsActivityWithoutBackBtn.newMembershipRewardSuccessFragment(getContext(), sessionKeyBundleIndex));
                                                getActivity().setResult(5002);
                                                getActivity().finish();
                                            }else{
                                                submit(idx+1);
                                            }
                                        } else {
                                            Toast.makeText(getContext(), "Fail to upload", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), "Fail to upload", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                                    UILoadingScreen.killLoadingScreen(getFragment());
                                    Toast.makeText(getContext(), "Fail to upload", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        }.execute();
    }

    /**
     * Builds one upload entry from the given name and the bitmap, turned into a Base64 JPEG string
     * by compressPhoto with a first try at quality 100.
     */
    imageFile initImageData(String fileName, Bitmap bitmap){
        imageFile imageFile = new imageFile();
        imageFile.imageName = fileName;
        imageFile.imageFile = this.compressPhoto(bitmap, 100);

        return imageFile;
    }

    /**
     * For each receipt, decodes every non-empty saved path into its matching bitmap field,
     * replacing whatever bitmap was there. Null or empty paths leave the field as it is. Decoding
     * is done at full size on the calling thread.
     */
    void loadBitmapFromFilePath(){
        for (int i = 0; i < receiptDataArray.size(); i++) {
            Receipt r = receiptDataArray.get(i);

            if(r.path_receiptImg_1 != null){
                if(r.path_receiptImg_1.length() > 0) {
                    r.receiptImg_1 = decodeSampledBitmapFromFile(r.path_receiptImg_1);
                }
            }

            if(r.path_receiptImg_2 != null){
                if(r.path_receiptImg_2.length() > 0){
                    r.receiptImg_2 = decodeSampledBitmapFromFile(r.path_receiptImg_2);
                }
            }

            if(r.path_slipImg != null){
                if(r.path_slipImg.length() > 0){
                    r.ePaymentSlipImg = decodeSampledBitmapFromFile(r.path_slipImg);
                }
            }

            if(r.path_slipImg2 != null){
                if(r.path_slipImg2.length() > 0){
                    r.ePaymentSlipImg2 = decodeSampledBitmapFromFile(r.path_slipImg2);
                }
            }



        }
    }

    /**
     * Encodes the bitmap as JPEG at the given quality. If the result is over 500000 bytes, it
     * re-encodes at 80, 70, 60 and so on, stopping at the first attempt at or under the limit.
     * Example: 1.2 MB at 100, then 620 KB at 80, then 430 KB at 70, so the quality-70 bytes are
     * returned. The bytes come back as Base64 with the DEFAULT flag, which inserts line breaks.
     */
    private String compressPhoto(Bitmap myBitmap, int quality){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] byteArray = stream.toByteArray();

        // Check size
        long imageSize = byteArray.length;
        // The retry starts at 80 whatever quality the first try used, so the loop makes at most
        // nine attempts: 80, 70 and so on down to 10, then 0.
        int imageQuality = 80;
        while(imageSize > 500000 && imageQuality >= 0) // We make sure the image is of this size or less, down to quality zero
        {
            stream = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);

            byteArray = stream.toByteArray(); // Replace the byte array with the compressed image

            imageSize = byteArray.length; // Get the new size of the image

            imageQuality -= 10; // Maybe it still wasn't good enough, so we have to keep lowering the quality
        }

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Decodes the file at full size and rotates it upright from its EXIF orientation. The
     * unrotated bitmap is returned when the orientation is normal or unsupported, or when reading
     * EXIF or rotating fails, and null when decoding itself runs out of memory. decodeFile returns
     * null for a file it cannot decode.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath){
        Bitmap unscaledBitmap = null;
        Bitmap bitmap = null;
        try{
            unscaledBitmap = BitmapFactory.decodeFile(filePath);
            bitmap = unscaledBitmap;

            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            float rotationDegrees = exifToDegrees(orientation);

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);

            // A new bitmap is created only for a real rotation. For 90 and 270 the matrix swaps
            // width and height, and the filter flag smooths the resampled pixels.
            if(rotationDegrees != 0){
                bitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
            }
        } catch( OutOfMemoryError e ) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns true only when both the camera and storage permissions are held. Otherwise it asks
     * for both under request code 1 and returns false, leaving onRequestPermissionsResult to
     * continue.
     */
    final boolean checkCameraPermission(){

        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        }

        return true;
    }

    /**
     * Makes the same check as checkCameraPermission, including the camera permission, but requests
     * under code 2, which onRequestPermissionsResult treats as the gallery case.
     */
    final boolean checkGalleryPermission(){

        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the gallery request with storage granted reloads the bitmaps, and the camera request
        // with both granted opens the camera. Every other outcome shows the toast.
        if (requestCode == 2 && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadBitmapFromFilePath();
        } else if (requestCode == 1 && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Opens the camera with the slot and position that the camera callback stored before
            // the permission request.
            accessCamera();
        }else{
            Toast.makeText(getContext(), "WE NEED PERMISSION", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the camera to write into a new file from createImageFile, shared through the app's
     * FileProvider. If no camera app resolves the intent or no file could be created, nothing is
     * launched. Afterwards slipImageUri and currentPhotoPath both point at that file for
     * onActivityResult.
     */
    final void accessCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//pop up camera;
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(getContext(), "Unable to create image file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.zendavel.mallsapp.android.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // The masking screen later reads the photo through this Uri, while the unmasked
                // branches decode currentPhotoPath; both name the same file.
                slipImageUri = photoURI;


                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Opens the system picker over external images. The chosen content Uri comes back to
     * onActivityResult under GALLERY_REQUEST.
     */
    final void accessGallery(){
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY_REQUEST);
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder, named with a prefix built from
     * the current second. createTempFile adds its own random part, so two photos taken in the same
     * second still get different files. The path is recorded in currentPhotoPath.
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


        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Routes a camera or gallery result by the pending slot in onClickBtn. Slots 1, 2 and 3 go
     * through the masking screen, and slot 4 is decoded straight from the file. Any other slot,
     * which the adapter only produces as 5, depends on paymentCat and may take either route.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result changes nothing, and the slot state stays as it was.
        if (resultCode == Activity.RESULT_CANCELED) {

        } else if (requestCode == CAMERA_REQUEST) {
            Receipt r = receiptDataArray.get(this.dataIndex);

            if (this.onClickBtn == 1) {
                // The lambda runs later from the masking screen and reads onClickBtn and dataIndex
                // at that moment. saveReceivedImage stores the result before onClickBtn is reset
                // to 0. Slots 1 and 2 leave dataIndex as it is, while slots 3 and 5 reset it to 0
                // afterwards.
                maskingImg((Bitmap bitmap) -> {
                    saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                    mAdapter.notifyDataSetChanged();
                    onClickBtn = 0;
                }, slipImageUri);
            } else if (this.onClickBtn == 2) {
                maskingImg((Bitmap bitmap) -> {
                    saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                    mAdapter.notifyDataSetChanged();
                    onClickBtn = 0;
                }, slipImageUri);
            } else if (this.onClickBtn == 3) {
                maskingImg((Bitmap bitmap) -> {
                    slipImage = bitmap;
                    saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                    mAdapter.notifyDataSetChanged();
                    dataIndex = 0;
                    onClickBtn = 0;
                }, slipImageUri);
            } else if (this.onClickBtn == 4) {

                // The non-card slip is decoded from the camera file without masking. The path is
                // kept so the zoom screen and loadBitmapFromFilePath can reuse it.
                r.ePaymentSlipImg = MembershipRewardSummaryFragment.decodeSampledBitmapFromFile(this.currentPhotoPath);
                r.path_slipImg = this.currentPhotoPath;

                mAdapter.notifyDataSetChanged();
                onClickBtn = 0;
            }  else{
                // From the camera, slot 5 skips masking only when paymentCat is non-null and not
                // "card"; "card" or null goes through masking.
                if(r.paymentCat != null){
                    if(r.paymentCat.equals("card")){
                        maskingImg((Bitmap bitmap) -> {
                            slipImage2 = bitmap;
                            saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                            mAdapter.notifyDataSetChanged();
                            dataIndex = 0;
                            onClickBtn = 0;
                        }, slipImageUri);

                    }else{
                        r.ePaymentSlipImg2 = MembershipRewardSummaryFragment.decodeSampledBitmapFromFile(this.currentPhotoPath);
                        r.path_slipImg2 = this.currentPhotoPath;
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;

                    }
                }else{
                    maskingImg((Bitmap bitmap) -> {
                        slipImage2 = bitmap;
                        saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        dataIndex = 0;
                        onClickBtn = 0;
                    }, slipImageUri);

                }
            }
        }
        else if (requestCode == GALLERY_REQUEST)
        {
            // The gallery returns a content Uri, and the file path is read from the MediaStore
            // DATA column for the branches that decode from a path. picturePath stays null when
            // the query returns no cursor, no row or no such column.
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

            Receipt r = receiptDataArray.get(this.dataIndex);

            if (this.onClickBtn == 1)
            {
                maskingImg((Bitmap bitmap) -> {
                    saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                    mAdapter.notifyDataSetChanged();
                    onClickBtn = 0;
                }, selectedImage);
            } else if (this.onClickBtn == 2) {
                maskingImg((Bitmap bitmap) -> {
                    saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                    mAdapter.notifyDataSetChanged();
                    onClickBtn = 0;
                }, selectedImage);

            } else if (this.onClickBtn == 3) {
                // For the slip slots the gallery Uri replaces slipImageUri; slots 1 and 2 pass
                // selectedImage to masking without storing it.
                slipImageUri = selectedImage;
                maskingImg((Bitmap bitmap) -> {
                    slipImage = bitmap;
                    saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                    mAdapter.notifyDataSetChanged();
                    dataIndex = 0;
                    onClickBtn = 0;
                }, selectedImage);
            } else if (this.onClickBtn == 4) {
                // Slot 4 from the gallery decodes picturePath directly, without masking.
                r.ePaymentSlipImg = MembershipRewardSummaryFragment.decodeSampledBitmapFromFile(picturePath);
                r.path_slipImg = picturePath;
                mAdapter.notifyDataSetChanged();
                onClickBtn = 0;
            } else{
                // From the gallery, slot 5 skips masking only when paymentCat is "mobile"; any
                // other value, or null, goes through masking.
                if(r.paymentCat != null){
                    if(r.paymentCat.equals("mobile")){
                        r.ePaymentSlipImg2 = MembershipRewardSummaryFragment.decodeSampledBitmapFromFile(picturePath);
                        r.path_slipImg2 = picturePath;
                        mAdapter.notifyDataSetChanged();
                        onClickBtn = 0;

                    }else{
                        slipImageUri = selectedImage;
                        maskingImg((Bitmap bitmap) -> {
                            slipImage2 = bitmap;
                            saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                            mAdapter.notifyDataSetChanged();
                            dataIndex = 0;
                            onClickBtn = 0;
                        }, selectedImage);

                    }
                }else{
                    slipImageUri = selectedImage;
                    maskingImg((Bitmap bitmap) -> {
                        slipImage2 = bitmap;
                        saveReceivedImage(bitmap,"maskedImage", onClickBtn);
                        mAdapter.notifyDataSetChanged();
                        dataIndex = 0;
                        onClickBtn = 0;
                    }, selectedImage);

                }


            }

        }
    }

    /**
     * Opens the masking screen on the image at uri and parks the callback in
     * MembershipRewardMaskReceiptFragment's static field. The callback must be in place before
     * that screen's done button is pressed, and a later call replaces it.
     */
    private void maskingImg(MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback callback, Uri uri) {
        startActivity(DetailsActivity.maskReceiptFragment(getContext(), uri));
        MembershipRewardMaskReceiptFragment.OnClickDoneBtnCallback = callback;
    }

    /**
     * Writes the masked bitmap to a new file named after fileName in the app's Pictures folder, so
     * earlier saves are kept. The image is then stored into the slot given by clickBtn on the
     * receipt at dataIndex. Slot 4 is not handled here because it never goes through masking.
     */
    private void saveReceivedImage(Bitmap bitmap, String fileName, int clickBtn) {
        try {
            File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Resolves to the Pictures folder itself; mkdirs creates it if it doesn't exist yet.
            File imagePath = new File(storageDir.getPath(), ".");
            if (!imagePath.exists()) {
                imagePath.mkdirs();
            }
            File newFile = File.createTempFile(fileName + "_", ".jpeg", imagePath);

            FileOutputStream fos = new FileOutputStream(newFile);
            // The stream is closed right after writing, so the file is complete before slots 1 and
            // 2 decode it back below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fos);
            fos.close();
            slipImageUri = FileProvider.getUriForFile(getContext(), "com.zendavel.mallsapp.android.provider", imagePath);

            Receipt r = receiptDataArray.get(this.dataIndex);

            // Receipt images 1 and 2 are re-decoded from the saved JPEG, while slip slots 3 and 5
            // keep the masked bitmap object as received.
            if(clickBtn == 1){
                String path = newFile.getAbsolutePath();
                r.receiptImg_1 = decodeSampledBitmapFromFile(path);
                r.path_receiptImg_1 = path;
            } else if(clickBtn == 2) {
                String path = newFile.getAbsolutePath();
                r.receiptImg_2 = decodeSampledBitmapFromFile(path);
                r.path_receiptImg_2 = path;
            }else if(clickBtn == 3) {
                r.ePaymentSlipImg = bitmap;
                r.path_slipImg = newFile.getAbsolutePath();
            }else if(clickBtn == 5) {
                r.ePaymentSlipImg2 = bitmap;
                r.path_slipImg2 = newFile.getAbsolutePath();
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
     * Maps only the three plain rotation codes, to 90, 180 and 270. Normal, flipped and transposed
     * codes all give 0, so mirrored images are left as decoded. The int orientation widens to
     * float for the comparison.
     */
    private static float exifToDegrees(float exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }

        return 0;
    }

    private final static String TAG = "Upload Form";
    /**
     * Request codes for the camera and gallery intents. They differ from the permission codes 1
     * and 2 and from the overlay's 10081, so onActivityResult can tell the results apart.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1889;

    /**
     * Binds each Receipt to a ReceiptPreviewItemCell and turns taps into listener calls carrying
     * the receipt position and a slot or image number. Besides the shared list and the three
     * listeners it keeps no state. Each listener is optional; when none is set, taps do nothing.
     */
    static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        public interface removeCellListener {
            void onClick(int position);
        }

        public interface uploadImageListener {
            void onClick(int position, int index);
        }

        public interface enlargeReceiptImgListener {
            void onClick(int position, int imageIndex);
        }

        private removeCellListener removeCellListener;
        private uploadImageListener uploadImageListener;
        /**
         * Typed with the interface from MembershipRewardReceiptUploadFragment's adapter, so the
         * lambda in onViewCreated implements that interface.
         */
        private MembershipRewardReceiptUploadFragment.ListAdapter.enlargeReceiptImgListener enlargeReceiptImgListener;
        Context mContext;

        List<Receipt> receipt;

        /**
         * Keeps the caller's list by reference, so changes the fragment makes to it show up here
         * after notifyDataSetChanged.
         */
        public ListAdapter(List<Receipt> receipt, Context mContext) {
            this.mContext = mContext;
            this.receipt = receipt;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ReceiptPreviewItemCell itemView = new ReceiptPreviewItemCell(parent.getContext());
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {
            // The listeners below capture position at bind time. It stays current because every
            // list change in this fragment is followed by notifyDataSetChanged.
            final Receipt obj = receipt.get(position);

            holder.cell.configureCellWithData(obj, position);

            if(receipt.size() == 1){
                holder.cell.btnRemove.setVisibility(View.GONE);
            }

            holder.cell.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeCellListener != null) {
                        removeCellListener.onClick(position);
                    }
                }
            });

            holder.cell.btn_reuploadReceipt_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 1);
                    }
                }
            });

            holder.cell.btn_reuploadReceipt_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 2);
                    }
                }
            });

            // The single slip button reports slot 3 for card payments and slot 4 otherwise, which
            // decides in onActivityResult whether the slip goes through masking.
            holder.cell.btn_reuploadSlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadImageListener != null) {
                        if(obj.paymentCat.equals("card")) {
                            uploadImageListener.onClick(position, 3);
                        }else{
                            uploadImageListener.onClick(position, 4);
                        }
                    }
                }
            });

            // The second slip button reports slot 5, the slot whose handling in onActivityResult
            // depends on paymentCat.
            holder.cell.btn_reuploadSlip2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadImageListener != null) {
                        uploadImageListener.onClick(position, 5);
                    }
                }
            });

            // Image numbers 1 to 4 follow display order, and the enlarge handler in onViewCreated
            // maps them back to stored paths.
            holder.cell.receiptImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 1);
                    }
                }
            });

            holder.cell.receiptImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 2);
                    }
                }
            });

            holder.cell.slipImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 3);
                    }
                }
            });

            holder.cell.slipImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enlargeReceiptImgListener != null) {
                        enlargeReceiptImgListener.onClick(position, 4);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return receipt.size();
        }

        public void setRemoveCellListener(removeCellListener removeCellListener){
            this.removeCellListener = removeCellListener;
        }

        public void setUploadImageListener(uploadImageListener uploadImageListener){
            this.uploadImageListener = uploadImageListener;
        }

        public void setEnlargeReceiptImgListener(MembershipRewardReceiptUploadFragment.ListAdapter.enlargeReceiptImgListener enlargeReceiptImgListener){
            this.enlargeReceiptImgListener = enlargeReceiptImgListener;
        }

        /**
         * Holds the cell so onBindViewHolder can reach its buttons and images without looking them
         * up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ReceiptPreviewItemCell cell;

            public ViewHolder(final ReceiptPreviewItemCell itemView) {
                super(itemView);
                cell = itemView;
            }
        }
    }
}
