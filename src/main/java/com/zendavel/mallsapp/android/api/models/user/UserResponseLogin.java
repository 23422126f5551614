package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Session of a member after a login.
 */
public class UserResponseLogin implements Serializable {
}
