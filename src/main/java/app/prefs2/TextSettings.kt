package app.prefs2

/**
 * Besides clear from ClearableStore, three no-argument members reset or clear text values.
 */
interface TextSettings : ClearableStore {
    fun setTextE(value: String)
    fun setTextF(value: String)
    fun getTextI(): String
    fun resetTextJ()
    fun getTextM(): String
    fun resetText()
    fun getTextQ(): String
    fun setTextV(value: String)
    fun clearTextW()
}
