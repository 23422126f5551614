/*
 * Shows a mall's transport options grouped by transportation type, with a spinner to pick one
 * type. Creating the view runs a fixed chain through MyCallback: fetch the types, fill and wire
 * the spinner, fetch the transport list, then attach the list adapter. Each step starts only after
 * the previous response is handled. A spinner pick stores the chosen type in a field and refetches
 * the list without a continuation. The type map, its ordered spinner texts, the selected type and
 * both adapters are fields shared between the requests and the spinner listener.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.adapters.MallInfoTransportationsSectionedRecyclerViewAdapter;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.api.models.malls.Transportation;
import com.zendavel.mallsapp.android.api.models.malls.Transportations;
import com.zendavel.mallsapp.android.api.models.masterData.transportationTypes.TransportationType;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MallInfoTransportationsFragment extends BaseDetailsFragment {

    @BindView(R.id.transportationRecycleView)
    RecyclerView transportationRecycleView;

    @BindView(R.id.typesSpinnerView)
    UISpinner typesSpinnerView;

    Unbinder unbinder;
    /**
     * The currently selected type, null while the placeholder entry is selected;
     * fetchTransportations reads it both when it sends the request and when the answer comes back.
     */
    TransportationType transportationType;

    MallAPIService apiService;
    MallInfoTransportationsSectionedRecyclerViewAdapter transportationAdapter;
    /**
     * Maps spinner text to type. A LinkedHashMap keeps insertion order, which puts the placeholder
     * first and keeps server order after it.
     */
    Map<String, TransportationType> transportationTypes = new LinkedHashMap<>();
    /**
     * The spinner's backing list; spinner positions index into it, and its texts are the keys of
     * transportationTypes.
     */
    List<String> transportationTypeTexts = new ArrayList<>();
    ArrayAdapter<String> transportationTypeAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = new MallAPI(getContext()).getAPIService();
        // The spinner adapter wraps transportationTypeTexts itself, so filling that list and
        // calling notifyDataSetChanged is how the spinner gets its items.
        transportationTypeAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_transportation_way, transportationTypeTexts);
        transportationAdapter = new MallInfoTransportationsSectionedRecyclerViewAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.visit_us));

        unbinder = ButterKnife.bind(this, rootView);

        // The first list request uses the stored selection, which is null on a fresh fragment, and
        // only its response attaches the adapter to the RecyclerView.
        fetchTransportationTypes(new MyCallback() {
            @Override
            public void next() {
                setupTypeSpinnerView();
                fetchTransportations(new MyCallback() {
                    @Override
                    public void next() {
                        setupTransportationRecycleView();
                    }
                });
            }
        });

        return rootView;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_mallinfo_transportations;
    }

    @Override
    protected String tag() {
        return "about_mall";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void fetchTransportationTypes(MyCallback cb) {

        this.apiService.getMasterData(PreferenceUtil.getMallId(getActivity()), MallAPIService.MasterDataTypes.TRANSPORTATION_TYPE).enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
            @Override
            public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                // Returns without calling cb when the fragment is detached or the call failed, so
                // the spinner and list are not set up in that case.
                if (!isAdded()) return;
                if (!response.isSuccessful()) return;
                transportationTypes.clear();
                transportationTypeTexts.clear();

                // When the body has no type list, both collections stay empty and the chain stops
                // here.
                if (response.body().data == null || response.body().data.transportationTypes == null)
                    return;

                // Placeholder entry with no type at the top of the spinner
                transportationTypes.put(getString(R.string.select_transportation), null);

                for (TransportationType type : response.body().data.transportationTypes) {
                    // A repeated name overwrites the earlier type but keeps its first position, so
                    // the spinner shows one entry that maps to the later type.
                    transportationTypes.put(type.name, type);
                }

                transportationTypeTexts.addAll(transportationTypes.keySet());

                transportationTypeAdapter.notifyDataSetChanged();

                if (cb != null) cb.next();
            }

            @Override
            public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {

            }
        });
    }

    private void fetchTransportations(MyCallback cb) {
        // The type id is captured when the request is sent, so the response can tell whether the
        // selection has changed since then.
        String typeId = this.transportationType == null ? null : this.transportationType.typeId;

        this.apiService.getTransportations(PreferenceUtil.getMallId(getActivity()), typeId)
                .enqueue(new Callback<BaseResponse<Transportations>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Transportations>> call, Response<BaseResponse<Transportations>> response) {
                        if (!response.isSuccessful()) return;
                        String currentTypeId = MallInfoTransportationsFragment.this.transportationType == null ? null : MallInfoTransportationsFragment.this.transportationType.typeId;
                        // A response for an older selection is dropped without touching the
                        // adapter, but cb still runs so the startup chain reaches the list setup.
                        // For example, if Bus and then Train are picked quickly, a late Bus reply
                        // is ignored.
                        if (!TextUtils.equals(typeId, currentTypeId)) {
                            if (cb != null) cb.next();
                            return;
                        }

                        MallInfoTransportationsFragment.this.transportationAdapter.removeAllSections();

                        TransportationType type;
                        boolean selected;
                        List<Transportation> transportations;

                        // Sections follow spinner order; the placeholder maps to null and is
                        // skipped.
                        for (String typeText : MallInfoTransportationsFragment.this.transportationTypeTexts) {
                            type = MallInfoTransportationsFragment.this.transportationTypes.get(typeText);
                            if (type == null) continue;

                            selected = false;

                            if (MallInfoTransportationsFragment.this.transportationType != null && MallInfoTransportationsFragment.this.transportationType.typeId.equals(type.typeId)) {
                                selected = true;
                            }

                            transportations = new ArrayList<>();
                            // Every returned item is matched against each type by type id, so each
                            // type costs one pass over the whole list.
                            for (Transportation transportation : response.body().data.transportationList) {
                                if (transportation.typeId.equals(type.typeId)) {
                                    transportations.add(transportation);
                                }
                            }

                            // Empty types are skipped unless currently selected
                            if (transportations.size() == 0 && !selected) continue;

                            MallInfoTransportationsFragment.this.transportationAdapter.addSection(
                                    new MallInfoTransportationsSectionedRecyclerViewAdapter.TransportationSection(type, transportations)
                            );

                        }

                        MallInfoTransportationsFragment.this.transportationAdapter.notifyDataSetChanged();

                        if (cb != null) cb.next();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Transportations>> call, Throwable t) {

                    }
                });
    }

    private void setupTransportationRecycleView() {
        // This check is needed because the method runs from a network callback that may arrive
        // after the view was destroyed and the fields were nulled.
        if (!isAdded() || transportationRecycleView == null) return;

        transportationRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        transportationRecycleView.setAdapter(this.transportationAdapter);
    }

    private void setupTypeSpinnerView() {
        if (!isAdded() || typesSpinnerView == null) return;

        typesSpinnerView.spinner.setAdapter(this.transportationTypeAdapter);
        // Position 0 is the placeholder, so the spinner starts with no type chosen.
        typesSpinnerView.spinner.setSelection(0);
        typesSpinnerView.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder sets transportationType to null; the refetch passes no
                // continuation, so only the sections change.
                transportationType = transportationTypes.get(transportationTypeTexts.get(position));
                fetchTransportations(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A one-step continuation that the fetch methods call after a handled response, used to order
     * the startup requests.
     */
    interface MyCallback {
        void next();
    }

}
