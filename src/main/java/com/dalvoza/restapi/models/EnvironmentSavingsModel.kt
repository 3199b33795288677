/*
 * Groups the environment savings request payload with the nested response shape, where
 * waterGallons and woodTons are reached through savingsInfo, then AllTime.
 */
package com.dalvoza.restapi.models

class EnvironmentSavingsModel {

    data class EnvironmentSavingsModelRequestPayload(val returnTrend: Boolean = false, val groupIds: Array<String> = arrayOf())

    class EnvironmentSavingsModelResponse {
        var savingsInfo: SavingsInfo? = null
    }

    class SavingsInfo {
        // Field name matches the "AllTime" key of the response
        var AllTime: AllTime? = null
    }

    class AllTime {
        var waterGallons: Double = 0.toDouble()
        var woodTons: Double = 0.toDouble()
    }
}
