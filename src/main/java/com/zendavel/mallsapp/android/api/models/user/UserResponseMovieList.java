/*
 * Serializable response holding a list of movies, which starts as an empty ArrayList so a new
 * instance never has a null list.
 */
package com.zendavel.mallsapp.android.api.models.user;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.movie.Movie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserResponseMovieList extends BaseData implements Serializable {
    public List<Movie> moviesList = new ArrayList<>();
}
