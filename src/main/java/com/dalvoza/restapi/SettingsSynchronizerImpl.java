/*
 * Implements SettingsManager by turning each request for account, user, brand, tab and
 * signature-adoption settings into a ChainLoader whose doLoad builds a RESTBase Call and parses
 * the reply. Every method except getShouldShowGlobalLogin first records a service name on this
 * shared instance and then returns the loader. The network call happens only when the loader runs
 * doLoad, not when the method is called. Reads return parsed models or lists of Setting, while
 * writes serialize their body through an overridden getMessage and return null as Void. Path
 * templates are filled in order with the account ID and then the user ID or brand ID, wherever
 * they have placeholders.
 */
package com.dalvoza.restapi;

import android.content.Context;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Setting;
import com.dalvoza.bizobj.TabAccountSettings;
import com.dalvoza.core.data.account.AccountBrand;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.persistence.IAccountServerLogin;
import com.dalvoza.restapi.models.AccountBrandSigningRestModel;
import com.dalvoza.restapi.models.AccountBrandsModel;
import com.dalvoza.restapi.models.AccountSettingsModel;
import com.dalvoza.restapi.models.SetAccountNameModel;
import com.dalvoza.restapi.models.SettingsModel;
import com.dalvoza.restapi.models.SignatureAdoptionSettingsModel;
import com.dalvoza.restapi.models.TabAccountSettingsModel;
import com.dalvoza.restapi.models.UpdatePasswordModel;
import com.dalvoza.restapi.models.UserCustomSettingsModel;
import com.dalvoza.restapi.models.UserSettingsModel;
import com.dalvoza.settings.domain.models.UserSettingsModelV2;

import app.prefs2.SharedPrefsFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SettingsSynchronizerImpl extends RESTBase implements SettingsManager {
    private static final String ACCOUNT_PASSWORD_PATH = "login_information/password";
    private static final String ACCOUNT_USER_PROFILE_PATH = "accounts/%s/users/%s/profile";
    private static final String ACCOUNT_BRANDS_PATH = "accounts/%s/brands";
    private static final String ACCOUNT_BRANDS_SIGNING_RESOURCES_PATH = "accounts/%s/brands/%s/resources/signing";
    private static final String ACCOUNT_SETTINGS_PATH = "accounts/%s/settings";
    /**
     * The include_metadata query is part of the path itself, so getUserSettings and
     * setUserSettings both send it.
     */
    private static final String USER_ACCOUNT_SETTINGS_PATH = "accounts/%s/users/%s/settings?include_metadata=true";
    private static final String USER_CUSTOM_SETTINGS_PATH = "accounts/%s/users/%s/custom_settings";
    /**
     * This header name and USER_SETTING_CUSTOM_TERMS_AND_CONDITIONS as its value are sent together
     * on both the GET and the PUT of custom settings.
     */
    private static final String USER_SETTING_HEADER = "X-DocuSign-User-Settings-Key";
    private static final String USER_SETTING_CUSTOM_TERMS_AND_CONDITIONS = "docuSign_termsAndConditions";
    private static final String TAB_ACCOUNT_SETTINGS_PATH = "accounts/%s/settings/tabs";
    private static final String SIGNATURE_ADOPTION_SETTINGS_PATH =
            "accounts/%s/settings/signature_adoption_configurations";
    private static final String ACCEPT_HEADER = "Accept";
    /**
     * Used only by getAccountBrandSigningResources, whose reply is parsed with processXml rather
     * than processJson.
     */
    private static final String ACCEPT_TEXT_XML = "text/xml";

    public SettingsSynchronizerImpl(Context context, URL baseURL, String baseUserAgent) {
        super(context, baseURL, baseUserAgent);
    }

    @Override
    public Loader<ChainResult<List<com.dalvoza.bizobj.Setting>>> getAccountBrandSigningResources(final User user, final UUID brandID) {
        // The service name is stored on this instance when the loader is built, before doLoad ever
        // runs.
        setRestServiceName("GET Account Brand Signing Resources");
        return new ChainLoader<List<com.dalvoza.bizobj.Setting>>(getContext()) {
            @Override
            public List<com.dalvoza.bizobj.Setting> doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                // brandID fills the second placeholder in its string form, after the account ID.
                Call call = new Call(buildURL(RestVersion.V21, ACCOUNT_BRANDS_SIGNING_RESOURCES_PATH, user.getAccountID(),
                        brandID.toString()), RequestType.GET, user) {
                    // Sets Accept to text/xml because this reply is read by the XML parser, unlike
                    // the JSON replies of the other methods.
                    @Override public Map<String, String> getRequestProperties() {
                        Map<String, String> headers = super.getRequestProperties();
                        headers.put(ACCEPT_HEADER, ACCEPT_TEXT_XML);

                        return headers;
                    }
                };

                // Both reflection failures from creating the XML model are wrapped as
                // DataProviderException, so callers see the one checked type that doLoad declares.
                try {
                    AccountBrandSigningRestModel brands = processXml(call, AccountBrandSigningRestModel.class);
                    // buildSettingList turns the parsed brand resources into the plain Setting
                    // list that the loader yields.
                    return brands.buildSettingList();
                } catch (InstantiationException e) {
                    throw new DataProviderException("Unable to instantiate object for XML parsing", e);
                } catch (IllegalAccessException e) {
                    throw new DataProviderException("Error parsing XML", e);
                }
            }
        };
    }

    @Override
    public Loader<ChainResult<List<AccountBrand>>> getAccountBrands(final User user) {
        setRestServiceName("GET Account Brands");
        return new ChainLoader<List<AccountBrand>>(getContext()) {
            @Override
            public List<AccountBrand> doLoad() throws DataProviderException {
                Call call = new Call(buildURL(RestVersion.V21, ACCOUNT_BRANDS_PATH, user.getAccountID()), RequestType
                        .GET, user);
                AccountBrandsModel response = processJson(call, AccountBrandsModel.class);
                return response.getAccountBrands();
            }
        };
    }

    @Override
    public Loader<ChainResult<List<com.dalvoza.bizobj.Setting>>> getAccountSettings(final User user) {
        setRestServiceName("GET Account Settings");
        return new ChainLoader<List<com.dalvoza.bizobj.Setting>>(getContext()) {

            @Override
            public List<com.dalvoza.bizobj.Setting> doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                Call call = new Call(buildURL(RestVersion.V21, ACCOUNT_SETTINGS_PATH, user.getAccountID()),
                        RequestType.GET, user);
                AccountSettingsModel accountSettingsModel = processJson(call, AccountSettingsModel.class);
                return accountSettingsModel.getSettings();
            }
        };
    }

    @Override
    public Loader<ChainResult<List<com.dalvoza.bizobj.Setting>>> getVdevAccountSettings(final User user) {
        setRestServiceName("GET VDev Account Settings");
        return new ChainLoader<List<com.dalvoza.bizobj.Setting>>(getContext()) {

            @Override
            public List<com.dalvoza.bizobj.Setting> doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                // Same path and model as getAccountSettings, but the URL is built against
                // RestVersion.VDEV.
                Call call = new Call(buildURL(RestVersion.VDEV, ACCOUNT_SETTINGS_PATH, user.getAccountID()),
                        RequestType.GET, user);
                AccountSettingsModel accountSettingsModel = processJson(call, AccountSettingsModel.class);
                return accountSettingsModel.getSettings();
            }
        };
    }

    @Override
    public Loader<ChainResult<List<com.dalvoza.bizobj.Setting>>> getSignatureAdoptionSettings(final User user) {
        setRestServiceName("GET Signature Adoption Settings");
        return new ChainLoader<List<com.dalvoza.bizobj.Setting>>(getContext()) {
            @Override
            public List<com.dalvoza.bizobj.Setting> doLoad() throws ChainLoaderException {
                Call call = new Call(buildURL(RestVersion.V21, SIGNATURE_ADOPTION_SETTINGS_PATH, user.getAccountID()),
                        RequestType.GET, user);

                SignatureAdoptionSettingsModel signatureAdoptionSettingsModel =
                        processJson(call, SignatureAdoptionSettingsModel.class);
                return signatureAdoptionSettingsModel.getSettings();
            }
        };
    }

    /**
     * The account server login store answers 1 (ACCOUNT_SERVER_OVERRIDE_TRUE) when no override is
     * stored, so the global login shows unless it was turned off.
     */
    @Override
    public Loader<ChainResult<Boolean>> getShouldShowGlobalLogin() {
        // Reads local preferences only; no Call is made, so no service name is set here.
        return new ChainLoader<Boolean>(getContext()) {
            @Override
            public Boolean doLoad() {
                return SharedPrefsFactory.accountServerLoginStore(getContext()).getServerLoginOverride(true)
                        == IAccountServerLogin.ACCOUNT_SERVER_OVERRIDE_TRUE;
            }
        };
    }

    @Override
    public Loader<ChainResult<TabAccountSettings>> getTabAccountSettings(final User user) {
        setRestServiceName("GET Tab Account Settings");
        return new ChainLoader<TabAccountSettings>(getContext()) {
            @Override
            public TabAccountSettings doLoad() throws ChainLoaderException {
                Call call = new Call(buildURL(RestVersion.V21, TAB_ACCOUNT_SETTINGS_PATH, user.getAccountID()),
                        RequestType.GET, user);
                // The parsed TabAccountSettingsModel is wrapped in the TabAccountSettings business
                // object rather than returned directly.
                return new TabAccountSettings(processJson(call, TabAccountSettingsModel.class));
            }
        };
    }

    @Override
    public Loader<ChainResult<List<com.dalvoza.bizobj.Setting>>> getUserCustomSettings(final User user) {
        setRestServiceName("GET Account User Custom Settings");
        return new ChainLoader<List<com.dalvoza.bizobj.Setting>>(getContext()) {
            @Override
            public List<com.dalvoza.bizobj.Setting> doLoad() throws DataProviderException {
                Call call = new Call(buildURL(RestVersion.V21, USER_CUSTOM_SETTINGS_PATH,
                       user.getAccountID(), user.getUserID()), RequestType.GET, user){

                    // Adds the settings-key header to the base headers so the GET asks for the
                    // USER_SETTING_CUSTOM_TERMS_AND_CONDITIONS custom settings;
                    // setUserCustomSettings sends the same header.
                    @Override
                    public Map<String, String> getRequestProperties() {
                        final Map<String, String> headers = super.getRequestProperties();
                        headers.put(USER_SETTING_HEADER, USER_SETTING_CUSTOM_TERMS_AND_CONDITIONS);

                        return headers;
                    }
                };

                UserCustomSettingsModel model = processJson(call, UserCustomSettingsModel.class);

                // Each SettingsModel in customSettings becomes one user Setting, kept in reply
                // order; an empty array yields an empty list.
                List<com.dalvoza.bizobj.Setting> settings = new ArrayList<>();
                for (SettingsModel settingsModel : model.customSettings) {
                    settings.add(settingsModel.buildUserSetting());
                }

                return settings;
            }
        };
    }

    @Override
    public Loader<ChainResult<UserSettingsModelV2>> getUserSettings(final User user) {
        setRestServiceName("GET Account User Settings");
        return new ChainLoader<UserSettingsModelV2>(getContext()) {
            @Override
            public UserSettingsModelV2 doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                // The reply is parsed straight into UserSettingsModelV2, with no conversion to
                // Setting objects.
                Call call = new Call(buildURL(RestVersion.V21, USER_ACCOUNT_SETTINGS_PATH,
                        user.getAccountID(), user.getUserID()), RequestType.GET, user);
                return processJson(call, UserSettingsModelV2.class);
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setAccountName(final User user, final String accountName) {
        setRestServiceName("PUT Account User Profile");
        return new ChainLoader<Void>(getContext()) {
            @Override
            public Void doLoad() throws DataProviderException {
                Call call = new Call(buildURL(RestVersion.V21, ACCOUNT_USER_PROFILE_PATH,
                        user.getAccountID(), user.getUserID()), RequestType.PUT, user) {
                    // getMessage supplies the PUT body, built from the user and the new name and
                    // serialized with the inherited Gson.
                    @Override
                    public String getMessage() {
                        return getGson().toJson(new SetAccountNameModel(user, accountName));
                    }
                };
                // The parsed reply is not kept; the call is made for the request alone, and a Void
                // loader can only return null.
                processJson(call, SetAccountNameModel.class);
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setAccountPassword(final User user, final String oldPassword,
                                             final String newPassword, final HashMap<String, String> forgottenPasswordResponse) {
        setRestServiceName("PUT Password");
        // Sets the inherited mCanBypassAuthCheck flag when the loader is created, not when it
        // runs; nothing in this class clears it, so it stays set on this instance for later calls.
        mCanBypassAuthCheck = true;
        return new ChainLoader<Void>(getContext()) {
            @Override
            public Void doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                // The password path has no placeholders, so the URL needs neither account nor user
                // ID; the user still goes to the Call.
                Call call = new Call(buildURL(RestVersion.V21, ACCOUNT_PASSWORD_PATH),
                        RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        // forgottenPasswordResponse is sent in the body alongside both passwords,
                        // as UpdatePasswordModel lays them out.
                        return getGson().toJson(new UpdatePasswordModel(user, oldPassword, newPassword,
                                forgottenPasswordResponse));
                    }
                };
                processJson(call, UpdatePasswordModel.class);
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setAccountSettings(final User user, final com.dalvoza.bizobj.Setting setting) {
        setRestServiceName("PUT Account Settings");
        return new ChainLoader<Void>(getContext()) {
            @Override
            public Void doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                Call call = new Call(buildURL(RestVersion.V21, ACCOUNT_SETTINGS_PATH,
                        user.getAccountID()), RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        // Only the one given setting is wrapped and sent, not a full list of
                        // account settings.
                        return getGson().toJson(new AccountSettingsModel(setting));
                    }
                };
                processJson(call, AccountSettingsModel.class);
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setUserCustomSettings(final User user, final List<com.dalvoza.bizobj.Setting> settings) {
        setRestServiceName("PUT Account User Custom Settings");
        return new ChainLoader<Void>(getContext()) {
            @Override
            public Void doLoad() throws DataProviderException {
                Call call = new Call(buildURL(RestVersion.V21, USER_CUSTOM_SETTINGS_PATH,
                        user.getAccountID(), user.getUserID()), RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        // The whole list passed in is serialized as one UserCustomSettingsModel
                        // body.
                        return getGson().toJson(new UserCustomSettingsModel(settings));
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        final Map<String, String> headers = super.getRequestProperties();
                        headers.put(USER_SETTING_HEADER, USER_SETTING_CUSTOM_TERMS_AND_CONDITIONS);

                        return headers;
                    }
                };

                processJson(call, UserCustomSettingsModel.class);
                return null;
            }
        };
    }

    @Override
    public Loader<ChainResult<Void>> setUserSettings(final User user, final com.dalvoza.bizobj.Setting setting) {
        setRestServiceName("PUT Account User Settings");
        return new ChainLoader<Void>(getContext()) {
            @Override
            public Void doLoad() throws com.dalvoza.dataaccess.DataProviderException {
                // Writes go to the same path as getUserSettings, query string included, with a
                // one-setting UserSettingsModel body.
                Call call = new Call(buildURL(RestVersion.V21, USER_ACCOUNT_SETTINGS_PATH,
                        user.getAccountID(), user.getUserID()), RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        return getGson().toJson(new UserSettingsModel(setting));
                    }
                };
                processJson(call, UserSettingsModel.class);
                return null;
            }
        };
    }
}
