package com.zendavel.mallsapp.android.api.models.masterData.districts;

import android.content.Context;
import com.zendavel.mallsapp.android.util.PreferenceUtil;
import java.io.Serializable;

/**
 * A district; the name is kept in the three app languages.
 */
public class District implements Serializable {
    public String districtId;
    public String name;
    public String nameTC;
    public String nameSC;

    /**
     * The name in the member's language ("2" traditional, "3" simplified Chinese), falling back to
     * name when that translation is missing.
     */
    public String getName(Context context) {
        String language = PreferenceUtil.getMemberLanguage(context);
        if (language.equals("2") && nameTC != null && nameTC.length() > 0) {
            return nameTC;
        } else if (language.equals("3") && nameSC != null && nameSC.length() > 0) {
            return nameSC;
        }
        return name;
    }
}
