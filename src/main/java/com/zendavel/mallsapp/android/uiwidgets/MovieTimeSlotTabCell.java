/*
 * A date tab for the movie schedule that shows a date and weekday and switches between a selected
 * and an unselected look each time onClickCell is called. selected holds the current state and
 * starts false; tag is a public int this class never reads.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MovieTimeSlotTabCell extends RelativeLayout{

    View view;

    public Boolean selected = false;
    public int tag;

    @BindView(R.id.viewBackground)
    CardView viewBackground;
    @BindView(R.id.date)
    UITextView date;
    @BindView(R.id.weekday)
    UITextView weekday;

    public MovieTimeSlotTabCell(Context context) {
        super(context);
        init();
    }

    void init(){
        view = (ViewGroup)inflate(getContext(), R.layout.tab_view_cell_movie_schedule, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * The string must hold the date and the weekday separated by a newline; without a newline the
     * second index throws.
     */
    public void configureCellWithData(String dateString){
        date.setText(dateString.split("\n")[0]);
        weekday.setText(dateString.split("\n")[1]);
    }

    public void onClickCell(){
        // The flip comes before the repaint, so the colors applied always match the new value.
        selected = !selected;
        if(selected){
            date.setTextColor(Color.WHITE);
            weekday.setTextColor(Color.WHITE);
            viewBackground.setCardBackgroundColor(getContext().getResources().getColor(R.color.happyRewardPurple));
        }else{
            date.setTextColor(getContext().getResources().getColor(R.color.section_header));
            weekday.setTextColor(getContext().getResources().getColor(R.color.section_header));
            viewBackground.setCardBackgroundColor(Color.WHITE);
        }
    }

}
