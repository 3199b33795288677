/*
 * Stores the template permission string and grants access unless that string equals none, ignoring
 * case.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Implementation of [TemplatePermissions] for managing template permission preferences.
 */
class TemplatePermissionsPrefs(private val prefs: SharedPreferences) : TemplatePermissions {

    override fun setCanManageTemplates(value: String?) {
        prefs.edit().putString("canManageTemplates", value).apply()
    }

    override fun getCanManageTemplates(): String? {
        return prefs.getString("canManageTemplates", "")
    }

    override fun hasTemplateAccess(): Boolean {
        // An unset value reads as an empty string, so access is granted; NONE or None denies it.
        return !"none".equals(getCanManageTemplates(), ignoreCase = true)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
