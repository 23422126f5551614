package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Confirms a password reset with the one-time password.
 */
public class UserRequestUpdatePassword implements Serializable {
    public String emailAddress;
    public String mobileNo;
    public String oneTimePassword;
    public String memberClub;
}
