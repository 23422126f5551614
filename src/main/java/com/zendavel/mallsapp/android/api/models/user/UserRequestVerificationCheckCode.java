package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Checks the verification code sent to the member.
 */
public class UserRequestVerificationCheckCode implements Serializable {
}
