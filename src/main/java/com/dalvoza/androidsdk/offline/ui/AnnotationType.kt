/*
 * Enumerates the thirteen annotation kinds an AnnotationHolder records for the Annotation it
 * describes.
 */
package com.dalvoza.androidsdk.offline.ui

/**
 * Available annotation types
 *
 */
enum class AnnotationType {
    FIRST_NAME,
    LAST_NAME,
    FULL_NAME,
    COMPANY,
    TITLE,
    DATE_SIGNED,
    EMAIL_ADDRESS,
    TEXT,
    SIGNATURE,
    INITIALS,
    CHECKBOX,
    RADIO_BUTTON,
    DROP_DOWN;
}
