/*
 * Lets the user tick shopping-interest categories and send them to the server. When the view is
 * created, each checkbox is registered in a map under its preference key. The current preferences
 * are then fetched for the stored mall and device id, and the checkbox group stays hidden until
 * that fetch succeeds. Checkbox clicks write into the request object's preferences, which the
 * fetch replaces with the server's copy, and the save button sends the whole request. The pending
 * fetch is kept so it can be cancelled when the view is destroyed.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.UserAPIService;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.user.AppPreference;
import com.zendavel.mallsapp.android.api.models.user.UserRequestAppPreference;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsPreferencesFragment extends BaseFragment {

    @BindView(R.id.chip_grp)
    FlexboxLayout chipGrp;
    @BindView(R.id.btn_save)
    UIButton btnSave;

    Unbinder unbinder;
    UserAPIService userAPIService;
    /**
     * Built once in onCreate and reused across saves; its preferences are what checkbox clicks
     * update and what the save request carries.
     */
    UserRequestAppPreference userRequestAppPreference;
    /**
     * Held only so onDestroyView can cancel a fetch still in flight.
     */
    Call<BaseResponse<AppPreference>> loadCall;
    /**
     * Maps each preference key to its checkbox; the keys are the names passed to the preferences
     * get and set calls. LinkedHashMap keeps insertion order for iteration.
     */
    Map<String, CheckBox> chips = new LinkedHashMap<>();

    @BindView(R.id.beautyProducts)
    CheckBox beautyProducts;
    @BindView(R.id.fashion)
    CheckBox fashion;
    @BindView(R.id.leatherGoodsShoesBags)
    CheckBox leatherGoodsShoesBags;
    @BindView(R.id.sportsWearEquipment)
    CheckBox sportsWearEquipment;
    @BindView(R.id.audioVisualComputersElectronicsHomeAppliance)
    CheckBox audioVisualComputersElectronicsHomeAppliance;
    @BindView(R.id.watchesJewelleryAccessories)
    CheckBox watchesJewelleryAccessories;
    @BindView(R.id.giftsBooksStationery)
    CheckBox giftsBooksStationery;
    @BindView(R.id.homeFurnishingsLifestyle)
    CheckBox homeFurnishingsLifestyle;
    @BindView(R.id.childrensProducts)
    CheckBox childrensProducts;
    @BindView(R.id.supermarket)
    CheckBox supermarket;
    @BindView(R.id.travel)
    CheckBox travel;
    @BindView(R.id.telecommunication)
    CheckBox telecommunication;
    @BindView(R.id.ddining)
    CheckBox ddining;
    @BindView(R.id.entertainmentHobby)
    CheckBox entertainmentHobby;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_settings_preferences;
    }

    @Override
    protected String tag() {
        return "settings_preferences";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAPIService = new UserAPI(getActivity()).getAPIService();
        userRequestAppPreference = new UserRequestAppPreference(getActivity());
        // Read once here, so the request keeps the mall id that was current when the fragment was
        // created.
        userRequestAppPreference.mall = PreferenceUtil.getMallId(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);

        setTitle(getString(R.string.my_preferences));

        // Cleared first because the map belongs to the fragment and outlives the view, while each
        // new view brings new checkbox instances.
        chips.clear();
        chips.put("beautyProducts", beautyProducts);
        chips.put("fashion", fashion);
        chips.put("leatherGoodsShoesBags", leatherGoodsShoesBags);
        chips.put("sportsWearEquipment", sportsWearEquipment);
        chips.put("audioVisualComputersElectronicsHomeAppliance", audioVisualComputersElectronicsHomeAppliance);
        chips.put("watchesJewelleryAccessories", watchesJewelleryAccessories);
        chips.put("giftsBooksStationery", giftsBooksStationery);
        chips.put("homeFurnishingsLifestyle", homeFurnishingsLifestyle);
        chips.put("childrensProducts", childrensProducts);
        chips.put("supermarket", supermarket);
        chips.put("travel", travel);
        chips.put("telecommunication", telecommunication);
        chips.put("ddining", ddining);
        chips.put("entertainmentHobby", entertainmentHobby);

        for (Map.Entry<String, CheckBox> entry: chips.entrySet()) {
            CheckBox c = entry.getValue();
            // entry and c are fresh per iteration, so each listener captures its own key and
            // checkbox.
            c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Kept locally; sent to the server when the save button is pressed
                    userRequestAppPreference.preferences.set(entry.getKey(), c.isChecked());
                }
            });
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAppPreferences();
            }
        });

        // Called after the map and listeners are set up, because the response handler walks the
        // map to tick the boxes.
        loadAppPreferences();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling before unbind keeps a late onResponse from touching views that unbind is
        // about to null; Retrofit reports a cancelled call through onFailure, which does nothing
        // here.
        if (loadCall != null) {
            loadCall.cancel();
        }
        unbinder.unbind();
    }

    private void loadAppPreferences() {
        chipGrp.setVisibility(View.GONE);

        loadCall = userAPIService.getAppPreference(PreferenceUtil.getMallId(getActivity()), PreferenceUtil.getDeviceId(getActivity()), "1");
        loadCall.enqueue(new Callback<BaseResponse<AppPreference>>() {

            @Override
            public void onResponse(Call<BaseResponse<AppPreference>> call, Response<BaseResponse<AppPreference>> response) {
                // On an HTTP error or missing data the group stays hidden, so the user never edits
                // preferences that failed to load.
                if (!response.isSuccessful()) {
                    return;
                }
                AppPreference appPreference = response.body().data;
                if (appPreference == null) {
                    return;
                }
                AppPreference.Preferences p = appPreference.preferences;
                // Adopting the server's object means later clicks edit it, and a save sends the
                // loaded values plus those edits.
                userRequestAppPreference.preferences = p;

                for (Map.Entry<String, CheckBox> entry: chips.entrySet()) {
                    CheckBox c = entry.getValue();
                    // setChecked does not fire click listeners, so loading does not write back
                    // into the preferences.
                    c.setChecked(p.get(entry.getKey()));
                }

                // Shown only after every box reflects the server state.
                chipGrp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<BaseResponse<AppPreference>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a loading screen and sends the full request. Both callbacks close it without
     * inspecting the response, so an unsuccessful HTTP status ends the same way as success.
     */
    private void saveAppPreferences () {
        UILoadingScreen.showLoadingScreen(getFragment(), true);

        // Set on every save, just before sending.
        userRequestAppPreference.memberClub = "1";

        userAPIService.updateAppPreference(userRequestAppPreference).enqueue(new Callback<BaseResponse<BaseResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<BaseResponse>> call, Response<BaseResponse<BaseResponse>> response) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }

            @Override
            public void onFailure(Call<BaseResponse<BaseResponse>> call, Throwable t) {
                UILoadingScreen.killLoadingScreen(getFragment());
            }
        });
    }

}
