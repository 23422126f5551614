package com.zendavel.mallsapp.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.base.BaseFragment;

/**
 * The settings menu: each row opens its screen in DetailsActivity (languages, shopping
 * preferences, the group's malls).
 */
public class SettingsFragment extends BaseFragment {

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
        setTitle(getString(R.string.settings));
        v.findViewById(R.id.btn_languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DetailsActivity.newSettingsLanguages(getContext()));
            }
        });
        v.findViewById(R.id.btn_preferences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DetailsActivity.newSettingsAppPreferences(getContext()));
            }
        });
        v.findViewById(R.id.btn_malls).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DetailsActivity.newSettingsMalls(getContext()));
            }
        });
        return v;
    }
}
