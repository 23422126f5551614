/*
 * Stores the user's display language and text scale in a private preferences file and turns them
 * into localized Android Resources and translated names. The stored language uses Android-style
 * codes such as "zh-rCN", which getName and parseLocale match directly; the conversion methods map
 * between these and the SDK's "zh_cn" form. Every value outside the two Chinese variants falls
 * back to English.
 */
package com.galvetro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvetro.sdk.data.db.realm.Translatable;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Keys in the preference file that getPreferences opens; listeners receive these strings when
     * the values change.
     */
    public static final String KEY_LANGUAGE = "com.galvetro.sdk.displayedLanguage";
    public static final String KEY_TEXT_SIZE = "com.galvetro.sdk.displayedTextSize";
    public static final float DEFAULT_FONTSIZE = 1.0f;
    public static final String DEFAULT_LANGUAGE = "en";

    /**
     * Example: "zh-rTW" maps to "zh_tw"; any unrecognised code, including other locales, maps to
     * "en".
     */
    public static String convertLanguageAndroidToSdkFormat(@NonNull String language) {
        switch (language) {
            case "zh-rCN":
                return "zh_cn";
            case "zh-rTW":
                return "zh_tw";
            case "en":
            default:
                return DEFAULT_LANGUAGE;
        }
    }

    public static String convertLanguageSdkToAndroidFormat(@NonNull String language) {
        switch (language) {
            case "zh_cn":
                return "zh-rCN";
            case "zh_tw":
                return "zh-rTW";
            case "en":
            default:
                return DEFAULT_LANGUAGE;
        }
    }

    /**
     * Falls back to 1.0 when no text size has been saved.
     */
    public static float getFontSize(Context context) {
        return getPreferences(context).getFloat(KEY_TEXT_SIZE, DEFAULT_FONTSIZE);
    }

    public static String getLanguageCode(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    public static Resources getResources(Context context) {
        return createLocalizedResources(context,parseLocale(LocaleHelper.getLanguageCode(context)));
    }

    public static Resources getLocalizedResources(Context context, String language) {
        return createLocalizedResources(context, parseLocale(language));
    }

    /**
     * The platform keeps only weak references to these listeners, so the caller must hold the
     * listener itself for it to keep firing.
     */
    public static void registerPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * apply updates the in-memory value at once and writes to disk asynchronously, so getFontSize
     * sees the new value straight away.
     */
    public static void setFontSize(Context context, float value) {
        getPreferences(context).edit().putFloat(KEY_TEXT_SIZE, value).apply();
    }

    public static void setLanguageCode(Context context, String value) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, value).apply();
    }

    public static void unregisterPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * With internal set, the stored Android-style code is mapped to SDK form the same way
     * convertLanguageAndroidToSdkFormat does; without it the stored code comes back unchanged.
     */
    public static String getLanguageCode(Context context, boolean internal) {
        String langCode = LocaleHelper.getLanguageCode(context);

        if (internal) {
            switch (langCode) {
                case "zh-rCN":
                    langCode = "zh_cn";
                    break;
                case "zh-rTW":
                    langCode = "zh_tw";
                    break;
                default:
                    langCode = DEFAULT_LANGUAGE;
                    break;
            }
        }

        return langCode;
    }

    /**
     * Picks the text for the stored language, falling back to the other Chinese variant and then
     * to English; for example, with "zh-rTW" stored, an empty zh_tw and a non-empty zh_cn, the
     * zh_cn text is returned.
     */
    public static String getName(Context context, Translatable obj) {

        if (null == obj)
            return "";

        String curLang = LocaleHelper.getLanguageCode(context);
        String zh_cn = obj.getZhCn();
        String zh_tw = obj.getZhTw();
        String en = obj.getEn();

        switch (curLang) {
            case "zh-rCN":
                if (!TextUtils.isEmpty(zh_cn))
                    return zh_cn;
                else if (!TextUtils.isEmpty(zh_tw))
                    return zh_tw;
                else
                    return en;
            case "zh-rTW":
                if (!TextUtils.isEmpty(zh_tw))
                    return zh_tw;
                else if (!TextUtils.isEmpty(zh_cn))
                    return zh_cn;
                else
                    return en;
            // English and any other language return the English text with no fallback, even when
            // it is empty.
            case "en":
            default:
                return en;
        }
    }

    /**
     * Works on a copy of the configuration, so the caller's context and the app-wide locale stay
     * unchanged; only the returned Resources use the new locale.
     */
    private static Resources createLocalizedResources(Context context, Locale locale) {

        Configuration config = new Configuration(context.getResources().getConfiguration());

        config.setLocale(locale);
        // Layout direction follows the locale, so a right-to-left locale also flips layout
        // direction in these resources.
        config.setLayoutDirection(locale);

        Context updatedContext = context.createConfigurationContext(config);

        return updatedContext.getResources();
    }

    private static SharedPreferences getPreferences(Context context) {
        // The application context keeps the preferences the same whichever Activity or Service
        // context is passed in.
        return context.getApplicationContext().getSharedPreferences("com.galvetro.sdk.localeprefs", Context.MODE_PRIVATE);
    }

    /**
     * Accepts both the Android-style "zh-rCN" and "zh_CN" spellings; for example, "zh-rTW" becomes
     * Locale("zh", "TW"), while any other value becomes English.
     */
    private static Locale parseLocale(String language) {
        switch (language) {
            case "zh-rCN":
            case "zh_CN":
                return new Locale("zh", "CN");
            case "zh-rTW":
            case "zh_TW":
                return new Locale("zh", "TW");
            case "en":
            default:
                return new Locale("en");
        }
    }
}
