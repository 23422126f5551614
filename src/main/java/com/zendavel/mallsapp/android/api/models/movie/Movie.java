/*
 * Holds one movie's details as public String fields, duration included, with no logic; it adds no
 * getId override, so it relies on whatever BaseData provides.
 */
package com.zendavel.mallsapp.android.api.models.movie;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class Movie extends BaseData implements Serializable {
    public String movieID;
    public String movieName;
    public String movieLang;
    public String movieGroup;
    public String story;
    public String artist;
    public String director;
    public String duration;
    public String photo;
    public String trailer;
    public String subtitle;
    public String cateory;
}
