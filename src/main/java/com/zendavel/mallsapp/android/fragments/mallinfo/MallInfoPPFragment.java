/*
 * Loads WebFragment's page from the network. loadPage requests the member-club master data for the
 * stored mall id and, when the callback arrives, passes the privacy policy HTML to loadHtml. Each
 * callback ends in exactly one loadHtml call, with null when the request fails or the value cannot
 * be read.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.fragments.WebFragment;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The privacy policy: the "privacyPolicy" HTML of the member-club master data ("7"), the same
 * entry the profile screen links to.
 */
public class MallInfoPPFragment extends WebFragment {

    public static MallInfoPPFragment newInstance() {
        return new MallInfoPPFragment();
    }

    @Override
    protected String getNavTitle() {
        // Entry 2 of drawer_tnc_child is used, so the array needs at least three entries.
        return getResources().getStringArray(R.array.drawer_tnc_child)[2];
    }

    @Override
    protected void loadPage() {
        new MallAPI(getContext()).getAPIService().getMasterData(PreferenceUtil.getMallId(getContext()), MallAPIService.MasterDataTypes.MEMBER_CLUB_INFO)
                .enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        // html stays null unless a successful body yields a privacyPolicy value,
                        // and loadHtml then receives null.
                        String html = null;
                        try {
                            if (response.isSuccessful() && response.body().isSuccess()) {
                                html = response.body().data.memberClubInfo.get("privacyPolicy");
                            }
                        } catch (Exception e) {
                            // A null body or a null memberClubInfo is caught here, so loadHtml
                            // below still runs, with null.
                            e.printStackTrace();
                        }
                        loadHtml(html);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        loadHtml(null);
                    }
                });
    }

    @Override
    protected String tag() {
        return "privacy_policy";
    }
}
