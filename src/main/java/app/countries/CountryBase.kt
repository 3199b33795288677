package app.countries

/**
 * The common base of the country helpers (CountryIndex, Toggle).
 */
open class CountryBase
