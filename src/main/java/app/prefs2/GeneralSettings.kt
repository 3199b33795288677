package app.prefs2

/**
 * Members work on fixed settings, except getOptionalFlag and setOptionalFlag, which take a key from
 * the caller. clear comes from ClearableStore.
 */
interface GeneralSettings : ClearableStore {
    fun getEnvironmentalWaterGallons(): Float
    fun setAllowAccountMemberNameChange(value: Boolean)
    fun getAllowAccountMemberNameChange(): Boolean
    fun setDuplicateEnvelopeNewTextTimestamp(value: Long)
    fun getDuplicateEnvelopeNewTextTimestamp(): Long
    fun setHasSeenTooltip(value: Boolean)
    fun getHasSeenTooltip(): Boolean
    fun setCurrentAcceptedTermsConsentDate(value: String?)
    fun getScanFeatureLabel(): Boolean
    fun setHasDisplayNextButtonToolTip(value: Boolean)
    fun getHasDisplayNextButtonToolTip(): Boolean
    fun setIsSendSoundAllowed(value: Boolean)
    fun getOptionalFlag(key: String): Boolean
    fun getEnableSMSDeliveryAdditionalNotification(): Boolean
    fun setEnableSMSDeliveryAdditionalNotification(value: Boolean)
    fun setMakeProfileImageCall(value: Boolean)
    fun getMakeProfileImageCall(): Boolean
    fun getHideSendAnEnvelope(): Boolean
    fun setHideSendAnEnvelope(value: Boolean)
    fun getFingerprintTimeout(): Long
    fun setFingerprintTimeout(value: Long)
    fun getDisplayHoldDialog(): Boolean
    fun setDisplayHoldDialog(value: Boolean)
    fun getRequiredAccountCustomFieldEnabled(): Boolean
    fun getDisplayGracePeriodDialog(): Boolean
    fun getSignWithPhoto(): Boolean
    fun setSignWithPhoto(value: Boolean)
    fun getSoftOfflineMode(): Boolean
    fun setSoftOfflineMode(value: Boolean)
    fun getIsTransactionsAllowed(): Boolean
    fun setEnvelopeTypesList(value: Set<String>)
    fun getInitializeMixPanel(): Boolean
    fun setInitializeMixPanel(value: Boolean)
    fun setSearchTermToolTip(value: Boolean)
    fun setViewPagerToolTip(value: Boolean)
    fun setDhNewSearchTerm(value: Boolean)
    fun getEnableEmbeddedPalette(): Boolean
    fun getSignerCanSignOnMobile(): Boolean
    fun setSignerCanSignOnMobile(value: Boolean)
    /**
     * The value is nullable, and what null stores or removes is left to the implementation.
     */
    fun setOptionalFlag(key: String, value: Boolean?)
    fun setHasDisplayDefaultSigningResponsiveViewToolTip(value: Boolean)
    fun getHasDisplayDefaultSigningResponsiveViewToolTip(): Boolean
    fun getHasDisplayPaletteToolTip(): Boolean
    fun setHasDisplayPaletteToolTip(value: Boolean)
    fun getEnableEnvelopeTypes(): Boolean
    fun getCanSendEnvelopesViaSMS(): Boolean
    fun getEnableResponsiveSigning(): Boolean
    fun setEnableResponsiveSigning(value: Boolean)
    fun getAllowDocumentHighlighting(): Boolean
    fun getBrandingIPSSuppress(): Boolean
    fun setBrandingIPSSuppress(value: Boolean)
    fun getHasDisplayedResponsiveSendingToolTipInTagging(): Boolean
    fun setHasDisplayedResponsiveSendingToolTipInTagging(value: Boolean)
    fun getHasDisplayedResponsiveSendingToolTipInRecipientsScreen(): Boolean
    fun setHasDisplayedResponsiveSendingToolTipInRecipientsScreen(value: Boolean)
    fun getSearchTermToolTip(): Boolean
    fun getViewPagerToolTip(): Boolean
    fun getDhNewSearchTerm(): Boolean
    fun getScanFeatureModal(): Boolean
    fun getHasDisplayRecipientToolTip(): Boolean
    fun setHasDisplayRecipientToolTip(value: Boolean)
    fun getGuidedFormsHtmlAllowed(): Boolean
    fun getHasDuplicateEnvelopeEducationalModalDisplayed(): Boolean
    fun setHasDuplicateEnvelopeEducationalModalDisplayed(value: Boolean)
    fun getDocDetailsDuplicateEnvelopeMenuBadgeDisplayed(): Boolean
    fun getIsTransactionsAllowedWorkspaceOriginal(): Boolean
    fun getDefaultSigningResponsiveView(): Boolean
    fun getAllowMelviRexAccountLevel(): Boolean
    fun getIsIAMModalDisplayed(): Boolean
    fun getEnvironmentalWoodTons(): Float
    fun getIsAdmin(): Boolean
    fun getShouldRequestCESSurvey(): Boolean
    fun getIsTransactionsAllowedWorkspace(): Boolean
    fun getAllowWhatsAppDelivery(): Boolean
    fun setEnableFingerprint(value: Boolean)
    fun getEnableFingerprint(): Boolean
    fun setDocDetailsDuplicateEnvelopeMenuBadgeDisplayed(value: Boolean)
    fun setIsSignSoundAllowed(value: Boolean)
    fun getIsSignSoundAllowed(): Boolean
    fun getDisableDrawSignature(): Boolean
    fun getIsSendSoundAllowed(): Boolean
    fun getCanSelfBrandSigning(): Boolean
    fun setCanSelfBrandSigning(value: Boolean)
    fun getAllowDocumentVisibility(): Boolean
    fun getAllowSMSDelivery(): Boolean
    fun getUserHasOptInConsent(): String
    fun getDisableUploadSignature(): Boolean
    fun setEnableEmbeddedPalette(value: Boolean)
    fun setAllowDocumentHighlighting(value: Boolean)
    fun setEnableEnvelopeTypes(value: Boolean)
    fun setDocumentUploadDisabled(value: Boolean)
    fun getDocumentUploadDisabled(): Boolean
    fun setAllowEnvelopeCustomFields(value: Boolean)
    fun getEnableAISenderMessage(): Boolean
    fun setEnableAISenderMessage(value: Boolean)
    fun setAllowTransactions(value: Boolean)
    fun setUserHasOptInConsent(value: String)
    fun getCloseApp(): Boolean
    fun setCloseApp(value: Boolean)
    fun getAbuseReported(): Set<String>
    fun setDisableUploadSignature(value: Boolean)
    fun getBillingCountryFromBillingInfo(): String?
    fun setAllowDocumentVisibility(value: Boolean)
    fun setDocumentVisibility(value: String?)
    fun setAbuseReported(value: Set<String>)
    fun setDisplayGracePeriodDialog(value: Boolean)
    fun getDisplayRestoredDialog(): Boolean
    fun setCanSendEnvelopesViaSMS(value: Boolean)
    fun setIsIAMModalDisplayed(value: Boolean)
    fun setBillingPlanName(value: String?)
    fun setEnvironmentalWoodTons(value: Float)
    fun getEnvelopeTypesList(): Set<String>
    fun getAllowEnvelopeCustomFields(): Boolean
    fun getDocumentVisibility(): String?
    fun getIdCheckRequired(): String?
    fun setIdCheckRequired(value: String?)
    fun getCurrentAcceptedTermsVersion(): Float
    fun getBillingCountry(): String?
    fun setBillingCountry(value: String?)
    fun getBillingPlanName(): String?
    fun getPaymentMethod(): String?
    fun setPaymentMethod(value: String?)
    fun setAllowWhatsAppDelivery(value: Boolean)
    fun setIsTransactionsAllowedWorkspaceOriginal(value: Boolean)
    fun setAllowMelviRex(allowMelviRex: Boolean)
    fun setEnvironmentalWaterGallons(value: Float)
    fun setGuidedFormsHtmlAllowed(value: Boolean)
    fun setRequiredAccountCustomFieldEnabled(value: Boolean)
    fun setDisplayRestoredDialog(value: Boolean)
    fun setDefaultSigningResponsiveView(value: Boolean)
    fun setScanFeatureModal(value: Boolean)
    fun setIsAdmin(value: Boolean)
    fun setAllowSMSDelivery(value: Boolean)
    fun setDisableDrawSignature(value: Boolean)
    fun setBillingCountryFromBillingInfo(value: String?)
    fun setIsTransactionsAllowedWorkspace(value: Boolean)
    fun setCurrentAcceptedTermsVersion(value: Float)
    fun setScanFeatureLabel(value: Boolean)
    fun getAllowMelviRex(): Boolean
    fun setShouldRequestCESSurvey(value: Boolean)
    fun getTransactionsNewBadgeTimestamp(): Long
    fun setTransactionsNewBadgeTimestamp(value: Long)
    /** The per-user state that DSApplication resets when the user changes or logs out. */
    fun setPromptShown(value: Boolean)
    fun setLastScaleFactor(value: Float)
    fun setLastFolderId(value: String?)
    fun getLastFolderId(): String?
    fun setLastSearchQuery(value: String?)
    fun setLastTemplateId(value: String?)
    fun setLastEnvelopeId(value: String?)
    fun setLastRecipientId(value: String?)
    fun setRefreshRequired(value: Boolean)
    fun setSessionActive(value: Boolean)
    fun setInitialSyncComplete(value: Boolean)
    /** Whether an account activation is under way (see com.dalvoza.onboarding.ActivationState). */
    fun setActivationPending(value: Boolean)
    fun isActivationPending(): Boolean
    /** Whether account brands are still to be fetched; cleared when a fetch saves none. */
    fun shouldLoadAccountBrands(): Boolean
    fun setAccountBrandAvailable(value: Boolean)
    fun isNativeTaggerEnabled(): Boolean
    /** When the app was first used (ms since the epoch), 0 before it is saved. */
    val firstUseTime: Long
    fun saveFirstUseTime(value: Long)
    /** SystemClock.elapsedRealtime() of the last Transactions launch. */
    val transactionsLaunchTime: Long
    /** Whether duplicating envelopes is turned off for this user. */
    fun isDuplicateDisabled(): Boolean
    /** Whether document highlighting (DH) has been used once. */
    fun setDHFeatureUsed(value: Boolean)
    fun getDHFeatureUsed(): Boolean
    /** The DH screen's own setting, apart from the account's allowDocumentHighlighting. */
    fun isDhEnabled(): Boolean
    fun setDhEnabled(value: Boolean)
    /** The switch-accounts dialog clears this flag when it opens. */
    fun setFlag(value: Boolean)
    /** Whether the contacts tooltip on the add-recipients screen has been shown. */
    fun isDsContactsToolTipShown(): Boolean
    fun setDsContactsToolTipShown(value: Boolean)
    /** Whether the advanced-options badge in the sending menu has been shown. */
    fun getAdvancedOptionsBadgeDisplayed(): Boolean
    fun setAdvancedOptionsBadgeDisplayed(value: Boolean)
    /** Set once the tagging screen has offered the AI summary; read back as isAiSummaryEligible. */
    fun setShouldShowAISummary(value: Boolean)
    val isAiSummaryEligible: Boolean
    /** Whether this login found the data of an earlier login of the same user. */
    fun setRestoredFromPriorLogin(value: Boolean)
    /** While on, documents are sent only through templates. */
    fun isSendOnlyUsingTemplates(): Boolean
    /** Set once the user has sent an envelope of their own. */
    fun setHasSentEnvelope(value: Boolean)
}
