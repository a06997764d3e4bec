/*
 * Gson fills this from the login reply: the JSON "status" field maps to success, "message" passes
 * through, and "data" is parsed into UserDetails.
 */
package com.dorlanix.data.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("status")
    private boolean success;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private UserDetails userDetails;


    public String getMessage() {
        return message;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public boolean isSuccess() {
        return success;
    }
}
