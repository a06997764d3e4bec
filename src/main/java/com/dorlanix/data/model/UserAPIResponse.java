package com.dorlanix.data.model;

import annotations.JsonKey;

/**
 * User details read from the "userInfo" JSON key.
 */
public class UserAPIResponse {

    @JsonKey("userInfo")
    private UserDetails userDetails;

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
