/*
 * Reads and writes a user's profile and profile image over the REST service, wrapping each
 * operation in a ChainLoader whose doLoad makes the HTTP call when the loader runs. Each public
 * method first sets the REST service name on this shared instance, then builds the URL from
 * account and user IDs and sends a Call through request or processJson from RESTBase. The image
 * fetch sets a flag in the general settings store to true after a fetch and to false after a REST
 * error. The image upload streams a JPEG produced by convertImageToBytes.
 */
package com.dalvoza.restapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.UserProfileModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;

public class ProfileSynchronizerImpl extends RESTBase implements ProfileManager {
	private static final String TAG = ProfileSynchronizerImpl.class.getSimpleName();

	private static final int HTTP_NOT_FOUND_ERROR_CODE = 404;

	public ProfileSynchronizerImpl(final Context context, final URL baseURL, final String serviceName) {
		super(context, baseURL, serviceName);
	}

	/**
	 * Compresses at JPEG quality 100 into memory; a null bitmap is reported as an IOException, so
	 * callers handle it like a stream failure.
	 */
	private byte[] convertImageToBytes(Bitmap bitmap) throws IOException {
		if (bitmap == null)
			throw new IOException("Unable to load image.");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos.toByteArray();
	}

	@Override
	public Loader<ChainResult<Void>> deleteProfileImage(User user) {
		// Set on the shared instance when the loader is created, before doLoad runs.
		setRestServiceName("DELETE Account User Profile Image");
		ChainLoader<Void> loader = new ChainLoader<Void>(getContext(), null) {
			@Override
			public Void doLoad() throws DataProviderException {
				URL url = buildURL("accounts/%s/users/%s/profile/image", user.getAccountID(),
						user.getUserID());
				// The DELETE sends no body, so writeMessage writes nothing.
				request(new Call(url, RequestType.DELETE, user) {
					@Override
					public void writeMessage(OutputStream output) throws IOException {
					}
				});
				return null;
			}
		};
		return loader;
	}

	@Override
	public Loader<ChainResult<Bitmap>> getProfileImage(User user) {
		// Uses the user's own account; the two-argument overload lets callers fetch the image
		// under a different account ID.
		return getProfileImage(user, user.getAccountID());
	}

	@Override
	public Loader<ChainResult<Bitmap>> getProfileImage(final User user, final UUID accountId) {
		setRestServiceName("GET Account User Profile Image");
		ChainLoader<Bitmap> loader = new ChainLoader<Bitmap>(getContext(), null) {
			@Override
			public Bitmap doLoad() throws DataProviderException {
				try {
					URL url = buildURL("accounts/%s/users/%s/profile/image", accountId,
							user.getUserID());
					InputStream input = request(new Call(url, RequestType.GET, user));
					input = new BufferedInputStream(input);
					// decodeStream yields null when the bytes are not a decodable image, so a null
					// result can come from this as well as from a 404.
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					final DSApplication app = DSApplication.getInstance();
					SharedPrefsFactory.generalSettingsStore(app).setMakeProfileImageCall(true);
					return bitmap;
				} catch (RESTException e) {
					AppLog.logErrorThrowable(TAG, "Error fetching profile image", e);
					final DSApplication app = DSApplication.getInstance();
					SharedPrefsFactory.generalSettingsStore(app).setMakeProfileImageCall(false);
					// A 404 means the user has no image and becomes a null Bitmap; any other HTTP
					// status is rethrown after the flag is cleared.
					if (e.getHttpStatus() == HTTP_NOT_FOUND_ERROR_CODE) {
						AppLog.logErrorThrowable(TAG, "No profile image found - API returned a 404.", e);
						return null;
					} else {
						throw e;
					}
				}
			}
		};
		return loader;
	}

	@Override
	public Loader<ChainResult<UserProfile>> getUserProfile(final User user) {
		setRestServiceName("GET Account User Profile");
		ChainLoader<UserProfile> loader = new ChainLoader<UserProfile>(getContext(), null) {
			@Override
			public UserProfile doLoad() throws DataProviderException {
				URL url = buildURL("accounts/%s/users/%s/profile", user.getAccountID(),
						user.getUserID());

				// processJson parses the response body into UserProfileModel, which then builds
				// the business object.
				UserProfileModel model = processJson(new Call(url, RequestType.GET, user), UserProfileModel.class);
				return model.buildUserProfile();
			}
		};
		return loader;
	}

	@Override
	public Loader<ChainResult<Void>> setProfileImage(final Bitmap profileImage, final User user) {
		setRestServiceName("SET Account User Profile Image");
		ChainLoader<Void> loader = new ChainLoader<Void>(getContext(), null) {
			@Override
			public Void doLoad() throws DataProviderException {
				URL url = buildURL("accounts/%s/users/%s/profile/image", user.getAccountID(),
						user.getUserID());

				request(new Call(url, RequestType.PUT, user) {
					@Override
					public Map<String, String> getRequestProperties() {
						Map<String, String> properties = super.getRequestProperties();
						// The body is raw JPEG bytes, not JSON.
						properties.put("Content-Type", "image/jpeg");
						//TODO: Set the content-length header.

						ByteCounterOutputStream counter = new ByteCounterOutputStream();
						try {
							writeMessage(counter);
						} catch (IOException io) {
							//Counting failed; ignored.
						}
						return properties;
					}
					
					@Override
					public void writeMessage(OutputStream output) throws IOException {
						// Each call compresses the bitmap again; the input stream is closed in
						// finally even if piping fails.
						InputStream input = new ByteArrayInputStream(convertImageToBytes(profileImage));
						try {
							DSUtil.pipe(input, output);
						} finally {
							input.close();
						}
					}
				});
				return null;
			}
		};
		return loader;
	}

	/**
	 * Only write(int) is overridden, and OutputStream's array writes fall back to it one byte at a
	 * time, so every byte is counted in an int.
	 */
	private static class ByteCounterOutputStream extends OutputStream {
		private int m_BytesWritten;

		public int getBytesWritten() {
			return m_BytesWritten;
		}
		@Override
		public void write(int oneByte) throws IOException {
			m_BytesWritten += 1;
		}
	}

	@Override
	public Loader<ChainResult<Void>> setUserProfile(final UserProfile userProfile, final User user) {
		setRestServiceName("PUT Account User Profile");
		ChainLoader<Void> loader = new ChainLoader<Void>(getContext(), null) {
			@Override
			public Void doLoad() throws DataProviderException {
				URL url = buildURL("accounts/%s/users/%s/profile", user.getAccountID(),
						user.getUserID());

				processJson(new Call(url, RequestType.PUT, user) {
					@Override
					public String getMessage() {
						// The body is the profile serialized through UserProfileModel; the
						// response is parsed but discarded, and the loader yields null.
						return getGson().toJson(new UserProfileModel(userProfile));
					}
				}, UserProfileModel.class);
				return null;
			}
		};
		return loader;
	}

}
