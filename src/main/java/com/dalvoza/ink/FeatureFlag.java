/*
 * Enum of feature flags, each constant wrapping one strategy: a boolean check read with on(), a
 * long read with getQuantity(), or a String read with getString(). Which strategy a constant gets
 * depends on the constructor its argument selects; most read Firebase Remote Config through the
 * DSApplication singleton at call time, using a key taken from a string resource. Setters such as
 * account() store values in a per-constant parameter map and return the constant so calls chain,
 * and checks like CHANGE_PASSWORD read that map. Because constants are singletons, parameters
 * persist between callers, and allOn() spreads one constant's map to all of them.
 */
package com.dalvoza.ink;

import android.content.Context;

import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.user.User;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Centralizes feature flag management for on-off, numeric and string config values.
 * * Used by calling the parameter methods like {@link #account(Account)} to set necessary parameters,
 * then one of the invoker methods like {@link #on()} or {@link #getQuantity()} to get the result.
 * * The parameter methods return the FeatureFlag to enable call sequencing.
 */
@Deprecated
public enum FeatureFlag {
    /**
     * All flags, for use with {@link #allOn()}.
     */
    ALL((ToggleCheck) c -> false),
    /**
     * On when an account parameter is set.
     */
    CHANGE_PASSWORD((ToggleCheck) c -> findAccount(c) != null),
    /**
     * In-app purchase support, read from remote config.
     */
    IN_APP_UPGRADE(FeatureFlag::isInAppUpgradeEnabled),
    /**
     * Android for Work support; always on.
     */
    ANDROID_FOR_WORK((ToggleCheck) featureFlag -> true),
    /**
     * Optional payments; always on.
     */
    OPTIONAL_PAYMENTS((ToggleCheck) c -> true),
    /**
     * Soft offline mode; always on.
     */
    SOFT_OFFLINE_MODE((ToggleCheck) c -> true),
    /**
     * Sign with Photo
     */
    SIGN_WITH_PHOTO((ToggleCheck) featureFlag -> true),
    /**
     * New scan feature; always off.
     */
    SCAN_NEW_FEATURE((ToggleCheck) c -> false),
    /**
     * Enable MelviRex
     */
    AUTO_TAGGING((ToggleCheck) c -> {
        // The singleton is looked up each time the check runs, so the result reflects remote
        // config at that moment, not when the enum was initialized.
        DSApplication dsApplication = DSApplication.getInstance();
        // The key is the text of the string resource, so changing that resource value changes
        // which remote config entry is read.
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_melvirex));
    }),
    /**
     * Enable MelviRex for Sign and Return mode.
     */
    AUTO_TAGGING_SIGN_AND_RETURN((ToggleCheck) c -> {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_melvirex_sign_return_android));
    }),
    /**
     * Enable sign up service.
     */
    IS_SIGN_UP_SERVICE_ENABLE((ToggleCheck) featureFlag -> {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_sign_up_service_android));
    }),
    /**
     * Group private comments, read from remote config.
     */
    GROUP_PRIVATE_COMMENTS((ToggleCheck) c -> {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_group_private_comments));
    }),
    /**
     * Dynamic List of Search Terms
     */
    DH_SEARCH_TERM_LIST(FeatureFlag::getDhSearchTermList),
    /**
     * Search Iteration Days
     */
    SEARCH_ITERATIONS_DAYS(FeatureFlag::getSearchIterationDays),
    /**
     * Show Google In App Perk
     */
    ENABLE_GOOGLE_PERK(FeatureFlag::isGooglePerkEnabled),
    /**
     * Show Google Account Hold Messaging
     */
    ENABLE_GOOGLE_ACCOUNT_HOLD(FeatureFlag::isGoogleAccountHoldEnabled),
    /**
     * Enable Cert Pinning
     */
    SSL_CERT_PINNING(FeatureFlag::isCertPinningEnabled),
    /**
     * Enable Company Field
     */
    IS_COMPANY_FIELD_ENABLE(FeatureFlag::isCompanyFieldEnabled),
    /**
     * Enable Dh Feature
     */
    IS_DH_FEATURE_ENABLE(FeatureFlag::isDhFeatureEnabled),
    /**
     * Enable Dh Feature Maximum number of Documents
     */
    GET_DH_FEATURE_MAX_ALLOWED_DOCUMENTS(FeatureFlag::getDhFeatureMaxAllowedDocuments),
    /**
     * Enable Dh Feature Feedback
     */
    IS_DH_FEEDBACK_ENABLE(FeatureFlag::isDhFeedbackEnabled),

    /**
     * Enable Switching Profile Account
     */
    ENABLE_SWITCHING_ACCOUNTS(FeatureFlag::isSwitchingAccountsEnabled),
    /**
     * Wootric; always off.
     */
    WOOTRIC(FeatureFlag::isWootricEnabled),
    /**
     * Page count for melvirex
     */
    AUTO_TAGGING_PAGE_COUNT(FeatureFlag::getMelviRexPageCount),
    /**
     * Host support for adopt signature feature
     */
    ENABLE_ADOPT_SIGNATURE(FeatureFlag::isAdoptSignatureEnabled),
    /**
     * Host support for responsive sending
     */
    ENABLE_RESPONSIVE_SENDING(FeatureFlag::isResponsiveSendingEnabled),
    /**
     * Host support for responsive reading
     */
    ENABLE_RESPONSIVE_READING(FeatureFlag::getResponsiveReadingConfig),
    /**
     * Host support for responsive signing
     */
    ENABLE_RESPONSIVE_SIGNING(FeatureFlag::isResponsiveSigningEnabled),
    /**
     * Allow list of plans for EMM restrictions, read from remote config.
     */
    EMM_PLAN_CONFIGURATION(FeatureFlag::getEmmPlanAllowList),
    /**
     * Support SSO login.
     */
    ENABLE_SSO_SUPPORT_LOGIN(FeatureFlag::isSsoSupportLoginEnabled),
    /**
     * Paid-paid changes.
     */
    ENABLE_PAID_PAID(FeatureFlag::isPaidPaidEnabled),
    /**
     * Paid-paid downgrade changes.
     */
    ENABLE_PAID_PAID_DOWNGRADE(FeatureFlag::isPaidPaidDowngradeEnabled),
    /**
     * Root check, read from remote config.
     */
    ENABLE_ROOT_CHECK(FeatureFlag::isRootCheckEnabled),;

    //region Feature flag access methods
    private static Account findAccount(FeatureFlag builder) {
        // getAccount returns null when no parameter was ever set, so CHANGE_PASSWORD stays off
        // until account() has been called with a non-null Account.
        return builder.getAccount();
    }

    /**
     * The FeatureFlag argument is ignored; it is there so the method reference fits ToggleCheck,
     * whose isEnabled takes the flag.
     */
    private static boolean isInAppUpgradeEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_in_app_purchase));
    }

    /**
     * Returning String makes this reference match only StringProvider, so DH_SEARCH_TERM_LIST is a
     * string flag read through getString(); on() would find mToggle null.
     */
    private static String getDhSearchTermList(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getString(
                dsApplication.getString(R.string.remote_config_dh_search_term_list));
    }


    /**
     * Taking no arguments makes this reference match QuantityProvider, so SEARCH_ITERATIONS_DAYS
     * is read with getQuantity() and cannot see context, user or account parameters.
     */
    private static long getSearchIterationDays() {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getLong(
                dsApplication.getString(R.string.remote_config_search_day_iteration));
    }

    private static boolean isGooglePerkEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_google_perk_android));
    }

    private static boolean isGoogleAccountHoldEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_google_account_hold_messaging));
    }

    private static boolean isCertPinningEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_cert_pinning));
    }

    private static boolean isCompanyFieldEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_company_name_signup_android));
    }

    private static boolean isDhFeatureEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_dh_feature_android));
    }

    /**
     * Another zero-argument long reader: GET_DH_FEATURE_MAX_ALLOWED_DOCUMENTS is a quantity flag
     * read with getQuantity(), not on().
     */
    private static long getDhFeatureMaxAllowedDocuments() {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getLong(
                dsApplication.getString(R.string.remote_config_dh_feature_android_allowed_documents));
    }

    private static boolean isDhFeedbackEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_dh_feature_feedback_android));
    }

    private static boolean isSwitchingAccountsEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_switch_account));
    }

    /**
     * Constant false with no remote config lookup, so WOOTRIC never appears in the list from
     * allOn().
     */
    private static boolean isWootricEnabled(FeatureFlag builder) {
        return false;
    }

    private static boolean isAdoptSignatureEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_adopt_signature));
    }

    /**
     * Zero-argument long reader, making AUTO_TAGGING_PAGE_COUNT a quantity flag.
     */
    private static long getMelviRexPageCount() {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getLong(
                dsApplication.getString(R.string.remote_config_melvirex_page_count));
    }

    private static boolean isResponsiveSendingEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_responsive_sending));
    }

    private static boolean isResponsiveSigningEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_responsive_signing));
    }

    /**
     * String result makes EMM_PLAN_CONFIGURATION a string flag; any parsing of the returned text
     * is left to the caller.
     */
    private static String getEmmPlanAllowList(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getString(
                dsApplication.getString(
                        R.string.remote_config_android_allowList_plans_for_EMM_restrictions));
    }

    /**
     * ENABLE_RESPONSIVE_READING gets a String here, so callers must use getString() rather than
     * on() and interpret the text themselves.
     */
    private static String getResponsiveReadingConfig(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getString(
                dsApplication.getString(R.string.remote_config_android_enable_responsive_reading));
    }

    private static boolean isSsoSupportLoginEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.android_enable_support_sso));
    }

    private static boolean isPaidPaidEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.android_enable_paid_paid));
    }

    private static boolean isPaidPaidDowngradeEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.android_enable_paid_paid_downgrade));
    }

    private static boolean isRootCheckEnabled(FeatureFlag builder) {
        DSApplication dsApplication = DSApplication.getInstance();
        return dsApplication.getFirebaseRemoteConfig().getBoolean(
                dsApplication.getString(R.string.remote_config_enable_root_check));
    }
    //endregion

    //region Feature flag utility types
    private interface ToggleCheck {
        /**
         * Receives the enum constant so a check can read parameters set on it, as CHANGE_PASSWORD
         * does.
         */
        boolean isEnabled(FeatureFlag flag);
    }

    private interface QuantityProvider {
        /**
         * Takes no argument, so quantity flags never see the parameter map.
         */
        long getValue();
    }

    private interface StringProvider {
        /**
         * Receives the constant like ToggleCheck does; the string readers shown ignore it.
         */
        String getValue(FeatureFlag builder);
    }

    /**
     * Keys of mParams; the EnumMap holds at most one value per key, so setting the same parameter
     * twice replaces the earlier value.
     */
    private enum ParamKey {CONTEXT, USER, ACCOUNT}
    //endregion

    private ToggleCheck mToggle;
    /**
     * Exactly one of mToggle, mToggleString and mQuantity is set on each constant, chosen by which
     * constructor ran; the other two stay null.
     */
    private StringProvider mToggleString;
    private QuantityProvider mQuantity;
    /**
     * Created lazily by addParameter. Each constant is a singleton, so values stored here last for
     * later callers until replaced, and after allOn() every constant refers to this same map.
     */
    private EnumMap<ParamKey, Object> mParams;

    /**
     * The (ToggleCheck) casts in the constant list select this constructor, since an implicitly
     * typed one-argument lambda would also fit StringProvider.
     */
    FeatureFlag(ToggleCheck checker) {
        mToggle = checker;
    }

    FeatureFlag(QuantityProvider quantity) {
        mQuantity = quantity;
    }

    FeatureFlag(StringProvider builderIn) {
        mToggleString = builderIn;
    }

    private void addParameter(ParamKey key, Object value) {
        // With no setter ever called, mParams stays null, which getAccount handles but getContext
        // and getUser do not.
        if (mParams == null) mParams = new EnumMap<>(ParamKey.class);
        mParams.put(key, value);
    }

    private Account getAccount() {
        return mParams == null ? null : (Account) mParams.get(ParamKey.ACCOUNT);
    }

    private Context getContext() {
        // Throws NullPointerException when no parameter was ever added to this constant; with a
        // map present but no context stored it returns null.
        return (Context) mParams.get(ParamKey.CONTEXT);
    }

    private User getUser() {
        return (User) mParams.get(ParamKey.USER);
    }

    //region User data setters
    public FeatureFlag account(Account account) {
        // Mutates the shared constant and returns it, so
        // FeatureFlag.CHANGE_PASSWORD.account(a).on() chains; a null account is stored and reads
        // back as off.
        addParameter(ParamKey.ACCOUNT, account);
        return this;
    }

    public FeatureFlag context(Context context) {
        addParameter(ParamKey.CONTEXT, context);
        return this;
    }

    public FeatureFlag user(User user) {
        addParameter(ParamKey.USER, user);
        return this;
    }
    //endregion

    /**
     * @return List of all currently on flags with specified parameters
     */
    public List<FeatureFlag> allOn() {
        // Works from any constant: its parameters are pushed to all constants, then each toggle
        // flag is evaluated. Example: CHANGE_PASSWORD.account(a).allOn() lists CHANGE_PASSWORD,
        // ANDROID_FOR_WORK, OPTIONAL_PAYMENTS, SOFT_OFFLINE_MODE and SIGN_WITH_PHOTO, plus any
        // remote config flags that read true, but never ALL, SCAN_NEW_FEATURE or WOOTRIC.
        List<FeatureFlag> result = new ArrayList<>();
        for (FeatureFlag flag : FeatureFlag.values()) {
            // Assigns the reference, not a copy, replacing each constant's own map; when this
            // constant has no map, every constant's parameters become null.
            flag.mParams = mParams;
            // Quantity and string flags have no toggle
            if (flag.mToggle != null && flag.on()) result.add(flag);
        }

        return result;
    }

    public long getQuantity() {
        // Valid only on SEARCH_ITERATIONS_DAYS, GET_DH_FEATURE_MAX_ALLOWED_DOCUMENTS and
        // AUTO_TAGGING_PAGE_COUNT; on any other constant mQuantity is null and this throws
        // NullPointerException.
        return mQuantity.getValue();
    }

    public String getString() {
        // Valid only on DH_SEARCH_TERM_LIST, EMM_PLAN_CONFIGURATION and ENABLE_RESPONSIVE_READING;
        // passes this constant so a provider could read its parameters.
        return mToggleString.getValue(this);
    }

    public boolean on() {
        // Evaluated afresh on every call with no caching; throws NullPointerException on the six
        // quantity and string constants.
        return mToggle.isEnabled(this);
    }

    //region Utility methods
    @Override
    public String toString() {
        // Enum toString yields the constant name, giving for example "[ANDROID_FOR_WORK] enabled
        // is true"; quantity and string constants print false without evaluation, while toggle
        // constants may read remote config.
        return String.format("[%s] enabled is %b", super.toString(), mToggle != null && on());
    }
    //endregion
}
