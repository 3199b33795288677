/*
 * A template failure for the template listeners; it carries a message without an error code.
 */
package com.dalvoza.androidsdk.exceptions

class DSTemplateException(message: String?) : DSException(null, message)
