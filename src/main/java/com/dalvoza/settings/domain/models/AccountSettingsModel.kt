/*
 * Holds a set of account settings as one mutable, nullable value object; every property but the
 * last is a String, and the last is a Boolean.
 */
package com.dalvoza.settings.domain.models

/**
 * All properties default to null, so an instance can be built with no arguments and filled in
 * later. Because it is a data class, equals, hashCode and copy compare or copy every property, and
 * null counts as a distinct value in those comparisons.
 */
data class AccountSettingsModel(
    var signDateFormat: String? = null,
    var mobileSessionTimeout: String? = null,
    var enableRecipientDomainValidation: String? = null,
    var allowEnvelopeCorrect: String? = null,
    var disableMobilePushNotifications: String? = null,
    var signerCanSignOnMobile: String? = null,
    var allowAccountMemberNameChange: String? = null,
    var editable: String? = null,
    var allowServerTemplates: String? = null,
    var advancedCorrect: String? = null,
    var allowSigningExtensions: String? = null,
    var enableSigningExtensionComments: String? = null,
    var expressSend: String? = null,
    var allowOfflineSigning: String? = null,
    var recipientsCanSignOffline: String? = null,
    var inSessionEnabled: String? = null,
    var allowMelviRex: String? = null,
    var allowDocumentVisibility: String? = null,
    var idCheckRequired: String? = null,
    var documentVisibility: String? = null,
    var canSelfBrandSign: String? = null,
    var enableResponsiveSigning: String? = null,
    var defaultSigningResponsiveView: String? = null,
    var guidedFormsHtmlAllowed: String? = null,
    var enableKeyTermsSuggestionsByDocumentType: String? = null,
    var selfSignedRecipientEmailDocument: String? = null,
    var selfSignedRecipientEmailDocumentUserOverride: Boolean? = null
)
