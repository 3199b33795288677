/*
 * Copies settings from the model into the matching preference stores. A null field leaves its
 * stored value unchanged.
 */
package app.settings

import android.content.Context
import app.prefs2.SharedPrefsFactory
import com.dalvoza.settings.domain.models.UserSettingsModelV2

/**
 * A store is fetched anew for each field. Two flags go to correctAccessStore, and two go to
 * generalSettingsStore.
 */
fun UserSettingsModelV2.applySettings(context: Context) {
    this.allowPasswordChange?.let {
        SharedPrefsFactory.passwordChangeStore(context).setAllowPasswordChange(it)
    }

    this.canLockEnvelopes?.let {
        SharedPrefsFactory.correctAccessStore(context).setCanLockEnvelopes(it)
    }

    this.canManageTemplates?.let {
        SharedPrefsFactory.manageTemplatesStore(context).setCanManageTemplates(it)
    }

    this.canUseScratchpad?.let {
        SharedPrefsFactory.correctAccessStore(context).setCanUseScratchpad(it)
    }

    this.isCommentsParticipant?.let {
        // The model's isCommentsParticipant flag is stored as the extensions-comments flag.
        SharedPrefsFactory.signingExtensionsStore(context).setHasExtensionsComments(it)
    }

    this.allowMelviRex?.let {
        SharedPrefsFactory.generalSettingsStore(context).setAllowMelviRex(it)
    }

    this.canSendEnvelopesViaSMS?.let {
        SharedPrefsFactory.generalSettingsStore(context).setCanSendEnvelopesViaSMS(it)
    }
}
