/*
 * Serializable response holding movie schedules, whose list starts as an empty ArrayList so a new
 * instance never has a null list.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.movie.MovieSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserResponseMovieScheduleList extends BaseData implements Serializable {
    public List<MovieSchedule> movieScheduleList = new ArrayList<>();
}
