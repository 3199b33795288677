/*
 * Nine signing restriction kinds as plain constants with no attached values.
 */
package welbeto

enum class SigningRestriction {
    CFR_PART_11,
    MOBILE_SIGNING_DISABLED,
    OTHER,
    SBS,
    STAMPS,
    SUPP_DOCS,
    ENOTARY,
    NEEDS_WITNESS,
    IDENTITY_VERIFICATION_ENABLED
}
