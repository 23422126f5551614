package com.zendavel.mallsapp.android.api.models.user.core;

import java.io.Serializable;

/**
 * The membership card of one club.
 */
public class MemberCard implements Serializable {
}
