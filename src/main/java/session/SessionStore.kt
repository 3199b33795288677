package session

/**
 * This is a single process-wide value, null until something assigns it.
 */
object SessionStore {
  var currentValue: String? = null
}
