package com.zendavel.mallsapp.android.api.models.user.constants;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * A birth month of the profile, value 1 to 12, named in the app's language.
 */
public class UserMonthOfBirth {
    public String name;
    public int value;

    public UserMonthOfBirth(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The twelve months in order.
     */
    public static List<UserMonthOfBirth> getList(Context context) {
        String[] months = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getMonths();
        List<UserMonthOfBirth> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add(new UserMonthOfBirth(months[i], i + 1));
        }
        return list;
    }
}
