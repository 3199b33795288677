package com.dalvoza.ink;

import android.net.Uri;

/**
 * Holds the provider authority, query parameter keys, cursor column names and MIME types. Every
 * value is a literal string that the provider and its callers must agree on, so changing one
 * changes that agreement.
 */
public final class DocusignContentContract {
    /**
     * These keys and the certificate and watermark values below are matched as exact strings.
     * Renaming the constant is harmless, but editing the text is not.
     */
    public static final String COMBINED_DOCUMENT_PARAM_KEY = "combinedDocument";
    public static final String DOCUMENTS_PARAM_KEY = "documents";
    public static final String ENVELOPES_PARAM_KEY = "envelopes";
    public static final String LIMIT_PARAM_KEY = "limit";
    public static final String MIME_TYPE_KEY = "mimeType";
    public static final String COMBINED_DOCUMENT_CERTIFICATE = "certificate";
    public static final String COMBINED_DOCUMENT_WATERMARK = "watermark";
    /**
     * This value is private, so outside callers cannot pass it through this constant.
     */
    private static final String COMBINED_DOCUMENT_BOTH = "both";
    /**
     * Content URIs with this authority resolve to the provider that declares the same authority.
     */
    public static final String AUTHORITY = "com.dalvoza.ink.provider";
    /**
     * Column key for the envelope id column.
     */
    public static final String ENVELOPE_ID = "ENVELOPE_ID";
    /**
     * Column key for the status column.
     */
    public static final String STATUS = "STATUS";
    /**
     * Column key for the status changed date time column.
     */
    public static final String STATUS_CHANGED_DATE_TIME = "STATUS_CHANGED_DATE_TIME";
    /**
     * Column key for the declined date time column.
     */
    public static final String DECLINED_DATE_TIME = "DECLINED_DATE_TIME";
    /**
     * Column key for the completed date time column.
     */
    public static final String COMPLETED_DATE_TIME = "COMPLETED_DATE_TIME";
    /**
     * Column key for the created date time column.
     */
    public static final String CREATED_DATE_TIME = "CREATED_DATE_TIME";
    /**
     * Column key for the delivered date time column.
     */
    public static final String DELIVERED_DATE_TIME = "DELIVERED_DATE_TIME";
    /**
     * Column key for the deleted date time column.
     */
    public static final String DELETED_DATE_TIME = "DELETED_DATE_TIME";
    /**
     * Column key for the sent date time column.
     */
    public static final String SENT_DATE_TIME = "SENT_DATE_TIME";
    /**
     * Column key for the voided date time column.
     */
    public static final String VOIDED_DATE_TIME = "VOIDED_DATE_TIME";
    /**
     * Column key for signing location.
     */
    public static final String SIGNING_LOCATION = "SIGNING_LOCATION";
    /**
     * Column key for voided reason.
     */
    public static final String VOIDED_REASON = "VOIDED_REASON";
    /**
     * Column key for the envelope email subject.
     */
    public static final String EMAIL_SUBJECT = "EMAIL_SUBJECT";
    /**
     * Column key for the envelope email blurb.
     */
    public static final String EMAIL_BLURB = "EMAIL_BLURB";
    /**
     * Column key for the envelope if reassign is allowed
     */
    public static final String ALLOW_REASSIGN = "ALLOW_REASSIGN";
    /**
     * Column key for the envelope enable wet signing
     */
    public static final String ENABLE_WET_SIGN = "ENABLE_WET_SIGN";
    /**
     * Column key for the envelope enforce signer visibility
     */
    public static final String ENFORCE_SIGNER_VISIBILITY = "ENFORCE_SIGNER_VISIBILITY";
    /**
     * Column key for the envelope asynchronous flag
     */
    public static final String ASYNCHRONOUS = "ASYNCHRONOUS";
    /**
     * Column key for the owner name column.
     */
    public static final String OWNER_NAME = "OWNER_NAME";
    /**
     * Column key for the sender company column.
     */
    public static final String SENDER_COMPANY = "SENDER_COMPANY";
    /**
     * Column key for the sender name column.
     */
    public static final String SENDER_NAME = "SENDER_NAME";
    /**
     * Column key for the sender email column.
     */
    public static final String SENDER_EMAIL = "SENDER_EMAIL";
    /**
     * Column key for the sender user id column.
     */
    public static final String SENDER_USER_ID = "SENDER_USER_ID";

    /**
     * Column key for the document id column.
     */
    public static final String DOCUMENT_ID = "DOCUMENT_ID";
    /**
     * Column key for the envelope column.
     */
    public static final String ENVELOPE = "ENVELOPE";
    /**
     * Column key for the name column.
     */
    public static final String NAME = "NAME";
    /**
     * Column key for the mime type column.
     */
    public static final String MIME_TYPE = "MIME_TYPE";
    /**
     * Column key for the size column.
     */
    public static final String SIZE = "SIZE";
    /**
     * Column key for the uri column.
     */
    public static final String URI = "URI";
    /**
     * Column key for the doc order column.
     */
    public static final String DOC_ORDER = "DOC_ORDER";

    /**
     * Like the documented columns above, each undocumented key's value is its own name.
     */
    public static final String AUTHORITATIVE_COPY = "AUTHORITATIVE_COPY";

    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";

    public static final String DOCUMENTS_URI = "DOCUMENTS_URI";

    public static final String DOCUMENTS_COMBINED_URI = "DOCUMENTS_COMBINED_URI";

    public static final String RECIPIENTS_URI = "RECIPIENTS_URI";

    public static final String CUSTOM_FIELDS_URI = "CUSTOM_FIELDS_URI";

    public static final String CERTIFICATE_URI = "CERTIFICATE_URI";

    public static final String ENVELOPE_URI = "ENVELOPE_URI";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Content item type.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/ds-type";

    /**
     * List item type.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ds-type";

    /**
     * These MIME types extend the item type, so this one is
     * "vnd.android.cursor.item/ds-type/envelopes".
     */
    public static final String CONTENT_ENVELOPE_LIST_TYPE = CONTENT_ITEM_TYPE + "/envelopes";

    public static final String CONTENT_ENVELOPE_TYPE = CONTENT_ITEM_TYPE + "/envelope";

    public static final String CONTENT_DOCUMENT_LIST_TYPE = CONTENT_ITEM_TYPE + "/documents";

}
