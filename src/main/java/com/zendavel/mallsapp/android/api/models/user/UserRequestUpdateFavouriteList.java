package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseRequestWithSession;
import java.io.Serializable;

/**
 * Adds an item to or removes it from the member's favourites; type is "shop", "event" or
 * "offer", isFavourite "true" or "false".
 */
public class UserRequestUpdateFavouriteList extends BaseRequestWithSession implements Serializable {
    public String type;
    public String id;
    public String isFavourite;
}
