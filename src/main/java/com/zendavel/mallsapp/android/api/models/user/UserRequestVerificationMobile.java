package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Sends a verification code to a mobile number.
 */
public class UserRequestVerificationMobile implements Serializable {
}
