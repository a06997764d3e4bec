/*
 * Gson fills this with just the access token string from the response.
 */
package com.dorlanix.data.model;

import com.google.gson.annotations.SerializedName;

public class OTPAPIResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
