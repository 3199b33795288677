/*
 * Holds a batch of new commenting messages for one thread and tab.
 */
package com.dalvoza.commenting;

import java.util.UUID;

public class CommentNewMessageModel {

    public DSCommentingMessageModel[] comments;
    public UUID threadId;
    public UUID tabId;

}
