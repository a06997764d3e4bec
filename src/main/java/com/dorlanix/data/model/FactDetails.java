/*
 * Holds one fact with its author, date, image, and the current user's like and favourite state.
 * Gson reads it from JSON, and it passes between components as a Parcelable. Unlike most models
 * here, it can be changed: the setters and setLikeDislikeResponse let callers overwrite the counts
 * and status in place on the same object.
 */
package com.dorlanix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FactDetails implements Parcelable {

    @SerializedName("fact_id")
    private int factId;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("dislike_count")
    private int dislikeCount;

    /**
     * An int status code from the server, stored and returned as received.
     */
    @SerializedName("user_like_status")
    private int userLikeStatus;

    @SerializedName("user_fav_status")
    private int userFavStatus;

    @SerializedName("added_by")
    private String addedBy;

    @SerializedName("added_on")
    private String addedOn;

    @SerializedName("fact")
    private String fact;

    @SerializedName("user_image")
    private String userImage;

    /**
     * Reads the five ints first and then the four strings, in exactly the order writeToParcel
     * uses. Adding a field means adding it at the same position in both methods.
     */
    protected FactDetails(Parcel in) {
        factId = in.readInt();
        likeCount = in.readInt();
        dislikeCount = in.readInt();
        userLikeStatus = in.readInt();
        userFavStatus = in.readInt();
        addedBy = in.readString();
        addedOn = in.readString();
        fact = in.readString();
        userImage = in.readString();
    }

    /**
     * The Android framework uses this creator to rebuild facts and fact arrays from a Parcel.
     */
    public static final Creator<FactDetails> CREATOR = new Creator<FactDetails>() {
        @Override
        public FactDetails createFromParcel(Parcel in) {
            return new FactDetails(in);
        }

        @Override
        public FactDetails[] newArray(int size) {
            return new FactDetails[size];
        }
    };

    public String getAddedBy() {
        return addedBy;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public String getFact() {
        return fact;
    }

    public int getFactId() {
        return factId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getUserFavStatus() {
        return userFavStatus;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getUserLikeStatus() {
        return userLikeStatus;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setUserFavStatus(int userFavStatus) {
        this.userFavStatus = userFavStatus;
    }

    public void setUserLikeStatus(int userLikeStatus) {
        this.userLikeStatus = userLikeStatus;
    }

    /**
     * Overwrites the three like fields in one call with no checks. For example, (1, 11, 3) sets
     * userLikeStatus to 1, likeCount to 11 and dislikeCount to 3.
     */
    public void setLikeDislikeResponse(int userLikeSts, int likeCnt, int dislikeCnt) {
        userLikeStatus = userLikeSts;
        likeCount = likeCnt;
        dislikeCount = dislikeCnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor.
        dest.writeInt(factId);
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeInt(userLikeStatus);
        dest.writeInt(userFavStatus);
        dest.writeString(addedBy);
        dest.writeString(addedOn);
        dest.writeString(fact);
        dest.writeString(userImage);
    }
}
