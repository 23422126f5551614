/*
 * One server-configured setting row, scoped to a mall, plus the fixed set of key names used to
 * look such rows up. A caller passes one of the ASPR_ key strings, the fetched list of rows and a
 * Context to getValueOfKey. That method returns the first row whose key and mall both match, and
 * the caller then reads paramValue from it. The mall comes from PreferenceUtil at lookup time, so
 * rows for other malls in the same list are ignored.
 */
package com.zendavel.mallsapp.android.api.models.System;

import android.content.Context;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.Serializable;
import java.util.List;

public class ActiveSystemParam extends BaseData implements Serializable {

    /**
     * Each ASPR_ field holds the exact paramKey text that getValueOfKey compares with equals, so
     * the string value, not the field name, decides which row is found.
     */
    public static String ASPR_receiptUploadNoticeTitle = "receiptUploadNoticeTitle";
    public static String ASPR_receiptUploadNoticeSubtitle = "receiptUploadNoticeSubtitle";
    public static String ASPR_receiptUploadNoticeContent = "receiptUploadNoticeContent";
    public static String ASPR_eventRegisterConfirmation = "eventRegisterConfirmation";
    //rewards
    public static String ASPR_reserveRewardSuccessMsg = "reserveRewardSuccessMsg";
    public static String ASPR_giftRedemptionConfirmation = "giftRedemptionConfirmation";
    public static String ASPR_carparkRedemptionConfirmation = "carparkRedemptionConfirmation";

    //carpark
    public static String ASPR_carparkRedemptionRewardId = "carparkRedemptionRewardId";
    public static String ASPR_carparkRedemptionFreeMinutes = "carparkRedemptionFreeMinutes";
    public static String ASPR_carparkCharges = "carparkCharges";
    public static String ASPR_reminderMessage = "reminderMessage";
    public static String ASPR_reminderTitle = "reminderTitle";

    public static String ASPR_receiptUploadConfirmation = "receiptUploadConfirmation";

    public static String ASPR_deleteAccountDescription = "deleteAccountDescription";
    public static String ASPR_receiptUploadSuceedText = "receiptUploadSuceedText";
    public static String ASPR_receiptUploadReviewText = "receiptUploadReviewText";
    public static String ASPR_receiptUploadTransText = "receiptUploadTransText";



    public static String ASPR_tsWebUrl = "tsWebUrl";
    public static String ASPR_phWebUrl = "phWebUrl";
    public static String ASPR_hcWebUrl = "hcWebUrl";
    public static String ASPR_cinemaEnable = "cinemaEnable";
    public static String ASPR_movieShopLogoUrl = "movieShopLogoUrl";
    public static String ASPR_movieWebsiteUrl = "movieWebsiteUrl";
    public static String ASPR_cinemaAnnouncementImageUrl = "cinemaAnnouncementImageUrl";
    public static String ASPR_urlMemberPrivillege = "urlMemberPrivillege";
    public static String ASPR_urlHowToBecomeMember = "urlHowToBecomeMember";
    public static String ASPR_urlCreateAccount = "urlCreateAccount";
    public static String ASPR_chatbotEnable = "chatbotEnable";
    public static String ASPR_enableMovieDetail = "enableMovieDetail";
    /**
     * The field name ends in Text but the key it matches is "permissionRequestMessageTitle";
     * lookups use only this value.
     */
    public static String ASPR_permissionRequestMessageTitleText = "permissionRequestMessageTitle";
    public static String ASPR_permissionRequestMessageText = "permissionRequestMessageText";
    public static String ASPR_locationPermissionTitleText = "locationPermissionTitleText";
    public static String ASPR_locationPermissionText = "locationPermissionText";
    public static String ASPR_deleteAccountSuccessTitle = "deleteAccountSuccessTitle";
    public static String ASPR_deleteAccountSuccessMsg = "deleteAccountSuccessMsg";
    public static String ASPR_urlGiftRedemptionTnc = "urlGiftRedemptionTnc";

    public static String ASPR_accessibilityStatementText = "accessibilityStatementText";
    public static String ASPR_enableCinemaWebViewControlBar = "enableCinemaWebViewControlBar";

    /**
     * The Url fields for both buttons map to keys ending in "ButtonUrl", unlike their field names.
     */
    public static String ASPR_vicSpecialButton1Url = "vicSpecialButton1ButtonUrl";
    public static String ASPR_vicSpecialButton1ButtonText = "vicSpecialButton1ButtonText";
    public static String ASPR_vicSpecialButton2Url = "vicSpecialButton2ButtonUrl";

    public static String ASPR_vicSpecialButton2ButtonText = "vicSpecialButton2ButtonText";

    public static String ASPR_happyRewardPreviewTnc = "happyRewardPreviewTnc";
    public static String ASPR_reserveRewardConfirmationMsg = "reserveRewardConfirmationMsg";

    public String id;
    public String paramKey;
    /**
     * Every setting comes back as a String, including flag-like keys such as cinemaEnable, so
     * callers must parse it themselves.
     */
    public String paramValue;
    public String isActive;
    /**
     * Compared against the stored mall id in getValueOfKey; a row whose mallId differs is skipped
     * even when its key matches.
     */
    public String mallId;
    public String createdTime;
    public String createdBy;
    public String lastUpdateTime;
    public String lastUpdateBy;

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Scans the list in order and returns the first row matching both key and current mall, so
     * with duplicate rows the earlier one wins. For key "cinemaEnable" and a stored mall "M1", a
     * row with paramKey "cinemaEnable" and mallId "M1" is returned, while the same key with mallId
     * "M2" is passed over.
     */
    public static ActiveSystemParam getValueOfKey(String key, List<ActiveSystemParam> activeSystemParams, Context context){
        if(activeSystemParams != null) {
            for(ActiveSystemParam param: activeSystemParams) {
                // The preference is read again for every row, so the whole scan costs one
                // preference read per element.
                String mallId = PreferenceUtil.getMallId(context);
                // Calling equals on the row's fields means a row with a null paramKey or mallId
                // throws NullPointerException once it is reached.
                if(param.paramKey.equals(key) && param.mallId.equals(mallId)) {
                    return param;
                }
            }
        }
        // Reached both for a null list and for a list with no matching row, so callers must handle
        // null either way.
        return null;
    }
}
