package com.zendavel.mallsapp.android;

/**
 * The app's build-time flags and values. Values that point outside the app (links, shared
 * secrets) come from the settings in res/values/settings.xml.
 */
public class Constants {

    // Bottom bar and drawer without the membership (VIC) entries.
    public static boolean DISABLE_VIC_BOTTOM() {
        return false;
    }

    // Drawer shows offers only, without member coupons.
    public static boolean DISALLOW_COUPONS() {
        return false;
    }

    // Turns the map and the mall reminder on only near the mall.
    public static boolean ENABLE_TOGGLE_MAP_BY_LOCATION() {
        return true;
    }

    public static double GET_MALL_LATITUDE() {
        return 22.3404;
    }

    public static double GET_MALL_LONGITUDE() {
        return 114.2017;
    }

    /**
     * Base of the links the app shares (base + "/shop/" + id, base + "/event/" + id) and opens in
     * DeepLinkListenerActivity.
     */
    public static String DEEPLINK_UNIVERSAL_BASE_URL() {
        return MainApplication.getContext().getString(R.string.deeplink_universal_base_url);
    }

    // The link of the mall reminder notification: the home screen.
    public static String DEEPLINK_URL_TS() {
        return DEEPLINK_UNIVERSAL_BASE_URL() + "/" + DEEPLINK_HOME;
    }

    public static final String DEEPLINK_HOME = "home";

    public static boolean VIC_CARD_SHOULD_HIDE_CLUB_NAME() {
        return false;
    }

    public static boolean VIC_CARD_SHOULD_SHOW_SINCE_YEAR_ONLY() {
        return false;
    }

    // The mall's cinema at the cinema service.
    public static String CINEMA_ID() {
        return "PH01";
    }

    // Shared with the car-park service to sign car location requests.
    public static String CARPARK_API_SECRETKEY() {
        return MainApplication.getContext().getString(R.string.carpark_api_secret_key);
    }

    public static int FEEDBACK_COMMENT_COUNT() {
        return 500;
    }

    public static boolean DISABLE_GIFT_REDEMPTION_LOCATION_POI() {
        return false;
    }

    public static boolean DISABLE_MAP_ENABLE_NAVIGATION_BOTTOM_BUTTON() {
        return false;
    }

    public static boolean DISALLOW_FORGOTPASSWORD_RESET_BY_EMAIL() {
        return false;
    }

    public static boolean DISALLOW_FORGOTPASSWORD_RESET_BY_PASSWORD() {
        return false;
    }

    public static boolean HIDE_PARKING() {
        return false;
    }

    // Car-park banners are pictures (the event's URL is an image).
    public static boolean IS_CARPARK_BANNER_IMAGE() {
        return true;
    }

    // Passwords are sent as typed unless one of these hashes them first.
    public static boolean VIC_LOGIN_SHOULD_PARSE_PASSWORD_BY_SHA256() {
        return false;
    }

    public static boolean VIC_LOGIN_SHOULD_PARSE_PASSWORD_BY_SHA512() {
        return false;
    }
}
