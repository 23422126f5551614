package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import java.io.Serializable;

/**
 * Checks the verification code sent to the member.
 */
public class UserRequestVerificationCheckCode extends BaseRequestWithSession implements Serializable {
    public String code;
}
