/*
 * Wraps an array of commenting message models in one public field.
 */
package com.dalvoza.ink.signing.comments;

import com.dalvoza.commenting.DSCommentingMessageModel;

public class DSSigningApiComments {

    public DSCommentingMessageModel[] messages;
}
