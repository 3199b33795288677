/*
 * Chooses which set of delivery options to offer for an envelope, running on the injected
 * dispatcher. It reads the multichannel-delivery feature flag, and both SMS and WhatsApp count as
 * off when parsing yields null. The rules are then checked in a fixed order, and the first match
 * returns. A RequestorAppId of GenTransactions or blocked signing forces email-only. The SMS path
 * needs the flag plus three account settings and no SBS signers. WhatsApp on its own is checked
 * last.
 */
package envelope.usecase

import app.config.FeatureFlag2
import app.config3.EventHandler
import app.envelope.customfields.DeliveryOptionsEvaluator
import app.envelope.customfields.EnvelopeDeliveryOptionsConditions
import app.prefs2.GeneralSettings
import com.dalvoza.config.models.MultiChannelDelivery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import welbeto.WelbeTo

internal class EnvelopeDeliveryOptionsUseCaseImpl(
    private val generalSettings: GeneralSettings,
    private val dispatcher: CoroutineDispatcher,
    private val dsFeature: EventHandler,
) : DeliveryOptionsEvaluator {
    override suspend fun evaluateDeliveryOptions(deliveryOptionsConditions: EnvelopeDeliveryOptionsConditions): WelbeTo {
        return withContext(dispatcher) {
            val multiChannelDelivery = dsFeature.parse(FeatureFlag2.MULTICHANNEL_DELIVERY, MultiChannelDelivery::class.java)
                ?: MultiChannelDelivery(
                    sms = false,
                    whatsapp = false,
                )

            // Only the first "RequestorAppId" field decides whether delivery is limited to email
            if (deliveryOptionsConditions.customFields.any { it.name == "RequestorAppId" } &&
                deliveryOptionsConditions.customFields.first { it.name == "RequestorAppId" }.value.equals("GenTransactions", ignoreCase = true)
            ) {
                return@withContext WelbeTo.EmailOnlyOptions()
            }
            if (deliveryOptionsConditions.isSigningBlocked) {
                return@withContext WelbeTo.EmailOnlyOptions()
            }
            if (multiChannelDelivery.sms
                && generalSettings.getEnableSMSDeliveryAdditionalNotification()
                && generalSettings.getAllowSMSDelivery()
                && generalSettings.getCanSendEnvelopesViaSMS()
                && !deliveryOptionsConditions.envelopeHasSBSSigners
            ) {
                // Example: with the sms and whatsapp flags both true, every setting allowed and no
                // SBS signers, the result is PhoneWelbeTo. If WhatsApp is disallowed, the result
                // is EmailWelbeTo.
                if (multiChannelDelivery.whatsapp && generalSettings.getAllowWhatsAppDelivery()) {
                    return@withContext WelbeTo.PhoneWelbeTo()
                }
                return@withContext WelbeTo.EmailWelbeTo()
            }
            // This is reached only when some SMS condition failed, for example when SBS signers
            // are present. WhatsApp alone then yields SmsWelbeTo.
            if (multiChannelDelivery.whatsapp && generalSettings.getAllowWhatsAppDelivery()) {
                return@withContext WelbeTo.SmsWelbeTo()
            }
            return@withContext WelbeTo.EmailOnlyOptions()
        }
    }
}
