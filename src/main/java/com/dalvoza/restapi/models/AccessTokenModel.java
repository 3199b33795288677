/*
 * Carries either an access-token result or an error. The two constructors fill disjoint sets of
 * fields and leave the rest at null or 0.
 */
package com.dalvoza.restapi.models;

public class AccessTokenModel {

    public String access_token;
    public String refresh_token;
    public String token_type;
    public int expires_in;
    public String error;
    public String error_description;
    String state;

    /**
     * For errors
     * @param error
     * @param detail
     */
    public AccessTokenModel(String error, String detail) {
        // The token fields stay null, expires_in stays 0 and state stays null.
        this.error = error;
        this.error_description = detail;
    }

    /**
     * For successfully retrieving a access token
     */
    public AccessTokenModel(String token_type, String access_token, String refresh_token) {
        // The error fields stay null and expires_in stays 0, since neither constructor sets it.
        this.token_type = token_type;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }

}
