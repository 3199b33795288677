package com.dalvoza.restapi.models;

import android.content.Context;

import com.dalvoza.restapi.RESTException;
import com.google.gson.annotations.SerializedName;

/**
 * The "errorDetails" object of a REST answer, or the body of a failed request:
 * {"errorCode": "...", "message": "..."}. A code that {@link RESTException.ErrorCode} does not
 * name is read as null.
 */
public class ErrorDetailsModel {

    @SerializedName("errorCode")
    public RESTException.ErrorCode code;

    public String message;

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
     * The exception that this error stands for; a missing code becomes UNKNOWN_ERROR.
     */
    public RESTException buildException(Context context) {
        return new RESTException(message, code);
    }
}
