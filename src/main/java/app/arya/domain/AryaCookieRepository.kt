package app.arya.domain

/**
 * Fetches the session's tracking id (the arya cookie) and keeps it where the app reads it.
 */
interface AryaCookieRepository {
    suspend fun getUUID()
}
