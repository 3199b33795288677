package signing.decision

/**
 * Holds the listener of the decline dialog outside the dialog, so that a dialog rebuilt after a
 * configuration change still reports to the screen that opened it.
 */
object DecisionListenerRegistry {
    private var listener: DecisionListener? = null

    @JvmStatic
    fun getListener(): DecisionListener? = listener

    @JvmStatic
    fun setListener(listener: DecisionListener?) {
        this.listener = listener
    }
}
