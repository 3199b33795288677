package com.dalvoza.commenting;

import java.util.UUID;

/**
 * An event about one message, naming the message and who sent the event.
 */
public class DSCommentingMessageEventModel {

    public UUID id;
    public UUID messageId;
    public UUID sentById;
    public String eventType;
    public String hmac;

}
