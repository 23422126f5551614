/*
 * Car location data for a parked car, with the server's resCode and resMsg beside the car details.
 * Its two helpers build display text and return an empty string unless both parts they need are
 * present.
 */
package com.zendavel.mallsapp.android.api.models.carpark;

import android.content.Context;

import com.zendavel.mallsapp.android.R;

import java.io.Serializable;

public class CarparkCarLocation implements Serializable {

    public String resMsg;
    public String resCode;
    public String durationHour;
    public String durationMinute;
    public String floor;
    public String bayNo;
    public String entryTime;
    public String carImage;

    /**
     * With durationHour "2" and durationMinute "15" this gives "2", the R.string.hr text, "15" and
     * the R.string.min text, joined by spaces. A null or empty part on either side gives "".
     */
    public String getDuration(Context context) {
        String hours = durationHour != null ? durationHour : "";
        String minutes = durationMinute != null ? durationMinute : "";
        if(hours.length() > 0 && minutes.length() > 0) {
            return hours + " " + context.getString(R.string.hr) + " " + minutes + " " + context.getString(R.string.min);
        } else {
            return "";
        }
    }

    /**
     * The context is not used. floor "B2" and bayNo "A15" give "B2, A15", and if either is null or
     * empty the result is "".
     */
    public String getCarLocation(Context context) {
        String floorString = floor != null ? floor : "";
        String bayString = bayNo != null ? bayNo : "";
        if(floorString.length() > 0 && bayString.length() > 0) {
            return floorString + ", " + bayString;
        } else {
            return "";
        }
    }

}
