/*
 * Map from clause id to per-document counts, whose get only renames the key parameter and
 * delegates to HashMap.
 */
package com.dalvoza.dh.domain.models.response

class ClauseCount : HashMap<String, CountResponse>() {
    override operator fun get(clauseId: String): CountResponse? {
        return super.get(clauseId)
    }
}
