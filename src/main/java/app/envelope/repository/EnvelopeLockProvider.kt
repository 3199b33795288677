package app.envelope.repository

import com.dalvoza.envelope.domain.models.EnvelopeLockObject
import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel
import envelope.EnvelopeLockSource

/**
 * This class provides the envelope lock in memory of application
 */
internal class EnvelopeLockProvider : EnvelopeLockSource {
    /**
     * May return null, so callers must handle an absent lock.
     */
    override val currentEnvelopeLock: EnvelopeLockResponseModel?
        get() = EnvelopeLockObject.currentEnvelopeLock
}
