package com.zendavel.mallsapp.android.api.models.user.constants;

import android.content.Context;

import com.zendavel.mallsapp.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A gender choice of the profile; value is the code the server keeps ("1" male, "2" female), and
 * the list is in code order.
 */
public class UserGender {
    public String name;
    public int value;

    public UserGender(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public static List<UserGender> getList(Context context) {
        List<UserGender> list = new ArrayList<>();
        list.add(new UserGender(context.getString(R.string.gender_male), 1));
        list.add(new UserGender(context.getString(R.string.gender_female), 2));
        return list;
    }
}
