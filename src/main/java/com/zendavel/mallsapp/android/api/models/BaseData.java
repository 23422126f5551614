package com.zendavel.mallsapp.android.api.models;

import java.io.Serializable;

/**
 * Common supertype of the server models. Gson creates plain instances for responses whose data
 * is not read (BaseResponse<BaseData>), so the class is concrete.
 */
public class BaseData implements Serializable {

    /**
     * The model's own id field; models that carry one override this. A plain BaseData has none.
     */
    public String getId() {
        return null;
    }
}
