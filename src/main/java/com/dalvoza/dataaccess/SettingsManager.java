package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Setting;
import com.dalvoza.bizobj.TabAccountSettings;
import com.dalvoza.core.data.account.AccountBrand;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.settings.domain.models.UserSettingsModelV2;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Account and user settings, account brands, the user's name in the account and the password.
 */
public interface SettingsManager {

    Loader<ChainResult<List<Setting>>> getAccountBrandSigningResources(User user, UUID brandID);

    Loader<ChainResult<List<AccountBrand>>> getAccountBrands(User user);

    Loader<ChainResult<List<Setting>>> getAccountSettings(User user);

    /** The account settings that only the development version of the API gives. */
    Loader<ChainResult<List<Setting>>> getVdevAccountSettings(User user);

    Loader<ChainResult<List<Setting>>> getSignatureAdoptionSettings(User user);

    /**
     * Whether login goes through the account server (the global login): true unless the stored
     * account server login override turns it off.
     */
    Loader<ChainResult<Boolean>> getShouldShowGlobalLogin();

    /** The account's tab settings: which kinds of tab and tab features the sender may use. */
    Loader<ChainResult<TabAccountSettings>> getTabAccountSettings(User user);

    Loader<ChainResult<List<Setting>>> getUserCustomSettings(User user);

    Loader<ChainResult<UserSettingsModelV2>> getUserSettings(User user);

    Loader<ChainResult<Void>> setAccountName(User user, String accountName);

    Loader<ChainResult<Void>> setAccountPassword(User user, String oldPassword, String newPassword, HashMap<String, String> forgottenPasswordResponse);

    Loader<ChainResult<Void>> setAccountSettings(User user, Setting setting);

    Loader<ChainResult<Void>> setUserCustomSettings(User user, List<Setting> settings);

    Loader<ChainResult<Void>> setUserSettings(User user, Setting setting);

    /** Sets the user's name in the account. */
    abstract class ChangeName extends DataAccessFactory.DAFLoaderCallback<Void> {
        /** The user whose name changes; its users set the new name on it once the call succeeds. */
        protected final User m_User;
        private final String mCallName;

        public ChangeName(User user, String name) {
            m_User = user;
            mCallName = name;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            return factory.settingsManager().setAccountName(m_User, mCallName);
        }
    }

    /**
     * Changes the password; with a forgotten-password question and its answer when both are
     * given.
     */
    abstract class ChangePassword extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final String mCallOldPassword;
        private final String mCallNewPassword;
        private final HashMap<String, String> mCallForgottenPasswordResponse;

        public ChangePassword(User user, String oldPassword, String newPassword, String question, String answer) {
            mCallUser = user;
            mCallOldPassword = oldPassword;
            mCallNewPassword = newPassword;
            if (question != null && answer != null) {
                mCallForgottenPasswordResponse = new HashMap<>();
                mCallForgottenPasswordResponse.put("forgottenPasswordQuestion1", question);
                mCallForgottenPasswordResponse.put("forgottenPasswordAnswer1", answer);
            } else {
                mCallForgottenPasswordResponse = null;
            }
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            return factory.settingsManager().setAccountPassword(mCallUser, mCallOldPassword, mCallNewPassword, mCallForgottenPasswordResponse);
        }
    }

    /** Loads whether the welcome screen's login is the global (account server) login. */
    abstract class GetShouldShowGlobalLogin extends DataAccessFactory.DAFLoaderCallback<Boolean> {
        @Override
        protected Loader<ChainResult<Boolean>> createLoader(DataAccessFactory factory) {
            return factory.settingsManager().getShouldShowGlobalLogin();
        }
    }

    /** Loads the account's tab settings. */
    abstract class GetTabAccountSettings extends DataAccessFactory.DAFLoaderCallback<TabAccountSettings> {
        private final User mCallUser;

        public GetTabAccountSettings(User user) {
            mCallUser = user;
        }

        @Override
        protected Loader<ChainResult<TabAccountSettings>> createLoader(DataAccessFactory factory) {
            return factory.settingsManager().getTabAccountSettings(mCallUser);
        }
    }

    /** Saves the user's custom settings. */
    abstract class SaveUserCustomSettings extends DataAccessFactory.DAFLoaderCallback<Void> {
        private final User mCallUser;
        private final List<Setting> mCallSettings;

        public SaveUserCustomSettings(User user, List<Setting> settings) {
            mCallUser = user;
            mCallSettings = settings;
        }

        @Override
        protected Loader<ChainResult<Void>> createLoader(DataAccessFactory factory) {
            return factory.settingsManager().setUserCustomSettings(mCallUser, mCallSettings);
        }
    }
}
