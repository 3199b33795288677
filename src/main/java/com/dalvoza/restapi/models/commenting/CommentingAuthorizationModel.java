package com.dalvoza.restapi.models.commenting;

import com.dalvoza.bizobj.commenting.CommentingAuthorization;

import java.util.Date;
import java.util.UUID;

/** Schema for returned commenting authorization tokens.
 *
 */
public class CommentingAuthorizationModel {

    /** Publish key */
    public String pubKey;
    /** Subscribe key */
    public String subKey;
    /** Authorization key */
    public String authKey;
    /** The user identifier. */
    public UUID userId;
    /** Gets the date/time when the token expires. */
    public Date expiration;
    /** Gets the authorization parameter */
    public UUID authParam;
    /** Gets the hashed channel name */
    public String hashChannel;

    /**
     * Leaves every field null until it is populated.
     */
    public CommentingAuthorizationModel() {
    }
    
    /**
     * Each call builds a new authorization from the current field values, passed in declaration
     * order.
     */
    public CommentingAuthorization getAuthorization() {
        return new CommentingAuthorization(pubKey, subKey, authKey, userId, expiration, authParam, hashChannel);
    }
}
