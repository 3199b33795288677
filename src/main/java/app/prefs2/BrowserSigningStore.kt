package app.prefs2

/**
 * Declares nothing beyond the inherited clear().
 */
interface BrowserSigningStore : ClearableStore
