/*
 * Holds a nullable server-templates flag, so null can be passed and returned as well as true and
 * false.
 */
package app.prefs2

interface ServerTemplatesStore : ClearableStore {
    fun setAllowServerTemplates(flag: Boolean?)

    fun getAllowServerTemplates(): Boolean?
}
