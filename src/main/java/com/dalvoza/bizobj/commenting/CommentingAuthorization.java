package com.dalvoza.bizobj.commenting;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The keys that let the user publish and subscribe to the comment channels of the account, and
 * until when they hold.
 */
public class CommentingAuthorization implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mPubKey;
    private final String mSubKey;
    private final String mAuthKey;
    private final UUID mUserId;
    private final Date mExpiration;
    private final UUID mAuthParam;
    private final String mHashChannel;
    /** The envelopes this authorization was asked for. */
    private final Set<UUID> mEnvelopeIds = new HashSet<>();

    public CommentingAuthorization(String pubKey, String subKey, String authKey, UUID userId,
                                   Date expiration, UUID authParam, String hashChannel) {
        mPubKey = pubKey;
        mSubKey = subKey;
        mAuthKey = authKey;
        mUserId = userId;
        mExpiration = expiration;
        mAuthParam = authParam;
        mHashChannel = hashChannel;
    }

    public String getPubKey() {
        return mPubKey;
    }

    public String getSubKey() {
        return mSubKey;
    }

    public String getAuthKey() {
        return mAuthKey;
    }

    public UUID getAuthParam() {
        return mAuthParam;
    }

    public String getHashChannel() {
        return mHashChannel;
    }

    /** Records an envelope that this authorization was requested for. */
    public void addEnvelopeId(UUID envelopeId) {
        mEnvelopeIds.add(envelopeId);
    }
}
