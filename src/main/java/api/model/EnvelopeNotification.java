package api.model;

/**
 * In EnvelopesApi: the answer of notificationGetEnvelopesEnvelopeIdNotification,
 * notificationPutEnvelopesEnvelopeIdNotification.
 * The app reads and sets none of its fields, so it holds none: Gson writes it as an empty
 * object and drops the fields of an answer.
 */
public class EnvelopeNotification {
}
