/*
 * Holds the country's District list; each District picks its displayed name by member language.
 */
package com.zendavel.mallsapp.android.api.models.masterData.countries;

import com.zendavel.mallsapp.android.api.models.masterData.districts.District;
import java.io.Serializable;
import java.util.List;

/**
 * A country with its districts.
 */
public class Country implements Serializable {
    public List<District> district;
}
