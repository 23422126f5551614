package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.SerializedName;

/**
 * Plain Gson object: a user near a location, read by UserAdapter.
 */
public class User {

    @SerializedName("_id")
    String id;
}
