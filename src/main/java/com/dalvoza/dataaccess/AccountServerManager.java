package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;

import java.net.URL;
import java.util.List;

/**
 * The OAuth account server: trades an authorization code for a token, reads the users that a
 * token logs in and refreshes a user's token.
 */
public interface AccountServerManager {

    Loader<ChainResult<List<User>>> getAccessToken(String code);

    Loader<ChainResult<List<User>>> getUserInfo(AccessToken token);

    /** Trades the user's refresh token for a new access token; gives the user holding it. */
    Loader<ChainResult<User>> refreshAccessToken(User destinationUser, AccessToken token);

    /** A short-lived access token of the user for the given account. */
    Loader<ChainResult<AccessToken>> getTemporaryAccessToken(User desiredUser, String accountId);

    /** Trades an authorization code for the users it logs in (at the given account server). */
    abstract class GetAccessToken extends DataAccessFactory.DAFLoaderCallback<List<User>> {
        private final URL mCallServerUrl;
        private final String mCallCode;

        public GetAccessToken(String code) {
            this(null, code);
        }

        public GetAccessToken(URL serverUrl, String code) {
            mCallServerUrl = serverUrl;
            mCallCode = code;
        }

        @Override
        protected Loader<ChainResult<List<User>>> createLoader(DataAccessFactory factory) {
            AccountServerManager manager = mCallServerUrl != null
                    ? factory.accountServerManager(false, mCallServerUrl)
                    : factory.accountServerManager(false);
            return manager.getAccessToken(mCallCode);
        }
    }

    /** Reads the users that an access token logs in. */
    abstract class GetUserInfo extends DataAccessFactory.DAFLoaderCallback<List<User>> {
        private final AccessToken mCallToken;

        public GetUserInfo(AccessToken token) {
            mCallToken = token;
        }

        @Override
        protected Loader<ChainResult<List<User>>> createLoader(DataAccessFactory factory) {
            return factory.accountServerManager(false).getUserInfo(mCallToken);
        }
    }
}
