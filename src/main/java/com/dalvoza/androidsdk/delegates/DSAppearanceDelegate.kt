package com.dalvoza.androidsdk.delegates

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.dsmodels.DSTheme

class DSAppearanceDelegate: DSBaseDelegate() {
    private var appearance: DSAppearance? = null
    /**
     * Held only in memory and defaults to LIGHT. getTheme reports the last value given to setTheme
     * on this instance, not the night mode actually in effect.
     */
    private var theme = DSTheme.LIGHT

    @Throws(DSMCoreException::class)
    fun getDateFormat(
        context: Context
    ): String {
        // Anonymous objects supply the enclosing class and method names to the monitoring agent
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // postProcess runs before the preference read, so the timed span does not include reading
        // the stored format.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return DSISharedPreferences(context).getSignDateFormat().orEmpty()
    }

    /**
     * Get the set theme for the application
     * @return the current DSTheme
     */
    @Throws(DSMCoreException::class)
    fun getTheme(): DSTheme {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return theme
    }

    /**
     * Set the date format to be displayed
     * @param dateFormat - This format is stored only if it is a valid date format
     */
    @Throws(DSMCoreException::class)
    fun setDateFormat(
        context: Context,
        dateFormat: String
    ) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // An invalid format is dropped silently and the previously stored format stays. No
        // exception is raised for it.
        if (DSMDateUtils.isValidDateFormat(dateFormat))
            DSISharedPreferences(context).setSignDateFormat(dateFormat)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Manually set the application default UI appearance
     */
    @Throws(DSMCoreException::class)
    fun setTheme(theme: DSTheme) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // Default night mode is a process-wide AppCompat setting, so this affects every activity
        // in the app, not just the caller.
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                DSTheme.LIGHT-> AppCompatDelegate.MODE_NIGHT_NO
                DSTheme.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                DSTheme.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
        // Recorded only after the night mode has been applied, so getTheme reflects a theme that
        // was actually set.
        this.theme = theme
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    fun getAppearance(): DSAppearance? = appearance

    /**
     * Set the color appearance and pass it on to the core
     */
    @Throws(DSMCoreException::class)
    fun setAppearance(appearance: DSAppearance?) {
        // Null is accepted and forwarded as well. The local copy lets getAppearance answer without
        // asking the core. Unlike the other setters, this is not timed.
        this.appearance = appearance
        DSMCore.getInstance().appearance = appearance
    }

}
