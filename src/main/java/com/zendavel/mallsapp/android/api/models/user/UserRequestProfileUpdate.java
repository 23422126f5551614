/*
 * Profile update request: memberNo, sessionKey and memberClub identify the account, and the other
 * string fields carry the values to store.
 */
package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Profile update of the member; the passwords are sent only when they change.
 */
public class UserRequestProfileUpdate implements Serializable {
    public String memberNo;
    public String sessionKey;
    public String memberClub;
    public String firstName;
    public String lastName;
    public String chineseFirstName;
    public String chineseLastName;
    public String addressLine1;
    public String gender;
    /**
     * Day and month of birth are separate strings; no year is part of this request.
     */
    public String dayOfBirth;
    public String monthOfBirth;
    public String districtId;
    public String optOut;
    public String acceptTAC;
    public String acceptPrivacyPolicy;
    public String agreeDirectMarketing;
    public String agreeForDirectMarketing;
    /**
     * Left null when the password stays the same.
     */
    public String oldPassword;
    public String newPassword;
}
