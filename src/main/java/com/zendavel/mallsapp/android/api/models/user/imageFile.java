package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * One receipt picture: its file name and its JPEG in Base64.
 */
public class imageFile implements Serializable {
    public String imageName;
    public String imageFile;
}
