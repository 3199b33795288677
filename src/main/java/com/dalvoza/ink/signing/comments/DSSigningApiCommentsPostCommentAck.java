/*
 * Holds a success flag, a comment UUID and an error message.
 */
package com.dalvoza.ink.signing.comments;

import java.util.UUID;

public class DSSigningApiCommentsPostCommentAck {

    public boolean success;
    public UUID commentId;
    public String errorMessage;
}
