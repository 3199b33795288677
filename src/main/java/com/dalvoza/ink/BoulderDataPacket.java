/*
 * Reads the query parameters of the launch link into immutable fields. The user and envelope ids
 * are parsed as UUIDs, and a malformed value becomes null just like an absent one. isFullyFormed
 * is therefore false unless every value is present and both ids parse.
 */
package com.dalvoza.ink;

import android.net.Uri;

import java.util.UUID;

public class BoulderDataPacket {
    public static final String SCHEMA = "docusign-v1";
    /**
     * BoulderActivity accepts a link only when its host starts with this value.
     */
    public static final String AUTHORITY = "tag";
    public static final String ACCOUNT_ID = "account_id";
    public static final String USER_ID = "user_id";
    public static final String ENVELOPE_ID = "envelope_id";
    public static final String OAUTH_TOKEN = "oauth_token";
    public static final String SALESFORCE_ENTITY_ID = "salesforce_entity_id";
    public static final String SALESFORCE_ENV = "salesforce_env";
    public static final String ENVIRONMENT = "environment";
    private final String mAccountId;
    private final UUID mUserId;
    private final UUID mEnvelopeId;
    private final String mAuthToken;
    private final String mSalesForceEntityId;
    private final String mSalesForceEnv;
    private final String mEnvironmentUrl;

    /**
     * Any parameter missing from the link leaves its field null; the constructor itself never
     * fails on incomplete input.
     */
    public BoulderDataPacket(Uri data) {
        mEnvironmentUrl = data.getQueryParameter(ENVIRONMENT);
        mAccountId = data.getQueryParameter(ACCOUNT_ID);
        final String userIdString = data.getQueryParameter(USER_ID);
        mUserId = (userIdString != null)
                ? parseUuid(userIdString)
                : null;
        final String envIdString = data.getQueryParameter(ENVELOPE_ID);
        mEnvelopeId = (envIdString != null)
                ? parseUuid(envIdString)
                : null;
        mAuthToken = data.getQueryParameter(OAUTH_TOKEN);
        mSalesForceEntityId = data.getQueryParameter(SALESFORCE_ENTITY_ID);
        mSalesForceEnv = data.getQueryParameter(SALESFORCE_ENV);
    }

    /**
     * Turns UUID.fromString's IllegalArgumentException into null, so a bad id marks the packet
     * incomplete instead of crashing the activity.
     */
    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isFullyFormed() {
        // The account id is checked only for presence, not format, unlike the two UUID fields.
        return mEnvironmentUrl != null &&
                mUserId != null &&
                mAuthToken != null &&
                mAccountId != null &&
                mEnvelopeId != null &&
                mSalesForceEntityId != null &&
                mSalesForceEnv != null;
    }

    public String getSalesForceEnv() {
        return mSalesForceEnv;
    }

    public String getEnvironmentUrl() {
        return mEnvironmentUrl;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public UUID getUserId() {
        return mUserId;
    }

    public UUID getEnvelopeId() {
        return mEnvelopeId;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public String getSalesForceEntityId() {
        return mSalesForceEntityId;
    }

}
