package com.dalvoza.restapi;

import android.content.Context;

import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.AccountServerManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeLockManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.ExtensionsManager;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.dataaccess.TemplateManager;

import app.envelope.AppLog;
import app.envelope.UrlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Creates instances of data access objects.
 */
@Deprecated
public final class RESTServerFactory
    extends DataAccessFactory
{
	private static final String TAG = "RESTServerFactory";

	// helpful for using runscope buckets
	private static final String RUNSCOPE_BUCKET_KEY = "your-bucket-key";

	private final Context mCtx;

    private final URL mHost;
    private final String mIntegratorKey;
    private final String mReferrerCode;

    /**
     * @param host Host URL; "restapi/" is appended unless it is an account server URL.
     * @param integratorKey API integrator Key.
     */
    public RESTServerFactory (Context ctx, String host,
            String integratorKey, String refCode, boolean useRunscope) {
        if (useRunscope) {
            try {
                URL rawHostUrl = new URL(host);
                if (rawHostUrl.getHost().contains("vendor.example")) {
                    host = String.format("%s://%s-%s.us2.runscope.net",
                            rawHostUrl.getProtocol(),
                            rawHostUrl.getHost().replaceAll("\\.", "-"),
                            RUNSCOPE_BUCKET_KEY);
                }
            } catch (MalformedURLException murle) {}
        }
        try {
            if (!host.endsWith("/"))
                host += "/";
            // Don't add restapi if it's the AccountsServer URL
            if (host.startsWith("https://account")) {
                mHost = new URL(host);
            } else {
                mHost = new URL(host + "restapi/");
            }
        }
        catch (MalformedURLException ex) {
            throw new IllegalArgumentException("Invalid host URL.", ex);
        }

        mIntegratorKey = integratorKey;
        mReferrerCode = refCode;
        // Keeps the application-wide context instead of the caller's context, which may have a
        // shorter life.
        mCtx = ctx.getApplicationContext();
    }

	public static File getCacheDir(Context ctx) throws IOException {
	    File dir = new File (ctx.getCacheDir(), "vendor_api");
        // mkdirs returns false when the directory already exists, so isDirectory tells an existing
        // directory apart from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new FileNotFoundException(
                "Unable to create REST data directory: " + dir.getAbsolutePath());
        }
        return dir;
	}

	@Override
    public AccountManager accountManager(boolean loadFromCache) {
        // Only the account manager receives the referrer code.
        return new AccountManagerImpl(mCtx, mHost, mIntegratorKey, mReferrerCode);
    }
	@Override
	public AccountServerManager accountServerManager(boolean loadFromCache) {

		// If building the account URL throws, the error is only logged and the manager gets mHost,
		// including its "restapi/" suffix.
		URL hostUrl = mHost;
		try {
			hostUrl = new URL(UrlHelper.buildAccountUrl(mHost));
		}
		catch (Exception e) {
			AppLog.logError(TAG, "Cannot assign account server URL as host");
		}

		return new AccountServerManagerImpl(mCtx, hostUrl, mIntegratorKey);
	}

    @Override
    public DocumentManager documentManager(boolean loadFromCache) {
        return new DocumentSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }

    @Override
    public EnvelopeLockManager envelopeLockManager(boolean loadFromCache) {
        return new EnvelopeLockSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }

    @Override
    public EnvelopeManager envelopeManager(boolean loadFromCache) {
        return new EnvelopeSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }

    @Override
    public ExtensionsManager extensionsManager(boolean loadFromCache) {
        return new ExtensionsManagerImpl(mCtx, mHost, mIntegratorKey);
    }

    @Override
    public FolderManager folderManager(boolean loadFromCache) {
        return new FolderGetterImpl(mCtx, mHost, mIntegratorKey);
    }

    /**
     * Returns only the host name, without scheme, port or path.
     */
    public final String getHost() {
        return mHost.getHost();
    }

    @Override
    public ProfileManager profileManager(boolean loadFromCache) {
        return new ProfileSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }

    @Override
    public RecipientManager recipientManager(boolean loadFromCache) {
        return new RecipientSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }
    @Override
    public SettingsManager settingsManager() {
        return new SettingsSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }
    @Override
    public SignatureManager signatureManager(boolean loadFromCache) {
        return new SignatureSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }
    @Override
    public TemplateManager templateManager() {
        return new TemplateSynchronizerImpl(mCtx, mHost, mIntegratorKey);
    }
	@Override
	public AccountManager accountManager(boolean loadFromCache, URL hostUrl) {
		return new AccountManagerImpl(mCtx, hostUrl, mIntegratorKey, mReferrerCode);
	}
	@Override
	public EnvelopeManager envelopeManager(boolean loadFromCache, URL hostUrl) {
		return new EnvelopeSynchronizerImpl(mCtx, hostUrl, mIntegratorKey);
	}
	@Override
	public FolderManager folderManager(boolean loadFromCache, URL hostUrl) {
		return new FolderGetterImpl(mCtx, hostUrl, mIntegratorKey);
	}
	@Override
	public FolderManager folderManager(boolean loadFromCache,
			boolean asynchronous) {
		// The asynchronous flag is ignored, so this builds the same object as
		// folderManager(boolean).
		return new FolderGetterImpl(mCtx, mHost, mIntegratorKey);
	}
	@Override
	public AccountServerManager accountServerManager(boolean loadFromCache,
			URL hostUrl) {
		// Uses the caller's URL instead of mHost, with the same fallback as the single-argument
		// version.
		URL serverUrl = hostUrl;
		try
		{
			serverUrl =
					new URL(UrlHelper
							.buildAccountUrl(hostUrl));
		} catch (Exception e)
		{
			AppLog.logError(TAG, "Cannot assign account server URL as host");
		}
		return new AccountServerManagerImpl(mCtx, serverUrl, mIntegratorKey);
	}
}
