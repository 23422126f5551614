/*
 * Request body for saving app preferences. The constructor fills the member id, session key,
 * device id and push registration id from the stored state behind the given Context, and creates
 * an empty Preferences object for the caller to fill.
 */
package com.zendavel.mallsapp.android.api.models.user;

import android.content.Context;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.push.NHPushMessageFCMRegistration;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.Serializable;

public class UserRequestAppPreference extends BaseRequestWithSession implements Serializable {
    /**
     * The constructor does not set this, so it stays null until the caller assigns it.
     */
    public String mall;
    public AppPreference.Preferences preferences;
    public String deviceId;
    public String pushToken;

    public UserRequestAppPreference(Context context){
        // Preferences is a non-static inner class of AppPreference, so it needs an enclosing
        // instance, created here only for that purpose.
        this.preferences = new AppPreference().new Preferences();
        this.memberNo      = MemberManager.getInstance().getMemberID(context);
        this.sessionKey    = MemberManager.getInstance().getSessionKey(context);
        this.deviceId   = PreferenceUtil.getDeviceId(context);
        this.pushToken  = NHPushMessageFCMRegistration.getRegistrationID(context);
    }
}
