/*
 * Exposes the envelope's current lock response, which may be null.
 */
package envelope

import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel

interface EnvelopeLockSource {
    val currentEnvelopeLock: EnvelopeLockResponseModel?
}
