/*
 * Fixed age brackets for the profile; each holds only its label.
 */
package com.zendavel.mallsapp.android.api.models.user.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * An age range of the profile.
 */
public class UserAgeRange {
    public String name;

    public UserAgeRange(String name) {
        this.name = name;
    }

    /**
     * Builds a new list on every call, five ranges in ascending order from 18-24 to the open-ended
     * 55+.
     */
    public static List<UserAgeRange> getList() {
        List<UserAgeRange> list = new ArrayList<>();
        String[] names = {"18-24", "25-34", "35-44", "45-54", "55+"};
        for (int i = 0; i < names.length; i++) {
            list.add(new UserAgeRange(names[i]));
        }
        return list;
    }
}
