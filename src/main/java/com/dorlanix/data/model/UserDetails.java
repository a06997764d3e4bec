/*
 * Holds the user's profile, parsed from JSON by Gson, including nested fact counts and a list of
 * avatar strings, and passes between components as a Parcelable. Most fields have getters only;
 * the notification flag and the profile image are the only values that can be changed in place.
 */
package com.dorlanix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class UserDetails implements Parcelable {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Kept as an int; getIsGuest treats only 1 as a guest, so 0 or any other value reads as false.
     */
    @SerializedName("is_guest")
    private int isGuestLogin;

    @SerializedName("profile_image")
    private String profileImage;

    @SerializedName("userFactCount")
    private FactCountDetails userFactCount;

    @SerializedName("reward_points")
    private int rewards;

    @SerializedName("notification_enabled")
    private int notificationEnabled;

    @SerializedName("avatars")
    private ArrayList<String> avatars;

    /**
     * The Parcel order (userId, rewards, name, email, isGuestLogin, accessToken, userFactCount,
     * profileImage, notificationEnabled, avatars) differs from the field order. writeToParcel must
     * follow it exactly.
     */
    protected UserDetails(Parcel in) {
        userId = in.readInt();
        rewards = in.readInt();
        name = in.readString();
        email = in.readString();
        isGuestLogin = in.readInt();
        accessToken = in.readString();
        // The nested counts are read with FactCountDetails' class loader so that its CREATOR can
        // be found; a null written by writeParcelable comes back as null.
        userFactCount = in.readParcelable(FactCountDetails.class.getClassLoader());
        profileImage = in.readString();
        notificationEnabled = in.readInt();
        // Rebuilds the list that writeStringList wrote; a null list comes back as null.
        avatars = in.createStringArrayList();
    }

    /**
     * The Android framework uses this creator to rebuild users and user arrays from a Parcel.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public String getEmail() {
        return email;
    }

    public boolean getIsGuest() {
        return isGuestLogin == 1;
    }

    public String getName() {
        return name;
    }

    public int getNotificationEnabled() {
        return notificationEnabled;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public int getRewards() {
        return rewards;
    }

    public FactCountDetails getUserFactCount() {
        return userFactCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setNotificationEnabled(int isEnabled) {
        notificationEnabled = isEnabled;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(rewards);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(isGuestLogin);
        dest.writeString(accessToken);
        // The same flags are passed on to the nested FactCountDetails.
        dest.writeParcelable(userFactCount, flags);
        dest.writeString(profileImage);
        dest.writeInt(notificationEnabled);
        dest.writeStringList(avatars);
    }
}
