package com.dorlanix.data.model;

import annotations.JsonKey;

/**
 * Carries only the token read from the access_token JSON key.
 */
public class OTPAPIResponse {
    @JsonKey("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
