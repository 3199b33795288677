package com.dalvoza.core.data.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * The OAuth token of a signed-in user: the token itself, its type and refresh token, how long it
 * lives, and, when a sign-in or refresh failed, the error in its place. Travels with the User as a
 * Parcelable and through Java serialization.
 */
public class AccessToken implements Parcelable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The errors a token can carry. Server error codes are lowercased and matched by name with
     * valueOf.
     */
    public enum Error {
        unrecoverable,
        login_required,
        consent_required,
        invalid_request,
        invalid_client,
        invalid_grant,
        unauthorized_client,
        unsupported_grant_type,
        invalid_scope,
        access_denied,
        biometrics_error,
        biometrics_cancelled
    }

    /** The token types the account server answers with; a Resource token cannot sign in. */
    public enum Token_Type {
        Bearer,
        Resource
    }

    public static final Parcelable.Creator<AccessToken> CREATOR = new Parcelable.Creator<AccessToken>() {
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    private String mTokenType;
    private String mToken;
    private String mRefreshToken;
    private Error mErrorCode;
    private String mErrorDescription;
    /** Seconds the token lives from mIssuedAt. */
    private long mTokenLifetime;
    /** When the token was received, in milliseconds. */
    private long mIssuedAt;
    /** 1 when the token came from the browser (custom tabs) sign-in, 0 otherwise. */
    private int mAuthenticator;

    public AccessToken(String tokenType, String token, String refreshToken, long expiresIn) {
        this(tokenType, token, refreshToken, null, null, expiresIn);
    }

    public AccessToken(String tokenType, String token, String refreshToken, long expiresIn, int authenticator) {
        this(tokenType, token, refreshToken, expiresIn);
        mAuthenticator = authenticator;
    }

    /** A token that holds only an error: it has no token and counts as expired. */
    public AccessToken(Error errorCode, String errorDescription) {
        this(null, null, null, errorCode, errorDescription, 0);
    }

    public AccessToken(String tokenType, String token, String refreshToken, Error errorCode,
                       String errorDescription, long tokenLifetime) {
        mTokenType = tokenType;
        mToken = token;
        mRefreshToken = refreshToken;
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
        mTokenLifetime = tokenLifetime;
        mIssuedAt = System.currentTimeMillis();
    }

    private AccessToken(Parcel in) {
        mTokenType = in.readString();
        mToken = in.readString();
        mRefreshToken = in.readString();
        String error = in.readString();
        mErrorCode = error != null ? Error.valueOf(error) : null;
        mErrorDescription = in.readString();
        mTokenLifetime = in.readLong();
        mIssuedAt = in.readLong();
        mAuthenticator = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTokenType);
        dest.writeString(mToken);
        dest.writeString(mRefreshToken);
        dest.writeString(mErrorCode != null ? mErrorCode.name() : null);
        dest.writeString(mErrorDescription);
        dest.writeLong(mTokenLifetime);
        dest.writeLong(mIssuedAt);
        dest.writeInt(mAuthenticator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** True once the token's lifetime has passed since it was received. */
    public boolean hasExpired() {
        return System.currentTimeMillis() >= mIssuedAt + mTokenLifetime * 1000L;
    }

    public String getMToken() {
        return mToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getMTokenType() {
        return mTokenType;
    }

    public String getMRefreshToken() {
        return mRefreshToken;
    }

    public Error getErrorCode() {
        return mErrorCode;
    }

    /** Biometric sign-in records its failure (or clears it) on the user's token. */
    public void setErrorCode(Error errorCode) {
        mErrorCode = errorCode;
    }

    public String getMErrorDescription() {
        return mErrorDescription;
    }

    public long getTokenLifetime() {
        return mTokenLifetime;
    }

    /** The token's lifetime in seconds, the delay after which it is refreshed. */
    public long getDurationInSeconds() {
        return mTokenLifetime;
    }

    public int getAuthenticator() {
        return mAuthenticator;
    }

    public void setAuthenticator(int authenticator) {
        mAuthenticator = authenticator;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessToken)) return false;
        AccessToken other = (AccessToken) o;
        return Objects.equals(mToken, other.mToken) && Objects.equals(mTokenType, other.mTokenType)
                && Objects.equals(mRefreshToken, other.mRefreshToken) && mErrorCode == other.mErrorCode;
    }

    @Override
    public int hashCode() {
        return mToken != null ? mToken.hashCode() : 0;
    }
}
