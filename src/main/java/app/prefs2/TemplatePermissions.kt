/*
 * Contract for a stored template permission string and an access check derived from it.
 */
package app.prefs2

interface TemplatePermissions : ClearableStore {
    fun setCanManageTemplates(value: String?)
    fun getCanManageTemplates(): String?
    fun hasTemplateAccess(): Boolean
}
