package com.zendavel.mallsapp.android.api.models.user.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A birth day of the profile, value 1 to 31.
 */
public class UserDayOfBirth {
    public String name;
    public int value;

    public UserDayOfBirth(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The days 1 to 31 in order.
     */
    public static List<UserDayOfBirth> getList() {
        List<UserDayOfBirth> list = new ArrayList<>();
        for (int day = 1; day <= 31; day++) {
            list.add(new UserDayOfBirth(String.valueOf(day), day));
        }
        return list;
    }
}
