/*
 * Gson fills this with the like and dislike counts from the server; it has no setters and is not a
 * Parcelable.
 */
package com.dorlanix.data.model;

import com.google.gson.annotations.SerializedName;

public class LikeAPIResponse {

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("dislike_count")
    private int dislikeCount;

    public int getDislikeCount() {
        return dislikeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
