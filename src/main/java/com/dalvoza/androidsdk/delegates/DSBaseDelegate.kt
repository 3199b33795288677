package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.delegates.DSMBaseDelegate

/** Base of the SDK's delegates (settings, appearance, signing, templates, envelopes). */
abstract class DSBaseDelegate : DSMBaseDelegate()
