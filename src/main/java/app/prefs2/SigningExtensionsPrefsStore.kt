/*
 * Stores three Boolean flags for signing extensions and combines them in isCommentsEnabled to
 * decide whether comments apply. Each flag reads false until it is set.
 */
package app.prefs2

import android.content.SharedPreferences

class SigningExtensionsPrefsStore(private val prefs: SharedPreferences) : BoolFlagAccessor {

    val isExtensionsEnabled: Boolean
        get() = prefs.getBoolean(KEY_EXTENSIONS_ENABLED, false)

    val isExtensionsCommentsEnabled: Boolean
        get() = prefs.getBoolean(KEY_EXTENSIONS_COMMENTS_ENABLED, false)

    val hasExtensionsComments: Boolean
        get() = prefs.getBoolean(KEY_EXTENSIONS_HAS_COMMENTS, false)

    override fun setExtensionsEnabled(flag: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_EXTENSIONS_ENABLED, flag)
        editor.apply()
    }

    override fun setExtensionsCommentsEnabled(flag: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_EXTENSIONS_COMMENTS_ENABLED, flag)
        editor.apply()
    }

    override fun setHasExtensionsComments(flag: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_EXTENSIONS_HAS_COMMENTS, flag)
        editor.apply()
    }

    /**
     * With allowGlobal true, only hasExtensionsComments counts; otherwise comments are also on
     * when both extension flags are true. Example: has=false, enabled=true, commentsEnabled=true
     * gives false when allowGlobal is true and true when it is false.
     */
    override fun isCommentsEnabled(allowGlobal: Boolean): Boolean {
        return if (allowGlobal) {
            hasExtensionsComments
        } else {
            hasExtensionsComments || (isExtensionsEnabled && isExtensionsCommentsEnabled)
        }
    }

    /**
     * Removes only these three keys in one edit, so any other keys in the same file survive,
     * unlike the stores whose clear() empties the file.
     */
    override fun clear() {
        val editor = prefs.edit()
        editor.remove(KEY_EXTENSIONS_ENABLED)
        editor.remove(KEY_EXTENSIONS_COMMENTS_ENABLED)
        editor.remove(KEY_EXTENSIONS_HAS_COMMENTS)
        editor.apply()
    }

    companion object {
        private const val KEY_EXTENSIONS_ENABLED = "ExtensionsEnabled"
        private const val KEY_EXTENSIONS_COMMENTS_ENABLED = "ExtensionsCommentsEnabled"
        private const val KEY_EXTENSIONS_HAS_COMMENTS = "ExtensionsHasComments"
    }
}
