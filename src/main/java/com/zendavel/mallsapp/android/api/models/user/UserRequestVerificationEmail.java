package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Sends a verification code to an e-mail address.
 */
public class UserRequestVerificationEmail implements Serializable {
}
