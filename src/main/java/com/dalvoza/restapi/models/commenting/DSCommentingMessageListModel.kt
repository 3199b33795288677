/*
 * Mutable holder for a nullable array of comment messages, which stays null until something
 * assigns it.
 */
package com.dalvoza.restapi.models.commenting

import com.dalvoza.commenting.DSCommentingMessageModel

class DSCommentingMessageListModel() {

    var comments: Array<DSCommentingMessageModel>? = null
}
