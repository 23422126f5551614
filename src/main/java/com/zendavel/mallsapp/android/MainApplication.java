package com.zendavel.mallsapp.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galvetro.sdk.SDK;
import com.galvetro.sdk.SDKConfig;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.UserRequestRegisterPushTag;
import com.zendavel.mallsapp.android.helper.MemberHelper;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.push.NHPushMessageFCMRegistration;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets up the member state and the indoor-map SDK when the app starts. The SDK's venue server and
 * credentials come from the settings in res/values/settings.xml.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static SDK sdk;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MemberManager.init(this);
        MemberHelper.init(this);
        sdk = SDK.initialize(this, new SDKConfig.Builder()
                .withBaseHostUrl(getString(R.string.venue_api_host_url))
                .withVenueCode(getString(R.string.venue_code))
                .withCredentials(getString(R.string.venue_api_username), getString(R.string.venue_api_password),
                        getString(R.string.venue_api_client_id), getString(R.string.venue_api_client_secret))
                .build());
    }

    /**
     * The application context, for code that has none of its own (settings, constants).
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * Registers this device's push tag (its device id) for the current mall and language, the
     * member's too when signed in, and refreshes the FCM token.
     */
    public static void registerWithNotificationHubs(Activity activity) {
        Context context = activity.getApplicationContext();
        NHPushMessageFCMRegistration.refreshRegistrationID(context);
        UserRequestRegisterPushTag param = new UserRequestRegisterPushTag(context, true);
        MemberManager memberManager = MemberManager.getInstance();
        // Silent: a failed registration is retried at the next start and shows no dialog.
        ((UserAPI) new UserAPI(activity).setIsSilent(true)).getAPIService().registerPushTag(param, param.tag, param.platformId, param.isActive,
                param.mallId, param.lang, memberManager.getMemberID(context), memberManager.getSessionKey(context),
                PreferenceUtil.getMemberClub(context))
                .enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    }
                });
    }
}
