package com.dalvoza.restapi.models;

import com.dalvoza.restapi.RESTException;

/**
 * An OAuth error answered by the account server: {"error": "...", "error_description": "..."}.
 * The error code is what AccessToken.Error names, in the server's case.
 */
public class AccountServerException extends RESTException {

    private static final long serialVersionUID = 1L;

    private final String mError;

    public AccountServerException(String error, String errorDescription) {
        super(errorDescription, null);
        mError = error;
    }

    public String getError() {
        return mError;
    }
}
