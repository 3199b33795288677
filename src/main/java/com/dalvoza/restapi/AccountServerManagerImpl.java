/*
 * Issues account-server OAuth requests, each wrapped in a ChainLoader whose doLoad sends a request
 * through processJson and a Call subclass that supplies the body and headers. The responses from
 * the three token loaders all pass through resolveAccessToken into the private getAccessToken
 * helper, which maps the response, or its error, onto an AccessToken. The code-exchange loader
 * then chains into getUserInfo on a factory-made manager, so a successful login yields one User
 * per account. Each public method sets the service name on this manager before returning its
 * loader, not inside doLoad.
 */
package com.dalvoza.restapi;

import android.content.Context;

import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountServerManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.network.responses.AccessTokenResponse;
import com.dalvoza.restapi.models.UserInfoModel;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.network.client.TrackingState;

/**
 * DataAccess Implementation for the account server API requests.
 */
public class AccountServerManagerImpl extends RESTBase implements AccountServerManager {	
	public AccountServerManagerImpl(Context context, URL baseUrl, String integratorKey) {
		super(context, baseUrl, integratorKey);
	}

	/**
	 * Builds an access token from the response. When the response carries an error,
	 * the values of the current access token are kept together with that error.
	 * 
	 * @param result
	 * @param currentAccessToken
	 * @return
	 */
	private AccessToken getAccessToken(AccessTokenResponse result, AccessToken currentAccessToken) {
		// Starts as unrecoverable; with no error in the response, the name of unrecoverable itself
		// is parsed, and an error string that matches no enum constant leaves it unchanged through
		// the swallowed IllegalArgumentException.
		AccessToken.Error resultError = AccessToken.Error.unrecoverable;
		try {
			String error = result.error;
			if (error == null) {
				error = resultError.toString();
			}

			// The response value is lowercased first, so "LOGIN_REQUIRED" becomes login_required,
			// while a value such as "other" throws and keeps unrecoverable.
			resultError = AccessToken.Error.valueOf(error.toLowerCase());
		} catch (IllegalArgumentException e) {}

		if (result.error == null) {
			// A response without an error but with token type Resource is turned into a
			// login_required token rather than a usable one.
			if (result.tokenType.equals(AccessToken.Token_Type.Resource.toString())) {
				return new AccessToken(AccessToken.Error.login_required, result.errorDescription);
			}
			
			//Everything is fine
			return new AccessToken(result.tokenType, result.accessToken, result.refreshToken, result.expiresIn);
		} else {//Keep the current token's values along with the error, if there is one
			// With a current token, its type, token, refresh token and lifetime are carried over,
			// so the caller keeps that token together with the error.
			if (currentAccessToken != null) {
				return new AccessToken(currentAccessToken.getMTokenType(),
						currentAccessToken.getMToken(), currentAccessToken.getMRefreshToken(),
						resultError, result.errorDescription, currentAccessToken.getTokenLifetime());
			} else {
				return new AccessToken(resultError, result.errorDescription);
			}
		}
	}

	@Override
	public androidx.loader.content.Loader<ChainResult<List<User>>> getAccessToken(final String code) {
		setRestServiceName("GET Account Server Access Token");
		return new ChainLoader<List<User>>(getContext(), null) {
			@Override
			public List<User> doLoad() throws ChainLoaderException {
				AccessTokenResponse result = processJson(new Call(buildURL("oauth/token"), RequestType.POST, null) {					
					@Override
					public String getMessage() {
						String message = "";
						try {
							// The authorization code is URL-encoded into a form body with a fixed
							// redirect URI; if encoding throws, the body stays empty.
							message = "grant_type=authorization_code&code=" + URLEncoder.encode(code, "utf-8") + "&redirect_uri=docusign://oauth/cb";
						} catch (UnsupportedEncodingException e) {}

						return message;
					}

					@Override
					public Map<String, String> getRequestProperties() {
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("client_id", "YOUR_CLIENT_ID");
						headers.put("Content-Type", "application/x-www-form-urlencoded");
						// The DS_A header is added only when a tracking session token exists.
						if (TrackingState.instance.getSessionToken() != null) {
							headers.put("DS_A",TrackingState.instance.getSessionToken());
						}
						return headers;
					}
				}, AccessTokenResponse.class);
				
				// Errors abort the chain here, with the error string as the exception message,
				// instead of being returned inside an AccessToken as in the refresh loader.
				if (result.error != null) {
					throw new ChainLoaderException(result.error);
				}
				// The constant is the receiver, so a null token type does not reach equals on
				// null.
				if (AccessToken.Token_Type.Resource.toString().equals(result.tokenType)) {
					throw new ChainLoaderException(AccessToken.Error.login_required.toString());
				}
				
				// At this point we have a good access token, do the UserInfo API call.
				AccountServerManager da = DataAccessFactory.getFactory()
						.accountServerManager(false, AccountServerManagerImpl.this.getBaseURL());
				// Null is passed as the current token because error responses were already thrown
				// above.
				AccessToken bearerToken = resolveAccessToken(AccountServerManagerImpl.this, result, null);
				// The resolved token goes to a new user-info loader, so every returned User holds
				// this token.
				ChainResult<List<User>> userInfoResult = ForkliftResults.of(da.getUserInfo(bearerToken));
				
				return userInfoResult.getResult();
			}
		};
	}

	@Override
	public androidx.loader.content.Loader<ChainResult<User>> refreshAccessToken(final User destinationUser,	final AccessToken token) {
		setRestServiceName("POST Account Server Access Token");
		setOverrideSoftOffline(true);
		return new ChainLoader<User>(getContext(), null) {
			@Override
			public User doLoad() throws ChainLoaderException {
				AccessTokenResponse result = processJson(new Call(buildURL("oauth/token"), RequestType.POST, null) {
						@Override
						public String getMessage() {
							String body;
							// The refresh body is JSON, unlike the form-encoded body of the code
							// exchange, and embeds the current refresh token and a fixed scope
							// list.
							body = "{\"grant_type\":\"refresh_token\", " +
									"\"refresh_token\":\"" + token.getMRefreshToken() + "\", " +
									"\"client_id\":\"" + "YOUR_CLIENT_ID" + "\", " +
									"\"scope\":\"signature extended dtr models_read public_dms_document_read user_read service_protection_api\"}";
							return body;
						}
					}, AccessTokenResponse.class);
				// The passed token is the current one, so an error response keeps its values plus
				// the error; the given User is changed in place and returned.
				destinationUser.setOAuthToken(resolveAccessToken(AccountServerManagerImpl.this, result, token));
				return destinationUser;
			}
		};
	}

	@Override
	public androidx.loader.content.Loader<ChainResult<AccessToken>> getTemporaryAccessToken(
			final User desiredUser, final String accountId) {
		setRestServiceName("GET Account Server Temporary Access Token");
		return new ChainLoader<AccessToken>(getContext(), null) {
			
			@Override
			public AccessToken doLoad() throws ChainLoaderException{
				AccessTokenResponse result = processJson(new Call(buildURL(RestVersion.V2, "oauth2/token"), RequestType.POST, null) {
					@Override
					public String getMessage() {
						// For base B and account A, the scopes are B + V2 + "/accounts/A" followed
						// by the same URL with /billing_plan, /billing_invoices_past_due and
						// /billing_payments, separated by spaces.
						String invoiceUrl = (AccountServerManagerImpl.this.getBaseURL().toString() + RestVersion.V2 + "/accounts/" + accountId);
						String scopes = (invoiceUrl) + " " + (invoiceUrl + "/billing_plan")
								+ " " + (invoiceUrl + "/billing_invoices_past_due")
								+ " " + (invoiceUrl + "/billing_payments");
						return "grant_type=http://www.docusign.net/restapi/grant_type/down_scope&scope=" + scopes;
					}

					@Override
					public Map<String, String> getRequestProperties() {
						Map<String, String> headers = new HashMap<>();
						headers.put("X-DocuSign-Authentication", String.format(Locale.US,"{\"IntegratorKey\":\"%s\"}", AccountServerManagerImpl.this.mIntegratorKey));
						headers.put("Content-Type", "application/x-www-form-urlencoded");
						headers.put("Accept", "application/json");
						// The bearer value is the user's OAuth token when present, otherwise the
						// stored password; with no user, no Authorization header is sent.
						if (desiredUser != null) {
							if (desiredUser.getOAuthToken() != null) {
								headers.put("Authorization", "bearer " + desiredUser.getOAuthToken().getMToken());
							} else {
								headers.put("Authorization", "bearer " + desiredUser.getM_Password());
							}
						}
						return headers;
					}
				}, AccessTokenResponse.class);
				
				return resolveAccessToken(AccountServerManagerImpl.this, result, null);
			}
		};
		
	}

	@Override
	public androidx.loader.content.Loader<ChainResult<List<User>>> getUserInfo(final AccessToken token) {
		setRestServiceName("GET Account Server User Info");
		return new ChainLoader<List<User>>(getContext(), null) {
			@Override
			public List<User> doLoad() throws ChainLoaderException {
				UserInfoModel result = processJson(
					new Call(
						buildURL("oauth/userinfo"), RequestType.GET, null
					) {
						@Override
						public Map<String, String> getRequestProperties() {
							Map<String, String> headers = new HashMap<String, String>();
							headers.put("client_id", "YOUR_CLIENT_ID");
							if (token != null) {
								// The header uses the token's own type, so type "bearer" with
								// token T gives "bearer T"; a null token sends no Authorization
								// header.
								headers.put("Authorization", token.getMTokenType() + " " + token.getMToken());
							}
							
							headers.put("Accept", "application/json");
							if (TrackingState.instance.getSessionToken() != null) {
								headers.put("DS_A",TrackingState.instance.getSessionToken());
							}
							return headers;
						}
					},
					UserInfoModel.class
				);
				
				List<User> users = new ArrayList<User>();
				// Null accounts give an empty list.
				if (result.accounts != null) {
					for (UserInfoModel.AccountModel accountType : result.accounts) {
						// Each account becomes its own User that shares the response's email,
						// name, sub and created values and the same token.
						User user = new User(result.email, token, accountType.account_name, accountType.base_uri, accountType.account_id,
								accountType.is_default, result.name, result.sub, result.created, null);
						users.add(user);

						//Initialize the user's database for this account.
						UserDB.INSTANCE.initializeNewDB(user, "AccountServerManagerImpl");
					}
				}
				
				return users;
			}
		};
	}

	/**
	 * Gives the loaders of this class access to getAccessToken.
	 * 
	 * @param result
	 * @param currentAccessToken
	 * @return
	 */
	static AccessToken resolveAccessToken(AccountServerManagerImpl server, AccessTokenResponse result, AccessToken currentAccessToken) {
		// Forwards to the private helper on the given instance, which the loaders pass as
		// AccountServerManagerImpl.this.
		return server.getAccessToken(result, currentAccessToken);			
	}
}
