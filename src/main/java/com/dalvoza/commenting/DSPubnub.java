package com.dalvoza.commenting;

import com.dalvoza.ink.utils.Logger;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Wraps one PubNub client for the comment notification channels.
 */
public class DSPubnub
{
    public static final String TAG = "DSPubnub";

    private final PubNub mPubnubApi;

    private SubscribeCallback mSubscribeCallback;

    public DSPubnub(String subscribeKey, String publishKey, String authKey)
    {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(subscribeKey);
        pnConfiguration.setPublishKey(publishKey);
        pnConfiguration.setAuthKey(authKey);
        // Connects over TLS.
        pnConfiguration.setSecure(true);
        mPubnubApi = new PubNub(pnConfiguration);
    }

    // This pubnub channel is used for notifications
    public void subscribeUser(UUID envelopeGuid, UUID accountId, String userGuid, SubscribeCallback callback)
    {
        // Before adding listener check to make sure the desired channel has not been subscribed prior
        String channel = DSCommentingHelper.generateUserChannelId(envelopeGuid.toString(), accountId.toString(), userGuid);
        // Only the notification channel is checked, since the events channel is always subscribed
        // together with it.
        List<String> subscribedChannels = mPubnubApi.getSubscribedChannels();
        if (!subscribedChannels.contains(channel))
        {
            // The listener replaces the one of an earlier subscribe. Calls while subscribed
            // reconnect and do not register their callback.
            if (mSubscribeCallback != null)
            {
                mPubnubApi.removeListener(mSubscribeCallback);
            }
            mSubscribeCallback = callback;
            mPubnubApi.addListener(callback);
            // Subscribes to both the notification channel and the user events channel in one call.
            mPubnubApi.subscribe().channels(Arrays.asList(
                    DSCommentingHelper.generateUserChannelId(envelopeGuid.toString(), accountId.toString(), userGuid),
                    DSCommentingHelper.generateUserEventsChannelId(accountId.toString(), envelopeGuid.toString(), userGuid)))
                .execute();
        }
        // re-connect to PN if the channel is already subscribed
        else
        {
            mPubnubApi.reconnect();
        }
    }

    // This pubnub channel is used for notifications
    public void unsubscribeUser(UUID envelopeGuid, UUID accountId, String userGuid)
    {
        // Only the notification channel is left; the events channel and the listener stay
        // registered.
        mPubnubApi.unsubscribe()
                .channels(Collections.singletonList(DSCommentingHelper.generateUserChannelId(envelopeGuid.toString(), accountId.toString(), userGuid)))
                .execute();
    }

    public void disconnect()
    {
        mPubnubApi.disconnect();
    }

    public void reconnect()
    {
        mPubnubApi.reconnect();
    }

    // Publishes an empty message to the user events channel to mark the notification center as viewed
    public void setNotificationCenterLastViewed(UUID accountId, UUID envelopeId, String userId)
    {
        String channel = DSCommentingHelper.generateUserEventsChannelId(envelopeId.toString(), accountId.toString(), userId);
        // Only the publish matters, not the message content. Errors are logged and not retried.
        mPubnubApi.publish().channel(channel).message("{}").async(new PNCallback<PNPublishResult>()
        {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status)
            {
                if (status.isError())
                {
                    Logger.e(TAG, "Error publishing the last visit to Notification Center");
                }
            }
        });
    }

    // Fetches the latest message of the user events channel
    public void getUserNotificationCenterLastVisit(UUID accountId, UUID envelopeGuid, String userId, PNCallback<PNHistoryResult> callback)
    {
        // Newest first with a count of 1 returns just the latest message. The timetoken gives the
        // time of the last visit.
        mPubnubApi.history()
                .channel(DSCommentingHelper.generateUserEventsChannelId(envelopeGuid.toString(), accountId.toString(), userId))
                .includeTimetoken(true)
                .reverse(false)
                .count(1)
                .async(callback);
    }
}
