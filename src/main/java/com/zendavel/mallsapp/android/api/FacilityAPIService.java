/*
 * Declares the Retrofit call for a mall's facilities. The mall value fills the path, and the
 * returned Call sends nothing until it is executed or enqueued.
 */
package com.zendavel.mallsapp.android.api;

import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.facilities.Facilities;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FacilityAPIService {
    /**
     * forServiceFacilities "true" keeps only the facilities listed under the mall's services.
     */
    @GET("api/malls/{mall}/facilities")
    Call<BaseResponse<Facilities>> getFacilities(@Path("mall") String mall,
                                                 @Query("forServiceFacilities") String forServiceFacilities);
}
