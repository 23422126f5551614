/*
 * An event open for registration, with seat counts and date fields, plus nested types for its
 * detail and its sessions. The four date getters each parse a date-time string with DateHelper's
 * date-time format and render it date-only, returning "" for null. Session items do the same for
 * their start and end times, but render time-only using a Context-dependent format.
 * RegistrationEventDetail extends Event, not this class, so it carries Event's fields plus its own
 * registration fields.
 */
package com.zendavel.mallsapp.android.api.models.events;

import android.content.Context;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.helper.DateHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class RegistrationEvent extends BaseData implements Serializable {


    public String eventId;
    public String eventTitle;
    /**
     * Held as raw strings; no getter here formats them.
     */
    public ArrayList<String> eventSessionDates;
    public String eventStartDate;
    public String eventEndDate;
    public String registrationStart;
    public String registrationEnd;
    public String iconUrl;
    public String iconDescription;
    public String imageUrl;
    public String imageDescription;
    public String description;
    public String venue;
    /**
     * Kept as a String, unlike the int seat counts below.
     */
    public String pointsToRedeem;
    /**
     * The seat and attendance counts are primitives, so they read 0 when never set rather than
     * null.
     */
    public int seatsAvailable;
    public int seatsReserved;
    public int seatsTotal;
    public int attendanceNoOfPersons;
    public String suitableFor;

    /**
     * The same pattern holds for all four getters: a null field gives "", otherwise the value is
     * parsed as date-time and shown as a date only.
     */
    public String getRegistrationStartDate() {
        if (registrationStart != null) {
            return DateHelper.getDateTimeString(DateHelper.getDateTime(registrationStart,
                    DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatDateOnly());
        }
        return "";
    }

    public String getRegistrationEndDate() {
        if (registrationEnd != null) {
            return DateHelper.getDateTimeString(DateHelper.getDateTime(registrationEnd,
                    DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatDateOnly());
        }
        return "";
    }

    public String getEventStartDate() {
        if (eventStartDate != null) {
            return DateHelper.getDateTimeString(DateHelper.getDateTime(eventStartDate,
                    DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatDateOnly());
        }
        return "";
    }

    public String getEventEndDate() {
        if (eventEndDate != null) {
            return DateHelper.getDateTimeString(DateHelper.getDateTime(eventEndDate,
                    DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatDateOnly());
        }
        return "";
    }

    @Override
    public String getId() {
        return this.eventId;
    }

    /**
     * It inherits Event's fields such as eventId and tags, not RegistrationEvent's dates or seat
     * counts.
     */
    public static class RegistrationEventDetail extends Event implements Serializable {
        public String tac;
        public String pointsToRedeem;
        public String rewardId;
        public String description;
        public ArrayList<RegistrationEventSessionListItem> sessions;
    }

    public static class RegistrationEventSessionListItem implements Serializable {
        public String sessionId;
        public String startTime;
        public String endTime;
        public int seatsAvailable;
        public int seatsReserved;
        public int seatsTotal;
        public int attendanceNoOfPersons;
        public int registrationStatus;

        /**
         * A Context is needed because the time-only format comes from
         * DateHelper.getDateFormatTimeOnly(context). A null startTime gives "".
         */
        public String getSessionStartTime(Context context) {
            if (startTime != null) {
                return DateHelper.getDateTimeString(DateHelper.getDateTime(startTime,
                        DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatTimeOnly(context));
            }
            return "";
        }
        /**
         * Formats endTime the same way as the start time; a null endTime gives "".
         */
        public String getSessionEndTime(Context context) {
            if (endTime != null) {
                return DateHelper.getDateTimeString(DateHelper.getDateTime(endTime,
                        DateHelper.getDateFormatDateTime()), DateHelper.getDateFormatTimeOnly(context));
            }
            return "";
        }
    }

}
