/*
 * Carries one enabled flag, false unless given, on top of CountryBase.
 */
package app.countries

class Toggle(
    val enabled: Boolean = false,
) : CountryBase()
