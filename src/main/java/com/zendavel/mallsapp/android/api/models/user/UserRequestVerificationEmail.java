package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import java.io.Serializable;

/**
 * Sends a verification code to an e-mail address.
 */
public class UserRequestVerificationEmail extends BaseRequestWithSession implements Serializable {
    public String emailAddress;
}
