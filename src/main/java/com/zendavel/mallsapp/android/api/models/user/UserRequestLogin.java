package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Login with a login id of the given type (member number, e-mail or mobile) and a password.
 */
public class UserRequestLogin implements Serializable {
}
