package com.dorlanix.data.model;

import annotations.JsonKey;

/**
 * Holds the like and dislike counts read from their JSON keys. Nothing here sets them.
 */
public class LikeAPIResponse {

    @JsonKey("like_count")
    private int likeCount;

    @JsonKey("dislike_count")
    private int dislikeCount;

    public int getDislikeCount() {
        return dislikeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
