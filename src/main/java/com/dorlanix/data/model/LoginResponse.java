package com.dorlanix.data.model;

import annotations.JsonKey;

/**
 * Login result. The JSON key "status" maps to success, and "data" holds the user details.
 */
public class LoginResponse {
    @JsonKey("status")
    private boolean success;

    @JsonKey("message")
    private String message;

    @JsonKey("data")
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
