package com.dalvoza.androidsdk.listeners

/**
 * Callbacks of a captive (embedded, clientUserId) signing session; the same events as online
 * signing, so the signing activity reports both through one type.
 */
interface DSCaptiveSigningListener : DSOnlineSigningListener
