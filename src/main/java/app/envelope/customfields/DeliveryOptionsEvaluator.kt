package app.envelope.customfields

import welbeto.WelbeTo

/**
 * Interface responsible for evaluating delivery options based on envelope conditions.
 */
internal interface DeliveryOptionsEvaluator {
    /**
     * Evaluates delivery options based on the provided conditions.
     * @param conditions the conditions to evaluate
     * @return WelbeTo containing the selected delivery option and available options
     */
    suspend fun evaluateDeliveryOptions(conditions: EnvelopeDeliveryOptionsConditions): WelbeTo
}
