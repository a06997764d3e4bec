/*
 * Gson fills this from a response whose userInfo object is parsed into UserDetails.
 */
package com.dorlanix.data.model;

import com.google.gson.annotations.SerializedName;

public class UserAPIResponse {

    @SerializedName("userInfo")
    private UserDetails userDetails;

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
