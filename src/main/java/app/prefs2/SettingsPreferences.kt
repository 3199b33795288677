/*
 * Persists general account and feature settings as flat SharedPreferences entries, with one
 * private key constant per setting. Each getter reads straight from the SharedPreferences with a
 * fixed fallback. Each setter writes one entry through apply, so a read right after a write sees
 * the new value while the disk write finishes in the background. Nothing is cached in the class.
 * getOptionalFlag and setOptionalFlag build keys at run time by prefixing the connectedApps text
 * to a caller's suffix, and clear wipes every entry at once.
 */
package app.prefs2

import android.content.SharedPreferences
import java.util.LinkedHashSet

/**
 * General settings stored in [SharedPreferences].
 */
class SettingsPreferences(mSharedPrefs: SharedPreferences) : GeneralSettings {

    /**
     * The only state of this class. Every accessor goes to it directly, so two instances built on
     * the same SharedPreferences object see the same values.
     */
    private val prefs = mSharedPrefs

    /**
     * The key strings are the persisted names. Renaming one leaves older stored values
     * unreachable, and its getter then falls back to its default. Each key is read and written
     * with one type, which matters because SharedPreferences getters throw ClassCastException when
     * the stored type differs.
     */
    companion object {

        /**
         * The stored text starts with a capital E while the constant does not. The string, not the
         * constant name, is what lands on disk.
         */
        private const val environmentalWaterGallons = "EnvironmentalWaterGallons"
        private const val allowAccountMemberNameChange = "allowAccountMemberNameChange"
        private const val duplicateEnvelopeNewTextTimestamp = "duplicateEnvelopeNewTextTimestamp"
        private const val hasSeenTooltip = "hasSeenTooltip"
        private const val currentAcceptedTermsConsentDate = "currentAcceptedTermsConsentDate"
        private const val scanFeatureLabel = "scanFeatureLabel"
        private const val hasDisplayNextButtonToolTip = "hasDisplayNextButtonToolTip"
        private const val isSendSoundAllowed = "isSendSoundAllowed"
        private const val isSignSoundAllowed = "isSignSoundAllowed"
        private const val makeProfileImageCall = "makeProfileImageCall"
        private const val billingCountryFromBillingInfo = "billingCountryFromBillingInfo"
        private const val enableSMSDeliveryAdditionalNotification =
            "enableSMSDeliveryAdditionalNotification"
        private const val hideSendAnEnvelope = "hideSendAnEnvelope"
        private const val fingerprintTimeout = "fingerprintTimeout"
        private const val displayHoldDialog = "displayHoldDialog"
        private const val RequiredAccountCustomFieldEnabled = "RequiredAccountCustomFieldEnabled"
        private const val closeApp = "closeApp"
        private const val displayGracePeriodDialog = "displayGracePeriodDialog"
        private const val signWithPhoto = "signWithPhoto"
        private const val softOfflineMode = "softOfflineMode"
        private const val isTransactionsAllowed = "isTransactionsAllowed"
        private const val envelopeTypesList = "envelopeTypesList"
        private const val initializeMixPanel = "initializeMixPanel"
        private const val searchTermToolTip = "searchTermToolTip"
        private const val viewPagerToolTip = "viewPagerToolTip"
        private const val dhNewSearchTerm = "dhNewSearchTerm"
        private const val enableEmbeddedPalette = "enableEmbeddedPalette"
        private const val signerCanSignOnMobile = "signerCanSignOnMobile"
        /**
         * Never used as a key on its own. getOptionalFlag and setOptionalFlag put it in front of a
         * caller-supplied suffix.
         */
        private const val connectedApps = "connectedApps"
        private const val hasDisplayDefaultSigningResponsiveViewToolTip =
            "hasDisplayDefaultSigningResponsiveViewToolTip"
        private const val hasDisplayPaletteToolTip = "hasDisplayPaletteToolTip"
        private const val documentVisibility = "documentVisibility"
        /**
         * The same text also appears as a literal in setAllowMelviRex, so changing it here means
         * changing that literal too.
         */
        private const val allowMelviRex = "allowMelviRex"
        private const val allowDocumentVisibility = "allowDocumentVisibility"
        private const val allowSMSDelivery = "allowSMSDelivery"
        private const val disableDrawSignature = "disableDrawSignature"
        private const val scanFeatureModal = "scanFeatureModal"
        private const val disableUploadSignature = "disableUploadSignature"
        private const val enableEnvelopeTypes = "enableEnvelopeTypes"
        private const val canSendEnvelopesViaSMS = "canSendEnvelopesViaSMS"
        private const val enableResponsiveSigning = "enableResponsiveSigning"
        private const val allowDocumentHighlighting = "allowDocumentHighlighting"
        private const val brandingIPSSuppress = "brandingIPSSuppress"
        private const val hasDisplayedResponsiveSendingToolTipInTagging =
            "hasDisplayedResponsiveSendingToolTipInTagging"
        private const val hasDisplayedResponsiveSendingToolTipInRecipientsScreen =
            "hasDisplayedResponsiveSendingToolTipInRecipientsScreen"
        private const val canSelfBrandSigning = "canSelfBrandSigning"
        private const val documentUploadDisabled = "documentUploadDisabled"
        private const val userHasOptInConsent = "userHasOptInConsent"
        private const val allowEnvelopeCustomFields = "allowEnvelopeCustomFields"
        private const val billingPlanName = "billingPlanName"
        private const val enableAISenderMessage = "enableAISenderMessage"
        private const val displayRestoredDialog = "displayRestoredDialog"
        private const val isAbuseReported = "isAbuseReported"
        private const val isIAMModalDisplayed = "isIAMModalDisplayed"
        /**
         * The stored text is capitalised, like the water gallons key.
         */
        private const val environmentalWoodTons = "EnvironmentalWoodTons"
        private const val allowMelviRexAccountLevel = "allowMelviRexAccountLevel"
        private const val defaultSigningResponsiveView = "defaultSigningResponsiveView"
        private const val guidedFormsHtmlAllowed = "guidedFormsHtmlAllowed"
        private const val isAdmin = "isAdmin"
        private const val shouldRequestCESSurvey = "shouldRequestCESSurvey"
        private const val transactionsNewBadgeTimestamp = "transactionsNewBadgeTimestamp"
        private const val isTransactionsAllowedWorkspaceOriginal =
            "isTransactionsAllowedWorkspaceOriginal"
        private const val isTransactionsAllowedWorkspace = "isTransactionsAllowedWorkspace"
        /**
         * The stored text begins with an upper-case D, unlike the constant name.
         */
        private const val docDetailsDuplicateEnvelopeMenuBadgeDisplayed =
            "DocDetailsDuplicateEnvelopeMenuBadgeDisplayed"
        private const val hasDuplicateEnvelopeEducationalModalDisplayed =
            "hasDuplicateEnvelopeEducationalModalDisplayed"
        private const val idCheckRequired = "idCheckRequired"
        private const val currentAcceptedTermsVersion = "currentAcceptedTermsVersion"
        private const val allowWhatsAppDelivery = "allowWhatsAppDelivery"
        private const val hasDisplayRecipientToolTip = "hasDisplayRecipientToolTip"
        private const val enableFingerprint = "enableFingerprint"
        private const val billingCountry = "billingCountry"
        private const val paymentMethod = "paymentMethod"
        private const val promptShown = "promptShown"
        private const val lastScaleFactor = "lastScaleFactor"
        private const val lastFolderId = "lastFolderId"
        private const val lastSearchQuery = "lastSearchQuery"
        private const val lastTemplateId = "lastTemplateId"
        private const val lastEnvelopeId = "lastEnvelopeId"
        private const val lastRecipientId = "lastRecipientId"
        private const val refreshRequired = "refreshRequired"
        /**
         * This text differs from the HasLoggedIn key that AccountPreferences.setSessionActive
         * writes, so the two setSessionActive methods keep separate flags.
         */
        private const val sessionActive = "sessionActive"
        private const val initialSyncComplete = "initialSyncComplete"
        private const val activationPending = "activationPending"
        private const val accountBrandAvailable = "accountBrandAvailable"
        private const val nativeTaggerEnabled = "nativeTaggerEnabled"
        private const val firstUseTime = "firstUseTime"
        private const val transactionsLaunchTime = "transactionsLaunchTime"
        private const val duplicateEnvelopeDisabled = "duplicateEnvelopeDisabled"
        private const val dhFeatureUsed = "dhFeatureUsed"
        private const val dhEnabled = "dhEnabled"
        private const val flag = "flag"
        private const val dsContactsToolTipShown = "dsContactsToolTipShown"
        private const val advancedOptionsBadgeDisplayed = "advancedOptionsBadgeDisplayed"
        private const val shouldShowAISummary = "shouldShowAISummary"
        private const val restoredFromPriorLogin = "restoredFromPriorLogin"
        private const val sendOnlyUsingTemplates = "sendOnlyUsingTemplates"
        private const val hasSentEnvelope = "hasSentEnvelope"
    }



    /**
     * The Float fallback is 0.0f, and the expression body gives this getter an inferred Float
     * return type.
     */
    override fun getEnvironmentalWaterGallons() =
        prefs.getFloat(environmentalWaterGallons,0.0f)

    override fun setAllowAccountMemberNameChange(value: Boolean) {
        prefs.edit().putBoolean(allowAccountMemberNameChange, value).apply()
    }

    /**
     * Reads false until setAllowAccountMemberNameChange stores true or after clear runs.
     */
    override fun getAllowAccountMemberNameChange(): Boolean =
        prefs.getBoolean(allowAccountMemberNameChange, false)

    override fun setDuplicateEnvelopeNewTextTimestamp(value: Long) {
        prefs.edit().putLong(duplicateEnvelopeNewTextTimestamp, value).apply()
    }

    /**
     * Zero means no timestamp has been stored, which is also the state clear leaves behind.
     */
    override fun getDuplicateEnvelopeNewTextTimestamp(): Long = prefs.getLong(duplicateEnvelopeNewTextTimestamp, 0)


    override fun setHasSeenTooltip(value: Boolean) {
        prefs.edit().putBoolean(hasSeenTooltip, value).apply()
    }

    /**
     * Pairs with setHasSeenTooltip above, and both use the hasSeenTooltip key.
     */
    override fun getHasSeenTooltip(): Boolean =
        prefs.getBoolean(hasSeenTooltip,false)

    override fun setCurrentAcceptedTermsConsentDate(value: String?) {
        prefs.edit().putString(currentAcceptedTermsConsentDate, value).apply()
    }

    /**
     * Reads the flag that setScanFeatureLabel writes, and it is false before any write.
     */
    override fun getScanFeatureLabel(): Boolean =
        prefs.getBoolean(scanFeatureLabel, false)

    override fun setHasDisplayNextButtonToolTip(value: Boolean) {
        prefs.edit().putBoolean(hasDisplayNextButtonToolTip, value).apply()
    }

    /**
     * Reads false until setHasDisplayNextButtonToolTip stores true.
     */
    override fun getHasDisplayNextButtonToolTip(): Boolean =
        prefs.getBoolean(hasDisplayNextButtonToolTip,false)

    override fun setIsSendSoundAllowed(value: Boolean) {
        prefs.edit().putBoolean(isSendSoundAllowed, value).apply()
    }

    /**
     * Builds the key by appending the suffix to the connectedApps text, so getOptionalFlag("Foo")
     * reads "connectedAppsFoo". A suffix that has never been written reads as true, so these
     * per-suffix flags start on and only an explicit false turns one off.
     */
    override fun getOptionalFlag(key: String): Boolean {
        val connectedAppsValue = connectedApps + key
        return prefs.getBoolean(connectedAppsValue, true)
    }

    /**
     * Reads false until the setter below stores true.
     */
    override fun getEnableSMSDeliveryAdditionalNotification(): Boolean {
        return prefs.getBoolean(enableSMSDeliveryAdditionalNotification, false)
    }

    override fun setEnableSMSDeliveryAdditionalNotification(value: Boolean) {
        prefs.edit().putBoolean(enableSMSDeliveryAdditionalNotification, value).apply()
    }

    override fun setMakeProfileImageCall(value: Boolean) {
        prefs.edit().putBoolean(makeProfileImageCall, value).apply()
    }

    /**
     * Defaults to true, so this reads true until setMakeProfileImageCall stores false.
     */
    override fun getMakeProfileImageCall(): Boolean {
        return prefs.getBoolean(makeProfileImageCall, true)
    }

    /**
     * Pairs with setHideSendAnEnvelope, and reads false when nothing is stored.
     */
    override fun getHideSendAnEnvelope(): Boolean {
        return prefs.getBoolean(hideSendAnEnvelope, false)
    }

    override fun setHideSendAnEnvelope(value: Boolean) {
        prefs.edit().putBoolean(hideSendAnEnvelope, value).apply()
    }


    /**
     * Zero when no timeout has been stored. The unit is whatever callers pass to
     * setFingerprintTimeout, because the value is kept as given.
     */
    override fun getFingerprintTimeout(): Long {
        return prefs.getLong(fingerprintTimeout, 0)
    }

    override fun setFingerprintTimeout(value: Long) {
        prefs.edit().putLong(fingerprintTimeout, value).apply()
    }

    /**
     * Reads false when unset, and setDisplayHoldDialog below writes the same key.
     */
    override fun getDisplayHoldDialog(): Boolean {
        return prefs.getBoolean(displayHoldDialog, false)
    }

    override fun setDisplayHoldDialog(value: Boolean) {
        prefs.edit().putBoolean(displayHoldDialog, value).apply()
    }

    /**
     * The key constant starts with a capital R, and setRequiredAccountCustomFieldEnabled writes
     * it.
     */
    override fun getRequiredAccountCustomFieldEnabled(): Boolean {
        return prefs.getBoolean(RequiredAccountCustomFieldEnabled, false)
    }

    /**
     * setDisplayGracePeriodDialog writes this key, and it reads false before that.
     */
    override fun getDisplayGracePeriodDialog(): Boolean {
        return prefs.getBoolean(displayGracePeriodDialog, false)
    }

    override fun getSignWithPhoto(): Boolean {
        return prefs.getBoolean(signWithPhoto, false)
    }

    override fun setSignWithPhoto(value: Boolean) {
        prefs.edit().putBoolean(signWithPhoto, value).apply()
    }

    /**
     * Pairs with setSoftOfflineMode, and it is false in an empty store.
     */
    override fun getSoftOfflineMode(): Boolean {
        return prefs.getBoolean(softOfflineMode, false)
    }

    override fun setSoftOfflineMode(value: Boolean) {
        prefs.edit().putBoolean(softOfflineMode, value).apply()
    }

    /**
     * setAllowTransactions writes this key, even though its name lacks the Is prefix.
     */
    override fun getIsTransactionsAllowed(): Boolean {
        return prefs.getBoolean(isTransactionsAllowed, false)
    }

    /**
     * Replaces the whole stored set, because there is no per-element add or remove.
     */
    override fun setEnvelopeTypesList(value: Set<String>) {
        prefs.edit().putStringSet(envelopeTypesList, value).apply()
    }

    /**
     * Defaults to true, so this reads true until setInitializeMixPanel stores false.
     */
    override fun getInitializeMixPanel(): Boolean {
        return prefs.getBoolean(initializeMixPanel, true)
    }

    override fun setInitializeMixPanel(value: Boolean) {
        prefs.edit().putBoolean(initializeMixPanel, value).apply()
    }

    override fun setSearchTermToolTip(value: Boolean) {
        prefs.edit().putBoolean(searchTermToolTip, value).apply()
    }

    override fun setViewPagerToolTip(value: Boolean) {
        prefs.edit().putBoolean(viewPagerToolTip, value).apply()
    }

    override fun setDhNewSearchTerm(value: Boolean) {
        prefs.edit().putBoolean(dhNewSearchTerm, value).apply()
    }

    /**
     * Reads false until setEnableEmbeddedPalette stores true.
     */
    override fun getEnableEmbeddedPalette(): Boolean {
        return prefs.getBoolean(enableEmbeddedPalette, false)

    }

    override fun getSignerCanSignOnMobile(): Boolean {
        // Reads true until setSignerCanSignOnMobile stores false.
        return prefs.getBoolean(signerCanSignOnMobile, true)
    }

    override fun setSignerCanSignOnMobile(value: Boolean) {
        prefs.edit().putBoolean(signerCanSignOnMobile, value).apply()
    }

    /**
     * The expression value!! throws NullPointerException for a null argument before apply is
     * reached, so nothing is written. The key is built the same way getOptionalFlag builds it, so
     * a true or false stored here is what that getter returns for the same suffix.
     */
    override fun setOptionalFlag(key: String, value: Boolean?) {
        prefs.edit().putBoolean(connectedApps + key, value!!).apply()
    }

    override fun setHasDisplayDefaultSigningResponsiveViewToolTip(value: Boolean) {
        prefs.edit().putBoolean(hasDisplayDefaultSigningResponsiveViewToolTip, value).apply()
    }

    /**
     * Reads false until the setter above stores true.
     */
    override fun getHasDisplayDefaultSigningResponsiveViewToolTip(): Boolean {
        return prefs.getBoolean(hasDisplayDefaultSigningResponsiveViewToolTip, false)
    }

    /**
     * Reads false until setHasDisplayPaletteToolTip stores true.
     */
    override fun getHasDisplayPaletteToolTip(): Boolean {
        return prefs.getBoolean(hasDisplayPaletteToolTip, false)
    }

    override fun setHasDisplayPaletteToolTip(value: Boolean) {
        prefs.edit().putBoolean(hasDisplayPaletteToolTip, value).apply()

    }

    /**
     * setEnableEnvelopeTypes writes this key, and it reads false when unset.
     */
    override fun getEnableEnvelopeTypes(): Boolean {
        return prefs.getBoolean(enableEnvelopeTypes, false)
    }

    /**
     * setCanSendEnvelopesViaSMS writes this key, and it reads false when unset.
     */
    override fun getCanSendEnvelopesViaSMS(): Boolean {
        return prefs.getBoolean(canSendEnvelopesViaSMS, false)
    }

    override fun getEnableResponsiveSigning(): Boolean {
        return prefs.getBoolean(enableResponsiveSigning, false)
    }

    override fun setEnableResponsiveSigning(value: Boolean) {
        prefs.edit().putBoolean(enableResponsiveSigning, value).apply()
    }

    /**
     * setAllowDocumentHighlighting writes this key, and it reads false until then.
     */
    override fun getAllowDocumentHighlighting(): Boolean {
        return prefs.getBoolean(allowDocumentHighlighting, false)
    }

    override fun getBrandingIPSSuppress(): Boolean {
        return prefs.getBoolean(brandingIPSSuppress, false)
    }

    override fun setBrandingIPSSuppress(value: Boolean) {
        prefs.edit().putBoolean(brandingIPSSuppress, value).apply()
    }

    /**
     * Tagging and recipients-screen tooltip flags use separate keys, and each reads false until
     * its own setter stores true.
     */
    override fun getHasDisplayedResponsiveSendingToolTipInTagging(): Boolean {
        return prefs.getBoolean(hasDisplayedResponsiveSendingToolTipInTagging, false)
    }

    override fun setHasDisplayedResponsiveSendingToolTipInTagging(value: Boolean) {
        prefs.edit().putBoolean(hasDisplayedResponsiveSendingToolTipInTagging, value).apply()
    }

    override fun getHasDisplayedResponsiveSendingToolTipInRecipientsScreen(): Boolean {
        return prefs.getBoolean(hasDisplayedResponsiveSendingToolTipInRecipientsScreen, false)
    }

    override fun setHasDisplayedResponsiveSendingToolTipInRecipientsScreen(value: Boolean) {
        prefs.edit().putBoolean(hasDisplayedResponsiveSendingToolTipInRecipientsScreen, value)
            .apply()
    }

    /**
     * Reads false until setSearchTermToolTip stores true. getViewPagerToolTip pairs with
     * setViewPagerToolTip the same way.
     */
    override fun getSearchTermToolTip(): Boolean {
        return prefs.getBoolean(searchTermToolTip, false)
    }

    override fun getViewPagerToolTip(): Boolean {
        return prefs.getBoolean(viewPagerToolTip, false)
    }

    override fun getDhNewSearchTerm(): Boolean {
        // Defaults to true, unlike the neighbouring tooltip flags, so this reads true until
        // setDhNewSearchTerm stores false.
        return prefs.getBoolean(dhNewSearchTerm, true)
    }

    /**
     * Removes every entry in this SharedPreferences, including the connectedApps-prefixed flags.
     * getOptionalFlag then reads true for them again, and getCurrentAcceptedTermsVersion returns
     * -1f.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * setScanFeatureModal writes this key, and it reads false when unset.
     */
    override fun getScanFeatureModal(): Boolean {
        return prefs.getBoolean(scanFeatureModal, false)
    }

    override fun getHasDisplayRecipientToolTip(): Boolean {
        return prefs.getBoolean(hasDisplayRecipientToolTip, false)
    }

    override fun setHasDisplayRecipientToolTip(value: Boolean) {
        prefs.edit().putBoolean(hasDisplayRecipientToolTip, value).apply()
    }

    /**
     * setGuidedFormsHtmlAllowed writes this key, and it reads false when unset.
     */
    override fun getGuidedFormsHtmlAllowed(): Boolean {
        return prefs.getBoolean(guidedFormsHtmlAllowed, false)
    }

    override fun getHasDuplicateEnvelopeEducationalModalDisplayed(): Boolean {
        return prefs.getBoolean(hasDuplicateEnvelopeEducationalModalDisplayed, false)
    }

    override fun setHasDuplicateEnvelopeEducationalModalDisplayed(value: Boolean) {
        prefs.edit().putBoolean(hasDuplicateEnvelopeEducationalModalDisplayed, value).apply()
    }

    /**
     * setDocDetailsDuplicateEnvelopeMenuBadgeDisplayed writes this key, whose stored text starts
     * with a capital D.
     */
    override fun getDocDetailsDuplicateEnvelopeMenuBadgeDisplayed(): Boolean {
        return prefs.getBoolean(docDetailsDuplicateEnvelopeMenuBadgeDisplayed, false)
    }

    /**
     * Kept apart from isTransactionsAllowedWorkspace. Each has its own setter, and both read false
     * when unset.
     */
    override fun getIsTransactionsAllowedWorkspaceOriginal(): Boolean {
        return prefs.getBoolean(isTransactionsAllowedWorkspaceOriginal, false)
    }

    override fun getDefaultSigningResponsiveView(): Boolean {
        return prefs.getBoolean(defaultSigningResponsiveView, false)
    }

    /**
     * Separate from the allowMelviRex key, and setAllowMelviRex does not touch this one.
     */
    override fun getAllowMelviRexAccountLevel(): Boolean {
        return prefs.getBoolean(allowMelviRexAccountLevel, false)
    }

    override fun getIsIAMModalDisplayed(): Boolean {
        return prefs.getBoolean(isIAMModalDisplayed, false)
    }

    /**
     * The Float fallback is 0.0f, matching the water gallons getter.
     */
    override fun getEnvironmentalWoodTons(): Float {
        return prefs.getFloat(environmentalWoodTons, 0.0f)
    }

    /**
     * Reads false until setIsAdmin stores true, so a cleared store reads false here.
     */
    override fun getIsAdmin(): Boolean {
        return prefs.getBoolean(isAdmin, false)
    }

    override fun getShouldRequestCESSurvey(): Boolean {
        return prefs.getBoolean(shouldRequestCESSurvey, false)
    }

    override fun getIsTransactionsAllowedWorkspace(): Boolean {
        return prefs.getBoolean(isTransactionsAllowedWorkspace, false)
    }

    override fun getAllowWhatsAppDelivery(): Boolean {
        return prefs.getBoolean(allowWhatsAppDelivery, false)
    }

    override fun setEnableFingerprint(value: Boolean) {
        prefs.edit().putBoolean(enableFingerprint, value).apply()
    }

    /**
     * setEnableFingerprint above writes this key, and it reads false before that.
     */
    override fun getEnableFingerprint(): Boolean {
        return prefs.getBoolean(enableFingerprint, false)
    }

    override fun setDocDetailsDuplicateEnvelopeMenuBadgeDisplayed(value: Boolean) {
        prefs.edit().putBoolean(docDetailsDuplicateEnvelopeMenuBadgeDisplayed, value).apply()
    }

    override fun setIsSignSoundAllowed(value: Boolean) {
        prefs.edit().putBoolean(isSignSoundAllowed, value).apply()
    }

    override fun getIsSignSoundAllowed(): Boolean {
        // The sound flags default to true, so this and getIsSendSoundAllowed return true until
        // their setters store false.
        return prefs.getBoolean(isSignSoundAllowed, true)
    }
    /**
     * setDisableDrawSignature writes this key, and it reads false when unset.
     */
    override fun getDisableDrawSignature(): Boolean {
        return prefs.getBoolean(disableDrawSignature, false)
    }
    override fun getIsSendSoundAllowed(): Boolean {
        return prefs.getBoolean(isSendSoundAllowed, true)
    }

    override fun getCanSelfBrandSigning(): Boolean {
        return prefs.getBoolean(canSelfBrandSigning, false)
    }

    override fun setCanSelfBrandSigning(value: Boolean) {
        prefs.edit().putBoolean(canSelfBrandSigning, value).apply()
    }

    /**
     * setAllowDocumentVisibility writes this key, which is separate from the documentVisibility
     * string.
     */
    override fun getAllowDocumentVisibility(): Boolean {
        return prefs.getBoolean(allowDocumentVisibility, false)
    }

    override fun getAllowSMSDelivery(): Boolean {
        return prefs.getBoolean(allowSMSDelivery, false)
    }

    override fun getUserHasOptInConsent(): String {
        // Falls back to the text "Default" when nothing is stored. The Elvis operator turns a null
        // from the platform-typed getString into the same text, so callers always get a non-null
        // String.
        return prefs.getString(userHasOptInConsent, "Default") ?: "Default"
    }

    /**
     * setDisableUploadSignature writes this key, and it reads false when unset.
     */
    override fun getDisableUploadSignature(): Boolean {
        return prefs.getBoolean(disableUploadSignature, false)
    }

    override fun setEnableEmbeddedPalette(value: Boolean) {
        prefs.edit().putBoolean(enableEmbeddedPalette, value).apply()
    }


    override fun setAllowDocumentHighlighting(value: Boolean) {
        prefs.edit().putBoolean(allowDocumentHighlighting, value).apply()
    }

    override fun setEnableEnvelopeTypes(value: Boolean) {
        prefs.edit().putBoolean(enableEnvelopeTypes, value).apply()
    }

    override fun setDocumentUploadDisabled(value: Boolean) {
        prefs.edit().putBoolean(documentUploadDisabled, value).apply()
    }

    /**
     * Pairs with setDocumentUploadDisabled above, and reads false when unset.
     */
    override fun getDocumentUploadDisabled(): Boolean {
        return prefs.getBoolean(documentUploadDisabled, false)
    }

    override fun setAllowEnvelopeCustomFields(value: Boolean) {
        prefs.edit().putBoolean(allowEnvelopeCustomFields, value).apply()
    }

    override fun getEnableAISenderMessage(): Boolean {
        return prefs.getBoolean(enableAISenderMessage, false)
    }

    override fun setEnableAISenderMessage(value: Boolean) {
        prefs.edit().putBoolean(enableAISenderMessage, value).apply()
    }

    /**
     * Writes the isTransactionsAllowed key, the same one getIsTransactionsAllowed reads.
     */
    override fun setAllowTransactions(value: Boolean) {
        prefs.edit().putBoolean(isTransactionsAllowed, value).apply()
    }

    /**
     * The string is stored as given, and getUserHasOptInConsent returns it unchanged.
     */
    override fun setUserHasOptInConsent(value: String) {
        prefs.edit().putString(userHasOptInConsent, value).apply()
    }

    override fun getCloseApp(): Boolean =
        prefs.getBoolean(closeApp,false)

    override fun setCloseApp(value: Boolean) {
        prefs.edit().putBoolean(closeApp, value).apply()
    }

    override fun getAbuseReported(): Set<String> {
        // Returns a new empty LinkedHashSet when nothing is stored. The cast to MutableSet changes
        // only the static type and copies nothing.
        return prefs.getStringSet(isAbuseReported, LinkedHashSet<String>()) as MutableSet<String>
    }

    override fun setDisableUploadSignature(value: Boolean) {
        prefs.edit().putBoolean(disableUploadSignature, value).apply()
    }

    override fun getBillingCountryFromBillingInfo(): String? {
        // The fallback is an empty string, so a missing entry reads as empty rather than null.
        return prefs.getString(billingCountryFromBillingInfo, "")
    }

    override fun setAllowDocumentVisibility(value: Boolean) {
        prefs.edit().putBoolean(allowDocumentVisibility, value).apply()
    }

    /**
     * A null value removes the entry, after which getDocumentVisibility returns an empty string.
     */
    override fun setDocumentVisibility(value: String?) {
        prefs.edit().putString(documentVisibility, value).apply()
    }

    /**
     * Replaces the stored set as a whole, like setEnvelopeTypesList.
     */
    override fun setAbuseReported(value: Set<String>) {
        prefs.edit().putStringSet(isAbuseReported, value).apply()
    }

    override fun setDisplayGracePeriodDialog(value: Boolean) {
        prefs.edit().putBoolean(displayGracePeriodDialog, value).apply()
    }

    /**
     * setDisplayRestoredDialog writes this key, and it reads false when unset.
     */
    override fun getDisplayRestoredDialog(): Boolean {
        return prefs.getBoolean(displayRestoredDialog, false)
    }

    override fun setCanSendEnvelopesViaSMS(value: Boolean) {
        prefs.edit().putBoolean(canSendEnvelopesViaSMS, value).apply()
    }

    override fun setIsIAMModalDisplayed(value: Boolean) {
        prefs.edit().putBoolean(isIAMModalDisplayed, value).apply()
    }

    /**
     * Passing null removes the entry, so getBillingPlanName then falls back to its placeholder
     * text.
     */
    override fun setBillingPlanName(value: String?) {
        prefs.edit().putString(billingPlanName, value).apply()
    }

    override fun setEnvironmentalWoodTons(value: Float) {
        prefs.edit().putFloat(environmentalWoodTons, value).apply()
    }

    /**
     * Uses the same lookup as getAbuseReported: an empty LinkedHashSet when nothing is stored,
     * cast without copying.
     */
    override fun getEnvelopeTypesList(): Set<String> =
        prefs.getStringSet(envelopeTypesList, LinkedHashSet<String>()) as MutableSet<String>

    override fun getAllowEnvelopeCustomFields(): Boolean {
        return prefs.getBoolean(allowEnvelopeCustomFields, false)
    }

    override fun getDocumentVisibility(): String? {
        return prefs.getString(documentVisibility, "")
    }

    /**
     * Returns an empty string when unset, or after setIdCheckRequired(null) has removed the entry.
     */
    override fun getIdCheckRequired(): String? {
        return prefs.getString(idCheckRequired, "")
    }

    override fun setIdCheckRequired(value: String?) {
        prefs.edit().putString(idCheckRequired, value).apply()
    }

    override fun getCurrentAcceptedTermsVersion(): Float {
        // Returns -1f when no version is stored, which is below any non-negative version a caller
        // compares it with. For example, a stored 2.0 compares higher, while an empty store reads
        // -1.
        return prefs.getFloat(currentAcceptedTermsVersion, -1f)
    }

    override fun getBillingCountry(): String? {
        return prefs.getString(billingCountry, "")
    }

    override fun setBillingCountry(value: String?) {
        prefs.edit().putString(billingCountry, value).apply()
    }

    override fun getBillingPlanName(): String? {
        // The fallback is a fixed placeholder sentence rather than empty or null. As a result, an
        // unset plan and a plan saved with exactly that text read the same.
        return prefs.getString(billingPlanName, "Unspecified or Blank Value from Server")
    }

    override fun getPaymentMethod(): String? {
        // Returns an empty string when no payment method is stored, and setPaymentMethod(null)
        // removes the entry to reach that state.
        return prefs.getString(paymentMethod, "")
    }

    override fun setPaymentMethod(value: String?) {
        prefs.edit().putString(paymentMethod, value).apply()
    }

    override fun setAllowWhatsAppDelivery(value: Boolean) {
        prefs.edit().putBoolean(allowWhatsAppDelivery, value).apply()
    }

    override fun setIsTransactionsAllowedWorkspaceOriginal(value: Boolean) {
        prefs.edit().putBoolean(isTransactionsAllowedWorkspaceOriginal, value).apply()
    }

    override fun setAllowMelviRex(allowMelviRex: Boolean) {
        // The literal equals the allowMelviRex constant, which the parameter name shadows here.
        // Both refer to the key getAllowMelviRex reads.
        prefs.edit().putBoolean("allowMelviRex", allowMelviRex).apply()
    }

    /**
     * Stores under the capitalised EnvironmentalWaterGallons key that getEnvironmentalWaterGallons
     * reads.
     */
    override fun setEnvironmentalWaterGallons(value: Float) {
        prefs.edit().putFloat(environmentalWaterGallons, value).apply()
    }

    override fun setGuidedFormsHtmlAllowed(value: Boolean) {
        prefs.edit().putBoolean(guidedFormsHtmlAllowed, value).apply()
    }

    override fun setRequiredAccountCustomFieldEnabled(value: Boolean) {
        prefs.edit().putBoolean(RequiredAccountCustomFieldEnabled, value).apply()
    }

    override fun setDisplayRestoredDialog(value: Boolean) {
        prefs.edit().putBoolean(displayRestoredDialog, value).apply()
    }

    override fun setDefaultSigningResponsiveView(value: Boolean) {
        prefs.edit().putBoolean(defaultSigningResponsiveView, value).apply()
    }

    override fun setScanFeatureModal(value: Boolean) {
        prefs.edit().putBoolean(scanFeatureModal, value).apply()
    }

    override fun setIsAdmin(value: Boolean) {
        prefs.edit().putBoolean(isAdmin, value).apply()
    }

    override fun setAllowSMSDelivery(value: Boolean) {
        prefs.edit().putBoolean(allowSMSDelivery, value).apply()
    }

    override fun setDisableDrawSignature(value: Boolean) {
        prefs.edit().putBoolean(disableDrawSignature, value).apply()
    }

    override fun setBillingCountryFromBillingInfo(value: String?) {
        prefs.edit().putString(billingCountryFromBillingInfo, value).apply()
    }

    override fun setIsTransactionsAllowedWorkspace(value: Boolean) {
        prefs.edit().putBoolean(isTransactionsAllowedWorkspace, value).apply()
    }

    /**
     * Any stored value replaces the -1f fallback of getCurrentAcceptedTermsVersion.
     */
    override fun setCurrentAcceptedTermsVersion(value: Float) {
        prefs.edit().putFloat(currentAcceptedTermsVersion, value).apply()
    }

    override fun setScanFeatureLabel(value: Boolean) {
        prefs.edit().putBoolean(scanFeatureLabel, value).apply()
    }

    /**
     * Reads false until setAllowMelviRex stores true.
     */
    override fun getAllowMelviRex(): Boolean {
        return prefs.getBoolean(allowMelviRex, false)
    }

    override fun setShouldRequestCESSurvey(value: Boolean) {
        prefs.edit().putBoolean(shouldRequestCESSurvey, value).apply()
    }

    /**
     * Zero until setTransactionsNewBadgeTimestamp stores a value.
     */
    override fun getTransactionsNewBadgeTimestamp(): Long {
        return prefs.getLong(transactionsNewBadgeTimestamp, 0)
    }

    override fun setTransactionsNewBadgeTimestamp(value: Long) {
        prefs.edit().putLong(transactionsNewBadgeTimestamp, value).apply()
    }

    override fun setPromptShown(value: Boolean) {
        prefs.edit().putBoolean(promptShown, value).apply()
    }

    override fun setLastScaleFactor(value: Float) {
        prefs.edit().putFloat(lastScaleFactor, value).apply()
    }

    override fun setLastFolderId(value: String?) {
        prefs.edit().putString(lastFolderId, value).apply()
    }

    /**
     * Null, not empty, when no folder id is stored or after setLastFolderId(null) has removed it.
     */
    override fun getLastFolderId(): String? {
        return prefs.getString(lastFolderId, null)
    }

    /**
     * As with setLastFolderId, a null value here and in the next two setters removes the entry.
     */
    override fun setLastSearchQuery(value: String?) {
        prefs.edit().putString(lastSearchQuery, value).apply()
    }

    override fun setLastTemplateId(value: String?) {
        prefs.edit().putString(lastTemplateId, value).apply()
    }

    override fun setLastEnvelopeId(value: String?) {
        prefs.edit().putString(lastEnvelopeId, value).apply()
    }

    override fun setLastRecipientId(value: String?) {
        prefs.edit().putString(lastRecipientId, value).apply()
    }

    override fun setRefreshRequired(value: Boolean) {
        prefs.edit().putBoolean(refreshRequired, value).apply()
    }

    /**
     * Writes the sessionActive key of this store, separate from any sign-in flag kept elsewhere.
     */
    override fun setSessionActive(value: Boolean) {
        prefs.edit().putBoolean(sessionActive, value).apply()
    }

    override fun setInitialSyncComplete(value: Boolean) {
        prefs.edit().putBoolean(initialSyncComplete, value).apply()
    }

    override fun setActivationPending(value: Boolean) {
        prefs.edit().putBoolean(activationPending, value).apply()
    }

    /**
     * Reads false until setActivationPending stores true.
     */
    override fun isActivationPending(): Boolean = prefs.getBoolean(activationPending, false)

    /** Brands are fetched until a fetch finds no signing-default brand resources. */
    override fun shouldLoadAccountBrands(): Boolean = prefs.getBoolean(accountBrandAvailable, true)

    /**
     * Storing false makes shouldLoadAccountBrands return false until true is stored or clear runs,
     * because that getter defaults to true.
     */
    override fun setAccountBrandAvailable(value: Boolean) {
        prefs.edit().putBoolean(accountBrandAvailable, value).apply()
    }

    /**
     * Reads false when nothing is stored under nativeTaggerEnabled.
     */
    override fun isNativeTaggerEnabled(): Boolean = prefs.getBoolean(nativeTaggerEnabled, false)

    /** Zero until saveFirstUseTime records the first use. */
    override val firstUseTime: Long
        get() = prefs.getLong(Companion.firstUseTime, 0L)

    /**
     * Companion.firstUseTime names the String key. The bare name would resolve to the Long
     * property declared above, since class members take precedence over companion members.
     */
    override fun saveFirstUseTime(value: Long) {
        prefs.edit().putLong(Companion.firstUseTime, value).apply()
    }

    /**
     * Zero when nothing is stored, and the Companion qualifier picks the key constant over this
     * property of the same name.
     */
    override val transactionsLaunchTime: Long
        get() = prefs.getLong(Companion.transactionsLaunchTime, 0L)

    /**
     * Reads the duplicateEnvelopeDisabled key, and it is false when nothing is stored.
     */
    override fun isDuplicateDisabled(): Boolean = prefs.getBoolean(duplicateEnvelopeDisabled, false)

    override fun setDHFeatureUsed(value: Boolean) {
        prefs.edit().putBoolean(dhFeatureUsed, value).apply()
    }

    override fun getDHFeatureUsed(): Boolean = prefs.getBoolean(dhFeatureUsed, false)

    /**
     * A separate key from dhFeatureUsed and dhNewSearchTerm, and it reads false until setDhEnabled
     * stores true.
     */
    override fun isDhEnabled(): Boolean = prefs.getBoolean(dhEnabled, false)

    override fun setDhEnabled(value: Boolean) {
        prefs.edit().putBoolean(dhEnabled, value).apply()
    }

    override fun setFlag(value: Boolean) {
        prefs.edit().putBoolean(flag, value).apply()
    }

    /**
     * Pairs with setDsContactsToolTipShown below, and reads false when unset.
     */
    override fun isDsContactsToolTipShown(): Boolean = prefs.getBoolean(dsContactsToolTipShown, false)

    override fun setDsContactsToolTipShown(value: Boolean) {
        prefs.edit().putBoolean(dsContactsToolTipShown, value).apply()
    }

    /**
     * Reads false until setAdvancedOptionsBadgeDisplayed stores true.
     */
    override fun getAdvancedOptionsBadgeDisplayed(): Boolean =
        prefs.getBoolean(advancedOptionsBadgeDisplayed, false)

    override fun setAdvancedOptionsBadgeDisplayed(value: Boolean) {
        prefs.edit().putBoolean(advancedOptionsBadgeDisplayed, value).apply()
    }

    override fun setShouldShowAISummary(value: Boolean) {
        prefs.edit().putBoolean(shouldShowAISummary, value).apply()
    }

    /**
     * Reads the shouldShowAISummary key that setShouldShowAISummary writes, and it is false when
     * unset.
     */
    override val isAiSummaryEligible: Boolean
        get() = prefs.getBoolean(shouldShowAISummary, false)

    override fun setRestoredFromPriorLogin(value: Boolean) {
        prefs.edit().putBoolean(restoredFromPriorLogin, value).apply()
    }

    /**
     * Reads false when nothing is stored under sendOnlyUsingTemplates.
     */
    override fun isSendOnlyUsingTemplates(): Boolean =
        prefs.getBoolean(sendOnlyUsingTemplates, false)

    override fun setHasSentEnvelope(value: Boolean) {
        prefs.edit().putBoolean(hasSentEnvelope, value).apply()
    }
}
