package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Activates a pending member with the code the member received.
 */
public class UserRequestActivation implements Serializable {
    public String loginIdType;
    public String loginID;
    public String emailAddress;
    public String mobileNo;
    public String activationCode;
    public String password;
}
