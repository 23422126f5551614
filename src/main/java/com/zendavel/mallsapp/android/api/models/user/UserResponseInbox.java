/*
 * Wraps the member's inbox in one list field, which stays null until set.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.inboxes.Inbox;
import java.io.Serializable;
import java.util.List;

/**
 * The member's inbox messages.
 */
public class UserResponseInbox implements Serializable {
    public List<Inbox> inbox;
}
