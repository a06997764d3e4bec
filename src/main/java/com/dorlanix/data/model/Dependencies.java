/*
 * Static getters and setters for values kept in the preferences file that MyApplication holds.
 * These cover the access token, the guest flag, the rating flag and counter, the FCM token, and
 * user and app data stored as Gson JSON. Each write goes through the shared editor and commits
 * right away. Reads fall back to 0, false or an empty string when a key is absent. Methods with no
 * Context parameter reach the preferences through MyApplication.getAppContext.
 */
package com.dorlanix.data.model;

import android.content.Context;

import com.dorlanix.MyApplication;

import com.google.gson.Gson;

public class Dependencies {

    private static final String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    /**
     * The constant's name differs from the key string; the key string is what is stored on disk,
     * so changing it would lose counts already saved.
     */
    private static final String RATING_SKIP_COUNTER = "saved_facts_new";
    private static final String PREF_IS_RATED = "pref_is_rated";
    private static final String PREF_USER_DETAILS = "pref_user_details";
    private static final String PREF_APP_DATA = "pref_app_data";
    private static final String SAVE_IS_GUEST = "save_is_guest";
    private static final String SAVED_FCM_TOKEN = "saved_fcm_token";

    public Dependencies() {
    }

    /**
     * Removes only the token, the guest flag and the rated flag. The rating counter, the FCM token
     * and the saved user and app JSON remain.
     */
    public static void clearData() {

        MyApplication.getPrefsEditor(MyApplication.getAppContext()).remove(PREF_ACCESS_TOKEN).commit();
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).remove(SAVE_IS_GUEST).commit();
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).remove(PREF_IS_RATED).commit();

    }

    public static int getRatingCounter(Context context) {
        return MyApplication.getPreferences(context).getInt(RATING_SKIP_COUNTER, 0);
    }

    /**
     * For example, a stored 2 becomes 3. An absent key counts as 0, so the first call stores 1.
     */
    public static void increaseRatingCounter(Context context) {
        int counter = MyApplication.getPreferences(context).getInt(RATING_SKIP_COUNTER, 0);
        MyApplication.getPrefsEditor(context).putInt(RATING_SKIP_COUNTER, counter + 1).commit();
    }

    public static void saveAppData(AppVersionDtls appData) {
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).putString(PREF_APP_DATA, new Gson().toJson(appData)).commit();
    }

    /**
     * Resets the counter to 0 before storing the flag, which means two separate commits.
     */
    public static void saveAsRated(Context context, boolean isRated) {
        clearRatingCounter(context);

        MyApplication.getPrefsEditor(MyApplication.getAppContext()).putBoolean(PREF_IS_RATED, isRated).commit();
    }

    public static void saveUserDetails(UserDetails userDetails) {
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).putString(PREF_USER_DETAILS, new Gson().toJson(userDetails)).commit();
    }

    public static boolean isRated(Context context) {
        return MyApplication.getPreferences(context).getBoolean(PREF_IS_RATED, false);
    }

    public static void clearRatingCounter(Context context) {
        MyApplication.getPrefsEditor(context).putInt(RATING_SKIP_COUNTER, 0).commit();
    }


    public static String getAccessToken() {
        return MyApplication.getPreferences(MyApplication.getAppContext()).getString(PREF_ACCESS_TOKEN, "");
    }

    /**
     * Parses the JSON that saveAppData stored, read through getString.
     */
    public static AppVersionDtls getAppData() {
        return new Gson().fromJson(getString(PREF_APP_DATA), AppVersionDtls.class) ;
    }

    public static String getFCMToken() {
        return MyApplication.getPreferences(MyApplication.getAppContext()).getString(SAVED_FCM_TOKEN, "");
    }

    /**
     * The JSON getters use this general read; a missing key gives an empty string.
     */
    public static String getString(String key) {
        return MyApplication.getPreferences(MyApplication.getAppContext()).getString(key, "");
    }

    public static UserDetails getUserDetails() {
        return new Gson().fromJson(getString(PREF_USER_DETAILS), UserDetails.class) ;
    }

    public static boolean isGuest() {
        return MyApplication.getPreferences(MyApplication.getAppContext()).getBoolean(SAVE_IS_GUEST, false);
    }


    public static void saveAccessToken(String accessToken) {
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).putString(PREF_ACCESS_TOKEN, accessToken).commit();
    }

    public static void saveFCMToken(String fcmToken) {
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).putString(SAVED_FCM_TOKEN, fcmToken).commit();
    }

    public static void saveGuestDtls(boolean isGuest) {
        MyApplication.getPrefsEditor(MyApplication.getAppContext()).putBoolean(SAVE_IS_GUEST, isGuest).commit();
    }
}
