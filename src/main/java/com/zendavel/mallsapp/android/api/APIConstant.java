package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.MainApplication;
import com.zendavel.mallsapp.android.R;

import okhttp3.Credentials;

/**
 * Where the mall API is and how the app signs in to it, from the app's settings
 * (res/values/settings.xml).
 */
public class APIConstant {

    /**
     * Ends with "/", since the services' paths are relative ("api/...").
     */
    public static String getBaseUrl() {
        return MainApplication.getContext().getString(R.string.api_base_url);
    }

    /**
     * The Authorization header value sent with every request.
     */
    public static String getBasicAuthorization() {
        return Credentials.basic(MainApplication.getContext().getString(R.string.api_basic_username),
                MainApplication.getContext().getString(R.string.api_basic_password));
    }
}
