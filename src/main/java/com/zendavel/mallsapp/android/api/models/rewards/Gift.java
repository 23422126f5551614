/*
 * Holds one gift a member owns, with a null-safe accessor for location. When the gift is an event
 * ticket, it also gives formatted event dates and times. The nested EventTicket parses its
 * startTime and endTime with DateHelper's date-time pattern. It then renders them either as a date
 * or as a time-only string whose pattern comes from the Context.
 */
package com.zendavel.mallsapp.android.api.models.rewards;

import android.content.Context;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.helper.DateHelper;

import java.io.Serializable;

public class Gift extends BaseData implements Serializable {
    public String displayScanQrCode;
    public String cashCoupon;
    public String giftId;
    public String rewardId;
    public String status;
    public String location;
    public String faceAmount;
    public String expiryDate;
    public String maximumRedemption;
    public String dateUsed;
    public String rewardName;
    public String brandName;
    public String iconUrl;
    public String rewardTAC;
    public String imageUrl;
    public String shopRedemption;
    public String memberClub;
    public EventTicket event;

    public String date;

    @Override
    public String getId() {
        return giftId;
    }

    /**
     * Returns an empty string in place of null, so callers never receive null here.
     */
    public String getLocation() {
        if (location != null) {
            return location;
        }
        return "";
    }

    /**
     * Static, so it can be created and serialized without a Gift instance.
     */
    public static class EventTicket implements Serializable {
        public String eventTitle;
        public String startTime;
        public String endTime;
        public int noOfPersons;

        public EventTicket() {
        }

        /**
         * Parses startTime with the date-time pattern and reformats it with the date-only pattern,
         * giving just the day of the start; a null startTime gives an empty string.
         */
        public String getDate(Context context) {
            if (startTime != null) {
                return DateHelper.getDateTimeString(DateHelper.getDateTime(startTime, DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatDate());
            }
            return "";
        }

        public String getStartTime(Context context) {
            if (startTime != null) {
                return DateHelper.getDateTimeString(DateHelper.getDateTime(startTime, DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatTimeOnly(context));
            }
            return "";
        }

        public String getEndTime(Context context) {
            if (endTime != null) {
                return DateHelper.getDateTimeString(DateHelper.getDateTime(endTime, DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatTimeOnly(context));
            }
            return "";
        }
    }

    /**
     * A gift counts as an event ticket exactly when event is non-null.
     */
    public boolean isEventTicket() {
        return event != null;
    }
}
