/*
 * Plain holder of a count, a list of comment messages, and start and end timetokens as longs.
 */
package com.dalvoza.restapi.models.commenting;

import com.dalvoza.commenting.DSCommentingMessageModel;

import java.util.List;

public class CommentFetchHistoryModel {

    public int count;
    public List<DSCommentingMessageModel> comments;
    public long startTimetoken;
    public long endTimetoken;
}
