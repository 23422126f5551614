package com.zendavel.mallsapp.android.helper;

import android.content.Context;

import com.zendavel.mallsapp.android.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Spoken forms of what the screens show in short notation.
 */
public class AccessibilityHelper {

    /**
     * A period as screen readers should say it, with the dates written out in the app's language
     * ("From 1 March 2024 to 5 March 2024") instead of the digits and separator (such as "/") that
     * the screen shows. Either date may be null for an open period; both null give "".
     */
    public static String getTimePeriodString(Context context, Date start, Date end, String separator) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, context.getResources().getConfiguration().locale);
        if (start != null && end != null) {
            return context.getString(R.string.accessibility_period_from_to, format.format(start), format.format(end));
        } else if (start != null) {
            return context.getString(R.string.accessibility_period_from, format.format(start));
        } else if (end != null) {
            return context.getString(R.string.accessibility_period_until, format.format(end));
        }
        return "";
    }
}
