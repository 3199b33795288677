package com.dalvoza.dataaccess;

import com.dalvoza.restapi.RESTException;

/**
 * The account has used up the envelopes its plan allows (ENVELOPE_ALLOWANCE_EXCEEDED).
 */
public class EnvelopeAllowanceException extends RESTException {

    private static final long serialVersionUID = 1L;

    public EnvelopeAllowanceException(String message) {
        super(message, RESTException.ErrorCode.ENVELOPE_ALLOWANCE_EXCEEDED);
    }
}
