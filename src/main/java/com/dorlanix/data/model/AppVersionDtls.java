/*
 * A Gson model of the app-version reply. Each field is filled from the JSON key named in its
 * SerializedName, and the getters only read the values back. With no setters, the values come only
 * from parsing. A key missing from the JSON leaves its boolean false and its string null.
 */
package com.dorlanix.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The app-version record: update flags, store link, about page, Instagram handle and ad flag.
 */
public class AppVersionDtls {

    @SerializedName("is_force_update")
    private boolean isForceUpdate;

    @SerializedName("is_manual_update")
    private boolean isManualUpdate;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("link")
    private String link;

    @SerializedName("about_us_page")
    private String aboutUsPage;

    @SerializedName("insta_handle")
    private String instaHandle;

    @SerializedName("admob_enabled")
    private boolean adMobEnabled;

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public boolean isManualUpdate() {
        return isManualUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    public String getAboutUsPage() {
        return aboutUsPage;
    }

    public String getInstaHandle() {
        return instaHandle;
    }

    public boolean getAdMobEnabled() {
        return adMobEnabled;
    }
}
