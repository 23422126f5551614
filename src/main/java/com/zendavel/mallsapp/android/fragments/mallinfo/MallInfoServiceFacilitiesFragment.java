/*
 * Shows a mall's service facilities in two places: the first facility with opening hours is laid
 * out as a detail block in a vertical stack, and the rest become description sections in a
 * sectioned list. Creating the view binds the layout, starts the facilities request, and attaches
 * the adapter and item spacing to the list, so the list is ready before the response arrives. The
 * response handler rebuilds both the kept facility list and the adapter sections from scratch. It
 * then chains a second request for mall master data that fills the header image. Views bound in
 * onCreateView are released in onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.adapters.MallInfoFacilitiesSectionedRecyclerViewAdapter;
import com.zendavel.mallsapp.android.api.FacilityAPI;
import com.zendavel.mallsapp.android.api.FacilityAPIService;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.facilities.Facilities;
import com.zendavel.mallsapp.android.api.models.facilities.Facility;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemTitle;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MallInfoServiceFacilitiesFragment extends BaseDetailsFragment {

    @BindView(R.id.facilities_recycler_view)
    RecyclerView facilitiesRecycleView;

    @BindView(R.id.image)
    UIAspectRatioImageView16to9 image;

    @BindView(R.id.stackView)
    LinearLayout stackView;

    Unbinder unbinder;
    FacilityAPIService apiService;

    MallInfoFacilitiesSectionedRecyclerViewAdapter facilityAdapter;

    /**
     * Holds only the facilities flagged for service facilities, in server order; index and
     * detailIndex count positions in this list.
     */
    List<Facility> facilities = new ArrayList<>();
    /**
     * Makes the selection loop take only the first facility with opening hours in each response.
     */
    boolean isFirstDone = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service and adapter are built once per fragment instance, so onCreateView reattaches
        // the same adapter after the view is recreated.
        apiService = new FacilityAPI(getContext()).getAPIService();
        facilityAdapter = new MallInfoFacilitiesSectionedRecyclerViewAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.services__facilities));

        unbinder = ButterKnife.bind(this, rootView);

        // Fetch data...
        fetchFacilities();

        // The facilities request is asynchronous, so these lines run before its callback, and the
        // notify at the end of the callback updates a list that is already attached.
        facilitiesRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        facilitiesRecycleView.setAdapter(this.facilityAdapter);

        facilitiesRecycleView.addItemDecoration(this.facilityAdapter.new VerticalSpaceItemDecoration(8));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void fetchFacilities() {
        // Requests the current mall's facilities; the failure callback does nothing, leaving the
        // list and the stack as they were.
        apiService.getFacilities(PreferenceUtil.getMallId(getActivity()), "true").enqueue(new Callback<BaseResponse<Facilities>>() {
            @Override
            public void onResponse(Call<BaseResponse<Facilities>> call, Response<BaseResponse<Facilities>> response) {
                // Stops on an HTTP error or a false success flag, before any state is cleared.
                if (!response.isSuccessful() || !response.body().isSuccess()) return;
                // Clearing both the list and the adapter sections makes a repeated response
                // replace the data rather than append to it.
                facilities.clear();
                MallInfoServiceFacilitiesFragment.this.facilityAdapter.removeAllSections();

                Facilities f = response.body().data;
                List<Facility> facilities = f.facilities;

                for (Facility facility : facilities) {
                    if (!facility.forServiceFacilities) continue;
                    MallInfoServiceFacilitiesFragment.this.facilities.add(facility);
                }

                // The filtered list is kept even without a view, but nothing is drawn unless the
                // fragment is attached and its view exists.
                if (!isAdded() || getView() == null) return;

                int index = 0;
                // detailIndex ends at the stacked facility's position, or at the list size if no
                // facility has hours, in which case nothing is skipped. For example, with A
                // without hours followed by B and C with hours, it stops at 1: B goes to the
                // stack, and A and C become sections.
                int detailIndex = 0;
                isFirstDone = false;

                // The first facility with opening hours is shown in the detail stack instead of the list
                for (Facility facility : MallInfoServiceFacilitiesFragment.this.facilities) {
                    if (facility.openingHours != null && !facility.openingHours.isEmpty() && !isFirstDone) {
                        // This is set before the views are built, so it stays true even if
                        // building throws; that facility then appears in neither the stack nor the
                        // list. isFirstDone is cleared before this loop, so every response picks
                        // its own detail facility.
                        isFirstDone = true;
                        try {
                            // The stack is emptied first so that a repeated response does not add
                            // a second detail block under the old one.
                            stackView.removeAllViews();
                            stackView.setVisibility(View.VISIBLE);

                            stackView.addView(new GenericDetailsItemTitle(getContext())
                                    .setTitle(facility.name));

                            // Uses the coordinate variant of the location row only when both
                            // latitude and longitude are present.
                            if (facility.latitude != null && facility.longitude != null) {
                                stackView.addView(new GenericDetailsItemContent(getContext())
                                        .setLocationLatLng(getString(R.string.location), facility.location, facility.latitude, facility.longitude, getActivity()));
                            } else
                                stackView.addView(new GenericDetailsItemContent(getContext()).setLocationWorld(getString(R.string.location), facility.location, getActivity()));

                            stackView.addView(new GenericDetailsItemContent(getContext())
                                    .setText(getString(R.string.opening_hours), facility.openingHours)
                            );

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    detailIndex++;
                }

                for (Facility facility : MallInfoServiceFacilitiesFragment.this.facilities) {
                    if (index != detailIndex) {
                        // The section receives a new Facility holding only the name, with the
                        // description passed separately.
                        Facility fNew = new Facility();
                        fNew.name = facility.name;
                        String descriptionHtml = facility.description;

                        MallInfoServiceFacilitiesFragment.this.facilityAdapter.addSection(
                                MallInfoServiceFacilitiesFragment.this.facilityAdapter.new FacilitySection(fNew, null, descriptionHtml, false)
                        );
                    }

                    index++;
                }

                MallInfoServiceFacilitiesFragment.this.facilityAdapter.notifyDataSetChanged();

                // The mall data request starts only after a successful facilities response with a
                // live view, and it only sets the header image.
                MallAPI mallAPI = new MallAPI(getContext());

                //Call master data api to fetch mall info
                mallAPI.getAPIService().getMasterData(PreferenceUtil.getMallId(getContext()), MallAPIService.MasterDataTypes.MALL).enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response_md) {
                        // An exception while reading the body, such as a missing body or mall
                        // info, is printed and the image is left as it was.
                        try {
                            if (!response_md.isSuccessful()) return;

                            if (response_md.body().isSuccess()) {
                                MallResponseMasterData mallResponseMasterData = response_md.body().data;

                                ImageUtil.imageCenterAspectFillServer(image, mallResponseMasterData.mallInfo.imageURL);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {

                    }
                });

            }

            @Override
            public void onFailure(Call<BaseResponse<Facilities>> call, Throwable t) {

            }
        });

    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_mallinfo_service_facilities;
    }

    @Override
    protected String tag() {
        return "mall_service_facilities";
    }
}
