/*
 * Represents a server setting as a name/value text pair that can be parceled, and maps lists of
 * such settings into the app's preference stores. Each save method walks its list, skips entries
 * whose name or value is null, and switches on the name. Booleans are written through
 * getBooleanValue and text is written as it stands. Unknown names are ignored, and a later
 * duplicate name overwrites an earlier one. getAccountSettingsObservable loads the current user's
 * account settings and runs saveAccountSettings on them, while loadPermissionProfiles writes its
 * results from a callback.
 */
package com.dalvoza.bizobj;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.restapi.PermissionProfiles;
import com.dalvoza.restapi.PermissionProfilesResp;

import app.envelope.AppLog;
import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * One named setting of the account, the user or a brand, as the server gives it (name and value,
 * both text). The static helpers keep the settings that the app acts on in its preference stores.
 */
public class Setting implements Parcelable {

    /**
     * Log tag for the permission profile load error.
     */
    private static final String TAG = "Setting";

    /** The values of the user setting selfSignedRecipientEmailDocument (sent lower-cased). */
    public enum SELF_SIGNED_RECIPIENT_EMAIL_DOCUMENT_VALUE {
        INCLUDE_PDF,
        INCLUDE_LINK
    }

    private String mName;

    private String mValue;

    /**
     * Leaves name and value null; the save methods skip such a setting until both are set.
     */
    public Setting() {
    }

    /**
     * Keeps both values as given, null included.
     */
    public Setting(String name, String value) {
        mName = name;
        mValue = value;
    }

    /**
     * Reads the name and then the value, the order writeToParcel writes them.
     */
    protected Setting(Parcel in) {
        mName = in.readString();
        mValue = in.readString();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /** The value read as a boolean ("true", any case, is true). */
    public boolean getBooleanValue() {
        // Only "true" in any case gives true; "1", "yes", "" and null all give false.
        return Boolean.parseBoolean(mValue);
    }

    /**
     * Keeps the account settings that the app acts on: each goes to the preference store that its
     * screens read. Settings the app does not act on are passed over.
     */
    public static void saveAccountSettings(Context context, List<Setting> settings) {
        // A null list leaves every store unchanged.
        if (settings == null) {
            return;
        }
        // Fetched once before the loop and reused for all the general flags.
        GeneralSettings general = SharedPrefsFactory.generalSettingsStore(context);
        for (Setting setting : settings) {
            String name = setting.getName();
            String value = setting.getValue();
            // Skipping here keeps null out of the string switch, which would throw, and leaves the
            // stored values unchanged.
            if (name == null || value == null) {
                continue;
            }
            // Computed up front so each boolean case can share it; the cases that store text
            // ignore it.
            boolean flag = setting.getBooleanValue();
            switch (name) {
                // Date and time formats are stored as the server's text pattern, without checking
                // it.
                case "signDateFormat":
                    SharedPrefsFactory.dateFormatStore(context).setDateFormat(value);
                    break;
                case "signTimeFormat":
                    SharedPrefsFactory.dateFormatStore(context).setTimeFormat(value);
                    break;
                case "mobileSessionTimeout":
                    try {
                        // The value is in minutes, e.g. " 15 " is trimmed to 15 and stored as
                        // 900000 milliseconds.
                        SharedPrefsFactory.timeoutStore(context)
                                .setTimeoutMillis(TimeUnit.MINUTES.toMillis(Integer.parseInt(value.trim())));
                    } catch (NumberFormatException e) {
                        // A timeout that is not a number of minutes leaves the stored one.
                    }
                    break;
                case "enableRecipientDomainValidation":
                    // The domain-validation flag is kept as this store's logout flag.
                    SharedPrefsFactory.recipientAccessStore(context).setLogoutFlag(flag);
                    break;
                case "allowEnvelopeCorrect":
                    SharedPrefsFactory.correctAccessStore(context).setAllowEnvelopeCorrect(flag);
                    break;
                case "advancedCorrect":
                    SharedPrefsFactory.correctAccessStore(context).setAdvancedCorrect(flag);
                    break;
                case "allowOfflineSigning":
                    // Two settings feed the same offline signing store: the account permission
                    // sets its checked state and the recipient permission sets its enabled state.
                    SharedPrefsFactory.offlineSigningStore(context).setOfflineSigningChecked(flag);
                    break;
                case "allowRecipientOfflineSigning":
                    SharedPrefsFactory.offlineSigningStore(context).setOfflineSigningEnabled(flag);
                    break;
                case "allowServerTemplates":
                    SharedPrefsFactory.serverTemplatesStore(context).setAllowServerTemplates(flag);
                    break;
                case "allowAccountMemberNameChange":
                    general.setAllowAccountMemberNameChange(flag);
                    break;
                case "enableSMSDeliveryAdditionalNotification":
                    general.setEnableSMSDeliveryAdditionalNotification(flag);
                    break;
                case "allowSMSDelivery":
                    general.setAllowSMSDelivery(flag);
                    break;
                case "allowWhatsAppDelivery":
                    general.setAllowWhatsAppDelivery(flag);
                    break;
                case "enableSignWithPhoto":
                    general.setSignWithPhoto(flag);
                    break;
                case "signerCanSignOnMobile":
                    general.setSignerCanSignOnMobile(flag);
                    break;
                case "inSessionEnabled":
                    // The in-session flag goes to its own store rather than the general one.
                    SharedPrefsFactory.inSessionStore(context).setToggleOn(flag);
                    break;
                case "enableResponsiveSigning":
                    general.setEnableResponsiveSigning(flag);
                    break;
                case "defaultSigningResponsiveView":
                    general.setDefaultSigningResponsiveView(flag);
                    break;
                case "enableEnvelopeTypes":
                    general.setEnableEnvelopeTypes(flag);
                    break;
                case "allowEnvelopeCustomFields":
                    general.setAllowEnvelopeCustomFields(flag);
                    break;
                case "requiredAccountCustomFieldEnabled":
                    general.setRequiredAccountCustomFieldEnabled(flag);
                    break;
                case "allowDocumentVisibility":
                    general.setAllowDocumentVisibility(flag);
                    break;
                case "documentVisibility":
                    // Stored as raw text, not as a boolean, as is idCheckRequired below.
                    general.setDocumentVisibility(value);
                    break;
                case "idCheckRequired":
                    general.setIdCheckRequired(value);
                    break;
                case "allowDocumentHighlighting":
                    general.setAllowDocumentHighlighting(flag);
                    break;
                case "guidedFormsHtmlAllowed":
                    general.setGuidedFormsHtmlAllowed(flag);
                    break;
                case "documentUploadDisabled":
                    general.setDocumentUploadDisabled(flag);
                    break;
                case "allowTransactions":
                    general.setAllowTransactions(flag);
                    break;
                case "canSelfBrandSigning":
                    general.setCanSelfBrandSigning(flag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the user's custom settings that the app reads back: the terms version that the user
     * accepted, when, and the user's opt-in consent.
     */
    public static void saveUserCustomSettings(Context context, List<Setting> settings) {
        if (settings == null) {
            return;
        }
        GeneralSettings general = SharedPrefsFactory.generalSettingsStore(context);
        for (Setting setting : settings) {
            String name = setting.getName();
            String value = setting.getValue();
            if (name == null || value == null) {
                continue;
            }
            switch (name) {
                case "currentTermsVersion":
                    try {
                        // E.g. " 2.1 " is trimmed and stored as 2.1f.
                        general.setCurrentAcceptedTermsVersion(Float.parseFloat(value.trim()));
                    } catch (NumberFormatException e) {
                        // A version that is not a number leaves the stored one.
                    }
                    break;
                case "dateOfConsent":
                    // The consent date and the opt-in are kept as the server's text, without
                    // parsing.
                    general.setCurrentAcceptedTermsConsentDate(value);
                    break;
                case "userHasOptInConsent":
                    general.setUserHasOptInConsent(value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the signature adoption settings: whether a signature may be drawn and whether one may
     * be uploaded.
     */
    public static void saveSignatureAdoptionSettings(Context context, List<Setting> settings) {
        if (settings == null) {
            return;
        }
        GeneralSettings general = SharedPrefsFactory.generalSettingsStore(context);
        for (Setting setting : settings) {
            String name = setting.getName();
            // getBooleanValue would read a null value as false, so this check keeps a missing
            // value from clearing a stored flag.
            if (name == null || setting.getValue() == null) {
                continue;
            }
            switch (name) {
                case "disableDrawSignature":
                    general.setDisableDrawSignature(setting.getBooleanValue());
                    break;
                case "disableUploadSignature":
                    general.setDisableUploadSignature(setting.getBooleanValue());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the signing settings of the account's brand: whether the brand suppresses the in-person
     * signing branding.
     */
    public static void saveAccountBrandSettings(Context context, List<Setting> settings) {
        if (settings == null) {
            return;
        }
        GeneralSettings general = SharedPrefsFactory.generalSettingsStore(context);
        for (Setting setting : settings) {
            // Only this one brand setting is read. equals on the literal copes with a null name,
            // and a null value is skipped rather than stored as false.
            if ("brandingIPSSuppress".equals(setting.getName()) && setting.getValue() != null) {
                general.setBrandingIPSSuppress(setting.getBooleanValue());
            }
        }
    }

    /**
     * Loads the user's permission profile settings and keeps them: whether the user may upload
     * documents and send envelopes, and whether the user is an administrator.
     */
    public static void loadPermissionProfiles(Context context, User user) {
        // The callback writes preferences with this application context rather than the caller's,
        // which may be a screen that is gone by the time the callback runs.
        final Context appContext = context.getApplicationContext();
        new PermissionProfiles(appContext).isDocumentUploadDisabled(user, new PermissionProfiles.IResponse() {
            @Override
            public void error(String errorResponse) {
                // On failure the stored permission flags stay as they were.
                AppLog.logError(TAG, "Unable to load the permission profile: " + errorResponse);
            }

            @Override
            public void success(PermissionProfilesResp profile) {
                GeneralSettings general = SharedPrefsFactory.generalSettingsStore(appContext);
                // The upload flag comes straight from the profile; the send permission is inverted
                // into a hide flag, so canSendEnvelope false sets hideSendAnEnvelope true.
                general.setDocumentUploadDisabled(profile.getUserSettings().getDisableDocumentUpload());
                general.setHideSendAnEnvelope(!profile.getUserSettings().getCanSendEnvelope());
                general.setIsAdmin(profile.isAdmin());
            }
        });
    }

    /**
     * Loads the current user's account settings and keeps them (saveAccountSettings); completes
     * without items, or fails with the load's error.
     */
    public static Observable<Object> getAccountSettingsObservable() {
        // fromCallable defers the work until subscription, so each subscriber triggers a fresh
        // load and save, and any exception thrown inside becomes onError.
        return Observable.fromCallable(() -> {
            User user = DSApplication.getInstance().getCurrentUser();
            if (user == null) {
                // With no user there is nothing to load, so the stream fails with this error and
                // saves nothing.
                throw new ChainLoaderException("No user is logged in.");
            }
            List<Setting> settings = ForkliftResults.from(
                    DataAccessFactory.getFactory().settingsManager().getAccountSettings(user)).getResult();
            // Saved before returning, so callers waiting for completion see the new preferences.
            saveAccountSettings(DSApplication.getInstance(), settings);
            // The cast makes the callable's type Object to match Observable<Object>;
            // ignoreElements then drops the list, so subscribers get only completion or the error.
            return (Object) settings;
        }).ignoreElements();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then value; the Parcel constructor must read them in the same order.
        dest.writeString(mName);
        dest.writeString(mValue);
    }

    public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };
}
