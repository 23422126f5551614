/*
 * Reads and writes app state in two SharedPreferences files: "setting_preference" holds language,
 * mall id and a generated device id, while "member_info" holds the member's id, session key,
 * logged-in flag, club, a JSON list of session key bundles and a touch-login username with an
 * encrypted password. Each method opens the file again from the Context it is given, so the class
 * holds no state of its own. Setting the session key also sets the logged-in flag, and
 * removeMember clears id, key and flag together. Settings are written with commit, which blocks
 * until written, and member data with apply, which writes to disk in the background.
 */
package com.zendavel.mallsapp.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendavel.mallsapp.android.api.models.user.UserResponseLoginByMall;
import com.zendavel.mallsapp.android.fragments.settings.SettingsLanguagesFragment;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.jsoup.helper.StringUtil;

public class PreferenceUtil {

    private static String SETTING_PREFERENCE = "setting_preference";
    private static String LANGUAGE = "language";
    private static String MALL_ID = "MallId";

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferenceEditor(Context context) {
        return context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE).edit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences preferences = getSharedPreference(context);
        // An unset language reads as "", the same value as LANGUAGE_UNSET.
        return preferences.getString(LANGUAGE, "");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = getSharedPreference(context);
        // The id is made once and then reused from the file; clearing the preferences makes a new
        // one on the next call.
        String deviceId = prefs.getString("UUID.randomUUID", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UUID.randomUUID", deviceId);
            // apply updates the in-memory copy at once, so a second call in the same process
            // returns the same id.
            editor.apply();
        }
        Log.e("SSS>>>","deviceId: "+deviceId);
        return deviceId;
    }

    public static String getMallId(Context context) {
        SharedPreferences preferences = getSharedPreference(context);
        // Falls back to MALL_DEFAULT, "3", when no mall has been stored.
        return preferences.getString(MALL_ID, MALL_DEFAULT);
    }

    public static void setMallId(Context context, String mallId) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(MALL_ID, mallId);
        editor.commit();
    }

    public static final String MALL_DEFAULT = "3";

    public static final String LANGUAGE_EN = "en_us";
    public static final String LANGUAGE_HANT = "zh_hk";
    public static final String LANGUAGE_HANS = "zh_cn";
    public static final String LANGUAGE_UNSET = "";

    private static SharedPreferences getMemberInfoPreference(Context context){
        return context.getSharedPreferences(MEMBER_INFO, Context.MODE_PRIVATE);
    }
    public static String getMemberID(Context context) {
        return getMemberInfoPreference(context).getString(MEMBER_ID, "");
    }
    public static void setMemberClub(Context context, String club) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.putString(MEMBER_CLUB, club);
        editor.apply();
    }

    public static void setMemberID(Context context, String memberId) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.putString(MEMBER_ID, memberId);
        editor.apply();
    }

    /**
     * Each removal opens its own editor and applies separately.
     */
    public static void removeMember(Context context) {
        removeMemberId(context);
        removeMemberSessionKey(context);
        removeMemberLoggedIn(context); // if member sessionKey removed, members are not logged in.
    }
    public static void removeMemberId(Context context) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.remove(MEMBER_ID);
        editor.apply();
    }
    public static void removeMemberSessionKey(Context context) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.remove(MEMBER_SESSION_KEY);
        editor.apply();
    }

    public static void removeMemberLoggedIn(Context context) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.remove(MEMBER_LOGGED_IN);
        editor.apply();
    }


    public static String getMemberSessionKey(Context context) {
        return getMemberInfoPreference(context).getString(MEMBER_SESSION_KEY, "");
    }

    public static void setMemberSessionKey(Context context, String sessionKey) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.putString(MEMBER_SESSION_KEY, sessionKey);
        editor.apply();
        // jsoup's isBlank treats null, "" and whitespace-only strings as blank, so a key of "  "
        // still stores the key but marks the member logged out.
        boolean isLoggedIn = !StringUtil.isBlank(sessionKey);
        setMemberLoggedIn(context, isLoggedIn);
    }


    public static List<UserResponseLoginByMall.SessionKeyBundle> getMemberSessionKeyList(Context context) {
        // The "[]" default makes an empty list when nothing is stored; a stored string that is not
        // valid JSON makes Gson throw.
        String sessionKeyListString = getMemberInfoPreference(context).getString(MEMBER_SESSION_KEY_LIST, "[]");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SessionKeyBundle objects instead of maps.
        Type type = new TypeToken<List<UserResponseLoginByMall.SessionKeyBundle>>() {
        }.getType();
        return gson.fromJson(sessionKeyListString, type);
    }

    public static void setMemberSessionKeyList(Context context, List<UserResponseLoginByMall.SessionKeyBundle> sessionKeys) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();

        // A null list is stored as "[]" so later reads return an empty list instead of null.
        if (sessionKeys != null) {
            Gson gson = new Gson();
            editor.putString(MEMBER_SESSION_KEY_LIST, gson.toJson(sessionKeys));
            editor.apply();
        } else {
            editor.putString(MEMBER_SESSION_KEY_LIST, "[]");
            editor.apply();
        }

    }

    public static Boolean isMemberLoggedIn(Context context) {
        return getMemberInfoPreference(context).getBoolean(MEMBER_LOGGED_IN, false);
    }

    public static void setMemberLoggedIn(Context context, Boolean isLoggedIn) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.putBoolean(MEMBER_LOGGED_IN, isLoggedIn);
        editor.apply();
    }

    public static String getMemberClub(Context context) {
        SharedPreferences preferences = getMemberInfoPreference(context);
        String id = getMemberID(context);
        String key = getMemberSessionKey(context);
        // The club is returned only while both id and session key are non-empty; a stored empty
        // club comes back as "".
        if (id == null || key == null || id.isEmpty() || key.isEmpty()) {
            return "";
        } else {
            return preferences.getString(MEMBER_CLUB, "4");
        }
    }

    public static String getMemberClub(Context context, boolean evenWhenSignedOut) {
        SharedPreferences preferences = getMemberInfoPreference(context);
        String id = getMemberID(context);
        String key = getMemberSessionKey(context);
        // With evenWhenSignedOut true the id and key check is skipped.
        if (evenWhenSignedOut || !(id == null || key == null || id.isEmpty() || key.isEmpty())) {

          // Here an empty stored club is turned into "4", so once past the check this overload
          // returns "4" for both a missing and an empty club.
          if( preferences.getString(MEMBER_CLUB, "4").isEmpty()){
              return "4";
          }else
            return preferences.getString(MEMBER_CLUB, "4");
        } else {
            return "";
        }
    }

    public static String getMemberLanguage(Context context) {
        // Concatenating with "" turns a null result into the string "null".
        return "" + SettingsLanguagesFragment.loadLocaleAPI(context);
    }

    private static final String TOUCH_USERNAME = "touch_username";
    private static final String TOUCH_PASSWORD = "touch_password";
    private static final String TOUCH_KEY_ALIAS = "touch_password_key";
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TOUCH_CIPHER = "AES/GCM/NoPadding";

    /**
     * The password is kept encrypted with a key that never leaves the Android keystore, as the IV
     * and the sealed bytes in Base64. Where the keystore can't give a key, no password is kept.
     */
    public static void setTouch(Context context, String username, String password) {
        // If sealing fails it returns null, and putString with null removes the password key,
        // while the username is still written, so getHasTouch stays true.
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        editor.putString(TOUCH_USERNAME, username);
        editor.putString(TOUCH_PASSWORD, sealTouchPassword(password));
        editor.apply();
    }

    private static String sealTouchPassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance(TOUCH_CIPHER);
            // No IV is given, so the cipher makes a fresh random one for each encryption, read
            // back below with getIV.
            cipher.init(Cipher.ENCRYPT_MODE, getTouchKey());
            byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // Stored as "iv:ciphertext"; Base64 has no ':' and NO_WRAP adds no line breaks, so
            // splitting on ':' gives back the two parts.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("PreferenceUtil", "The password can't be kept", e);
            return null;
        }
    }

    private static String openTouchPassword(String stored) {
        try {
            // A value with no ':' makes parts[1] throw, which the catch turns into null.
            String[] parts = stored.split(":");
            Cipher cipher = Cipher.getInstance(TOUCH_CIPHER);
            // 128 is the GCM tag length in bits, the 16-byte tag GCM appends by default when
            // sealing.
            cipher.init(Cipher.DECRYPT_MODE, getTouchKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            // doFinal checks the tag, so changed bytes or a different key throw and the password
            // reads as null.
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("PreferenceUtil", "The kept password can't be read", e);
            return null;
        }
    }

    private static SecretKey getTouchKey() throws Exception {
        // Keystore AES keys need API 23, so on older devices sealing always returns null and no
        // password is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new KeyStoreException("No keystore key before Android 6");
        }
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The Android keystore is loaded with no stream or password.
        keyStore.load(null);
        // Reusing the key under the alias keeps earlier sealed passwords readable; a new key could
        // not open them.
        if (keyStore.containsAlias(TOUCH_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(TOUCH_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // The key is limited to GCM with no padding, matching TOUCH_CIPHER; a different mode or
        // padding would make cipher.init fail.
        generator.init(new KeyGenParameterSpec.Builder(TOUCH_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public static boolean getHasTouch(Context context) {
        // Only the username is checked, not whether a readable password exists.
        return getMemberInfoPreference(context).getString(TOUCH_USERNAME, null) != null;
    }

    public static void removeTouch(Context context) {
        SharedPreferences.Editor editor = getMemberInfoPreference(context).edit();
        // The keystore key is left in place and reused by the next setTouch.
        editor.remove(TOUCH_USERNAME);
        editor.remove(TOUCH_PASSWORD);
        editor.apply();
    }

    public static String getTouchUsername(Context context) {
        return getMemberInfoPreference(context).getString(TOUCH_USERNAME, null);
    }

    public static String getTouchPassword(Context context) {
        String stored = getMemberInfoPreference(context).getString(TOUCH_PASSWORD, null);
        // Null both when nothing is stored and when the stored value cannot be decrypted.
        return stored == null ? null : openTouchPassword(stored);
    }

    /**
     * These are compile-time constants, so declaring them after the methods that use them changes
     * nothing.
     */
    private static final String MEMBER_INFO = "member_info";
    private static final String MEMBER_ID = "member_id";
    private static final String MEMBER_SESSION_KEY = "member_session_key";
    private static final String MEMBER_LOGGED_IN = "member_logged_in";
    private static final String MEMBER_LANG = "member_lang";
    private static final String MEMBER_CLUB = "member_club";
    private static final String MEMBER_SESSION_KEY_LIST = "member_session_key_list";

}
