package app.config3

/**
 * The remote configuration (OptimizelyClientPair holds its two clients) as the screens and view
 * models are handed it. None of them calls a member of it.
 */
interface DsConfig
