package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Asks for a one-time password by e-mail or mobile number.
 */
public class UserRequestResetPassword implements Serializable {
    public String emailAddress;
    public String mobileNo;
    public String memberClub;
}
