/*
 * Shows one screening in a schedule list: configureCellWithData formats the show time, house name
 * and price of a MovieSchedule into the text views and tints a status bar by how many seats
 * remain. The seat level comes from getSeatingStatus, which compares the remaining seats against
 * thirds of the total.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.movie.MovieSchedule;
import com.zendavel.mallsapp.android.helper.DateHelper;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

public class MovieScheduleListItemCell extends RelativeLayout{

    View view;

    @BindView(R.id.timeSlotStatusColor)
    View timeSlotStatusColor;
    @BindView(R.id.movieTimeSlot_Time)
    UITextView movieTimeSlot_Time;
    @BindView(R.id.movieTimeSlot_Location)
    UITextView movieTimeSlot_Location;
    @BindView(R.id.movieTimeSlot_Price)
    UITextView movieTimeSlot_Price;

    public MovieScheduleListItemCell(Context context) {
        super(context);
        init();
    }

    void init(){
        view = (ViewGroup)inflate(getContext(), R.layout.list_item_cell_movie_schedule, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    public void configureCellWithData(MovieSchedule _movie){
        String datetimeString = DateHelper.getTargetDateString("dd/MM/yyyy HH:mm",
                DateHelper.getDateFormatTimeOnly(getContext()), _movie.showDate);
        // When the formatted string is empty the time view is left untouched and keeps any text it
        // already had.
        if(datetimeString.length() > 0){
            movieTimeSlot_Time.setText(datetimeString);
        }

        // With the member language preference equal to "1" the house label comes before the house
        // name, otherwise after it.
        if(PreferenceUtil.getMemberLanguage(getContext()).equals("1")){
            movieTimeSlot_Location.setText(getContext().getString(R.string.house) + " " + _movie.houseName);
        }else{
            movieTimeSlot_Location.setText(_movie.houseName + " " + getContext().getString(R.string.house));
        }
        // Double.parseDouble throws on a price that is not a number, so the price must be numeric
        // text.
        movieTimeSlot_Price.setText("$" + NumberHelper.formatNumberMoney(Double.parseDouble(_movie.price)));

        int seatingStatus = getSeatingStatus(_movie);
        // getSeatingStatus only returns 1, 2 or 3, so one of these cases always sets the color.
        switch(seatingStatus){
            case 1:
                timeSlotStatusColor.setBackgroundColor(Color.rgb(18,255,0));
                break;
            case 2:
                timeSlotStatusColor.setBackgroundColor(Color.rgb(255,194,0));
                break;
            case 3:
                timeSlotStatusColor.setBackgroundColor(Color.rgb(255,0,0));
                break;
        }
    }

    // 1 -> more than two thirds of the seats left, 2 -> more than one third left, 3 -> one third or less left
    int getSeatingStatus(MovieSchedule b){
        int seatCount;

        // Both barriers are truncated to int: with totalSeat "10" they are 3 and 6, so 7 remaining
        // seats give 1, 6 give 2 and 3 give 3.
        int lowerBarrier = (int)(Double.parseDouble(b.totalSeat) * 1.0 / 3.0);
        int upperBarrier = (int)(Double.parseDouble(b.totalSeat) * 2.0 / 3.0);

        seatCount = Integer.parseInt(b.remainingSeat);

        if(seatCount > upperBarrier) return 1;
        else if(seatCount > lowerBarrier) return 2;
        else return 3;
    }

}
