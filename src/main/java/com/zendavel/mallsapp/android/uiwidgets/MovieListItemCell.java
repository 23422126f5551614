/*
 * Builds a movie list row: the constructor inflates the row layout into this LinearLayout and
 * binds the poster, name, category and duration views, and configureCellWithData then fills them
 * from a Movie.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.movie.Movie;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class MovieListItemCell extends LinearLayout{

    View view;

    @BindView(R.id.moviePoster)
    ImageView moviePoster;
    @BindView(R.id.movieName)
    UITextView movieName;
    @BindView(R.id.movieCategory)
    UITextView movieCategory;
    @BindView(R.id.movieDuration)
    UITextView movieDuration;

    public MovieListItemCell(Context context) {
        super(context);
        init();
    }

    void init(){
        // Inflating with this as parent attaches the layout and returns this cell, so the cast and
        // the bind below work on the whole row.
        view = (ViewGroup)inflate(getContext(), R.layout.list_item_cell_movie, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    public void configureCellWithData(Movie _movie){
        ImageUtil.imageCenterAspectFitServer(moviePoster,_movie.photo);
        movieName.setText(_movie.movieName);
        movieCategory.setText(_movie.cateory);
        // The unit text is appended with no space, so a duration of 120 shows as 120 followed
        // directly by the mins string.
        movieDuration.setText(_movie.duration + getContext().getString(R.string.mins));
    }

}
