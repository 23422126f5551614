/*
 * Builds intents for dozens of app screens and hosts the matching fragment. Each static factory
 * below makes an Intent aimed at this activity, tags it with a "type" string and adds the extras
 * that screen needs. onCreate reads "type" back and walks a chain of string compares to pick a
 * fragment factory. Each branch reads the same extras under the same literal keys and adds the
 * result to R.id.content_main. The keys are repeated by hand on both sides, so a factory and its
 * branch must agree exactly. One static field carries a sign-in callback outside the Intent, and
 * onActivityResult only logs the result of a Google Wallet save.
 */
package com.zendavel.mallsapp.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.wallet.AutoResolveHelper;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.api.models.movie.Movie;
import com.zendavel.mallsapp.android.api.models.rewards.Receipt;
import com.zendavel.mallsapp.android.fragments.ChatFragment;
import com.zendavel.mallsapp.android.fragments.MapFragment;
import com.zendavel.mallsapp.android.fragments.WebFragment;
import com.zendavel.mallsapp.android.fragments.ZoomImageFragment;
import com.zendavel.mallsapp.android.fragments.dining.DiningDetailsFragment;
import com.zendavel.mallsapp.android.fragments.eventRegistration.ExclusiveEventEnrollmentFragment;
import com.zendavel.mallsapp.android.fragments.eventRegistration.ExclusiveEventFragment;
import com.zendavel.mallsapp.android.fragments.eventRegistration.ExclusiveEventPreviewFragment;
import com.zendavel.mallsapp.android.fragments.eventRegistration.SelectTImeSlotFragment;
import com.zendavel.mallsapp.android.fragments.happenings.HappeningsDetailsFragment;
import com.zendavel.mallsapp.android.fragments.history.HistoryListFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberDeleteMyAccountFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberExclusiveOffersListFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberForgotPasswordFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberGiftListCouponDetailFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberGiftRedemptionFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberHowToJoinFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberInboxDetailsFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberInboxListFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberInvalidFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberMyAccountFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberMyCardFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberOTPFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberOfferDetailsFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberPrivilegesFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberProfileFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberRewardDetailsFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberSignInFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipLatestTransactionListFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardMaskReceiptFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardReceiptRequirementFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardReceiptUploadFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardReminderFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.MembershipRewardSummaryFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.SelectShopFragment;
import com.zendavel.mallsapp.android.fragments.movie.MovieDetailFragment;
import com.zendavel.mallsapp.android.fragments.myfavourite.MyFavouriteTabViewFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferCouponTabViewFragment;
import com.zendavel.mallsapp.android.fragments.offercoupon.OfferDetailsFragment;
import com.zendavel.mallsapp.android.fragments.parking.ParkingDetailsFragment;
import com.zendavel.mallsapp.android.fragments.parking.ParkingOfferDetailFragment;
import com.zendavel.mallsapp.android.fragments.parking.ParkingStatusFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsLanguagesFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsMallsFragment;
import com.zendavel.mallsapp.android.fragments.settings.SettingsPreferencesFragment;
import com.zendavel.mallsapp.android.fragments.wallet.ScanQRCodeFragment;
import com.zendavel.mallsapp.android.fragments.wallet.WalletDetailsFragment;
import com.zendavel.mallsapp.android.fragments.wallet.WalletDisplayQRCodeOrCodeFragment;
import com.zendavel.mallsapp.android.fragments.wallet.WalletListFragment;
import com.zendavel.mallsapp.android.helper.PaymentHelper;

import java.util.ArrayList;

/**
 * Hosts at most one fragment per instance, chosen from the "type" extra. Everything that fragment
 * gets arrives as Intent extras written by a factory here, apart from the static sign-in callback.
 * The toolbar icon and the slide animations are the only other behaviour it adds to
 * BaseMainActivity.
 */
public class DetailsActivity extends BaseMainActivity {

    /**
     * Single-method callback that the two-argument sign-in factory stores in
     * memberSignInOneTimeCallback. The interface is neither Parcelable nor Serializable, so it
     * cannot be put into an Intent as an extra and has to be handed over through the static field
     * instead.
     */
    public interface MemberSignInCallback {
        void next();
    }

    /**
     * Static, so one value is shared by every instance and every caller in the process until
     * something overwrites it. In this class only newDetailIntentMemberSignIn(Context,
     * MemberSignInCallback) writes it, and nothing here reads it. Because it is static state and
     * not an extra, it is lost if the process is recreated, while the Intent itself would still be
     * delivered.
     */
    public static MemberSignInCallback memberSignInOneTimeCallback;

    /**
     * Carries only "type". onCreate answers "parking_status" with a new ParkingStatusFragment
     * built without arguments, so nothing else needs to travel with the Intent.
     */
    public static Intent createParkingStatusIntent(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "parking_status");
        return intent;
    }

    /**
     * "item_id" is shared by many factories, and each onCreate branch reads it with getString and
     * no default, so a null entityId reaches the fragment as null. Dining and directory both open
     * DiningDetailsFragment. They differ only in the "type" string, which onCreate turns into true
     * here and false for directory as the second argument.
     */
    public static Intent newDetailIntentDining(Context context, String entityId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "dining");
        intent.putExtra("item_id", entityId);
        return intent;
    }

    /**
     * Same id pattern as dining. onCreate passes "item_id" alone to
     * HappeningsDetailsFragment.newInstance.
     */
    public static Intent newDetailIntentHappenings(Context context, String entityId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "happenings");
        intent.putExtra("item_id", entityId);
        return intent;
    }

    /**
     * Opens one inbox message by id. The list factory below needs no id, and its branch builds
     * MemberInboxListFragment with its no-argument constructor.
     */
    public static Intent newDetailIntentMemberInboxDetail(Context context, String entityId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "inbox_detail");
        intent.putExtra("item_id", entityId);
        return intent;
    }

    public static Intent newDetailIntentMemberInboxList(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "inbox_list");
        return intent;
    }

    /**
     * Same extras as dining. onCreate passes false instead of true as the second argument of
     * DiningDetailsFragment.newInstance.
     */
    public static Intent newDetailIntentDirectory(Context context, String entityId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "directory");
        intent.putExtra("item_id", entityId);
        return intent;
    }

    /**
     * Looks up a directory entry by POI number instead of id. It is stored under "poi_no", with an
     * underscore, while newMap stores its POI number under "poiNo". Each branch reads only its own
     * key, so the two spellings cannot be swapped.
     */
    public static Intent newDetailIntentDirectoryPOINo(Context context, String poiNo) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "directory_poi_no");
        intent.putExtra("poi_no", poiNo);
        return intent;
    }

    /**
     * No extras besides "type". onCreate creates ParkingDetailsFragment directly.
     */
    public static Intent newDetailIntentParking(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "parking");
        return intent;
    }

    public static Intent newMemberMyAccount(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "my_account");
        return intent;
    }

    /**
     * onCreate reads sessionKeyBundleIndex with a default of 0 and title with a default of null,
     * so a missing extra acts like index 0 or no title. The same pair of keys and defaults is used
     * by most membership factories below.
     */
    public static Intent newMemberProfile(Context context, int sessionKeyBundleIndex, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_profile");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Plain sign-in. Unlike the two-argument overload, it leaves memberSignInOneTimeCallback
     * untouched, so a callback stored by an earlier call is still there when this screen opens.
     */
    public static Intent newDetailIntentMemberSignIn(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_sign_in");
        return intent;
    }

    /**
     * onCreate reads "item" back with getSerializable and casts it to Event. The object is
     * serialized into the Intent, so the fragment receives its own instance rather than the
     * caller's reference.
     */
    public static Intent newDetailIntentParkingOfferDetail(Context context, Event entity) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "parking_offer_detail");
        intent.putExtra("item", entity);
        return intent;
    }

    /**
     * The static field is set when the Intent is built, not when the activity starts. Building
     * this Intent and never starting it still replaces any earlier callback. Apart from that side
     * effect, the Intent is the same as the one from the one-argument overload.
     */
    public static Intent newDetailIntentMemberSignIn(Context context, MemberSignInCallback callback) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_sign_in");
        memberSignInOneTimeCallback = callback;
        return intent;
    }

    /**
     * onCreate passes the phone as the third argument of MemberOTPFragment.newInstance and null as
     * the second.
     */
    public static Intent newOTPSMS(Context context, String phone) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "otp_sms");
        intent.putExtra("method", "SMS");
        intent.putExtra("phone", phone);
        return intent;
    }

    /**
     * Mirror of the SMS factory: the fragment receives the email in the second position and null
     * in the third.
     */
    public static Intent newOTPEmail(Context context, String email) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "otp_email");
        intent.putExtra("method", "EMAIL");
        intent.putExtra("email", email);
        return intent;
    }

    /**
     * The card details travel as four strings. When one is missing, onCreate falls back to "0" for
     * the point balance and to "" for the names and the club. The club name is stored under
     * "memberClub", and the branch passes lastName to the fragment before firstName.
     */
    public static Intent newMemberMyCard(Context context, String pointBal, String firstName, String lastName, String memberClubName) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_mycard");
        intent.putExtra("pointBal", pointBal);
        intent.putExtra("firstName", firstName);
        intent.putExtra("lastName", lastName);
        intent.putExtra("memberClub", memberClubName);
        return intent;
    }


    public static Intent newForgotPassword(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_forgetpassword");
        return intent;
    }

    /**
     * The code argument is stored under "message", and onCreate hands that value straight to
     * MemberInvalidFragment.newInstance with no default.
     */
    public static Intent newMemberInvalid(Context context, String code) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_invalid");
        intent.putExtra("message", code);
        return intent;
    }

    /**
     * Screens with no extras, such as favourites, chat, the offer list and the settings pages, are
     * built with a plain constructor in onCreate.
     */
    public static Intent newFavouriteTab(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "favourite_tab");
        return intent;
    }

    public static Intent newChat(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "chat");
        return intent;
    }

    /**
     * title, url and html are all stored and passed through unchanged. onCreate reads
     * enableControlBar with getBoolean, which yields false if the extra were missing. The log line
     * reads the flag back out of the extras just built, so here it always prints true.
     */
    public static Intent newWeb(Context context, String navigationTitleOverride, String url, String htmlString) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "web");
        intent.putExtra("title", navigationTitleOverride);
        intent.putExtra("url", url);
        intent.putExtra("html", htmlString);
        intent.putExtra("enableControlBar", true);
        Log.v("WEBVIEW", "newWeb: " + intent.getExtras().getBoolean("enableControlBar"));
        return intent;
    }

    /**
     * Uses the same "web" type and keys as newWeb. Only enableControlBar differs, so this log line
     * always prints false.
     */
    public static Intent newWebWithoutControlBar(Context context, String navigationTitleOverride, String url, String htmlString) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "web");
        intent.putExtra("title", navigationTitleOverride);
        intent.putExtra("url", url);
        intent.putExtra("html", htmlString);
        intent.putExtra("enableControlBar", false);
        Log.v("WEBVIEW", "newWebWithoutControlBar: " + intent.getExtras().getBoolean("enableControlBar"));
        return intent;
    }

    /**
     * There are three zoom variants with three type strings: "zoomimage" with "imageUrl",
     * "zoomimage_navTitle", which adds "navTitle", and "zoomimage_imagepath" with "imagePath" in
     * place of a URL. Each one maps to a different ZoomImageFragment factory in onCreate.
     */
    public static Intent newZoomImage(Context context, String url) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "zoomimage");
        intent.putExtra("imageUrl", url);
        return intent;
    }

    public static Intent newZoomImageWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "zoomimage_navTitle");
        intent.putExtra("imageUrl", url);
        intent.putExtra("navTitle", title);
        return intent;
    }

    public static Intent newZoomImageWithPath(Context context, String imgpath) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "zoomimage_imagepath");
        intent.putExtra("imagePath", imgpath);
        return intent;
    }

    public static Intent newOfferCouponList(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "offercoupon");
        return intent;
    }

    /**
     * "coupondetails" and "coupondetails_exclusiveoffers" carry the same "item_id". Both open
     * MemberOfferDetailsFragment, through newInstance and newInstanceExclusiveOffers respectively.
     */
    public static Intent newCouponDetails(Context context, String couponId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "coupondetails");
        intent.putExtra("item_id", couponId);
        return intent;
    }

    public static Intent newCouponDetailsExclusiveOffers(Context context, String couponId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "coupondetails_exclusiveoffers");
        intent.putExtra("item_id", couponId);
        return intent;
    }

    /**
     * The id opens OfferDetailsFragment, which is a different fragment from the one used by the
     * two coupon-detail types above.
     */
    public static Intent newOfferDetails(Context context, String couponId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "offerdetails");
        intent.putExtra("item_id", couponId);
        return intent;
    }

    /**
     * "rewarddetails" and "rewarddetails_redeemed" carry identical extras. onCreate picks
     * MemberRewardDetailsFragment.newInstance or newInstanceRedeemed based only on the type.
     */
    public static Intent newRewardDetails(Context context, String couponId, int sessionKeyBundleIndex) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "rewarddetails");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("item_id", couponId);
        return intent;
    }

    public static Intent newRewardDetailsRedeemed(Context context, String couponId, int sessionKeyBundleIndex) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "rewarddetails_redeemed");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("item_id", couponId);
        return intent;
    }

    /**
     * Read back with getString("poiNo", null), so MapFragment cannot tell a missing extra from a
     * null poiNo.
     */
    public static Intent newMap(Context context, String poiNo) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "map");
        intent.putExtra("poiNo", poiNo);
        return intent;
    }

    /**
     * The session index defaults to 0 and the title to null when read back for
     * MemberGiftRedemptionFragment.
     */
    public static Intent newMemberGiftRedemption(Context context, int sessionKeyBundleIndex, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_gift_redemption");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Both exclusive-offer types open MemberExclusiveOffersListFragment: this one through the
     * one-argument newInstance, the next through the four-argument one.
     */
    public static Intent newMemberExclusiveOffers(Context context, int sessionKeyBundleIndex) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_exclusive_offers");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        return intent;
    }

    /**
     * memberTierId is stored as "memberTier" and typeName as "defaultType". In onCreate each of
     * these and the title defaults to null when absent.
     */
    public static Intent newMemberExclusiveOffersDefaultType(Context context, int sessionKeyBundleIndex, String typeName, String title, String memberTierId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "member_exclusive_offers_defaultType");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("defaultType", typeName);
        intent.putExtra("title", title);
        intent.putExtra("memberTier", memberTierId);
        return intent;
    }

    public static Intent newHowToBecomeMember(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "howtobecomemember");
        return intent;
    }

    public static Intent newMemberPrivileges(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "memberprivileges");
        return intent;
    }

    /**
     * default_tab goes unchanged to HistoryListFragment and is read with a default of 0.
     */
    public static Intent newMemberPointHistory(Context context, int sessionKeyBundleIndex, int defaultTab, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "memberpointhistory");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("default_tab", defaultTab);
        intent.putExtra("title", title);
        // Only a positive tab adds the flag. defaultTab 0 or any negative value leaves the intent
        // without extra flags, while defaultTab 1 or 2 adds FLAG_ACTIVITY_CLEAR_TASK.
        if (defaultTab > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static Intent newSettingsAppPreferences(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "apppreferences");
        return intent;
    }

    public static Intent newSettingsLanguages(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "languages");
        return intent;
    }

    public static Intent newSettingsMalls(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "malls");
        return intent;
    }

    public static Intent selectShopList(Context context, int dataIndex, int sessionKeyBundleIndex) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "select_shop_list");
        // onCreate reads "dataIndex" back with a default of 0.
        intent.putExtra("dataIndex", dataIndex);
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        return intent;
    }

    /**
     * The gift keys are stored as a String[] under "giftID" and read back with
     * getStringArrayExtra. newMembershipWalletDetail stores an ArrayList<String> under the same
     * key name. Each branch uses the getter that matches its own factory, so the two must not be
     * mixed. onCreate falls back to 0.0 for totalAmount and "" for imgUrl.
     */
    public static Intent newQRCodeScanner(Context context, double totalAmount, String[] giftKey, int sessionKeyBundleIndex, String imgUrl) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "qr_code_scan");
        intent.putExtra("totalAmount", totalAmount);
        intent.putExtra("giftID", giftKey);
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("imgUrl", imgUrl);
        return intent;
    }

    /**
     * Two values are renamed on the way in: transactionNo becomes "receiptNo", and ePaymentStatus
     * becomes "ePayment".
     */
    public static Intent newMembershipRewardSummary(
            Context context,
            String shopName,
            String receiptDate,
            String shopId,
            String transactionNo,
            String amount,
            String image1,
            String image2,
            String ePaymentStatus,
            int sessionKeyBundleIndex) {
        // Each field of one receipt travels as its own String extra. The two image references are
        // stored as "receiptImg1" and "receiptImg2", next to the session index.
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "membership_reward_summary");
        intent.putExtra("shopName", shopName);
        intent.putExtra("receiptDate", receiptDate);
        intent.putExtra("shopId", shopId);
        intent.putExtra("receiptNo", transactionNo);
        intent.putExtra("amount", amount);
        intent.putExtra("receiptImg1", image1);
        intent.putExtra("receiptImg2", image2);
        intent.putExtra("ePayment", ePaymentStatus);
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        return intent;
    }

    /**
     * Carries a whole list of receipts as one Serializable extra, and onCreate casts it back to
     * ArrayList<Receipt>. Serializing the list also serializes every Receipt in it, so each
     * element has to be Serializable for the Intent to be written.
     */
    public static Intent MembershipRewardSummary(Context context,
                                                 ArrayList<Receipt> receipts,
                                                 int sessionKeyBundleIndex,
                                                 String rejectedID) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "membership_reward_summary_2");
        intent.putExtra("receipts", receipts);
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("rejectedSalesHistoryId", rejectedID);

        return intent;
    }

    /**
     * The reminder and the receipt-upload terms share MembershipRewardReminderFragment. onCreate
     * calls newInstance for this type and newInstanceForTNC for the next one, with the same
     * session index and title.
     */
    public static Intent newMembershipRewardReminder(Context context, int sessionKeyBundleIndex, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "membership_reward_reminder");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent newMembershipReceiptUploadTNC(Context context, int sessionKeyBundleIndex, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "membership_receipt_upload_tnc");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * points is stored as "pointBalance" and read back with getString and no default, so null
     * stays null. The title defaults to null and the index to 0.
     */
    public static Intent goToLatestTransactionPage(Context context, int sessionKeyBundleIndex, String title, String points) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "latest_transaction");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("title", title);
        intent.putExtra("pointBalance", points);
        return intent;
    }

    /**
     * Plain upload. The variant below adds "rejectedSalesHistoryId", which onCreate reads without
     * a default and passes to newInstanceWithRejectedSalesHistoryId.
     */
    public static Intent newMembershipRewardReceiptUpload(Context context, int sessionKeyBundleIndex) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "reward_receipt_upload");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        return intent;
    }

    public static Intent newMembershipRewardReceiptUploadWithRejectedSalesHistoryId(Context context, int sessionKeyBundleIndex, String rejectedSalesHistoryId) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "reward_receipt_upload_with_id");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("rejectedSalesHistoryId",rejectedSalesHistoryId);
        return intent;
    }

    /**
     * Uri implements Parcelable, so this picks the Parcelable overload of putExtra. onCreate reads
     * it with getParcelable and a cast to Uri.
     */
    public static Intent maskReceiptFragment(Context context, Uri uri){
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type","mask_receipt");
        intent.putExtra("uri",uri);
        return intent;
    }

    /**
     * Takes no arguments. newRequirementDialogCard returns exactly this intent, so both entry
     * points open the same screen.
     */
    public static Intent newMembershipRewardRequirement(Context context) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "reward_requirement");
        return intent;
    }

    /**
     * The receipt requirements, opened from the card chooser of the receipt upload.
     */
    public static Intent newRequirementDialogCard(Context context) {
        return newMembershipRewardRequirement(context);
    }

    /**
     * The title is stored as "title" and handed to the wallet list.
     */
    public static Intent newMembershipWallet(Context context, int sessionKeyBundleIndex, int defaultTab, String title) {
        // default_tab is read back with a default of 0. Unlike newMemberPointHistory, this factory
        // never adds a flag, whatever the tab value.
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "my_wallet");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("default_tab", defaultTab);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * The title is stored as "navTitle". This screen and the gift detail share one
     * fragment, and only the boolean passed in onCreate tells them apart.
     */
    public static Intent newMembershipCouponRedemptionDetail(Context context, int sessionKeyBundleIndex, String couponId, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "coupon_redemption_detail");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("item_id", couponId);
        intent.putExtra("navTitle", title);
        return intent;
    }

    /**
     * Same keys as the coupon redemption detail. Only "type" differs, and onCreate turns it into
     * true instead of false.
     */
    public static Intent newMembershipCouponGiftDetail(Context context, int sessionKeyBundleIndex, String couponId, String title) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "gift_redemption_detail");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("item_id", couponId);
        intent.putExtra("navTitle", title);
        return intent;
    }

    /**
     * qty falls back to 0 when read. keys go in through putStringArrayListExtra, which matches the
     * getStringArrayList call in onCreate.
     */
    public static Intent newMembershipWalletDetail(Context context, int sessionKeyBundleIndex, String itemId, int qty, ArrayList<String> keys) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "wallet_detail");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("item_id", itemId);
        intent.putExtra("qty", qty);
        intent.putStringArrayListExtra("giftID", keys);
        return intent;
    }

    /**
     * The type string is spelled "wallet_dsiplay_qrcode_code" on both sides and must stay
     * identical. On read, displayType falls back to 2 and imgUrl to "", while code has no default.
     */
    public static Intent newMembershipWalletDisplayCode(Context context, int sessionKeyBundleIndex, int displayType, String imgUrl, String code) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "wallet_dsiplay_qrcode_code");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("displayType", displayType);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("code", code);
        return intent;
    }

    /**
     * Only the session index travels. onCreate passes it with a default of 0, together with this
     * activity, to MemberDeleteMyAccountFragment.newInstance.
     */
    public static Intent deleteMyAccount(Context context, int sessionKeyBundleIndex) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "delete_my_account");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        return intent;
    }

    //exclusive event

    public static Intent exclusiveEvent(Context context, String ID, String points) {
        // The event id goes under "item_id" and the points string under "pointBal", the same key
        // the card and enrollment factories use. Both are read back with no default.
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "exclusive_event_detail");
        intent.putExtra("item_id", ID);
        intent.putExtra("pointBal", points);
        return intent;
    }

    /**
     * The description is stored as "eventDesc", not "item_id".
     */
    public static Intent exclusiveEventEnroll(
            Context context,
            int sessionKeyBundleIndex,
            String points,
            RegistrationEvent event,
            String description) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "fragment_exclusive_event_enrollment");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("pointBal", points);
        intent.putExtra("event", event);
        intent.putExtra("eventDesc",description);
        return intent;
    }

    /**
     * The whole session list travels as one Serializable ArrayList under "sessions" and is cast
     * back on read, so each session item has to be Serializable.
     */
    public static Intent selectTimeSlotList(Context context, ArrayList<RegistrationEvent.RegistrationEventSessionListItem> items){
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type","select_time_slot_list");
        intent.putExtra("sessions",items);
        return intent;
    }

    /**
     * guestCount is stored as "guestNo" and date as "date". The event and session travel as
     * Serializable extras.
     */
    public static Intent exclusiveEventEnrollPreview(Context context,
                                                      int sessionKeyBundleIndex,
                                                      String points,
                                                      RegistrationEvent event,
                                                      int guestCount,
                                                      RegistrationEvent.RegistrationEventSessionListItem session,
                                                      String date
                                                      ) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("type", "fragment_exclusive_event_enrollment_preview");
        intent.putExtra("sessionKeyBundleIndex", sessionKeyBundleIndex);
        intent.putExtra("pointBal", points);
        intent.putExtra("event", event);
        // onCreate reads "guestNo" with a default of 0, and "date" with no default.
        intent.putExtra("guestNo", guestCount);
        intent.putExtra("session", session);
        intent.putExtra("date",date);
        return intent;
    }

    /**
     * Read back with getSerializable and cast to Movie, so the movie object is serialized into the
     * Intent.
     */
    public static Intent movieDetail(Context context, Movie movie){
        Intent intent  = new Intent(context, DetailsActivity.class);
        intent.putExtra("type","movie_detail");
        intent.putExtra("movie", movie);
        return intent;
    }

    /**
     * Builds the screen's only fragment. The if-else chain compares "type" with each known string,
     * and the first match wins. Each branch reads its extras under the keys its factory wrote,
     * mostly with defaults such as 0 for sessionKeyBundleIndex. A type that matches no branch
     * leaves fragment null, so nothing is added. Every factory sets "type", so intents built by
     * them always have extras and a non-null type for the equals calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the entry animation pair. onBackPressed sets the opposite pair when leaving.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // With ADJUST_RESIZE the window shrinks while the soft keyboard is open, so input fields
        // in the hosted fragment stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        String type = getIntent().getExtras().getString("type");

        // Stays null unless one of the branches below matches.
        Fragment fragment = null;

        if (type.equals("dining")) {
            fragment = DiningDetailsFragment.newInstance(getIntent().getExtras().getString("item_id"), true);

        } else if (type.equals("happenings")) {
            fragment = HappeningsDetailsFragment.newInstance(getIntent().getExtras().getString("item_id"));

        } else if (type.equals("directory")) {
            fragment = DiningDetailsFragment.newInstance(getIntent().getExtras().getString("item_id"), false);
        } else if (type.equals("directory_poi_no")) {
            fragment = DiningDetailsFragment.newInstanceWithPoiNo(getIntent().getExtras().getString("poi_no"));
        } else if (type.equals("parking")) {
            fragment = new ParkingDetailsFragment();
        } else if (type.equals("parking_status")) {
            fragment = new ParkingStatusFragment();
        } else if (type.equals("inbox_detail")) {
            fragment = MemberInboxDetailsFragment.newInstance(getIntent().getExtras().getString("item_id"));
        } else if (type.equals("inbox_list")) {
            fragment = new MemberInboxListFragment();
        } else if (type.equals("malls")) {
            fragment = new SettingsMallsFragment();
        } else if (type.equals("map")) {
            fragment = MapFragment.newInstance(getIntent().getExtras().getString("poiNo", null));
        } else if (type.equals("my_account")) {
            fragment = new MemberMyAccountFragment();
        } else if (type.equals("member_profile")) {
            // The profile, delete-account, OTP, offer and reward branches pass this activity as
            // the first argument of their fragment factory.
            fragment = MemberProfileFragment.newInstance(this,
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getExtras().getString("title", null));
        } else if (type.equals("delete_my_account")) {
            fragment = MemberDeleteMyAccountFragment.newInstance(this, getIntent().getExtras().getInt("sessionKeyBundleIndex", 0));
        } else if (type.equals("otp_sms")) {
            fragment = MemberOTPFragment.newInstance(this, null, getIntent().getExtras().getString("phone"));
        } else if (type.equals("otp_email")) {
            fragment = MemberOTPFragment.newInstance(this, getIntent().getExtras().getString("email"), null);
        } else if (type.equals("member_mycard")) {
            fragment = MemberMyCardFragment.newInstance(
                    getIntent().getExtras().getString("pointBal", "0"),
                    getIntent().getExtras().getString("lastName", ""),
                    getIntent().getExtras().getString("firstName", ""),
                    getIntent().getExtras().getString("memberClub", ""));

        }  else if (type.equals("member_forgetpassword")) {
            fragment = new MemberForgotPasswordFragment();
        } else if (type.equals("member_invalid")) {
            fragment = MemberInvalidFragment.newInstance(getIntent().getExtras().getString("message"));
        } else if (type.equals("member_sign_in")) {
            fragment = new MemberSignInFragment();
        } else if (type.equals("favourite_tab")) {
            fragment = new MyFavouriteTabViewFragment();
        } else if (type.equals("chat")) {
            fragment = new ChatFragment();
        } else if (type.equals("offercoupon")) {
            fragment = new OfferCouponTabViewFragment();
        } else if (type.equals("exclusiveofferlist")) {
            // This branch uses the no-argument constructor. The member_exclusive_offers branches
            // below reach the same fragment class through its newInstance factories.
            fragment = new MemberExclusiveOffersListFragment();
        } else if (type.equals("coupondetails")) {
            fragment = MemberOfferDetailsFragment.newInstance(this, getIntent().getExtras().getString("item_id"));
        } else if (type.equals("coupondetails_exclusiveoffers")) {
            fragment = MemberOfferDetailsFragment.newInstanceExclusiveOffers(this, getIntent().getExtras().getString("item_id"));
        } else if (type.equals("offerdetails")) {
            fragment = OfferDetailsFragment.newInstance(this, getIntent().getExtras().getString("item_id"));
        } else if (type.equals("rewarddetails")) {
            fragment = MemberRewardDetailsFragment.newInstance(this, getIntent().getExtras().getString("item_id"), getIntent().getExtras().getInt("sessionKeyBundleIndex", 0));

        } else if (type.equals("rewarddetails_redeemed")) {
            fragment = MemberRewardDetailsFragment.newInstanceRedeemed(this, getIntent().getExtras().getString("item_id"), getIntent().getExtras().getInt("sessionKeyBundleIndex", 0));

        } else if (type.equals("web")) {
            fragment = WebFragment.newInstance(getIntent().getExtras().getString("title"),
                    getIntent().getExtras().getString("url"),
                    getIntent().getExtras().getString("html"),
                    getIntent().getExtras().getBoolean("enableControlBar"));
        } else if (type.equals("zoomimage")) {
            fragment = ZoomImageFragment.newInstance(getIntent().getExtras().getString("imageUrl"));
        } else if (type.equals("zoomimage_imagepath")) {
            fragment = ZoomImageFragment.ZoomImageFragmentFromImgPath(getIntent().getExtras().getString("imagePath"));
        } else if (type.equals("zoomimage_navTitle")) {
            fragment = ZoomImageFragment.ZoomImageFragmentFromImageUrlWithTitle(getIntent().getExtras().getString("imageUrl"),
                    getIntent().getExtras().getString("navTitle"));
        } else if (type.equals("member_gift_redemption")) {
            fragment = MemberGiftRedemptionFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0), getIntent().getExtras().getString("title", null));
        } else if (type.equals("member_exclusive_offers")) {
            fragment = MemberExclusiveOffersListFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0));
        } else if (type.equals("member_exclusive_offers_defaultType")) {
            fragment = MemberExclusiveOffersListFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0), getIntent().getExtras().getString("defaultType", null), getIntent().getExtras().getString("title", null), getIntent().getExtras().getString("memberTier", null));
        } else if (type.equals("howtobecomemember")) {
            fragment = new MemberHowToJoinFragment();
        } else if (type.equals("memberprivileges")) {
            fragment = new MemberPrivilegesFragment();
        } else if (type.equals("memberpointhistory")) {
            fragment = HistoryListFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0), getIntent().getExtras().getInt("default_tab", 0), getIntent().getExtras().getString("title", null));
        } else if (type.equals("apppreferences")) {
            fragment = new SettingsPreferencesFragment();
        } else if (type.equals("languages")) {
            fragment = new SettingsLanguagesFragment();
        } else if (type.equals("parking_offer_detail")) {
            fragment = ParkingOfferDetailFragment.newInstance((Event) getIntent().getExtras().getSerializable("item"));
        } else if (type.equals("select_shop_list")){
            fragment = SelectShopFragment.newInstance(getIntent().getExtras().getInt("dataIndex", 0),
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0));
        } else if (type.equals("qr_code_scan")){
            // sessionKeyBundleIndex and imgUrl are read from the extras bundle, while giftID and
            // totalAmount are read through the Intent's own typed getters. Both routes read the
            // same extras.
            fragment = ScanQRCodeFragment.newInstance(
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getStringArrayExtra("giftID"),
                    getIntent().getDoubleExtra("totalAmount", 0.0),
                    getIntent().getExtras().getString("imgUrl", ""));
        } else if (type.equals("membership_reward_reminder")){
            fragment = MembershipRewardReminderFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0), getIntent().getExtras().getString("title", null));
        } else if (type.equals("membership_receipt_upload_tnc")){
            fragment = MembershipRewardReminderFragment.newInstanceForTNC(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0), getIntent().getExtras().getString("title", null));
        } else if (type.equals("latest_transaction")) {
            fragment = MembershipLatestTransactionListFragment.newInstance(
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getExtras().getString("title", null),
                    getIntent().getExtras().getString("pointBalance"));
        } else if (type.equals("reward_receipt_upload")){
            fragment = MembershipRewardReceiptUploadFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0) );
        } else if (type.equals("reward_receipt_upload_with_id")){
            fragment = MembershipRewardReceiptUploadFragment.newInstanceWithRejectedSalesHistoryId(
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getExtras().getString("rejectedSalesHistoryId"));
        } else if (type.equals("mask_receipt")){
            fragment = MembershipRewardMaskReceiptFragment.newInstance( (Uri) getIntent().getExtras().getParcelable("uri"));
        } else if (type.equals("reward_requirement")){
            fragment = MembershipRewardReceiptRequirementFragment.newInstance();
        } else if (type.equals("membership_reward_summary_2")) {
            // Unchecked cast: the Serializable is taken to be the ArrayList<Receipt> that
            // MembershipRewardSummary wrote. Any other type stored under "receipts" would throw a
            // ClassCastException here.
            ArrayList<Receipt> receipts = (ArrayList<Receipt>) getIntent().getExtras().getSerializable("receipts");

            // The factory always puts this key, so a null rejectedID is what routes to
            // newInstanceWithoutRejectedId. Any non-null value, even "", takes the first branch.
            if ( getIntent().getExtras().getString("rejectedSalesHistoryId") != null ){
                fragment = MembershipRewardSummaryFragment.newInstance(
                        receipts,
                        getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                        getIntent().getExtras().getString("rejectedSalesHistoryId"));
            }else{
                fragment = MembershipRewardSummaryFragment.newInstanceWithoutRejectedId(
                        receipts,
                        getIntent().getExtras().getInt("sessionKeyBundleIndex", 0));
            }
        } else if (type.equals("my_wallet")){
            fragment = WalletListFragment.newInstance(
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getExtras().getInt("default_tab", 0),
                    getIntent().getExtras().getString("title", null));

        } else if (type.equals("coupon_redemption_detail")){
            // false here and true in the next branch is the only argument that differs between the
            // coupon and gift detail screens.
            fragment = MemberGiftListCouponDetailFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),getIntent().getExtras().getString("item_id"),false,getIntent().getExtras().getString("navTitle"));

        } else if (type.equals("gift_redemption_detail")){
            fragment = MemberGiftListCouponDetailFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),getIntent().getExtras().getString("item_id"),true, getIntent().getExtras().getString("navTitle"));

        } else if (type.equals("wallet_detail")){
            fragment = WalletDetailsFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),getIntent().getExtras().getString("item_id"),getIntent().getExtras().getInt("qty", 0),getIntent().getExtras().getStringArrayList("giftID"));

        } else if (type.equals("wallet_dsiplay_qrcode_code")){
            fragment = WalletDisplayQRCodeOrCodeFragment.newInstance(getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),getIntent().getExtras().getInt("displayType", 2),getIntent().getExtras().getString("imgUrl", ""),getIntent().getExtras().getString("code"));
        } else if (type.equals("exclusive_event_detail")){
            fragment = ExclusiveEventFragment.newInstance(getIntent().getExtras().getString("item_id"),getIntent().getExtras().getString("pointBal"));
        } else if (type.equals("fragment_exclusive_event_enrollment")){

            // The enrollment screen gets the event as a Serializable. The "eventDesc" extra holds
            // the description argument of exclusiveEventEnroll.
            RegistrationEvent event = (RegistrationEvent) getIntent().getExtras().getSerializable("event");
            fragment = ExclusiveEventEnrollmentFragment.newInstance(
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getExtras().getString("pointBal"),
                    event,
                    getIntent().getExtras().getString("eventDesc"));
        } else if (type.equals("select_time_slot_list")){
            fragment =  SelectTImeSlotFragment.newInstance((ArrayList<RegistrationEvent.RegistrationEventSessionListItem>)
                    getIntent().getExtras().getSerializable("sessions"));
        } else if (type.equals("fragment_exclusive_event_enrollment_preview")){

            // The event and the session are each read from their own Serializable extra and cast
            // back before the preview fragment is built.
            RegistrationEvent event = (RegistrationEvent) getIntent().getExtras().getSerializable("event");
            RegistrationEvent.RegistrationEventSessionListItem session = (RegistrationEvent.RegistrationEventSessionListItem)
                    getIntent().getExtras().getSerializable("session");
            fragment = ExclusiveEventPreviewFragment.newInstance(
                    getIntent().getExtras().getInt("sessionKeyBundleIndex", 0),
                    getIntent().getExtras().getString("pointBal"),
                    event,
                    getIntent().getExtras().getInt("guestNo",0),
                    session,
                    getIntent().getExtras().getString("date"));
        } else if (type.equals("movie_detail")){
            fragment = MovieDetailFragment.newInstance(
                    (Movie) getIntent().getExtras().getSerializable("movie")
            );
        }
        // savedInstanceState is non-null when the system recreates the activity. The
        // FragmentManager then restores the fragment it already had, so adding again would stack a
        // second copy over it. In that case the fragment built above is simply dropped.
        // disallowAddToBackStack keeps this transaction off the back stack, so Back does not first
        // remove the fragment and leave an empty activity.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_main, fragment)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the press and finishes the activity when nothing is left on the back
        // stack. overridePendingTransition, called right after, replaces the exit animation with
        // the right-hand pair.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void setupToolbarLeftIcon() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setHomeActionContentDescription(getString(R.string.back));
    }

    // Log texts for the Google Wallet save result
    private final String TAG = "google_wallet"; // use for wallet result
    /**
     * These texts and TAG are read only in onActivityResult and only for log output, so changing
     * them changes logging alone.
     */
    private String SUCCESS_RESPONSE_TEXT = "saved";
    private String CANCELED_RESPONSE_TEXT = "canceled";
    private String ERROR_PREFIX_TEXT = "failed error code: ";

    /**
     * Only results for PaymentHelper.SAVE_TO_ANDROID are inspected, and any other request code is
     * handled by super alone. Every outcome is just logged, so nothing on screen changes after a
     * save attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PaymentHelper.SAVE_TO_ANDROID) {
            // Example: backing out of the save sheet gives Activity.RESULT_CANCELED, whose value
            // is 0, so the log shows "Result Code 0" and then "canceled".
            Log.d(TAG, "Result Code " + resultCode);

            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d(TAG, SUCCESS_RESPONSE_TEXT);
                    break;
                case Activity.RESULT_CANCELED:
                    Log.d(TAG, CANCELED_RESPONSE_TEXT);
                    break;
                // With AutoResolveHelper.RESULT_ERROR the Status describing the failure is inside
                // data. getStatusFromIntent extracts it, once for the code and once for the
                // message.
                case AutoResolveHelper.RESULT_ERROR:
                    Log.d(TAG, "StatusCode: " + AutoResolveHelper.getStatusFromIntent(data).getStatusCode());
                    Log.d(TAG, "Error: "+ AutoResolveHelper.getStatusFromIntent(data).getStatusMessage());
                    break;
                default:
                    // Any other result code lands here. The code is read from the wallet error
                    // extra, and -1 is logged when that extra is absent.
                    int errorCode = data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
                    Log.d(TAG, ERROR_PREFIX_TEXT + errorCode);
            }
        }
    }
}
