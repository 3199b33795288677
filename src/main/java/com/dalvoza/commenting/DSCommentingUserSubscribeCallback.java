/*
 * Forwards PubNub subscribe events to a DSActivity held only weakly, so the callback does not keep
 * a destroyed activity alive and drops that activity's events. status turns connection changes on
 * subscribe and unsubscribe into lostCommentConnection or regainedCommentConnection. message
 * passes each received message to newCommentReceived, and the remaining callbacks do nothing.
 */
package com.dalvoza.commenting;

import com.dalvoza.common.DSActivity;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNOperationType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import java.lang.ref.WeakReference;

public class DSCommentingUserSubscribeCallback extends SubscribeCallback
{
    private final WeakReference<DSActivity> mWeakActivity;

    public DSCommentingUserSubscribeCallback(DSActivity dsActivity)
    {
        mWeakActivity = new WeakReference<>(dsActivity);
    }

    @Override
    public void status(PubNub pubnub, PNStatus status)
    {
        DSActivity dsActivity = mWeakActivity.get();
        // Activity was destroyed, nothing left to do
        if (dsActivity == null)
        {
            return;
        }
        // For subscribe and unsubscribe, a timeout or unexpected disconnect counts as lost and
        // connected or reconnected counts as regained. Heartbeat statuses skip that mapping, and
        // any other operation returns before the error check.
        if (status.getOperation() == PNOperationType.PNSubscribeOperation
                || status.getOperation() == PNOperationType.PNUnsubscribeOperation)
        {
            if (status.getCategory() == PNStatusCategory.PNTimeoutCategory
                    || status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory)
            {
                dsActivity.lostCommentConnection();
            }
            else if (status.getCategory() == PNStatusCategory.PNConnectedCategory
                    || status.getCategory() == PNStatusCategory.PNReconnectedCategory)
            {
                dsActivity.regainedCommentConnection();
            }
        }
        else if (status.getOperation() == PNOperationType.PNHeartbeatOperation)
        {
            // heartbeat statuses only go on to the error check below
        }
        else
        {
            return;
        }

        // Generic error checking
        if (status.isError())
        {
            // An error status with the timeout category reports lost again, so a subscribe timeout
            // flagged as an error calls lostCommentConnection twice; heartbeat timeouts reach the
            // activity only through this check.
            if (status.getCategory() == PNStatusCategory.PNTimeoutCategory)
            {
                dsActivity.lostCommentConnection();
            }
        }
    }

    @Override
    public void message(PubNub pubnub, final PNMessageResult message)
    {
        // hand the received message to the activity
        final DSActivity dsActivity = mWeakActivity.get();
        if (dsActivity != null)
        {
            // The message is passed on as the raw PubNub result, and this callback does no
            // parsing.
            dsActivity.newCommentReceived(message);
        }
    }

    /**
     * The empty overrides exist because the base class declares them, so presence, signals,
     * message actions and object events are ignored.
     */
    @Override
    public void presence(PubNub pubnub, PNPresenceEventResult presence)
    {
        //not used
    }

    @Override
    public void signal(PubNub pubnub, PNSignalResult pnSignalResult)
    {

    }

    @Override
    public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageResult)
    {

    }

    @Override
    public void user(PubNub pubnub, PNUserResult pnUserResult)
    {

    }

    @Override
    public void space(PubNub pubnub, PNSpaceResult pnSpaceResult)
    {

    }

    @Override
    public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult)
    {

    }
}
