/*
 * Holds a single image URL in Realm; Category uses it for its image and logo and unwraps it there
 * to the plain string.
 */
package com.galvetro.sdk.data.db.realm;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

public class ImageInfo extends RealmObject {

    @Expose
    public String url;

    public ImageInfo() {

    }

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
