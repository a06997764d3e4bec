/*
 * Sets up app-wide state when the process starts. It installs a global font interceptor, forces
 * the light theme, starts Firebase Analytics and a foreground tracker, and keeps a weak reference
 * to itself for static callers. It also lazily creates and caches the "my_preferences"
 * SharedPreferences and a single editor for that file.
 */
package com.dorlanix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import app.helpers.ForegroundTracker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.indemand.fotd.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.lang.ref.WeakReference;

import io.github.inflationx.viewpump.ViewPump;

public class MyApplication extends Application {

    /**
     * Set only in onCreate, so getAppContext depends on onCreate having run.
     */
    private static WeakReference<Context> appContextRef;

    /**
     * Every caller of getPrefsEditor shares this one editor, so edits that one caller stages go
     * out with whichever commit comes next.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();

        // Inflated views that do not set their own fontPath attribute get the Gill Sans font
        // through the interceptor.
        CalligraphyConfig defaultFont = new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Gill-Sans-Medium.otf")
                .setFontAttrId(R.attr.fontPath)
                .build();

        ViewPump calligraphyConfig = ViewPump.builder().addInterceptor(new CalligraphyInterceptor(defaultFont)).build();
        ViewPump.init(calligraphyConfig);

        // Pins the light theme whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        FirebaseAnalytics.getInstance(this);
        ForegroundTracker.install(this);

        appContextRef = new WeakReference<Context>(this);

    }

    /**
     * The context is used only on the first call; later calls return the cached objects, whatever
     * context is passed.
     */
    public static SharedPreferences.Editor getPrefsEditor(Context context){
        if(preferences == null)
            preferences = context.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        if(prefsEditor == null)
            prefsEditor = preferences.edit();

        return prefsEditor;
    }

    public static SharedPreferences getPreferences(Context context){
        if(preferences == null)
            preferences = context.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        return preferences;
    }

    public static Context getAppContext() {
        return appContextRef.get();
    }
}
