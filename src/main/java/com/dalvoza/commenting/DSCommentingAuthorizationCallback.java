/*
 * Receives the result of a commenting authorization: the authorization object on success, or a
 * no-argument failure call.
 */
package com.dalvoza.commenting;

import com.dalvoza.bizobj.commenting.CommentingAuthorization;

public interface DSCommentingAuthorizationCallback {

    void commentingAuthorized(CommentingAuthorization commentingAuthorization);

    void commentingAuthorizationFailed();

}
