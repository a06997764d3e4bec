/*
 * Gson fills this with a nested FactDetails plus the user's favourite, like and dislike values,
 * which sit at the top level of the same response. The setters change only these top-level copies
 * and never the fields inside factDetails.
 */
package com.dorlanix.data.model;

import com.google.gson.annotations.SerializedName;

public class TodaysAPIResponse {

    @SerializedName("fact")
    private FactDetails factDetails;

    @SerializedName("user_fav_status")
    private int userFavStatus;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("dislike_count")
    private int dislikeCount;

    @SerializedName("user_like_status")
    private int userLikeStatus;


    public int getDislikeCount() {
        return dislikeCount;
    }

    public FactDetails getFactDetails() {
        return factDetails;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getUserFavStatus() {
        return userFavStatus;
    }

    public int getUserLikeStatus() {
        return userLikeStatus;
    }

    public void setUserFavStatus(int userFavStatus) {
        this.userFavStatus = userFavStatus;
    }

    /**
     * Updates only this object's copies. For example, (0, 5, 2) sets likeCount here to 5 and
     * dislikeCount to 2, while factDetails keeps its own counts.
     */
    public void setLikeDislikeResponse(int userLikeSts, int likeCnt, int dislikeCnt) {
        userLikeStatus = userLikeSts;
        likeCount = likeCnt;
        dislikeCount = dislikeCnt;
    }
}
