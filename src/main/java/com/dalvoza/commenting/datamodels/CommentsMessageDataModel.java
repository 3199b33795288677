package com.dalvoza.commenting.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import app.envelope.ListUtils;

import com.dalvoza.commenting.DSCommentingMessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One comment message. writeToParcel and the Parcel constructor must read and write fields in the
 * same order and with the same types.
 */
public class CommentsMessageDataModel implements Comparable<CommentsMessageDataModel>, Parcelable {

    private UUID mMessageId;
    private UUID mThreadId;
    private long mSentTimestamp;
    private String mMessageBody;    // message body
    private UUID mThreadOriginatorId;
    private boolean mIsRead;        // true if user has viewed message

    private String mSentByUsername;
    private String mInitials;
    private UUID mSentByUserId; // can be null

    // User IDs that are @mentioned in this message
    private List<UUID> mAtMentions = new ArrayList<>();

    // IDs this message is visible to
    private List<UUID> mVisibleTo = new ArrayList<>();

    public CommentsMessageDataModel() {
        // Empty constructor
    }

    /**
     * The optional sender fields stay null when the server omits them. The lists keep their empty
     * defaults unless the server values pass the check, and in that case the server's list
     * instances are adopted, not copied.
     */
    public CommentsMessageDataModel(DSCommentingMessageModel messageFromServer) {
        // Set the required fields from DSCommentingMessageModel
        mMessageId = messageFromServer.id;
        mThreadId = messageFromServer.threadId;
        mSentTimestamp = messageFromServer.timestamp;
        mMessageBody = messageFromServer.text;
        mThreadOriginatorId = messageFromServer.threadOriginatorId;
        mIsRead = messageFromServer.read;

        // Set these separately, as their existence is not guaranteed
        if (messageFromServer.sentByUserId != null) {
            mSentByUserId = messageFromServer.sentByUserId;
        }
        if (messageFromServer.sentByFullName != null) {
            mSentByUsername = messageFromServer.sentByFullName;
        }
        if (messageFromServer.sentByInitials != null) {
            mInitials = messageFromServer.sentByInitials;
        }

        if (!ListUtils.isNullOrEmpty(messageFromServer.mentions)) {
            mAtMentions = messageFromServer.mentions;
        }

        if (!ListUtils.isNullOrEmpty(messageFromServer.visibleTo)) {
            mVisibleTo = messageFromServer.visibleTo;
        }
    }

    /**
     * Constructor used when creating a Model from a Parcel
     *
     * @param in parcel that contains the fields that make the model
     */
    private CommentsMessageDataModel(Parcel in) {
        // Set the required fields from Parcel
        mMessageId = UUID.fromString(in.readString());
        mThreadId = UUID.fromString(in.readString());
        mSentTimestamp = in.readLong();
        mMessageBody = in.readString();

        // Optional ids are written as null strings when absent, so they are parsed only when
        // present and otherwise stay null.
        String threadOriginatorId = in.readString();
        if (threadOriginatorId != null) {
            mThreadOriginatorId = UUID.fromString(threadOriginatorId);
        }

        // The read flag is written as a byte
        mIsRead = in.readByte() != 0;

        // Set these separately, as their existence is not guaranteed
        mSentByUsername = in.readString();
        mInitials = in.readString();
        String userId = in.readString();
        if (userId != null) {
            mSentByUserId = UUID.fromString(userId);
        }

        // Set the list of at mentions and visible to
        mAtMentions = new ArrayList<UUID>();
        // At-mentions are read before visibleTo, matching the write order. Both lists are always
        // created fresh, even when nothing follows.
        in.readList(mAtMentions, getClass().getClassLoader());
        mVisibleTo = new ArrayList<UUID>();
        in.readList(mVisibleTo, getClass().getClassLoader());
    }

    // Comparable interface (allows for sorting by sent timestamp) returns:
    // -1 if the passed in object is null or was sent later than this message
    // 1 if the passed in object was sent earlier than this message
    // 0 if the passed in object was sent at the same time as this message
    public int compareTo(CommentsMessageDataModel comparedMessage) {
        int result;
        if (comparedMessage == null) {
            result = -1;
        } else {
            if (comparedMessage.getSentTimestamp() < mSentTimestamp) {
                result = 1;
            } else if (comparedMessage.getSentTimestamp() <= mSentTimestamp) {
                result = 0;
            } else {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getter methods
    public UUID getMessageId() { return mMessageId; }
    public UUID getThreadOriginatorId() { return mThreadOriginatorId; }
    public long getSentTimestamp() { return mSentTimestamp; }
    public String getSentByUsername() { return mSentByUsername; }
    public String getInitials() { return mInitials; }
    public UUID getSentByUserId() { return mSentByUserId; }
    public String getMessageBody() { return mMessageBody; }
    public boolean getIsRead() { return mIsRead; }
    public void setIsRead(boolean isRead) { mIsRead = isRead; }
    public List<UUID> getAtMentions() { return mAtMentions; }
    public List<UUID> getVisibleTo() { return mVisibleTo; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message and thread ids must be non-null when writing, because toString is called on
        // them directly.
        dest.writeString(mMessageId.toString());
        dest.writeString(mThreadId.toString());
        dest.writeLong(mSentTimestamp);
        dest.writeString(mMessageBody);

        if (mThreadOriginatorId != null) {
            dest.writeString(mThreadOriginatorId.toString());
        } else {
            dest.writeString(null);
        }

        // The read flag is written as a byte
        dest.writeByte((byte) (mIsRead ? 1 : 0));

        dest.writeString(mSentByUsername);
        dest.writeString(mInitials);

        if (mSentByUserId != null) {
            dest.writeString(mSentByUserId.toString());
        } else {
            dest.writeString(null);
        }

        // write list of at mentions and visible to ids
        if (mAtMentions != null) {
            dest.writeList(mAtMentions);
        }
        if (mVisibleTo != null) {
            dest.writeList(mVisibleTo);
        }
    }

    public static final Creator<CommentsMessageDataModel> CREATOR
            = new Creator<CommentsMessageDataModel>() {
        public CommentsMessageDataModel createFromParcel(Parcel in) {
            return new CommentsMessageDataModel(in);
        }

        public CommentsMessageDataModel[] newArray(int size) {
            return new CommentsMessageDataModel[size];
        }
    };
}
