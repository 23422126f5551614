package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * Activates a pending member with the code the member received.
 */
public class UserRequestActivation implements Serializable {
}
