/*
 * Singleton holding mutable session fields shared by the whole process.
 */
package app.session2

object SessionState {
    var timestamp: Long = 0
    var active: Boolean = false
    var userId: String = ""
    var userName: String = ""
    private var pendingToken: String = ""
}
