/*
 * Holds one shared LocaleProvider, created once when this object initializes.
 */
package app.locale

object LocaleManager {

    @JvmStatic
    val provider: LocaleProvider = LocaleProviderFactory.create()
}
