package com.dalvoza.dataaccess;

import com.dalvoza.restapi.RESTException;

/**
 * The service did not accept the user's credentials (USER_AUTHENTICATION_FAILED).
 */
public class AuthenticationException extends RESTException {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message, RESTException.ErrorCode.USER_AUTHENTICATION_FAILED);
    }
}
