/*
 * A generic envelope that every endpoint wraps its payload in: a numeric code, a message in three
 * language variants, the typed data and a server timestamp string. Helper methods pick the message
 * for the member's language, parse and reformat the timestamp through DateHelper, decide success
 * and turn known codes into English text.
 */
package com.zendavel.mallsapp.android.api.models;

import android.content.Context;

import com.zendavel.mallsapp.android.helper.DateHelper;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.io.Serializable;
import java.util.Date;

public class BaseResponse<T> implements Serializable {
    public int code;
    public String message;
    public String messageSC;
    public String messageTC;
    public T data;
    public String dateTime;

    /**
     * Language "2" returns messageTC and "3" returns messageSC; any other value falls back to
     * message.
     */
    public String getMessage(Context context) {
        if (PreferenceUtil.getMemberLanguage(context).equals("2")) {
            return messageTC;
        } else if (PreferenceUtil.getMemberLanguage(context).equals("3")) {
            return messageSC;
        } else {
            return message;
        }
    }

    /**
     * Parses dateTime and formats it again with the same compact full pattern.
     */
    public String getDateTimeRepresentation() {
        return DateHelper.getDateTimeString(getDateTime(), DateHelper.getDateFormatCompactFull());
    }

    public Date getDateTime() {
        return DateHelper.getDateTime(dateTime, DateHelper.getDateFormatCompactFull());
    }

    /**
     * Code 0 with a null message is success; "Invalid session" or "Email is required." fails; any
     * other non-null message succeeds whatever the code, and a non-zero code with a null message
     * fails.
     */
    public boolean isSuccess() {
        return (code == 0 && message == null) || (message != null && !message.endsWith(" is required.") && !message.startsWith("Invalid"));
    }

    public String parseCode() {
        switch (code) {
            case 0:
                return "Success";
            case 9:
                return "Member not found.";
            case 18:
                return "Session Key not found.";
            case 19:
                return "Session Key already expired.";
            case 20:
                return "District not found.";
            case 21:
                return "Event/Shop record not found.";
            case 24:
                return "Reward not found.";
            case 25:
                return "Insufficient point balance.";
            case 26:
                return "Insufficient quantity.";
            case 27:
                return "More than one member using the same email address or mobile number.";
            case 30:
                return "Incorrect Verification Code.";
            case 31:
                return "Verification Code expired.";
        }
        // Unlisted codes fall through to here, so code 99 with message "Timeout" gives "Failure:
        // Timeout", and a null message gives "Failure: null".
        return "Failure: " + message;
    }
}
