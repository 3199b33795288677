package app.spans

/**
 * What StateFactory hands out: a fresh object of its own for each caller, which that caller
 * holds as the monitor of its synchronized blocks (LocaleProviderImpl guards its cached locale
 * snapshot with one). It has no state and no members; two instances never share a lock.
 */
class FolderRepository
