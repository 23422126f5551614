/*
 * Lets the user pick English, Traditional Chinese or Simplified Chinese for the app. The choice is
 * stored as a code string in the "CommonPrefs" shared preferences and applied to the process
 * default locale and the context's resource configuration. loadLocale and loadLocaleAPI read the
 * stored code and pass it through changeLang, which saves it back and applies it; saveLocale does
 * the writing. On screen, refresh puts a tick next to the active language, and each button click
 * applies a new code and raises the two static flags. Stopping the fragment hands off to
 * SplashActivity.proceedGlobal.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.SplashActivity;
import com.zendavel.mallsapp.android.base.BaseFragment;

import java.util.Locale;

public class SettingsLanguagesFragment extends BaseFragment {

    @BindView(R.id.btn_en)
    RelativeLayout btnEn;
    @BindView(R.id.btn_zh_rHK)
    RelativeLayout btnZhRHK;
    @BindView(R.id.btn_zh_rCN)
    RelativeLayout btnZhRCN;

    @BindView(R.id.icon_btn_en)
    ImageView iconBtnEn;
    @BindView(R.id.icon_btn_zh_rHK)
    ImageView iconBtnZhRHK;
    @BindView(R.id.icon_btn_zh_rCN)
    ImageView iconBtnZhRCN;

    /**
     * Set on every language button click and never reset here. Being public and static, they can
     * be read outside this fragment and outlive its instances.
     */
    public static boolean isUpdated = false;
    public static boolean isUpdatedDrawer = false;

    Unbinder unbinder;


    @Override
    public int getLayoutID() {
        return R.layout.fragment_settings_select_languages;
    }

    @Override
    protected String tag() {
        return "settings_languages";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before the refresh below, which touches the icon fields; the
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        setTitle(getString(R.string.languages));

        // Reading the stored locale also reapplies and resaves it through changeLang, so just
        // opening this screen refreshes the resource configuration.
        refresh(loadLocale(getContext()));

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs each time the fragment stops, whether or not a language was picked.
        SplashActivity.proceedGlobal(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, and a second unbind throws, so this relies on one onDestroyView
        // per onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_en)
    public void onBtnEnClicked() {
        // changeLang saves and applies the code first; its returned Locale then moves the tick to
        // the chosen row.
        refresh(SettingsLanguagesFragment.changeLang(getContext(), "en"));
        SettingsLanguagesFragment.isUpdated = true;
        SettingsLanguagesFragment.isUpdatedDrawer = true;
    }

    @OnClick(R.id.btn_zh_rHK)
    public void onBtnZhRHKClicked() {
        refresh(SettingsLanguagesFragment.changeLang(getContext(), "zh_rHK"));
        SettingsLanguagesFragment.isUpdated = true;
        SettingsLanguagesFragment.isUpdatedDrawer = true;
    }

    @OnClick(R.id.btn_zh_rCN)
    public void onBtnZhRCNClicked() {
        refresh(SettingsLanguagesFragment.changeLang(getContext(), "zh_rCN"));
        SettingsLanguagesFragment.isUpdated = true;
        SettingsLanguagesFragment.isUpdatedDrawer = true;
    }

    /**
     * Returns the Locale for the stored code, using "en" when nothing is stored; as a side effect
     * changeLang reapplies and resaves that code.
     */
    public static Locale loadLocale(Context context){
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        return changeLang(context, language);
    }

    /**
     * Maps the stored language to 1 for English, 2 for Traditional Chinese or 3 for Simplified
     * Chinese. Identity comparison works because changeLang returns the shared Locale constants
     * themselves. A stored empty string makes changeLang return null, which matches nothing and
     * falls through to 1. Example: stored "zh_rHK" gives TRADITIONAL_CHINESE, so 2.
     */
    public static int loadLocaleAPI(Context context){
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "en");
        Locale locale = changeLang(context, language);
        if (locale == Locale.ENGLISH){
            return 1;
        }
        if (locale == Locale.TRADITIONAL_CHINESE){
            return 2;
        }
        if (locale == Locale.SIMPLIFIED_CHINESE){
            return 3;
        }
        return 1;
    }

    /**
     * Turns a language code into a Locale, stores the code and applies the locale. Unknown codes
     * fall back to English but are saved as given: "fr" is stored as "fr" and English is applied.
     * An empty code returns null without saving or changing anything, and a null code throws on
     * equals.
     */
    public static Locale changeLang(Context context, String lang) {
        if (lang.equals("")) {
            return null;
        }

        Locale locale = Locale.ENGLISH;
        if (lang.equals("en")) {
            locale = Locale.ENGLISH;
        } else if (lang.equals("zh_rHK")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (lang.equals("zh_rCN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }

        // The raw code is saved, not the resolved locale, so the next loadLocale resolves it the
        // same way again.
        saveLocale(context, lang);

        // Sets the JVM-wide default used by locale-sensitive formatting, then pushes the locale
        // into this context's resources so later string lookups through them use the new language.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, metrics);

        return locale;
    }

    public static void saveLocale(Context context, String lang) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("Language", lang);
        // commit writes synchronously, so the value is stored before changeLang goes on to apply
        // the locale.
        editor.commit();
    }

    /**
     * Shows exactly one tick: all three icons are hidden first, then the matching one is shown.
     * Null or any other locale shows the English tick, matching changeLang's English fallback.
     */
    public void refresh(Locale locale) {

        iconBtnEn.setVisibility(View.INVISIBLE);
        iconBtnZhRHK.setVisibility(View.INVISIBLE);
        iconBtnZhRCN.setVisibility(View.INVISIBLE);

        if (locale == Locale.ENGLISH){
            iconBtnEn.setVisibility(View.VISIBLE);
        }else if (locale == Locale.TRADITIONAL_CHINESE) {
            iconBtnZhRHK.setVisibility(View.VISIBLE);
        }else if(locale == Locale.SIMPLIFIED_CHINESE){
            iconBtnZhRCN.setVisibility(View.VISIBLE);
        }else{
            iconBtnEn.setVisibility(View.VISIBLE);
        }
    }
}
