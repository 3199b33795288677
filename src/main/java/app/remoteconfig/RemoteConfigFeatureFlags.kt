/*
 * Answers feature-flag and config queries from Firebase Remote Config by turning each flag's
 * string resource into a lookup key. Boolean, string, long and JSON values use that name, with a
 * _debug suffix when useDebugSuffix is set. The min-version and black-list keys are built from the
 * plain name. isSupported reads the boolean alone, isValid also checks the app version through
 * dsVersion, and isCached further requires the account check against the black list.
 */
package app.remoteconfig

import android.content.Context
import app.config.AppSettings
import app.config.ConfigParam
import app.config.FeatureFlag
import app.config.NumericConfigParam
import app.config.FeatureFlag2
import app.config3.EventHandler
import app.config3.Matcher2
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

public class RemoteConfigFeatureFlags(
    private val context: Context,
    private val useDebugSuffix: Boolean,
    private val remoteConfig: FirebaseRemoteConfig,
    private val dsVersion: Matcher2,
    private val commonAttributes: AppSettings
) : EventHandler {

    private val FeatureFlag.booleanKey: String
        get() = context.getString(id).maybeWithDebugSuffix()

    private val ConfigParam.stringKey: String
        get() = context.getString(id).maybeWithDebugSuffix()

    private val FeatureFlag2.jsonKey: String
        get() = context.getString(id).maybeWithDebugSuffix()

    private val NumericConfigParam.longKey: String
        get() = context.getString(id).maybeWithDebugSuffix()

    /**
     * For a resource string new_home this gives new_home_min_version, read without the debug
     * suffix.
     */
    private val String.minVersionKey: String get() = "${this}_min_version"
    private val FeatureFlag.minVersion: String
        get() = remoteConfig.getString(context.getString(id).minVersionKey)

    override fun toLabel(param: ConfigParam): String = remoteConfig.getString(param.stringKey)
    /**
     * Reads the suffixed key, as isSupported does.
     */
    override fun isEnabled(featureFlag: FeatureFlag): Boolean = remoteConfig.getBoolean(featureFlag.booleanKey)
    override fun getElapsedMillis(configParam: NumericConfigParam): Long = remoteConfig.getLong(configParam.longKey)

    override fun isValid(featureFlag: FeatureFlag): Boolean = isSupported(featureFlag) && featureFlag.isAppVersionSupported

    override fun isSupported(featureFlag: FeatureFlag): Boolean = remoteConfig.getBoolean(featureFlag.booleanKey)

    private val String.blackListKey: String get() = "${this}_black_list"
    /**
     * True when the account id is absent from the comma-separated list, so isCached passes only
     * for accounts not listed.
     */
    private inline val FeatureFlag.isBlacklisted: Boolean get() =
        context.getString(id).blackListKey.let { blackListKey ->
            remoteConfig.getString(blackListKey).split(',').contains(commonAttributes.accountId).not()
        }

    private inline val FeatureFlag.isAppVersionSupported: Boolean
        get() = dsVersion.matches(commonAttributes.appVersion, minVersion)

    override fun isCached(featureFlag: FeatureFlag): Boolean =
        featureFlag.isBlacklisted && featureFlag.isAppVersionSupported && isSupported(featureFlag)


    /**
     * With useDebugSuffix set, new_home becomes new_home_debug.
     */
    private fun String.maybeWithDebugSuffix() = if (useDebugSuffix) "${this}_debug" else this

    @Suppress("UNCHECKED_CAST")
    override fun <T> parse(flag: FeatureFlag2, classToParse: Class<T>): T = flag.jsonKey.let { key ->
        val json = remoteConfig.getString(key)
        runCatching { Gson().fromJson(json, classToParse) }.getOrNull() as T
    }
}
