package upgrade

/**
 * The way a user travels towards an upgrade: the home actions tapped before it, a signing that
 * just finished (with the properties it was tracked with), and the steps of a purchase, in the
 * order they happened. clear() forgets the steps when a flow is left (signing for oneself);
 * reset() also forgets the signing, as after an account is created or a signing ends offline.
 */
object UpgradeFlowState {

    enum class Step {
        ACTION_REQUIRED_TAPPED,
        WAITING_FOR_OTHERS_TAPPED,
        UPGRADE_TAPPED,
        FAB_TAPPED,
        FAB_SIGN_TAPPED,
        SIGNING_FINISHED,
        PLAN_SELECTED,
        PURCHASE_STARTED,
        PURCHASE_SUCCEEDED,
        PURCHASE_ACKNOWLEDGED
    }

    private val steps = mutableListOf<Step>()
    private val signingProperties = mutableMapOf<String, String?>()

    @JvmStatic
    fun onActionRequiredTapped() = add(Step.ACTION_REQUIRED_TAPPED)

    @JvmStatic
    fun onWaitingForOthersTapped() = add(Step.WAITING_FOR_OTHERS_TAPPED)

    @JvmStatic
    fun onUpgradeTapped() = add(Step.UPGRADE_TAPPED)

    @JvmStatic
    fun onFabTapped() = add(Step.FAB_TAPPED)

    @JvmStatic
    fun onFabSignTapped() = add(Step.FAB_SIGN_TAPPED)

    @JvmStatic
    fun markSigningFinished() = add(Step.SIGNING_FINISHED)

    /** The finished signing's analytics properties, by property name. */
    @JvmStatic
    @Synchronized
    fun setSigningProperties(properties: Map<String, String?>) {
        signingProperties.clear()
        signingProperties.putAll(properties)
    }

    @JvmStatic
    fun trackPlanSelected() = add(Step.PLAN_SELECTED)

    @JvmStatic
    fun onPurchaseStart() = add(Step.PURCHASE_STARTED)

    @JvmStatic
    fun onPurchaseSuccess() = add(Step.PURCHASE_SUCCEEDED)

    @JvmStatic
    fun onPurchaseAcknowledged() = add(Step.PURCHASE_ACKNOWLEDGED)

    @JvmStatic
    @Synchronized
    fun clear() {
        steps.clear()
    }

    @JvmStatic
    @Synchronized
    fun reset() {
        steps.clear()
        signingProperties.clear()
    }

    private fun add(step: Step) {
        synchronized(UpgradeFlowState::class.java) {
            steps.add(step)
        }
    }
}
