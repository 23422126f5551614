/*
 * Shows one wallet reward in detail and lets the member redeem it. newInstance stores the session
 * index, item id, maximum quantity and gift id list as arguments. onCreateView binds the views and
 * wires the buttons and text watchers, and onViewCreated then calls getGiftDetail, which fetches
 * the gift, fills and shows or hides the views, and stores it in giftItem. The redeem button runs
 * callRedeem, which picks a path from displayScanQrCode: either callUseECouponAPI posts the first
 * amountSelected gift ids with the shop code and amount, or a code display screen opens. Until the
 * fetch succeeds, giftItem is null and a redeem tap does nothing.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.DetailsActivityWithoutBackBtn;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.api.models.user.UserResponseUseECoupon;
import com.zendavel.mallsapp.android.api.models.user.eCouponRequest;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditText;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletDetailsFragment extends BaseFragment {
    @BindView(R.id.btn_minus)
    UIButton btn_minus;
    @BindView(R.id.btn_add)
    UIButton btn_add;
    @BindView(R.id.qty_no)
    UITextView qty_no;
    @BindView(R.id.max_qty)
    UITextView max_qty;
    @BindView(R.id.qty_view)
    CardView qty_view;
    @BindView(R.id.qty_name)
    UITextView qty_name;
    @BindView(R.id.btnShowTAC)
    UIButton btnShowTAC;
    @BindView(R.id.qty_remaining)
    UITextView qty_remaining;
    @BindView(R.id.btnRedeem)
    UIButton btnUseNow;
    @BindView(R.id.expiryDateView)
    LinearLayout expiryDateView;
    @BindView(R.id.expiryDateTitle)
    UITextView expiryDateTitle;
    @BindView(R.id.item_tac)
    UITextView item_tac;
    @BindView(R.id.item_desc)
    UITextView item_desc;
    @BindView(R.id.item_expiry_date)
    UITextView item_expiry_date;
    @BindView(R.id.tf_amount)
    UIEditText tf_amount;
    @BindView(R.id.tf_shopCode)
    UIEditText tf_shopCode;
    @BindView(R.id.rewardName)
    UITextView rewardName;
    @BindView(R.id.rewardImage)
    ImageView rewardImage;
    @BindView(R.id.stackViewForTextField)
    LinearLayout stackViewForTextField;
    @BindView(R.id.transactionAmountInputView)
    LinearLayout transactionAmountInputView;
    @BindView(R.id.qty_title_label)
    UITextView qty_title_label;
    @BindView(R.id.TitleShopCode)
    UITextView TitleShopCode;
    @BindView(R.id.wallet_data_stackView)
    LinearLayout wallet_data_stackView;
    @BindView(R.id.eventPeriod)
    UITextView eventPeriod;
    @BindView(R.id.eventSession)
    UITextView eventSession;
    @BindView(R.id.eventGuest)
    UITextView eventGuest;
    /**
     * Null until getGiftDetail gets a successful response; callRedeem checks it before any redeem
     * path runs.
     */
    Gift giftItem;
    /**
     * Replaced in onCreateView by the "giftID" argument list; the redeem paths send its first
     * amountSelected entries.
     */
    ArrayList<String>giftId_list = new ArrayList<>();
    /**
     * Kept current by the tf_amount watcher and holds only 0.0 or a parsed non-negative value;
     * callUseECouponAPI sends it for gifts that are not event tickets.
     */
    Double transaction_amount = 0.0;
    /**
     * Raw tf_shopCode text, not trimmed, so a single space already has length 1 and passes the
     * length > 0 checks in callRedeem.
     */
    String shopCode = "";
    Unbinder unbinder;
    @BindView(R.id.event_data_stackView)
    LinearLayout event_data_stackView;

    /**
     * Number of gift ids to redeem, kept in the range 0 to maxRedeemNo by the minus and plus
     * buttons; getGiftDetail resets it to 0, or to 1 when only one can be redeemed.
     */
    int amountSelected;
    /**
     * Set from the "qty" argument only once the gift has loaded, so before then it is 0 and the
     * plus button cannot raise amountSelected.
     */
    int maxRedeemNo;
    int pointBal;
    private int sessionKeyBundleIndex;
    /**
     * The gift id list needs at least maxRedeemNo entries, since the redeem loops read indexes 0
     * to amountSelected - 1 and amountSelected can reach maxRedeemNo.
     */
    public static WalletDetailsFragment newInstance(int sessionIndex, String itemId, int maxRedeemNo, ArrayList<String>giftIdList) {
        WalletDetailsFragment fragment = new WalletDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionIndex);
        args.putString("item_id", itemId);
        args.putInt("qty", maxRedeemNo);
        args.putStringArrayList("giftID", giftIdList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as giftItem and amountSelected across
        // configuration changes, while the views are rebound in each onCreateView.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // Binds every @BindView field to this layout; onDestroyView releases the binding again.
        unbinder = ButterKnife.bind(this, layout);

        setTitle(getString(R.string.my_wallet));


        // Defaults to index 0 if the argument is absent, and getGiftDetail uses this field to find
        // the member session.
        sessionKeyBundleIndex =getArguments().getInt("sessionKeyBundleIndex", 0);
        giftId_list = getArguments().getStringArrayList("giftID");

        btnUseNow.setOnClickListener(btnOnClickListener);

        btnShowTAC.setOnClickListener(btnShowOnClickListener);

        //BUTTON FOR QTY
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at zero, for example at 0 a tap leaves the count at 0 but still redraws
                // the labels.
                if (amountSelected - 1 >= 0){
                    amountSelected--;
                }

                updateQtyCount();
            }
        });



        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the maximum, for example with maxRedeemNo 3 a tap at 3 leaves the count
                // at 3.
                if (amountSelected + 1 <= maxRedeemNo){
                    amountSelected++;
                }

                updateQtyCount();
            }
        });

        tf_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Only plain digit or decimal strings count, e.g. "150" becomes 150.0 and "12.5"
                // becomes 12.5, while "-3" or an empty field leave the amount at 0.0.
                if (!(Pattern.matches("([0-9]+\\.?[0-9]*)|(\\.[0-9]+)",text))) {
                    transaction_amount = 0.0;
                }
                else {
                    double total_amount_value = 0;
                    if (text.length() > 0) {
                        // Either regex branch accepts forms that parseDouble also accepts, so "5."
                        // parses to 5.0 and ".5" to 0.5.
                        total_amount_value = Double.parseDouble(text);
                    }
                    transaction_amount = total_amount_value;

                }

            }
        });

        tf_shopCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No validation here; callRedeem only checks that the text is non-empty.
                shopCode = editable.toString();
            }
        });

        tf_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        return layout;
    }

    /**
     * Runs on each redeem tap. Mode "2" and event tickets post the coupon directly, a non-ticket
     * gift in mode "1" opens display mode 2, and every other mode opens display mode 3.
     */
    void callRedeem () {

        if (giftItem != null) {
            if (giftItem.displayScanQrCode.equals("2")) {
                // For mode "2", tf_amount must parse as a number before any call is made, except
                // for event tickets, whose amount field is hidden; otherwise the wrong-input dialog is shown.
                if (giftItem.isEventTicket() || amountValidation()) {
                    if (giftItem.isEventTicket()) {
                        if (shopCode.length() > 0) {
                            callUseECouponAPI();
                        }
                    } else {
                        // Here amountValidation uses parseDouble, which accepts "-3", while the
                        // watcher stores 0.0 for it, so such input is posted with amount 0.0; an
                        // empty shop code makes the tap do nothing and shows no message.
                        if (shopCode.length() > 0 && transaction_amount >= 0 && amountValidation()) {
                            callUseECouponAPI();
                        }
                    }
                } else {
                    new AlertDialog.Builder(getContext()).setMessage(getString(R.string.wallet_amount) + " " + getString(R.string.msg_wrong_input_value)).setNegativeButton(R.string.btn_ok, null).show();
                }

            } else if (giftItem.displayScanQrCode.equals("1")) {

                // QR CODE METHOD
                if (giftItem.isEventTicket()) {
                    // Event tickets in this mode also need the typed authorization code before the
                    // coupon call is made.
                    if (shopCode.length() > 0) {
                        callUseECouponAPI();
                    }
                } else {
                    // The session index comes from the arguments, the same source as the field.
                    // finish closes this screen, so back does not return to it.
                    startActivity(DetailsActivity.newMembershipWalletDisplayCode(getActivity(), getArguments().getInt("sessionKeyBundleIndex"), 2, giftItem.imageUrl, giftItem.giftId));
                    getActivity().finish();
                }
            } else {
                // Barcode method
                startActivity(DetailsActivity.newMembershipWalletDisplayCode(getActivity(), getArguments().getInt("sessionKeyBundleIndex"), 3, giftItem.imageUrl, giftItem.giftId));
                getActivity().finish();
            }
        }
    }

    /**
     * Created as a field initializer, so it already exists when onCreateView attaches it to
     * btnUseNow.
     */
    View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callRedeem();
        }
    };

    View.OnClickListener btnShowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the terms text each time it is tapped; it starts in whatever state the
            // layout gives it.
            if (item_tac.getVisibility() == View.VISIBLE){
                item_tac.setVisibility(View.GONE);
            }else {
                item_tac.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound the views, so the response handler can fill them.
        getGiftDetail();
    }

    /**
     * Shows a loading screen that is removed on both response and failure. A non-successful HTTP
     * reply leaves the views unfilled and giftItem null.
     */
    void getGiftDetail(){
        String item_id = getArguments().getString("item_id");
        UILoadingScreen.showLoadingScreen(getFragment());
        // Session key, club and member number come from the session picked by
        // sessionKeyBundleIndex.
        UserResponseLoginByMall.SessionKeyBundle sessValue = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
        UserAPI userAPI = new UserAPI(getActivity());
        Call<BaseResponse<Gift>> call = userAPI.getAPIService().getGiftDetail(item_id, sessValue.sessionKey, sessValue.memberClub, sessValue.memberNo);
        call.enqueue(new Callback<BaseResponse<Gift>>() {
            @Override
            public void onResponse(Call<BaseResponse<Gift>> call, Response<BaseResponse<Gift>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
                if (response.isSuccessful()) {
                    // Any exception in this block, for example from a null body or a missing
                    // string field, is printed, and the views filled so far stay as they are.
                    try {
                        // Webservice call success
                        Gift gift = response.body().data;
                        giftItem = gift;
                        ImageUtil.imageCenterAspectFillServer(rewardImage, gift.imageUrl);
                        // Event tickets show the event block, hide the amount input and relabel
                        // the shop code field as an authorization code. Other gifts show the
                        // amount input and the expiry date.
                        if (gift.isEventTicket()){
                            wallet_data_stackView.setVisibility(View.VISIBLE);
                            event_data_stackView.setVisibility(View.VISIBLE);
                            transactionAmountInputView.setVisibility(View.GONE);
                            TitleShopCode.setText(R.string.wallet_authorization_code);
                            tf_shopCode.setHint(R.string.wallet_authorization_code_placeholder);
                            rewardName.setText(gift.event.eventTitle);
                            eventPeriod.setText(gift.expiryDate);
                            eventSession.setText(gift.event.getStartTime(getContext()) + " - " + gift.event.getEndTime(getContext()));
                            expiryDateView.setVisibility(View.GONE);
                        }else{
                            wallet_data_stackView.setVisibility(View.VISIBLE);
                            event_data_stackView.setVisibility(View.GONE);
                            transactionAmountInputView.setVisibility(View.VISIBLE);
                            rewardName.setText(gift.rewardName);
                            item_expiry_date.setText(gift.expiryDate);
                            expiryDateView.setVisibility(View.VISIBLE);
                        }
                        // The description is always set to the fixed text "Label" and does not
                        // come from the gift.
                        item_desc.setText("Label");

                        // Read only now, once the gift exists, and shown through
                        // NumberHelper.formatNumberMoney, so 5 becomes the formatted 5.0.
                        maxRedeemNo = getArguments().getInt("qty", 0);
                        max_qty.setText(NumberHelper.formatNumberMoney(Double.parseDouble(""+maxRedeemNo)) + "");

                        //for TAC text view
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            item_tac.setText(Html.fromHtml(gift.rewardTAC , Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            item_tac.setText(Html.fromHtml(gift.rewardTAC));
                        }

                        // Without a movement method, links in the HTML terms would show but could
                        // not be tapped.
                        item_tac.setMovementMethod(LinkMovementMethod.getInstance());
                        amountSelected = 0;

                        // Both labels come after rewardName is set above, because updateQtyCount
                        // builds its remaining line from rewardName's current text.
                        qty_name.setText(gift.isEventTicket() ? gift.event.eventTitle : gift.rewardName);
                        updateQtyCount();

                        // Used or expired gifts hide the redeem button, the input fields and the
                        // quantity card, so no redeem path can start.
                        if(gift.status.equals("Used") || gift.status.equals("Expired")){
                            btnUseNow.setVisibility(View.GONE);
                            stackViewForTextField.setVisibility(View.GONE);
                            qty_view.setVisibility(View.GONE);
                        }
                        else{
                            btnUseNow.setVisibility(View.VISIBLE);

                            // Set after updateQtyCount, so qty_no still reads 0 while its card is
                            // hidden; a single-item gift then redeems one gift id without a tap on
                            // plus.
                            if (maxRedeemNo == 1) {
                                qty_view.setVisibility(View.GONE);
                                amountSelected = 1;
                            } else {
                                qty_view.setVisibility(View.VISIBLE);
                            }

                            // The shop code and amount inputs show for mode "2" and for event
                            // tickets, the same cases in which callRedeem reads them.
                            if(gift.displayScanQrCode.equals("2")) {
                                stackViewForTextField.setVisibility(View.VISIBLE);
                            }else if (gift.isEventTicket()){
                                stackViewForTextField.setVisibility(View.VISIBLE);
                            } else
                                stackViewForTextField.setVisibility(View.GONE);
                        }


                        // cashCoupon is compared as the string "true", so any other value,
                        // including "TRUE", uses the redemption wording.
                        if (gift.cashCoupon.equals("true")){
                            expiryDateTitle.setText(getString(R.string.Voucher_Expiry_Date));
                            btnUseNow.setText(R.string.btn_use_now);
                        }else{
                            expiryDateTitle.setText(getString(R.string.Redemption_Expiry_Date));
                            btnUseNow.setText(R.string.btn_redeem_now);
                        }

                        if (gift.isEventTicket()) {
                            qty_title_label.setText(R.string.wallet_no_of_entrance_ticket);
                        } else {
                            qty_title_label.setText(R.string.history_item_qty);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Gift>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * Redraws the count and the remaining line. For example, with maxRedeemNo 5 and 2 selected,
     * qty_no shows "2" and the "%@" in reward_left becomes the formatted 3, then " x " and the
     * reward name.
     */
    void updateQtyCount() {
        String strQty = amountSelected + "";
        int remain_no = (maxRedeemNo - amountSelected);
        qty_no.setText(strQty);

        String strRemaining = getString(R.string.reward_left).replace("%@",(NumberHelper.formatNumberMoney(Double.parseDouble(""+remain_no) ) + " x "+ rewardName.getText().toString()));
        qty_remaining.setText(strRemaining);
    }

    /**
     * Returns true unless the camera permission is denied. When it is denied, the permission is
     * requested with code 1 and false is returned, and onRequestPermissionsResult then retries
     * GoToScanShopQRCode.
     */
    private boolean checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in checkCameraPermission; after a grant the scanner opens.
        if (requestCode == 1 && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
          // Calls checkCameraPermission again, which now returns true, so the scanner opens on
          // this second pass.
          GoToScanShopQRCode();
        } else {
            // A refusal or any other request code shows this toast and leaves the screen open.
            Toast.makeText(getContext(), "WE NEED PERMISSION", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the scanner only with permission. The amount is faceAmount times the count, for
     * example faceAmount "50" with 2 selected gives 100.0, and it is sent with the first two gift
     * ids.
     */
    public void GoToScanShopQRCode() {

        if (checkCameraPermission()){
            List<String> arrSelectedGiftId = new ArrayList<>();
            for(int i = 0; i < amountSelected; i++){
                arrSelectedGiftId.add(giftId_list.get(i));
            }

            String [] giftIds = new String[arrSelectedGiftId.size()];
            arrSelectedGiftId.toArray(giftIds);
            double transactionAmount = Double.parseDouble(giftItem.faceAmount) * (double)amountSelected;
            startActivity(DetailsActivity.newQRCodeScanner(getActivity(), transactionAmount, giftIds,  getArguments().getInt("sessionKeyBundleIndex"), giftItem.imageUrl));
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references, since the retained instance outlives each view hierarchy.
        unbinder.unbind();
    }

    /**
     * Posts the coupon use with the shop code, the first amountSelected gift ids and the member
     * session. Event tickets send amount 0, and other gifts send transaction_amount.
     */
    public void callUseECouponAPI() {

        List<String> arrSelectedGiftId = new ArrayList<>();
        for(int i = 0; i < amountSelected; i++){
            arrSelectedGiftId.add(giftId_list.get(i));
        }

        String [] giftIds = new String[arrSelectedGiftId.size()];
        arrSelectedGiftId.toArray(giftIds);

        UILoadingScreen.showLoadingScreen(getFragment(), true);
        // The index is read from the arguments again and captured as final so the callback can
        // pass it on.
        final int sessionKeyIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        final UserResponseLoginByMall.SessionKeyBundle sessValue = MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyIndex);
        eCouponRequest eCouponReq = new eCouponRequest();
        eCouponReq.shopScanCode = shopCode;
        eCouponReq.giftIds = giftIds;
        eCouponReq.transactionAmount = giftItem.isEventTicket()? 0 : transaction_amount;
        eCouponReq.memberClub = sessValue.memberClub;
        eCouponReq.memberNo = sessValue.memberNo;
        eCouponReq.sessionKey = sessValue.sessionKey;

        UserAPI userAPI = new UserAPI(getContext());
        Call<BaseResponse<UserResponseUseECoupon>> call = userAPI.getAPIService().useECoupon(eCouponReq);
        call.enqueue(new Callback<BaseResponse<UserResponseUseECoupon>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseUseECoupon>> call, Response<BaseResponse<UserResponseUseECoupon>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());

                try{
                    // Only an HTTP success whose body also reports success moves on. Any other
                    // reply just removes the loading screen and leaves this screen open with no
                    // message.
                    if(response.isSuccessful() && response.body().isSuccess()){
                        // Opens the success screen with the returned reference number and source
                        // "wallet", then finishes this screen so back does not lead to a redeemed
                        // gift.
                        startActivity(DetailsActivityWithoutBackBtn.newMembershipRedemptionSuccessFragment(getActivity(), sessionKeyIndex, "wallet", giftItem.imageUrl, response.body().data.referenceNo));
                        getActivity().finish();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseUseECoupon>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

    /**
     * True whenever tf_amount parses as a double, so "12.5" passes here and the text watcher
     * stores 12.5 for it. Empty text fails.
     */
    Boolean amountValidation() {
        String value = tf_amount.getText().toString();
        if (value == null || value.isEmpty()) return false;

        try {
            // The parsed value is not kept; only whether parsing throws decides the result.
            double d = Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    @Override
    protected String tag() {
        return "coupon_redemption_detail";
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_wallet_detail;
    }
}
