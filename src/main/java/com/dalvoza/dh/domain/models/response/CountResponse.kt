/*
 * Map from document name to count, whose get delegates to HashMap and yields null for unknown
 * names.
 */
package com.dalvoza.dh.domain.models.response

class CountResponse : HashMap<String, Int>() {

    override operator fun get(docName: String): Int? {
        return super.get(docName)
    }
}
