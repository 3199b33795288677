/*
 * Exposes the fragment's mDSMelviRexDialog as a read-write value, storing nothing itself.
 */
package com.dalvoza.ink.newsending

import com.dalvoza.melvirex.DSMelviRexDialog

class MelviRexDialogProperty(private val fragment: NewSendingTaggingFragment) {

    var value: DSMelviRexDialog
        get() = fragment.mDSMelviRexDialog
        set(value) {
            fragment.mDSMelviRexDialog = value
        }

}
