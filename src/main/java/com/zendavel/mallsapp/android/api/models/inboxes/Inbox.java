/*
 * Holds one inbox message and exposes its id and send time, with the sentOn text parsed and
 * reformatted through DateHelper.
 */
package com.zendavel.mallsapp.android.api.models.inboxes;

import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.helper.DateHelper;

import java.io.Serializable;
import java.util.Date;

public class Inbox extends BaseData implements Serializable {
    public String msgId;
    public String subject;
    public String content;
    public String sentOn;
    public boolean webviewControl;
    public boolean read;
    public boolean dynamicInterface;

    @Override
    public String getId() {
        return msgId;
    }

    public Inbox() {
    }

    public Date getDateTime() {
        return DateHelper.getDateTime(this.sentOn, DateHelper.getDateFormatCompactFull());
    }

    /**
     * Parses sentOn and formats it back with the same compact full pattern, so the result is
     * sentOn in that pattern's normalised form.
     */
    public String getDateTimeRepresentation() {
        return DateHelper.getDateTimeString(getDateTime(), DateHelper.getDateFormatCompactFull());
    }
}
