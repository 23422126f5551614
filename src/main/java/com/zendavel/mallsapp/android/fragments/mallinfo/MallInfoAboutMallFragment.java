/*
 * Fetches the master data for the stored mall and renders it as a header picture plus a stack of
 * detail rows. onCreateView sets the title and binds the two views. onViewCreated shows a loading
 * screen and starts the asynchronous request, whose callback hides the loader and rebuilds
 * stackView. The callback can arrive after the view is gone, so it checks isAdded and the bound
 * view before touching anything.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.MallAPI;
import com.zendavel.mallsapp.android.api.MallAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.malls.MallResponseMasterData;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemTitle;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.ImageUtil;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "About Us": the mall's picture, name, address, opening hours and phone from the mall master
 * data ("4").
 */
public class MallInfoAboutMallFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.image)
    UIAspectRatioImageView16to9 image;
    /**
     * Container for the detail rows; it is cleared and refilled on each successful response.
     */
    @BindView(R.id.stackView)
    LinearLayout stackView;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_mallinfo_about_mall;
    }

    @Override
    protected String tag() {
        return "about_mall";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getResources().getStringArray(R.array.drawer_mallinfo_child)[0]);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is shown before the request and hidden in both callbacks, so it goes away on
        // success, on server error and on network failure alike.
        UILoadingScreen.showLoadingScreen(getFragment());
        // The mall id is read from PreferenceUtil each time the view is created, and MALL selects
        // which master data comes back.
        new MallAPI(getContext()).getAPIService().getMasterData(PreferenceUtil.getMallId(getContext()), MallAPIService.MasterDataTypes.MALL)
                .enqueue(new Callback<BaseResponse<MallResponseMasterData>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MallResponseMasterData>> call, Response<BaseResponse<MallResponseMasterData>> response) {
                        // The loader is hidden first, ahead of every early return below, so no
                        // return path leaves it showing.
                        UILoadingScreen.killLoadingScreen(getFragment());
                        // After onDestroyView the unbinder has nulled stackView, so a late
                        // response is dropped here rather than touching a destroyed view.
                        if (!isAdded() || stackView == null) return;
                        try {
                            // An unsuccessful HTTP status, or a body whose isSuccess is false,
                            // leaves the screen as it was, with no rows added.
                            if (!response.isSuccessful() || !response.body().isSuccess()) return;
                            MallResponseMasterData data = response.body().data;
                            ImageUtil.imageCenterAspectFillServer(image, data.mallInfo.imageURL);
                            // Clearing first keeps rows from doubling if the container was already
                            // filled.
                            stackView.removeAllViews();
                            stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(data.mallInfo.name));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setLocationWorld(getString(R.string.location), data.mallInfo.address, getActivity()));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.opening_hours), data.mallInfo.openingHours));
                            stackView.addView(new GenericDetailsItemContent(getContext()).setPhone(getString(R.string.phone), data.mallInfo.phone, getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MallResponseMasterData>> call, Throwable t) {
                        // On network failure only the loader is removed; no picture or rows are
                        // drawn.
                        UILoadingScreen.killLoadingScreen(getFragment());
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears image and stackView; the response callback relies on that through its null check.
        unbinder.unbind();
    }
}
