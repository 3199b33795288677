package session

/**
 * This is a single process-wide value, null until something assigns it.
 */
object SessionStore {
  /** The object itself, for Java callers that read SessionStore.instance. */
  @JvmField val instance: SessionStore = this

  var currentValue: String? = null
}
