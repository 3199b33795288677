/*
 * Declares lookups over feature flags and config parameters: several yes/no checks on a flag, a
 * numeric parameter read as a Long, a text label for a parameter, and typed parsing of a second
 * flag kind.
 */
package app.config3

import app.config.ConfigParam
import app.config.FeatureFlag
import app.config.FeatureFlag2
import app.config.NumericConfigParam

/**
 * Looks up feature flags and configuration parameters.
 */
interface EventHandler {

    fun isEnabled(featureFlag: FeatureFlag): Boolean

    /**
     * The default delegates to isEnabled, so an implementer only has to supply isEnabled to answer
     * both.
     */
    fun isFeatureEnabled(featureFlag: FeatureFlag): Boolean = isEnabled(featureFlag)

    fun isSupported(featureFlag: FeatureFlag): Boolean

    fun isValid(featureFlag: FeatureFlag): Boolean

    fun getElapsedMillis(configParam: NumericConfigParam): Long

    fun isCached(featureFlag: FeatureFlag): Boolean

    fun toLabel(param: ConfigParam): String

    fun <T> parse(flag: FeatureFlag2, type: Class<T>): T
}
