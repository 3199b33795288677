/*
 * Filters and merges CustomField lists against the shared map of default fields, which is keyed by
 * field name. Each list method returns null for null input. Merge, exclude and select sort their
 * result by type. The two removal methods keep input order but collapse duplicate names.
 */
package app.util

import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2
import com.dalvoza.envelope.domain.bizobj.defaultCustomFields as envelopeDefaultCustomFields

object CustomFields {
    /**
     * Built once, so getDefaultCustomFields returns this same list on every call.
     */
    private val defaultCustomFields = envelopeDefaultCustomFields.map { it.value }

    @JvmStatic
    fun getDefaultCustomFields(): List<CustomFieldV2> {
        return defaultCustomFields
    }

    @JvmStatic
    fun mergeWithDefaults(fields: List<CustomField>?): List<CustomField>? {
        if (fields == null) {
            return null
        }
        // Duplicate names keep the last field. putAll then overwrites a field whose name matches a
        // default while keeping its position, and appends the defaults not yet present.
        val fieldMap = fields.associateBy { it.name }.toMutableMap()
        fieldMap.putAll(envelopeDefaultCustomFields)
        // compareValues puts null types first, and the stable sort keeps fields of equal type in
        // map order.
        return fieldMap.toList().map { it.second }.sortedWith { o1, o2 -> compareValues(o1.type, o2.type) }
    }

    @JvmStatic
    fun excludeDefaults(fields: List<CustomField>?): List<CustomField>? {
        if (fields == null) {
            return null
        }
        val keys = envelopeDefaultCustomFields.keys
        return fields.filter { !keys.contains(it.name) }.sortedWith { o1, o2 -> compareValues(o1.type, o2.type) }
    }

    @JvmStatic
    fun selectDefaults(fields: List<CustomField>?): List<CustomField>? {
        if (fields == null) {
            return null
        }
        val keys = envelopeDefaultCustomFields.keys
        return fields.filter { keys.contains(it.name) }.sortedWith { o1, o2 -> compareValues(o1.type, o2.type) }
    }

    @JvmStatic
    fun withoutAppName(fields: List<CustomField>?): List<CustomField>? {
        if (fields == null) {
            return null
        }
        val fieldMap = fields.associateBy { it.name }.toMutableMap()
        // Going through the map also leaves one field per name, at its first position but with its
        // last value.
        fieldMap.remove("AppName")
        return fieldMap.map { it.value }
    }

    @JvmStatic
    fun withoutPlatformName(fields: List<CustomField>?): List<CustomField>? {
        if (fields == null) {
            return null
        }
        val fieldMap = fields.associateBy { it.name }.toMutableMap()
        fieldMap.remove("PlatformName")
        return fieldMap.map { it.value }
    }
}
