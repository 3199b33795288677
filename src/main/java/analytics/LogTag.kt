/*
 * Holds one fixed log tag: AppsFlyerInitializer's simple class name.
 */
package analytics

import com.dalvoza.analytics.initializers.AppsFlyerInitializer

object LogTag{
    private val TAG: String = AppsFlyerInitializer::class.java.simpleName

    fun getTag(): String{
        return TAG
    }
}
