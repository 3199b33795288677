/*
 * Plain public fields, filled field by field, for example by the placeholder builder in the
 * helper.
 */
package com.dalvoza.commenting;

import java.util.List;
import java.util.UUID;

/**
 * Model of a single commenting message
 */
public class DSCommentingMessageModel {

    public UUID tabId;
    public UUID id;
    public UUID envelopeId;
    public UUID threadId;
    public UUID threadOriginatorId;
    public UUID sentByUserId;
    public UUID sentByRecipientId;
    public UUID sentByImageId;
    public boolean read;
    /**
     * The placeholder builder subtracts one from this value, so the field is treated as an ordered
     * number.
     */
    public long timestamp;
    public List<UUID> mentions;
    public List<UUID> visibleTo;
    public String sentByFullName;
    public String sentByInitials;
    public String sentByEmail;
    public String text;
    public String subject;
    public String hmac;

}
