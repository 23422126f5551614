/*
 * Serializable suspension response that adds no fields to those it gets from BaseData.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class UserResponseMemberSuspend extends BaseData implements Serializable {
    // inherit BaseData
}
