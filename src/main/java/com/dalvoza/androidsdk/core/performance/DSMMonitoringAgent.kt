package com.dalvoza.androidsdk.core.performance

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import java.util.HashMap

class DSMMonitoringAgent {

    /**
     * performance Map Holder to hold a Cache
     */
    private val performanceMap = HashMap<Long, Performance>()

    fun clear() {
        performanceMap.clear()
    }

    internal class Performance {
        var className: String? = null
        var methodName: String? = null
        var startTime: Long = 0
        var endTime: Long = 0
    }

    /**
     * Pre-process method.
     * this method is called when performance monitoring capture is started and
     * hashes the different params being passed in to arrive at a unique number
     *
     * @param className
     * @param methodName
     * @return performance key
     */
    @Throws(DSMCoreException::class)
    fun preProcess(className: String?, methodName: String?): Long? {
        val context = DSMCore.getInstance().context
        // When monitoring is disabled, null is returned and nothing is recorded, so postProcess
        // has no entry to find.
        if (DSISharedPreferences(context).getEnablePerformanceMonitoring()) {
            val performance = Performance()
            performance.startTime = System.currentTimeMillis()
            performance.className = className
            performance.methodName = methodName
            // The key is both name hash codes (a null name counts as 0) added to the start time in
            // milliseconds. The caller must pass this exact key back to postProcess.
            val key = (performance.className?.hashCode() ?: 0).toLong() + (performance.methodName?.hashCode()
                    ?: 0) + performance.startTime
            performanceMap[key] = performance
            return key
        }

        return null
    }

    /**
     * post-process
     * called when execution ends, and updating the different params
     *
     * @param key
     */
    @Throws(DSMCoreException::class)
    fun postProcess(key: Long?) {
        val context = DSMCore.getInstance().context

        // The setting is read again here, so turning monitoring off after preProcess stops this
        // metric from being sent.
        if (DSISharedPreferences(context).getEnablePerformanceMonitoring()) {
            if (key != null && performanceMap.containsKey(key)) {
                val performance = performanceMap[key]
                if (performance != null) {
                    performance.endTime = System.currentTimeMillis()
                    // A null class or method name shows up as the text "null" in the combined
                    // name.
                    val clsName = performance.className + "." + performance.methodName
                    DSMCore.getInstance().telemetryDelegate.cachePerformanceMetricsEvent(clsName, performance.startTime, performance.endTime)
                }
            }
        }
    }
}
