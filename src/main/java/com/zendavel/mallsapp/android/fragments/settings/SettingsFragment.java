/*
 * Shows the settings menu, where each row starts its own screen through DetailsActivity. The only
 * state is the binder, which onCreateView obtains and onDestroyView releases; the row handlers are
 * called by the binding class.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.base.BaseFragment;

/**
 * The settings menu: each row opens its screen in DetailsActivity (languages, shopping
 * preferences, the group's malls).
 */
public class SettingsFragment extends BaseFragment {

    Unbinder unbinder;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_settings;
    }

    @Override
    protected String tag() {
        return "settings";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding attaches the three row click listeners; without it, no row responds.
        unbinder = ButterKnife.bind(this, v);
        // Sets the screen title after the base class has inflated the layout.
        setTitle(getString(R.string.settings));
        return v;
    }

    @OnClick(R.id.btn_languages)
    public void onBtnLanguagesClicked() {
        startActivity(DetailsActivity.newSettingsLanguages(getContext()));
    }

    @OnClick(R.id.btn_preferences)
    public void onBtnPreferencesClicked() {
        startActivity(DetailsActivity.newSettingsAppPreferences(getContext()));
    }

    @OnClick(R.id.btn_malls)
    public void onBtnMallsClicked() {
        startActivity(DetailsActivity.newSettingsMalls(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the row listeners once the base class has finished destroying the view.
        unbinder.unbind();
    }
}
