/*
 * Lists the thirteen kinds of annotation that an AnnotationHolder can carry.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

enum class AnnotationType {
    FIRST_NAME, LAST_NAME, FULL_NAME, COMPANY, TITLE, DATE_SIGNED, EMAIL_ADDRESS,
    TEXT, SIGNATURE, INITIALS, CHECKBOX, RADIO_BUTTON, DROP_DOWN
}
