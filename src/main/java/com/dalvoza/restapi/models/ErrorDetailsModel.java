package com.dalvoza.restapi.models;

import android.content.Context;

import com.dalvoza.dataaccess.AuthenticationException;
import com.dalvoza.dataaccess.EnvelopeAllowanceException;
import com.dalvoza.restapi.RESTException;
import com.google.gson.annotations.SerializedName;

/**
 * The "errorDetails" object of a REST answer, or the body of a failed request:
 * {"errorCode": "...", "message": "..."}, or the account server's OAuth error
 * {"error": "...", "error_description": "..."}. A code that {@link RESTException.ErrorCode} does not
 * name is read as null.
 */
public class ErrorDetailsModel {

    @SerializedName("errorCode")
    public RESTException.ErrorCode code;

    public String message;

    /** The OAuth error of an account server answer, with its description. */
    public String error;

    @SerializedName("error_description")
    public String errorDescription;

    public ErrorDetailsModel() {
    }

    public ErrorDetailsModel(String errorCode, String message) {
        this.code = toErrorCode(errorCode);
        this.message = message;
    }

    private static RESTException.ErrorCode toErrorCode(String errorCode) {
        if (errorCode == null) {
            return null;
        }
        try {
            return RESTException.ErrorCode.valueOf(errorCode);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getErrorCode() {
        return code == null ? null : code.name();
    }

    public String getMessage() {
        return message;
    }

    /**
     * The exception that this error stands for: AccountServerException for an OAuth error,
     * AuthenticationException and EnvelopeAllowanceException for their codes; a missing code
     * becomes UNKNOWN_ERROR.
     */
    public RESTException buildException(Context context) {
        if (error != null) {
            return new AccountServerException(error, errorDescription);
        }
        if (code == RESTException.ErrorCode.USER_AUTHENTICATION_FAILED) {
            return new AuthenticationException(message);
        }
        if (code == RESTException.ErrorCode.ENVELOPE_ALLOWANCE_EXCEEDED) {
            return new EnvelopeAllowanceException(message);
        }
        return new RESTException(message, code);
    }
}
