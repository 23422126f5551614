/*
 * Builds a push tag registration payload from stored preferences. It sends the active flag as "1"
 * or "0", the stored mall id, a short language name mapped from the stored language code, and a
 * fixed platformId of "a".
 */
package com.zendavel.mallsapp.android.api.models.user;

import android.content.Context;

import com.zendavel.mallsapp.android.push.NHPushMessageFCMRegistration;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

public class UserRequestRegisterPushTag {
    public String isActive;
    public String mallId;
    public String lang;
    public String tag;
    /**
     * Fixed default that no code in this class changes.
     */
    public String platformId="a";

    public UserRequestRegisterPushTag(Context context, boolean isActive){

        // get isActive
        if (isActive) {
            this.isActive = "1";
        }else{
            this.isActive = "0";
        }

        // get mallId
        this.mallId = PreferenceUtil.getMallId(context);

        // get Language
        this.lang = PreferenceUtil.getMemberLanguage(context);
        // Maps "1" to "en", "2" to "zh" and "3" to "cn"; any other code, such as "4", is sent
        // unchanged.
        if (lang.equals("1"))
            lang = "en";
        else
        if (lang.equals("2"))
            lang = "zh";
        else
        if (lang.equals("3"))
            lang = "cn";

        // get fcmtag token
        String token = NHPushMessageFCMRegistration.getRegistrationID(context);
        tag = token;
        tag = PreferenceUtil.getDeviceId(context);
    }
}
