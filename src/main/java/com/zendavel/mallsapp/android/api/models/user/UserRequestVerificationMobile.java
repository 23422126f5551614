package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import java.io.Serializable;

/**
 * Sends a verification code to a mobile number.
 */
public class UserRequestVerificationMobile extends BaseRequestWithSession implements Serializable {
    public String mobileNo;
}
