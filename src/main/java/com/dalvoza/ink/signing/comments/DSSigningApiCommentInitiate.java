/*
 * Holds two UUIDs, a thread id and a tab id, as public fields.
 */
package com.dalvoza.ink.signing.comments;

import java.util.UUID;

public class DSSigningApiCommentInitiate {

    public UUID threadId;
    public UUID tabId;
}
