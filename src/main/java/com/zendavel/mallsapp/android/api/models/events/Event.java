/*
 * Event listing data, plus nested types for event detail and its sessions. The date getters parse
 * a stored date-time string with DateHelper's date-time format and re-render it in the date-only
 * format, returning "" when the field is null. getTagsArray turns the single tags string into
 * separate tags.
 */
package com.zendavel.mallsapp.android.api.models.events;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.helper.DateHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Event extends BaseData implements Serializable {
    public String eventId;
    public String eventTitle;
    public String startDate;
    public String endDate;
    public String bannerURL;
    public String bannerTitle;
    public String bannerDesc;
    public String eventURL;
    public String tags;
    public String eventTimeDetails;
    public String imageURL;
    public String imageDesc;
    /**
     * These are boxed Booleans, so they can be null as well as true or false, unlike the primitive
     * flags below, which default to false.
     */
    public Boolean isSpecial;
    public Boolean isNew;
    public boolean isFavourite;
    public boolean webviewControl;
    public String endPromotion;
    public boolean enableEventRegistration;

    public ArrayList<RegistrationEvent> eventsItem;

    @Override
    public String getId() {
        return this.eventId;
    }

    /**
     * "[|]" matches a literal pipe, because a bare "|" in a regex means alternation.
     * "Food|Fashion" gives ["Food", "Fashion"], an empty string gives [""], and null tags throws
     * NullPointerException.
     */
    public String[] getTagsArray() {
        return this.tags.split("[|]");
    }

    /**
     * The stored value is expected in DateHelper's date-time format, and only the date part is
     * shown.
     */
    public String getStartDate() {
        if (startDate != null) {
            return DateHelper.getDateTimeString(DateHelper.getDateTime(startDate, DateHelper.getDateFormatDateTime()),
                    DateHelper.getDateFormatDateOnly());
        }
        return "";
    }

    public String getEndDate() {
        if (endDate != null) {
            return DateHelper.getDateTimeString(DateHelper.getDateTime(endDate, DateHelper.getDateFormatDateTime()),
                    DateHelper.getDateFormatDateOnly());
        }
        return "";
    }

    /**
     * Adds detail-page fields on top of all of Event's listing fields.
     */
    public static class EventDetail extends Event implements Serializable {
        public String registrationStart;
        public String registrationEnd;
        public String iconURL;
        public String iconDesc;
        public String description;
        public String venue;
        public String shareLink;
        public boolean dynamicInterface;
        /**
         * Starts as an empty list when constructed.
         */
        public List<EventSessionListItem> sessions = new ArrayList<>();
        public String eventCode;
        public String immediateConfirmation;
    }

    public static class EventSessionListItem implements Serializable {
        public String sessionId;
        public String name;
    }
}
