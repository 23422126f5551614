/*
 * Supplies the SimpleDateFormat patterns the app uses and converts between date strings and Date
 * objects with them. Each conversion builds a new SimpleDateFormat, which uses the default locale
 * and time zone. Null input gives null, and a failed conversion gives "" or null instead of
 * throwing. One special path renders a year-and-month pattern with Chinese month names.
 */
package com.zendavel.mallsapp.android.helper;

import android.content.Context;

import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
//    returns the date format pattern yyyy-MM-dd HH:mm:ss
    public static String getDateFormatDateTime() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    //    returns the date format pattern yyyy-MM-dd
    public static String getDateFormatDate() {
        return "yyyy-MM-dd";
    }

    public static String getDateFormatDateOnly() {
        return "dd/MM/yyyy";
    }

    /**
     * For member language "2" or "3" the AM/PM marker comes before the 12-hour time, so 15:05
     * becomes the marker then "03:05"; otherwise it is "03:05" then the marker, whose text follows
     * the default locale.
     */
    public static String getDateFormatTimeOnly(Context context) {
        if (PreferenceUtil.getMemberLanguage(context).equals("2") || PreferenceUtil.getMemberLanguage(context).equals("3")) {
            return "a hh:mm";
        } else {
            return "hh:mm a";
        }
    }

    //    returns the date format pattern yyyyMMddHHmmss
    public static String getDateFormatCompactFull() {
        return "yyyyMMddHHmmss";
    }

    /**
     * Parses dateStr with sourceFormat and formats the result with targetFormat; for example,
     * going from getDateFormatDateTime to getDateFormatDateOnly reorders year-month-day into
     * day/month/year and drops the time. Any failure, including a null string or text that does
     * not match sourceFormat, is logged and gives "".
     */
    public static String getTargetDateString(String sourceFormat, String targetFormat, String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(sourceFormat);
            Date date = sdf.parse(dateStr);
            sdf = new SimpleDateFormat(targetFormat);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null both for a null string and for text that does not match format, so callers
     * cannot tell the two cases apart.
     */
    public static Date getDateTime(String date, String format) {

        if(date == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDateTimeString(Date date, String format) {

        if(date == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Only the exact pattern "YYYY年 MMM" takes the special path; any other pattern is passed to
     * SimpleDateFormat as given. That path prints the year with lowercase yyyy, the calendar year,
     * then one space and a Chinese month name chosen by the switch.
     */
    public static String getChiDateTimeString(Date date, String format) {

        if(date == null) return null;
        if(format.equals("YYYY年 MMM")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
            String monthString  = "";
            String dateTime = sdf.format(date);
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            // The two-digit month text, such as "07", parses to 7 and selects "七月".
            switch (Integer.parseInt(monthFormat.format(date))) {
                case 1:  monthString = "一月";
                    break;
                case 2:  monthString = "二月";
                    break;
                case 3:  monthString = "三月";
                    break;
                case 4:  monthString = "四月";
                    break;
                case 5:  monthString = "五月";
                    break;
                case 6:  monthString = "六月";
                    break;
                case 7:  monthString = "七月";
                    break;
                case 8:  monthString = "八月";
                    break;
                case 9:  monthString = "九月";
                    break;
                case 10: monthString = "十月";
                    break;
                case 11: monthString = "十一月";
                    break;
                case 12: monthString = "十二月";
                    break;
            }

            dateTime += " " + monthString;
            return dateTime;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        }
    }
}
