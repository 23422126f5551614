package com.zendavel.mallsapp.android.api.models.carpark;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import java.io.Serializable;

/**
 * The member's car plate and parking card, kept on the device between visits. cardType is the
 * position of the card type in its spinner.
 */
public class CarparkDataSource implements Serializable {
    public String carPlate = "";
    public String cardNo = "";
    public String cardType = "0";

    private static final String PREFS = "carpark_data_source";
    private static final String KEY = "data";

    /**
     * The saved values, or empty ones when nothing was saved yet.
     */
    public static CarparkDataSource Load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        CarparkDataSource dataSource = new Gson().fromJson(prefs.getString(KEY, "{}"), CarparkDataSource.class);
        if (dataSource.carPlate == null) dataSource.carPlate = "";
        if (dataSource.cardNo == null) dataSource.cardNo = "";
        if (dataSource.cardType == null) dataSource.cardType = "0";
        return dataSource;
    }

    public static void Save(Context context, CarparkDataSource dataSource) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(dataSource))
                .apply();
    }
}
