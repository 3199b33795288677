package com.dalvoza.commenting.datamodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvoza.core.data.user.User;
import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.common.DSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * A comment thread on one envelope tab. mTimestamp tracks the newest message time seen. The
 * messages list is mutated in place and handed out by reference through getMessages.
 */
public class CommentsThreadDataModel implements Parcelable {

    // Constant Data for thread
    private UUID mThreadId;
    private UUID mEnvelopeId;
    private UUID mTabId;
    private String mEnvelopeName;
    private long mTimestamp;        // from latest message
    private UUID mOriginatorUserId; // originator of thread

    // Mutable Data for thread
    private List<CommentsMessageDataModel> mMessages = new ArrayList<>();

    public CommentsThreadDataModel(UUID threadId,
                                   UUID envelopeId,
                                   UUID tabId,
                                   String envelopeName,
                                   long timestamp,
                                   UUID originatorUserId) {
        mThreadId = threadId;
        mEnvelopeId = envelopeId;
        mTabId = tabId;
        mEnvelopeName = envelopeName;
        mTimestamp = timestamp;
        mOriginatorUserId = originatorUserId;
    }

    /**
     * Constructor used when creating a Model from a Parcel
     *
     * @param in parcel that contains the fields that make the model
     */
    private CommentsThreadDataModel(Parcel in) {
        // Field order must match writeToParcel. The thread, envelope, tab and originator ids must
        // all have been written non-null, or UUID.fromString throws.
        mThreadId = UUID.fromString(in.readString());
        mEnvelopeId = UUID.fromString(in.readString());
        mTabId = UUID.fromString(in.readString());
        mEnvelopeName = in.readString();
        mTimestamp = in.readLong();
        mOriginatorUserId = UUID.fromString(in.readString());

        // Messages are read into a temporary list and appended to the list created at field
        // initialization.
        ArrayList<CommentsMessageDataModel> messages = new ArrayList<>();
        in.readList(messages, getClass().getClassLoader());
        mMessages.addAll(messages);
    }

    /**
     * Convert DSCommentingMessageModel to a CommentsMessageDataModel and
     * add it to a thread. If the DSCommentingMessageModel object is more current than a
     * previous version, swap out old data with new.
     *
     * @param message delta object downloaded from the server
     * @param L2Cache L2 cache time stamp
     */
    public void addMessage(DSCommentingMessageModel message, long L2Cache) {
        // Messages are matched by id. A replaced message is removed and the new one appended at
        // the end, so list order changes and sortMessages has to be called again before relying on
        // order.
        if (mMessages == null) {
            mMessages = new ArrayList<CommentsMessageDataModel>();
        }
        int index = messageListIndexOf(message);

        if (index > -1) {
            if (L2Cache > mMessages.get(index).getSentTimestamp() * 100L) {
                mMessages.remove(index);
                mMessages.add(new CommentsMessageDataModel(message));
                // mTimestamp never moves backwards. For example, with a current value of 500 and a
                // message timestamp of 300, it stays 500.
                mTimestamp = Math.max(mTimestamp, message.timestamp);
            }
        } else {
            mMessages.add(new CommentsMessageDataModel(message));
            mTimestamp = Math.max(mTimestamp, message.timestamp);
        }
    }

    // sort messages belonging to thread by their timestamps
    public void sortMessages() {
        if (mMessages != null) {
            Collections.sort(mMessages);
        }
    }

    /**
     * Throws on an empty thread, so callers need at least one message. The result depends on the
     * list's current order.
     */
    public CommentsMessageDataModel getFirstMessage() {
        return mMessages.get(0);
    }

    public CommentsMessageDataModel getLastMessage() {
        return mMessages.get(mMessages.size() - 1);
    }

    /**
     * Returns an empty string when the index is past the end. It can still return null when that
     * message has no sender name.
     */
    public String getUserNameByMessageIndex(int index) {
        String username = "";
        if (mMessages != null && mMessages.size() > index) {
            username = mMessages.get(index).getSentByUsername();
        }
        return username;
    }

    //Helper method to verify whether messages have user name as null or empty string
    //to make sure no messages have invalid data
    public boolean isSentByFullNameEmpty() {
        if (mMessages != null && !mMessages.isEmpty()) {
            for (CommentsMessageDataModel comment : mMessages) {
                if (TextUtils.isEmpty(comment.getSentByUsername())) {
                    return true;
                }
            }
        }
        return false;
    }

    //Helper method to verify whether messages have an empty message body while the user name isn't
    //to make sure no messages have invalid data
    public boolean isMessageBodyEmptyButUsernameExists() {
        if (mMessages != null && !mMessages.isEmpty()) {
            for (CommentsMessageDataModel comment : mMessages) {
                if (TextUtils.isEmpty(comment.getMessageBody()) &&
                        !TextUtils.isEmpty(comment.getSentByUsername())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the position of the first message with the same id, or -1 when none matches or the
     * list is empty.
     */
    public int messageListIndexOf(DSCommentingMessageModel message) {
        int index = -1;
        if (mMessages != null && !mMessages.isEmpty()) {
            int i = 0;
            for (CommentsMessageDataModel comment : mMessages) {
                if (comment.getMessageId().equals(message.id)) {
                    index = i;
                    break;
                }
                i++;
            }
        }
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UUID getThreadId() {
        return mThreadId;
    }

    //Helper methods to allow access to data of the thread
    public UUID getEnvelopeId() {
        return mEnvelopeId;
    }

    public UUID getTabId() {
        return mTabId;
    }

    public String getEnvelopeName() {
        return mEnvelopeName;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public List<CommentsMessageDataModel> getMessages() {
        return mMessages;
    }

    //Helper method to get the number of unique commenters for a thread
    public int getNumUniqueCommenters() {
        HashSet<UUID> uniqueCommenters = new HashSet<UUID>();
        for (CommentsMessageDataModel comment : mMessages) {
            uniqueCommenters.add(comment.getSentByUserId());
        }
        return uniqueCommenters.size();
    }

    /**
     * Unread messages sent by the current user do not count. With no current user the thread
     * reports unread. An empty thread reports read.
     */
    public boolean getIsRead() {
        User currentUser = DSApplication.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        for (CommentsMessageDataModel message : mMessages) {
            if (message.getIsRead() == false &&
                    !currentUser.getUserID().equals(message.getSentByUserId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows us to set the threads envelope id.
     * @param envelopeId A UUID of the envelope id to set for the thread, should not be null.
     */
    public void setEnvelopeId(UUID envelopeId) {
        mEnvelopeId = envelopeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor. All four ids must be non-null here.
        dest.writeString(mThreadId.toString());
        dest.writeString(mEnvelopeId.toString());
        dest.writeString(mTabId.toString());
        dest.writeString(mEnvelopeName);
        dest.writeLong(mTimestamp);
        dest.writeString(mOriginatorUserId.toString());
        dest.writeList(mMessages);
    }

    public static final Creator<CommentsThreadDataModel> CREATOR
            = new Creator<CommentsThreadDataModel>() {
        public CommentsThreadDataModel createFromParcel(Parcel in) {
            return new CommentsThreadDataModel(in);
        }

        public CommentsThreadDataModel[] newArray(int size) {
            return new CommentsThreadDataModel[size];
        }
    };
}
