package com.dalvoza.commenting;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;

import java.util.UUID;

/**
 * This wrapper class works with either the Sender business object,
 * or the Recipient business object. The point is that this Participant
 * object allows the information to be extracted from either a Sender
 * or Recipient object while hiding the actual business object type.
 */
public class Participant
{
    /**
     * Log tag for this class.
     */
    public static final String TAG = "Participant";

    /**
     * Same value that getRoutingOrder returns when type matches no case.
     */
    public static final int DEFAULT_RO = -1;

    /**
     * Tells which wrapped object is set. The other one stays null, so every getter switches on
     * this before dereferencing.
     */
    enum Type { SENDER, RECIPIENT }

    private Sender sender;
    private Recipient recipient;
    private Type type;

    /**
     * Forces use of the other constructors.
     * @throws ParticipantException Always thrown
     */
    Participant() throws ParticipantException
    {
        // Always throws, so every Participant gets its type from one of the public constructors.
        throw new ParticipantException("Cannot call with empty constructor. Must call with either a Recipient or Sender type");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Participant))
            return false;

        // Equality uses only getId() and getRecipientId(), never type. A sender and a recipient
        // with the same two values are equal.
        Participant other = (Participant) obj;
        if (getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!getId().equals(other.getId()))
            return false;

        if (getRecipientId() == null) {
            if (other.getRecipientId() != null)
                return false;
        } else if (!getRecipientId().equals(other.getRecipientId()))
            return false;

        return true;
    }

    /**
     * Returns the email address
     * @return A String representing the email address
     */
    public String getEmail()
    {
        String retVal;

        // Every constructor sets type, so the empty-string default is reached only if Type gains a
        // constant.
        switch (type)
        {
            case SENDER:
                retVal = sender.getEmail();
                break;
            case RECIPIENT:
                retVal = recipient.getEmail();
                break;
            default:
                retVal = "";
                break;
        }

        return retVal;
    }

    /**
     * Returns the full name
     * @return A String representing the full name
     */
    public String getFullName()
    {
        String retVal;

        switch (type)
        {
            case SENDER:
                retVal = sender.getName();
                break;
            case RECIPIENT:
                retVal = recipient.getActualName();
                break;
            default:
                retVal = "";
                break;
        }

        return retVal;
    }

    /**
     * Returns the user id GUID
     * @return The high level user id GUID value
     */
    public UUID getId()
    {
        // Stays null when no case matches. For a sender it is whatever sender.getId() returns,
        // which equals and hashCode allow to be null.
        UUID retVal = null;

        switch (type)
        {
        case SENDER:
            retVal = sender.getId();
            break;
        case RECIPIENT:
            // UUID.fromString throws NullPointerException on a null user id and
            // IllegalArgumentException on a malformed one. equals, hashCode and the adapter all
            // call this.
            retVal = UUID.fromString(recipient.getUserId());
            break;
        }

        return retVal;
    }

    /**
     * Returns the id GUID to compare with hidden privacy values
     * for check box state.
     * @return A UUID representing either the sender id GUID, or the recipient id GUID
     */
    public UUID getIdForPrivacy()
    {
        UUID retVal = null;

        switch (type)
        {
            case SENDER:
                retVal = sender.getId();
                break;
            case RECIPIENT:
                // A recipient's privacy id is its recipient id GUID, not its user id, so it can
                // differ from getId(). A sender uses the same id for both.
                retVal = UUID.fromString(recipient.getRecipientIdGuid());
                break;
        }

        return retVal;
    }

    /**
     * Returns the recipient object
     * @return The Recipient object
     * @throws ParticipantException If this is not a Recipient type
     */
    public Recipient getRecipient() throws ParticipantException
    {
        // Guards the typed accessor: a sender-backed participant never exposes a null recipient.
        if (type != Type.RECIPIENT)
            throw new ParticipantException("Not a Recipient type. Check construction object");

        return recipient;
    }

    /**
     * Returns the recipient id
     * @return The recipient id
     */
    public String getRecipientId()
    {
        String retVal = null;

        switch (type)
        {
        case SENDER:
            retVal = sender.getRecipientId();
            break;
        case RECIPIENT:
            retVal = recipient.getRecipientId();
            break;
        }

        return retVal;
    }

    /**
     * Returns the routing order
     * @return The routing order
     */
    public int getRoutingOrder()
    {
        int retVal = -1;

        switch (type)
        {
        case SENDER:
            retVal = sender.getRoutingOrder();
            break;
        case RECIPIENT:
            retVal = recipient.getRoutingOrder();
            break;
        }

        return retVal;
    }

    /**
     * Returns the sender object
     * @return The Sender object
     * @throws ParticipantException If this is not a Sender type
     */
    public Sender getSender() throws ParticipantException
    {
        if (type != Type.SENDER)
            throw new ParticipantException("Not a Sender type. Check construction object");

        return sender;
    }

    /**
     * Returns the type
     * @return The Type value
     */
    public Type getType()
    {
        return type;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields equals compares, so equal participants hash alike. With both
        // null: 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;

        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());

        result = prime * result + ((getRecipientId() == null) ? 0 : getRecipientId().hashCode());

        return result;
    }

    /**
     * Returns whether or not the routing order for the "participant" is higher than
     * the current routing order of the envelope.
     * @param envelope The Envelope object
     * @return True if routing order for this "participant" is higher than the envelope's current routing order, false otherwise
     */
    public boolean isRoutingOrderHigher(Envelope envelope)
    {
        // Strict comparison. A participant at exactly the envelope's current routing order is not
        // higher.
        return (getRoutingOrder() > envelope.getCurrentRoutingOrder(false));
    }

    /**
     * Parameterized constructor, Recipient type
     * @param recipient A Recipient object
     */
    public Participant(Recipient recipient)
    {
        // Only recipient is set; sender stays null.
        this.recipient = recipient;
        type = Type.RECIPIENT;
    }

    /**
     * Parameterized constructor, Sender type
     * @param sender A Sender object
     */
    public Participant(Sender sender)
    {
        // Only sender is set; recipient stays null.
        this.sender = sender;
        type = Type.SENDER;
    }
}
