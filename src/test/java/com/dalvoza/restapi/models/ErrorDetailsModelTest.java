package com.dalvoza.restapi.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.dataaccess.AuthenticationException;
import com.dalvoza.dataaccess.EnvelopeAllowanceException;
import com.dalvoza.restapi.RESTException;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * A failed answer's body, parsed as RESTBase.handleError parses it, becomes the exception that the
 * callers test for: the token refresh reads the OAuth error as an AccessToken.Error, the upload
 * screens test for the authentication and envelope allowance failures.
 */
public class ErrorDetailsModelTest {

    private static RESTException parse(String body) {
        return new Gson().fromJson(body, ErrorDetailsModel.class).buildException(null);
    }

    @Test
    public void accountServerOAuthErrorNamesTheTokenError() {
        RESTException e = parse("{\"error\":\"INVALID_GRANT\",\"error_description\":\"expired\"}");

        assertTrue(e instanceof AccountServerException);
        AccountServerException ase = (AccountServerException) e;
        assertEquals("expired", ase.getErrorMessage());
        // DSOAuthRefreshWorker lowercases the code to find the error the new token carries.
        assertEquals(AccessToken.Error.invalid_grant, AccessToken.Error.valueOf(ase.getError().toLowerCase()));
        AccessToken token = new AccessToken(AccessToken.Error.invalid_grant, ase.getErrorMessage());
        assertTrue(token.hasExpired());
    }

    @Test
    public void restErrorCodesBuildTheirExceptions() {
        assertTrue(parse("{\"errorCode\":\"USER_AUTHENTICATION_FAILED\",\"message\":\"m\"}")
                instanceof AuthenticationException);
        RESTException allowance = parse("{\"errorCode\":\"ENVELOPE_ALLOWANCE_EXCEEDED\",\"message\":\"m\"}");
        assertTrue(allowance instanceof EnvelopeAllowanceException);
        assertEquals(RESTException.ErrorCode.ENVELOPE_ALLOWANCE_EXCEEDED, allowance.getErrorCode());
        RESTException other = parse("{\"errorCode\":\"NOT_A_CODE\",\"message\":\"m\"}");
        assertEquals(RESTException.class, other.getClass());
        assertEquals(RESTException.ErrorCode.UNKNOWN_ERROR, other.getErrorCode());
    }

    @Test
    public void aFreshTokenLivesItsLifetime() {
        AccessToken token = new AccessToken("Bearer", "t", "r", 3600, 1);
        assertTrue(!token.hasExpired());
        assertTrue(new AccessToken("Bearer", "t", "r", 0).hasExpired());
    }
}
