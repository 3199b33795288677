/*
 * Hands back the AppSettings object as the default experiment source, with no setup or state.
 */
package app.config2

import app.config.AppSettings

object ExperimentSourceProvider {
    fun getDefaultSource(): AppSettings = AppSettings
}
