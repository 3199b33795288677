package app.prefs2

/**
 * The browser signing file: its document analysis mode, and the inherited clear().
 */
interface BrowserSigningStore : ClearableStore {
    /** The document analysis mode stored for browser signing ("none" turns it off), or null. */
    val documentAnalysisMode: String?
}
