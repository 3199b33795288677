package com.dalvoza.network.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the account server's token endpoint: a token, or an error with its description.
 */
public class AccessTokenResponse {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("token_type")
    public String tokenType;

    /** Seconds the access token lives. */
    @SerializedName("expires_in")
    public int expiresIn;

    @SerializedName("error")
    public String error;

    @SerializedName("error_description")
    public String errorDescription;
}
