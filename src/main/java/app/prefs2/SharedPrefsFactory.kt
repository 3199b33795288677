/*
 * Builds each preference wrapper over a named private SharedPreferences file taken from the
 * application context, and clears most of those files in one call. Each factory makes a new
 * wrapper on every call, but Android returns one SharedPreferences instance per file name in a
 * process, so wrappers built from the same factory see the same data. Some file names are prefixed
 * with the package name and some are not. Each name must stay exactly as written, or previously
 * saved data will no longer be found.
 */
package app.prefs2

import android.content.Context

object SharedPrefsFactory {
    @JvmStatic
    fun accountServerLoginStore(applicationContext: Context): IntFlagAccessor =
        ServerLoginPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.AccountServerLogin",
                Context.MODE_PRIVATE
            )
        )

    /**
     * The package name is joined to the suffix with no separator, as in every other prefixed name
     * here.
     */
    @JvmStatic
    fun offlineSigningStore(applicationContext: Context): OfflineSigningStore =
        OfflineSigningPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.AllowOfflineSigning",
                Context.MODE_PRIVATE
            )
        )
    /**
     * clearAll never calls this factory, so the correct-access file keeps its data after a full
     * clear.
     */
    @JvmStatic
    fun correctAccessStore(applicationContext: Context): EnvelopeFeatures =
        EnvelopeFeaturesPrefs(applicationContext.applicationContext.getSharedPreferences("${applicationContext.packageName}DocuSign.CorrectAccess", Context.MODE_PRIVATE))

    /**
     * This name has no package prefix, and clearAll does not clear this file either. Both prefixed
     * and unprefixed files are private to the app through MODE_PRIVATE.
     */
    @JvmStatic
    fun dateFormatStore(applicationContext: Context): DateTimeFormats =
        DateTimeFormatsPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.DateFormat",
                Context.MODE_PRIVATE
            )
        )

    /**
     * Unprefixed like the date-format file, but clearAll does clear this one.
     */
    @JvmStatic
    fun dashboardStore(applicationContext: Context): SigningCounts =
        SigningCountsPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Dashboard",
                Context.MODE_PRIVATE
            )
        )

    /**
     * Returns PasswordChangePrefs behind PasswordChangeStore; that store's nullable flag is kept
     * in this prefixed file.
     */
    @JvmStatic
    fun passwordChangeStore(applicationContext: Context): PasswordChangeStore =
        PasswordChangePrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.AllowPasswordChange",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun tempFilesStore(applicationContext: Context): TempFilesStore =
        SharedPathsPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.TempFiles",
                Context.MODE_PRIVATE
            )
        )

    /**
     * Returns a DebounceTimerStore, whose clear() empties this whole file.
     */
    @JvmStatic
    fun settingsDebounceStore(applicationContext: Context): TimestampPrefs =
        DebounceTimerStore(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.SettingsDebounceTimer",
                Context.MODE_PRIVATE
            )
        )

    /**
     * Returns SharedRestrictionsStore, whose clear() empties the whole restrictions file,
     * including its stored JSON restriction.
     */
    @JvmStatic
    fun restrictionsStore(applicationContext: Context): BrowserSettings =
        SharedRestrictionsStore(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Restrictions",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun loginStore(applicationContext: Context): SigningSession =
        AccountPreferences(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Login",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun permissionsStore(applicationContext: Context): LoginSettings =
        PermissionsPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Permissions",
                Context.MODE_PRIVATE
            )
        )

    /**
     * The returned interface is PermissionFlags over the OAuth logout file, so callers get only
     * what that interface exposes.
     */
    @JvmStatic
    fun oauthLogoutStore(applicationContext: Context): PermissionFlags =
        LogoutPrefsStore(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.OAuth.Logout",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun recipientAccessStore(applicationContext: Context): LogoutSettings =
        RecipientAccessPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.RecipientAccessRestricted",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun timeoutStore(applicationContext: Context): TimeoutStore =
        TimeoutPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Timeout",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun pinAccessStore(applicationContext: Context): RingtoneSettings =
        PinAccessPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.PinAccess",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun onboardingStore(applicationContext: Context): BooleanSettings =
        ToolTipPrefsStore(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Onboarding",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun screenActivationStore(applicationContext: Context): InSessionSettings =
        ScreenActivationPrefsStore(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.isScreenActivationScreenDisplay",
                Context.MODE_PRIVATE
            )
        )

    /**
     * Once clearAll clears this file, SharingPrefsStore's timesShared reads 1, not 0.
     */
    @JvmStatic
    fun sharingStore(applicationContext: Context): IntPrefsAccessor =
        SharingPrefsStore(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Sharing",
                Context.MODE_PRIVATE
            )
        )

    /**
     * Mirrors passwordChangeStore: a nullable flag kept in its own prefixed file.
     */
    @JvmStatic
    fun serverTemplatesStore(applicationContext: Context): ServerTemplatesStore =
        ServerTemplatesPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.AllowServerTemplates",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun svlStore(applicationContext: Context): BoolStateAccessor =
        SvlPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.SVL",
                Context.MODE_PRIVATE
            )
        )

    /**
     * The wrapper is ClearOnlyPrefs, returned as BrowserSigningStore, so callers see
     * documentAnalysisMode and clear() on the browser-signing file.
     */
    @JvmStatic
    fun browserSigningStore(applicationContext: Context): BrowserSigningStore =
        ClearOnlyPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.BrowserSigning",
                Context.MODE_PRIVATE
            )
        )
    /**
     * Same shape as the other factories, written on fewer lines; the file name is prefixed.
     */
    @JvmStatic
    fun inSessionStore(applicationContext: Context): ToggleSettings =
        InSessionPreferences(
            applicationContext.applicationContext.getSharedPreferences("${applicationContext.packageName}DocuSign.InSessionEnabled", Context.MODE_PRIVATE)
        )

    /**
     * Returns SigningExtensionsPrefsStore, whose clear() removes only its three keys rather than
     * emptying the file.
     */
    @JvmStatic
    fun signingExtensionsStore(applicationContext: Context): BoolFlagAccessor =
        SigningExtensionsPrefsStore(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.SigningExtensions",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun taggingStore(applicationContext: Context): TaggingStore =
        TabPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Tagging",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun generalSettingsStore(applicationContext: Context): GeneralSettings =
        SettingsPreferences(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.GeneralSettings",
                Context.MODE_PRIVATE
            )
        )

    @JvmStatic
    fun manageTemplatesStore(applicationContext: Context): TemplatePermissions =
        TemplatePermissionsPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}DocuSign.CanManageTemplates",
                Context.MODE_PRIVATE
            )
        )

    /**
     * clearAll does not call this factory, so the across-accounts file survives a full clear.
     */
    @JvmStatic
    fun acrossAccountsStore(applicationContext: Context): PairLinker =
        ToolbarPrefs(
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.AcrossAccounts",
                Context.MODE_PRIVATE
            )
        )

    /**
     * The package name followed by _preferences is the file name Android's PreferenceManager uses
     * for default shared preferences, so this wrapper shares that file with any code using the
     * defaults. clearAll leaves this file alone.
     */
    @JvmStatic
    fun preferencesStore(applicationContext: Context): ConfigFlags =
        NotificationPreferences(
            applicationContext.applicationContext.getSharedPreferences(
                "${applicationContext.packageName}_preferences",
                Context.MODE_PRIVATE
            )
        )

    // --- Global helpers -----------------------------------------------------

    @JvmStatic
    fun clearAll(context: Context) {
        // Clears the stores one after another, and each store's clear() decides whether to empty
        // its file or remove only its own keys. The correct-access, date-format, across-accounts
        // and default-preferences files are not cleared here. Each call builds a fresh wrapper
        // just to clear it.
        tempFilesStore(context).clear()
        sharingStore(context).clear()
        loginStore(context).clear()
        taggingStore(context).clear()
        timeoutStore(context).clear()
        svlStore(context).clear()
        passwordChangeStore(context).clear()
        pinAccessStore(context).clear()
        restrictionsStore(context).clear()
        accountServerLoginStore(context).clear()
        recipientAccessStore(context).clear()
        serverTemplatesStore(context).clear()
        onboardingStore(context).clear()
        inSessionStore(context).clear()
        offlineSigningStore(context).clear()
        manageTemplatesStore(context).clear()
        signingExtensionsStore(context).clear()
        settingsDebounceStore(context).clear()
        browserSigningStore(context).clear()
        generalSettingsStore(context).clear()
        accountServerLoginStore(context).clear()
        dashboardStore(context).clear()
        oauthLogoutStore(context).clear()
        screenActivationStore(context).clear()
        // The clears are not atomic across files: if one call throws, the files before it are
        // already cleared and the ones after it are not.
        permissionsStore(context).clear()
    }
}
