/*
 * Holds one showing of a movie as public String fields with no logic; seat counts and price are
 * kept as text, so callers must parse them before doing arithmetic.
 */
package com.zendavel.mallsapp.android.api.models.movie;

import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.Serializable;

public class MovieSchedule extends BaseData implements Serializable {
    public String cinemaSeq;
    public String showId;
    public String showDate;
    public String cinemaId;
    public String cinemaName;
    public String movieName;
    public String totalSeat;
    public String remainingSeat;
    public String freeSeating;
    public String price;
    public String houseName;
}
