/*
 * Covers the settings screens reached from the drawer. The first test switches the language to
 * Traditional Chinese. It checks the new locale and stored API language, then leaves the screen so
 * that cached data is fetched again. The Chinese car-park charges and event title must then
 * appear. The second test opens a sister mall's web page, where a mall without one opens nothing.
 * It then saves a shopping preference, and on reopening the preferences must come from this
 * device's row. The other device's row, added straight into `server.db`, must not affect them.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.activities.MainActivity;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.fragments.BrowseTestBase;
import com.zendavel.mallsapp.android.fragments.WebFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** The settings menu, languages, sister malls and shopping preferences. */
public class SettingsTest extends BrowseTestBase {

    @Test
    public void languageChangesTheLocaleAndTheApiLanguageAndRefetches() throws Exception {
        MainActivity main = startApp();
        SettingsFragment settings = open(main);
        tap(settings.requireView().findViewById(R.id.btn_languages));
        // The languages screen is built from the intent `main` started, and its controller is kept
        // so the test can pause and stop it later.
        ActivityController<DetailsActivity> screen = Robolectric.buildActivity(DetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SettingsLanguagesFragment languages = shown(screen.get(), SettingsLanguagesFragment.class);
        assertEquals(View.VISIBLE, languages.iconBtnEn.getVisibility());
        // Choosing Traditional Chinese (Hong Kong) moves the tick to that row, changes `main`'s
        // locale, and stores member language `"2"`.
        tap(languages.btnZhRHK);
        assertEquals(View.VISIBLE, languages.iconBtnZhRHK.getVisibility());
        assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().locale);
        assertEquals("2", PreferenceUtil.getMemberLanguage(main));

        screen.pause().stop();   // leaving the screen refetches the cached data in the new language
        // The cached value is read by key, so it changes only once the fetch has stored the
        // server's Chinese charges HTML.
        waitFor(() -> "<p>每小時HK$25</p>".equals(CacheHelper.getCachedSystemParamsWithKey(main, ActiveSystemParam.ASPR_carparkCharges)));
        // Moving to the directory and back to happenings shows the list anew, which must now carry
        // the Chinese event title.
        bottomBar(main, R.id.nav_directory);
        bottomBar(main, R.id.nav_happening);
        com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment list = shown(main, com.zendavel.mallsapp.android.fragments.happenings.HappeningsListFragment.class);
        waitFor(() -> texts(list.requireView()).contains("春季時裝週"));
    }

    @Test
    public void sisterMallsAndShoppingPreferencesKeptForThisDevice() throws Exception {
        MainActivity main = startApp();
        SettingsFragment settings = open(main);
        tap(settings.requireView().findViewById(R.id.btn_malls));
        SettingsMallsFragment malls = shown((DetailsActivity) opened(), SettingsMallsFragment.class);
        malls.listView.performItemClick(null, 2, 2);   // a mall without a web page
        // Tapping that mall starts no activity.
        assertNull(shadowOf(malls.requireActivity()).getNextStartedActivity());
        malls.listView.performItemClick(null, 0, 0);
        // The first mall opens its page in a `WebFragment` at the address the server gives it.
        assertEquals("http://localhost/ph.html", page(shown((DetailsActivity) opened(), WebFragment.class)));

        tap(settings.requireView().findViewById(R.id.btn_preferences));
        SettingsPreferencesFragment preferences = shown((DetailsActivity) opened(), SettingsPreferencesFragment.class);
        waitFor(() -> preferences.chipGrp.getVisibility() == View.VISIBLE);
        tap(preferences.fashion);
        tap(preferences.btnSave);
        // One row in `preferences` shows the save reached the server.
        waitFor(() -> server.db.has("preferences") && server.db.getAsJsonArray("preferences").size() == 1);
        // The copy gets another `deviceId` with travel turned on. A read of every row, rather than
        // this device's, would tick travel.
        JsonObject otherDevice = server.db.getAsJsonArray("preferences").get(0).getAsJsonObject().deepCopy();
        otherDevice.addProperty("deviceId", "another-device");
        otherDevice.getAsJsonObject("preferences").addProperty("travel", true);
        server.db.getAsJsonArray("preferences").add(otherDevice);

        tap(settings.requireView().findViewById(R.id.btn_preferences));
        SettingsPreferencesFragment again = shown((DetailsActivity) opened(), SettingsPreferencesFragment.class);
        waitFor(() -> again.chipGrp.getVisibility() == View.VISIBLE);
        // Fashion is kept from the save and travel stays off, so reopening reads only this
        // device's row.
        assertTrue(again.fashion.isChecked());
        assertFalse(again.travel.isChecked());
    }

    private static SettingsFragment open(MainActivity main) throws InterruptedException {
        drawer(main, R.string.settings, -1);
        return shown(main, SettingsFragment.class);
    }
}
