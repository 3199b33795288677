/*
 * Authentication failure for the login and logout listeners; it carries a message and no error
 * code.
 */
package com.dalvoza.androidsdk.exceptions

class DSAuthenticationException(message: String?) : DSException(null, message)
