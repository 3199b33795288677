package core.data.persistence;

/**
 * The sending preferences kept between sessions.
 */
public interface SendingPersistence {

    /** Whether the account has responsive sending (and signing) turned on. */
    boolean isResponsiveSendingEnabled();
}
