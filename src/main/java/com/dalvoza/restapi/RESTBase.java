package com.dalvoza.restapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.SoftOfflineRequestAttemptedException;
import com.dalvoza.dataaccess.TimeoutException;
import com.dalvoza.ink.R;
import com.dalvoza.ink.offline.DSLowStorageException;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import com.dalvoza.ink.worker.DSOAuthRefreshWorker;
import com.dalvoza.onboarding.ConfirmSignerFragment;
import com.dalvoza.restapi.models.ErrorDetailsModel;
import com.dalvoza.restapi.models.KazmonEventRequestModel;
import com.dalvoza.restapi.models.XMLRestModel;
import com.dalvoza.restapi.okhttp.DownloadInterceptor;
import com.dalvoza.restapi.okhttp.ObsoleteUrlFactory;
import com.dalvoza.restapi.util.DateDeserializer;
import com.dalvoza.restapi.util.EnumDeserializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.StringUtils;
import app.envelope.UrlHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.security.CertificatePinning;
import session.SessionStore;
import telemetry.event.TrackedEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.TeeInputStream;
import org.apache.commons.io.output.TeeOutputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base class for access to the DocuSign REST API
 */
@Deprecated
public abstract class RESTBase
{
    public static final String CONTENT_LENGTH_PARAM = "Content-Length";
    
    /**
     * In seconds, since request(call) passes it as requestTimeOut.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * Connect timeout in seconds for the clients built per request.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 20;
    
    /**
     * Upper limit in seconds (1,500 s, or 25 min) for both requested and computed read timeouts.
     */
    private static final int MAX_READ_TIMEOUT = 1500;
    
    public static final int MAX_KAZMON_EVENTS = 20;

    protected static final String HEADER_CLIENT_INSTRUMENTATION = "X-DocuSign-ClientEvent";
    protected static final String HEADER_CLIENT_TRANSACTIONID = "X-DocuSign-ClientTransactionId";
    protected static final String HEADER_TIMETRACK = "X-DocuSign-TimeTrack";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String KAZMON_TAG = "KAZMON_EVENT_LOG";
	protected static final String TAG = "REST";

    private final OkHttpClient mOkHttpClient;
    private OkHttpClient mOkHttpClientWithCustomTimeout;
    private OkHttpClient mOkHttpSyncClient;
    private final OkHttpClient mOkHttpDownloadClient;
    protected boolean mCanBypassAuthCheck;
    private String mRestVersion;
    private String mRestServiceName;

    private boolean mOverrideSoftOffline;

    private final URL m_BaseURL;
    private final Context m_Context;
    protected final String mIntegratorKey;
    private String currentHost = "";

    /**
     * Direct enum translation of the HTTP methods: GET, POST, PUT, DELETE
     */
    public enum RequestType { GET, POST, PUT, DELETE }

    /**
     * Defines the DocuSign REST API versions available for this app
     */
    public enum RestVersion
    {
        V2("v2"),
        V21("v2.1"),
        /** The development version, under which the commenting endpoints stand. */
        VDEV("vdev");

        private String value;
        RestVersion(String value) { this.value = value; }
        @Override
        public String toString() { return value; }
    }

    /**
     * Base class for any request to the REST API
     */
    protected class Call
    {
        private URL m_URL;
        private RequestType m_RequestType;
        private User m_User;
        private String m_ClientTransactionId;

        /**
         * Each Call gets one transaction id at construction, and it is reused in every header map
         * the call builds.
         */
        public Call(URL url, RequestType requestType, User user)
        {
            m_URL = url;
            m_RequestType = requestType;
            m_User = user;
            m_ClientTransactionId = UUID.randomUUID().toString();
        }

        /**
         * Writes to the OutputStream, if there is information needed to be
         * transmitted in the body.
         *
         * @param outputStream the outputStream to write to
         */
        public void writeMessage(OutputStream outputStream) throws IOException
        {
            // The encoding is fixed to UTF-8. getMessage() throws unless overridden, so only calls
            // with a body may reach this.
            outputStream.write(getMessage().getBytes("UTF-8"));
        }

        /**
         * Returns the properties to be included in the request
         *
         * Derived classes can override this method but should be sure
         * include the results of getBaseRequestProperties in the returned
         * value
         *
         * @return the headers and values to be included in the request
         */
        public Map<String, String> getRequestProperties()
        {
            Map<String, String> properties = getBaseRequestProperties();

            // Authorization and the integrator key header are added only when the user has an
            // OAuth token. The Authorization value is the token type, a space, then the token.
            if( m_User != null )
            {
                AccessToken token = m_User.getOAuthToken();
                if( token != null )
                {
                    properties.put("Authorization", token.getMTokenType() + " " + token.getMToken());
                    properties.put("X-DocuSign-Authentication", String.format(Locale.US, "<DocuSignCredentials><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>", mIntegratorKey));
                }
            }

            properties.put("X-DocuSign-PrettyPrint", "false");
            properties.put("Accept", "application/json");
            // GET requests carry no Content-Type.
            if( m_RequestType == RequestType.POST ||
                  m_RequestType == RequestType.PUT ||
                  m_RequestType == RequestType.DELETE)
            {
                properties.put("Content-Type", "application/json");
            }

            return properties;
        }

        /**
         * Returns the basic properties to be included in the request
         *
         * Sets the Kazmon time track, transaction id and event headers,
         * the DS_A header when available, and the user agent
         *
         * @return the headers and values to be included in the request
         */
        public HashMap<String, String> getBaseRequestProperties() 
        {
            // A new map is built per call, so every invocation carries a fresh TimeTrack start
            // timestamp and the events collected so far.
            HashMap<String, String> properties = new HashMap<String, String>();

            /*
             * add kazmon event request header
             */
            properties.put(HEADER_TIMETRACK, "Start," + KazmonEventRequestModel.generateUTCTimestamp());
            properties.put(HEADER_CLIENT_TRANSACTIONID, m_ClientTransactionId);
            properties.put(HEADER_CLIENT_INSTRUMENTATION, getKazmonEvents());

            // DS_A is sent only when the session store holds a value.
            SessionStore sessionStore = SessionStore.instance;
            if (sessionStore.getCurrentValue() != null)
                properties.put("DS_A", sessionStore.getCurrentValue());
            
            /*
             * Add user agent header
             */
            final String defaultAgent = System.getProperty("http.agent");
            // User-Agent is package/version/http.agent, with the last part dropped when http.agent
            // is unset. If the package is not found, the version is left out, giving
            // package/http.agent or package/. Any other exception leaves the header unset.
            if ( m_Context != null ) {
        	    final String packageName = m_Context.getPackageName();
        	    try {
        	        final String packageVersion = m_Context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        	        final StringBuilder userAgent = new StringBuilder();
        	        if (defaultAgent != null) {
        	            userAgent.append(packageName).append("/").append(packageVersion).append("/").append(defaultAgent);
        	        } else {
        	            userAgent.append(packageName).append("/").append(packageVersion);
        	        }
        	        properties.put(HEADER_USER_AGENT, userAgent.toString());
                }
        		catch (Exception e) {
        			if (e instanceof PackageManager.NameNotFoundException) {
        				final StringBuilder userAgent = new StringBuilder();
        		        if (defaultAgent != null) {
        			        userAgent.append(packageName).append("/").append(defaultAgent);
        		        } else {
        			        userAgent.append(packageName).append("/");
        		        }
        		        properties.put(HEADER_USER_AGENT, userAgent.toString());
        			}
        		}
            }

            return properties;
        }
        
        /**
         * Returns the generated client transaction id for this call.
         * 
         * @return the client transaction id
         */
        public String getClientTransactionId()
        {
        	return m_ClientTransactionId;
        }
        /** 
         * Returns the Kazmon events collected by the application, serialized to JSON
         * and encoded for the request header.
         * @return the encoded Kazmon events, or an empty string
         */
        public String getKazmonEvents()
        {
            String toReturn = ""; 
            // Only an application context that is a DSApplication has events. Any other context
            // gives an empty header value.
            if (m_Context instanceof DSApplication) {
            	HashMap<String, Object> eventsMap = new HashMap<String, Object>();
            	eventsMap.put("Events", ((DSApplication) m_Context).getKazmonEvents());
                try
                {
                    //generating encoded Map of all kazmon events collected so far
                    String eventsList = getGson().toJson(eventsMap);
    				AppLog.logDebugAt(100, KAZMON_TAG, eventsList);

                    // On an IOException during encoding, the empty string stays in place.
                    toReturn = StringUtils.gzipBase64(eventsList);
                }
                catch (IOException e1)
                {
                    // just return the empty string, which is what is already in the toReturn variable.
                }
                return toReturn;
            } else
            	return "";
        }

        /**
         * Throws by default; derived classes that send a message
         * in the request must override this method
         *
         * @return the message to written to the request
         */
        public String getMessage() 
        {
            throw new UnsupportedOperationException(
                    getClass().getCanonicalName() +
                            " must override getMessage()");
        }

        /**
         * Returns whether the call should be recorded for debugging purposes
         *
         * Derived classes can override this to provide more granular
         * level of control on what should or shouldn't be recorded
         *
         * @return whether the call should be recorded for debugging
         */
        public boolean isDebug()
        {
            return false;
        }
        
        /**
         * returns the request type for this call
         * @return request type
         */
        public RequestType getRequestType()
        {
        	if(m_RequestType == null)
        		throw new UnsupportedOperationException(
                    getClass().getCanonicalName() +
                            " must be constructed with a RequestType, or must override getRequestType()");
        	else
        		return m_RequestType;
        }
        
        /**
         * returns the URL to call REST on
         * @return the URL of this call
         */
        public URL getURL()
        {
        	if(m_RequestType == null)
        		throw new UnsupportedOperationException(
        				getClass().getCanonicalName() +
        				" must be constructed with a URL, or must override getURL()");
        	else
        		return m_URL;
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // REST base methods

    /**
     * Enables the consuming application to allow a call to proceed even in soft offline
     * @param value true if you want to allow a website call in soft offline.
     */
    public void setOverrideSoftOffline(boolean value)
    {
        // This applies to request() and requestWithCheckDownloadSize() on this instance until it
        // is set again.
        mOverrideSoftOffline = value;
    }

	/**
	 * Sets mRestServiceName
	 */
	public void setRestServiceName(final String restServiceName) {
		this.mRestServiceName = restServiceName;
	}

    /**
     * Constructor used to initialize the base
     * with the core REST URL ("https://server:port/")
     *
     * @param context The application context
     * @param url The core REST URL to call against
     */
    public RESTBase(final Context context, final URL url, final String integratorKey)
    {
        // Only the application context is kept. getKazmonEvents and collectAndStoreKazmonEvent
        // check it against DSApplication.
        m_Context= context.getApplicationContext();
        m_BaseURL = url;
        mIntegratorKey = integratorKey;

        // set log level
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        networkInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        String host = url.getHost();

        // without certificate pinning the clients log requests and responses
        if (devMode()) {
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(networkInterceptor)
                    .build();

            mOkHttpClientWithCustomTimeout = new OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(networkInterceptor)
                    .build();

            mOkHttpSyncClient = new OkHttpClient().newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(networkInterceptor)
                    .build();

            mOkHttpDownloadClient = new OkHttpClient().newBuilder()
                    .addInterceptor(new DownloadInterceptor(m_Context.getString(R.string.Storage_low_internal_storage)))
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(networkInterceptor)
                    .build();
        }
        else {
            // With pinning on, each client checks the server's chain against the pins of its host.
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .sslSocketFactory(CertificatePinning.INSTANCE.sslSocketFactory(), CertificatePinning.INSTANCE.trustManager()).addInterceptor(CertificatePinning.INSTANCE.pinningInterceptor())
                    .build();

            mOkHttpClientWithCustomTimeout = new OkHttpClient().newBuilder()
                    .sslSocketFactory(CertificatePinning.INSTANCE.sslSocketFactory(), CertificatePinning.INSTANCE.trustManager()).addInterceptor(CertificatePinning.INSTANCE.pinningInterceptor())
                    .build();

            mOkHttpSyncClient = new OkHttpClient().newBuilder()
                    .sslSocketFactory(CertificatePinning.INSTANCE.sslSocketFactory(), CertificatePinning.INSTANCE.trustManager()).addInterceptor(CertificatePinning.INSTANCE.pinningInterceptor())
                    .build();

            mOkHttpDownloadClient = new OkHttpClient().newBuilder()
                    .sslSocketFactory(CertificatePinning.INSTANCE.sslSocketFactory(), CertificatePinning.INSTANCE.trustManager()).addInterceptor(CertificatePinning.INSTANCE.pinningInterceptor())
                    .addInterceptor(new DownloadInterceptor(m_Context.getString(R.string.Storage_low_internal_storage)))
                    .build();
        }
        mRestVersion = "";
        mRestServiceName = "";
        // Kept so that clients rebuilt per request pin against the same host.
        currentHost = host;
    }

    /**
     * Creates a new REST API URL from the specified path.
     * @param path Defines the path of the REST API call
     * @param args Format arguments that are applied to the relative path and executed
     * @return A {@link java.net.URL} of the base URL with the path appended
     */
    protected final URL buildURL(String path, Object... args) throws DataProviderException
    {
        return buildURL(RestVersion.V2, path, args);
    }

    /**
     * Creates a new REST API URL from the specified path using the specified version.
     * @param version Defines the version of the REST API for the URL
     * @param path Defines the path of the REST API call
     * @param args Format arguments that are applied to the relative path and executed
     * @return A {@link java.net.URL} of the base URL with the version and path appended
     */
    protected final URL buildURL(RestVersion version, String path, Object... args) throws DataProviderException
    {
        return buildURL(m_BaseURL, version, path, args);
    }

    /**
     * Creates a new REST API URL from the base using the specified version and path.
     * @param baseUrl The base URL of the REST API
     * @param version Defines the version of the REST API for the URL
     * @param path Defines the path of the REST API call
     * @param args Format arguments that are applied to the relative path and executed
     * @return A {@link java.net.URL} of the base URL with the version and path appended
     */
    protected final URL buildURL(URL baseUrl, RestVersion version, String path, Object... args) throws DataProviderException
    {
        URL url = null;
        try
        {
            // A leading slash would make java.net.URL resolve the path from the host root and drop
            // the version segment, so it is removed.
            if (path.startsWith("/"))
                path = path.substring(1);

            if (path.startsWith("oauth") || path.startsWith("sign-up"))
                url = new URL(UrlHelper.buildAccountUrl(baseUrl));
            else         // adds version to URL
                url = new URL(baseUrl, version.toString() + "/");

            // Paths starting with oauth2 also start with oauth, so they first get the account URL.
            // Here that is replaced by this instance's base URL plus version, whatever baseUrl was
            // passed in.
            if (path.startsWith("oauth2")){
                url = new URL(m_BaseURL, version.toString() + "/");
            }
            // This is a side effect: the last version built is what collectAndStoreKazmonEvent
            // reports for this instance.
            mRestVersion = version.toString();          //updates mRestVersion

            // Only folder_types paths with start_position, and only under
            // ENABLE_STRING_FORMATTING_IN_ENGLISH_LOCALE, are formatted with Locale.ENGLISH, so
            // numbers come out in ASCII digits. On failure it retries with a null locale (no
            // localization), then with the default locale.
            if (DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_STRING_FORMATTING_IN_ENGLISH_LOCALE) &&
                    path.contains("folder_types") && path.contains("start_position")) {
                String formattedPath;
                try {
                    formattedPath = String.format(Locale.ENGLISH, path, args);
                } catch (Exception exception) {
                    try {
                        formattedPath = String.format(null, path, args);
                    } catch (Exception ex) {
                        formattedPath = String.format(path, args);
                    }
                }
                url = new URL(url, formattedPath);

            } else
                url = new URL(url, String.format(path, args));
        }
        catch (MalformedURLException e)
        {
            fireKazmonEvent(baseUrl + " RestVersion " + version, path, "buildURL", e);
            throw new DataProviderException(e);
        }
        return url;
    }

    protected final URL getBaseURL()
    {
        return m_BaseURL;
    }

    protected final Context getContext()
    {
        return m_Context;
    }

    protected final Gson getGson()
    {
        // A new Gson is built on every call. Enums and dates go through the custom deserializers.
        return new GsonBuilder()
                .registerTypeHierarchyAdapter(Enum.class, EnumDeserializer.INSTANCE)
                .registerTypeAdapter(Date.class, DateDeserializer.INSTANCE)
                .create();
    }

    /**
     * Returns version used for URLs calling on the DocuSign REST API
     * @return A RestVersion to override in derived classes
     */
    protected RestVersion getRestVersion()
    {
        // V2 is used unless ENABLE_V21_API_DRAFT_UPDATE is on.
        RestVersion restVersion = RestVersion.V2;
        if(DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_V21_API_DRAFT_UPDATE))
        {
            restVersion = RestVersion.V21;
        }
        return restVersion;
    }

    /**
     * Helper method to process serialized JSON

     * @param call the REST call to be completed
     * @param cls Gson cls
     * @param <T> Gson T cls
     * @return Deserialized object
     * @throws DataProviderException if a JSON parser error occurs
     */
    protected <T> T process(Call call, final Class<T> cls, final int requestTimeOut) throws DataProviderException
    {
        // request() failures are thrown before the try, so they propagate unchanged and fire no
        // Kazmon event here.
        InputStream inputStream = request(call, requestTimeOut);
        InputStreamReader isr = new InputStreamReader(inputStream);
        try
        {
            return getGson().fromJson(isr, cls);
        }
        catch (JsonParseException e)
        {
            // Parse errors become a DataProviderException carrying only the parser message. Any
            // other exception is recorded and rethrown as is.
            fireKazmonEvent(call.m_URL.toString(), call.m_RequestType.toString(), cls.toString(), e);
            throw new DataProviderException(e.getMessage());
        }
        catch (Exception e)
        {
            fireKazmonEvent(call.m_URL.toString(), call.m_RequestType.toString(), cls.toString(), e);
            throw e;
        }

        finally
        {
            try
            {
                // An exception thrown from this finally block replaces any exception already
                // leaving the try block.
                isr.close();
            }
            catch (IOException e)
            {
                throw new DataProviderException(e);
            }
        }
    }

    /**
     * Helper method to process serialized JSON hooking one of our types

     * @param call the REST call to be completed
     * @param cls Gson cls
     * @param <T> Gson T cls
     * @return Deserialized object
     * @throws DataProviderException
     */
    protected <T> T processJson(final Call call, final Class<T> cls) throws DataProviderException 
    {
    	return processJson(call, cls, DEFAULT_TIMEOUT);
    }

    /**
     * Helper method to process serialized JSON hooking one of our types

     * @param call the REST call to be completed
     * @param cls Gson cls
     * @param <T> Gson T cls
     * @return Deserialized object
     * @throws DataProviderException
     */
    protected <T> T processJson(final Call call, final Class<T> cls, final int requestTimeOut) throws DataProviderException
    {
        return process(call, cls, requestTimeOut);
    }

    /**
     * Helper method to process XML using a {@link com.dalvoza.restapi.models.XMLRestModel}

     * @param call the REST call to be completed
     * @param cls XMLRestModel cls
     * @param <T> XMLRestModel cls
     * @return XMLRestModel implementation
     * @throws DataProviderException if an XML parser error or connection error occurs
     */
    protected <T extends XMLRestModel> T processXml(final Call call, final Class<T> cls) throws InstantiationException, IllegalAccessException, DataProviderException
    {
    	return processXml(call, cls, DEFAULT_TIMEOUT);
    }

    protected <T extends XMLRestModel> T processXml(final Call call, final Class<T> cls, final int requestTimeOut) throws InstantiationException, IllegalAccessException, DataProviderException
    {
    	InputStream inputStream = null;
    	try
    	{
    		T obj = cls.newInstance();
    		XmlPullParser xmlParser = Xml.newPullParser();
    		// Namespace processing is on only when the model declares a namespace.
    		xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, !TextUtils.isEmpty(obj.getNamespace()));

    		inputStream = request(call, requestTimeOut);
    		// A null encoding lets the parser detect the encoding from the stream.
    		xmlParser.setInput(inputStream, null);
    		// This moves to the first start tag, so the model starts at its root element.
    		xmlParser.nextTag();
    		return (T) obj.processXML(m_Context, xmlParser);
    	} catch (Exception e) {
    		AppLog.logErrorThrowable(TAG, "Exception parsing XML", e);
            fireKazmonEvent(call.m_URL.toString() + " in XmlPullParser", call.m_RequestType.toString(), cls.toString(), e);
    		throw new DataProviderException(e);
    	} finally {
    		IOUtils.closeQuietly(inputStream);
    	}
    }
    
    // ----------------------------------------------------------------------------------------------------
    // Internal helper methods
    private OutputStream wrapDebug(Call call)
    {
		// Recording happens only in debuggable builds, for calls whose isDebug() is true, and only
		// with external storage mounted. Otherwise null is returned and the caller writes the body
		// directly.
		if (DSApplication.isDebuggable() && call.isDebug() && Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			try
			{
				// The file name is the class, method, URL path with slashes as dashes, and
				// System.nanoTime(), for example Foo_POST_-v2-accounts_123456789.out. The nanoTime
				// part keeps files from the same call apart.
				String filePath = String.format(Locale.US, "%s/docusign/debug/%s_%s_%s_%d.out",
						Environment.getExternalStorageDirectory().getPath(),
						getClass().getSimpleName(),
						call.getRequestType(),
						call.getURL().getPath().replace('/', '-'),
						System.nanoTime());
				File file = new File(filePath);
				file.getParentFile().mkdirs();
				
				OutputStream outputStream = new FileOutputStream(file);
				OutputStreamWriter debugOutputWriter = new OutputStreamWriter(outputStream);
				
				// Write the request type and URL
				debugOutputWriter.write(call.getRequestType().toString() + " " + call.getURL().toString() + "\n\n");

				// Write the request headers
				Map<String, String> requestProperties = call.getRequestProperties();
				for (Map.Entry<String, String> headerPair : requestProperties.entrySet())
				{
					debugOutputWriter.write(headerPair.getKey() + " -> " + headerPair.getValue() + "\n");
				}
                debugOutputWriter.write("\n");
				debugOutputWriter.flush();
				
				return outputStream;
			}
			catch (IOException ex)
			{
				AppLog.logDebugThrowable(TAG, "Unable to tee outputstream", ex);
			}
		}
    	return null;
    }

    private InputStream wrapDebug(InputStream stream, Call call, HttpURLConnection con)
    {
		// The same conditions apply as for the request file. When not recording, the stream is
		// returned unchanged.
		if (DSApplication.isDebuggable() && call.isDebug() && Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			try
			{
				String filePath = String.format(Locale.US, "%s/docusign/debug/%s_%s_%s_%d.in",
						Environment.getExternalStorageDirectory().getPath(),
						getClass().getSimpleName(),
						call.getRequestType(),
						call.getURL().getPath().replace('/', '-'),
						System.nanoTime());
				File file = new File(filePath);
				file.getParentFile().mkdirs();
				
				OutputStream outputStream = new FileOutputStream(file);
				OutputStreamWriter debugOutputWriter = new OutputStreamWriter(outputStream);
				
				// Write the response code and URL
				debugOutputWriter.write(con.getResponseCode() + " " + call.getURL().toString() + "\n\n");
				
				debugOutputWriter.flush();
				
				return new TeeInputStream(stream, outputStream);
			}
			catch (IOException ex)
			{
				AppLog.logDebugThrowable(TAG, "Unable to tee outputstream", ex);
			}
		}
    	return stream;
    }
    
    /**
     * Requests data using the specified call, and returns a stream for the response.
     *
     * @param call The Call to process
     * @return The InputStream of the resulting call
     * @throws DataProviderException If an error occurs during the call
     */
    protected final InputStream request(Call call) throws DataProviderException
    {
    	return request(call, DEFAULT_TIMEOUT);
    }

    /**
     * Requests data using the download client, which checks the available storage,
     * and returns a stream for the response.
     *
     * @param call The Call to process
     * @return The InputStream of the resulting call
     * @throws DataProviderException If an error occurs during the call
     */
	protected final InputStream requestWithCheckDownloadSize(Call call) throws DataProviderException
	{
	    // The same soft offline rule applies as in request(). This path does no token check and
	    // records no Kazmon event.
	    if (mOverrideSoftOffline == false)
	    {
		    if (DSUtil.isOfflineModeActive(m_Context) == true)
		    {
			    throw new SoftOfflineRequestAttemptedException(m_Context.getString(R.string.Error_AppIsOffline));
		    }
	    }

		Response response = null;

		try
		{
		    Request.Builder requestBuilder = new Request.Builder()
                    .url(call.getURL())
                    .get();

            Map<String, String> requestProperties = call.getRequestProperties();
            if (requestProperties != null) {
                for (Map.Entry<String, String> header : requestProperties.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }

            Request request = requestBuilder.build();

	    	// The download client carries a DownloadInterceptor. Its DSLowStorageException is
	    	// turned into a DataProviderException with the same message.
	    	response = FirebasePerfOkHttpClient.execute(mOkHttpDownloadClient.newCall(request));

	    	if (response.code() >= 300) {
				DataProviderException ex = handleError(response.body().byteStream());
				if (ex == null) {
					ex = new DataProviderException("Received HTTP status: " + response.code());
				}
				throw ex;
			} else {
				return response.body().byteStream();
			}
		}
		catch (DSLowStorageException e)
		{
			throw new DataProviderException(e.getMessage());
		}
		catch (IOException e)
		{
			// something happened, log it and convert to DataProviderException
	        AppLog.logError("Ink", "Rest IOException: " + e.getMessage());

			DataProviderException ex = null;

			// An IOException after a response was received still tries to parse that response's
			// body as a service error. Any failure while doing so is ignored.
			if ( response != null) {
			    try {
			       ex = handleError(response.body().byteStream());
                } catch (Exception ignore) {

                }
            }

			if(ex == null)
			{
				ex = new DataProviderException(m_Context.getString(R.string.General_Error_UnableToCommunicateWithServer), e);
			}

			throw ex;
		}
	}

    /**
     * Requests data using the specified call, and returns a stream for the response.
     *
     * @param call The Call to process
     * @param requestTimeOut the read timeout of the request in seconds
     * @return The InputStream of the resulting call
     * @throws DataProviderException If an error occurs during the call
     */
    protected final InputStream request(Call call, final int requestTimeOut) throws DataProviderException
    {
        // Soft offline mode blocks every request unless setOverrideSoftOffline(true) was called on
        // this instance. This check runs before any token check or network work.
        if (mOverrideSoftOffline == false)
        {
            if (DSUtil.isOfflineModeActive(m_Context) == true)
            {
                throw new SoftOfflineRequestAttemptedException(m_Context.getString(R.string.Error_AppIsOffline));
            }
        }

    	DataProviderException ex = null;
    	HttpURLConnection con = null;

		//
		// Check the auth token of the user
		//
		User u = DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_ADDING_USERS) ? call.m_User == null ? DSApplication.getInstance().getCurrentUser() : call.m_User : DSApplication.getInstance().getCurrentUser();
		if (u == null) {
		    if (!DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_ADDING_USERS))
				u = call.m_User;
		}
		// Token checks are skipped when there is no user at all, and for the oauth/userinfo
		// endpoint.
		if( u != null && !call.getURL().toString().contains("oauth/userinfo"))
		{
            if (mRestServiceName == null) {
                mRestServiceName = "";
            }
			AccessToken accessToken = u.getOAuthToken();

			if (accessToken != null && accessToken.getMToken() != null)
			{
				AccessToken.Error errorCode = accessToken.getErrorCode();

				// If access token has expired then refresh the token
				if (errorCode == null && accessToken.hasExpired() && !(DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_ADDING_USERS) &&
						DSApplication.getInstance().isOAuthInProgress()) && !call.getURL().toString().contains("oauth/token"))
				{
                    // This is reached only for an expired token with no error code. It is also
                    // skipped for oauth/token itself and, with ENABLE_ADDING_USERS on, while an
                    // OAuth flow is in progress. The request fails at once and is not retried
                    // here.
                    FirebaseCrashlytics.getInstance().log("RESTAccess token has expired " + mRestServiceName);
					DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Access_Token_Failed_Or_Expired, FeatureArea.Authentication);

					// A refresh is started only when DSOAuthRefreshWorker.tokenRefreshing is null
					// or false.
					if(DSOAuthRefreshWorker.tokenRefreshing == null || !DSOAuthRefreshWorker.tokenRefreshing ) {

						DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Attempt_Refresh_Expired_Token, FeatureArea.Authentication);

						DSOAuthRefreshWorker.startTokenRefresh();
					}

					throw new DataProviderException(getContext().getString(R.string.Network_ErrorCommunicatingWithServer));
				}
				else if (errorCode != null && errorCode != AccessToken.Error.biometrics_error
						&& errorCode != AccessToken.Error.biometrics_cancelled)
				{
					// Any error code other than the two biometrics ones fails the request. The
					// re-login broadcast is sent only while an activity is current.
					String expiredString = errorCode.name();
                    FirebaseCrashlytics.getInstance().log("RESTErrorCode is not null " + expiredString + mRestServiceName);
					if (DSApplication.getInstance().getCurrentActivity() != null) {
                        FirebaseCrashlytics.getInstance().log("RESTErrorCode is not null and trying to launch Re-Login " + mRestServiceName);
                        LocalBroadcastManager.getInstance(m_Context).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"));
                    }

					DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Access_Token_Failed_Or_Expired, FeatureArea.Authentication);

					throw new DataProviderException(getContext().getString(R.string.Network_ErrorCommunicatingWithServer) + "Reason: " + expiredString);
				}
			}
			else if (!ConfirmSignerFragment.isShowing() && !u.getM_IsAwaitingActivation() &&
					!(DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_ADDING_USERS) &&
							(call.getURL().toString().contains("oauth/token"))))
			{
                // A user with no token triggers re-login, except in three cases: while
                // ConfirmSignerFragment is showing, while the user awaits activation, or for
                // oauth/token calls with ENABLE_ADDING_USERS on. In those cases the request
                // proceeds.
                FirebaseCrashlytics.getInstance().log("RESTUser AuthToken is null hence trying to launch Re-Login " + mRestServiceName);
				LocalBroadcastManager.getInstance(m_Context).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN"));

				throw new DataProviderException(getContext().getString(R.string.Network_ErrorCommunicatingWithServer));
			}
		}
		
    	try
    	{
    	    // A positive value is a read timeout in seconds and gets a freshly built client. Zero
    	    // or a negative value selects the default client, or the sync client with a size-based
    	    // timeout for EnvDefAndDocumentUpload calls. request(call) passes DEFAULT_TIMEOUT, 30,
    	    // so only callers passing a value themselves reach the zero path.
    	    if (requestTimeOut > 0)
            {
                if (requestTimeOut <= MAX_READ_TIMEOUT) {

                    AppLog.logDebug(TAG, "url: " + call.getURL() + ", using custom read timeout of (seconds): " + requestTimeOut);

                    if (devMode()) {
                        mOkHttpClientWithCustomTimeout = new OkHttpClient().newBuilder()
                                .readTimeout(requestTimeOut, TimeUnit.SECONDS)
                                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                                .addInterceptor(loggingInterceptor)
                                .addNetworkInterceptor(networkInterceptor)
                                .build();
                    }
                    else if (!currentHost.isEmpty()) {
                        mOkHttpClientWithCustomTimeout = new OkHttpClient().newBuilder()
                                .sslSocketFactory(CertificatePinning.INSTANCE.sslSocketFactory(), CertificatePinning.INSTANCE.trustManager()).addInterceptor(CertificatePinning.INSTANCE.pinningInterceptor())
                                .readTimeout(requestTimeOut, TimeUnit.SECONDS)
                                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                                .build();
                    }

                    // If neither branch above rebuilt the client (pinning on and currentHost
                    // empty), the client built in the constructor is used.
                    con = new ObsoleteUrlFactory(mOkHttpClientWithCustomTimeout).open(call.getURL());

                }
                else
                {
                    // The limit is MAX_READ_TIMEOUT, 1,500 s, which is the 25 minutes named in the
                    // message.
                    throw new DataProviderException("ReadTimeOut request is more than 25 mins");
                }
            }
            else
            {
                if (call instanceof EnvDefAndDocumentUpload)
                {
                    // This must run before the open below, because it replaces mOkHttpSyncClient.
                    setReadTimeoutForOfflineEnvelopes((EnvDefAndDocumentUpload)call);
                    con = new ObsoleteUrlFactory(mOkHttpSyncClient).open(call.getURL());
                }
                else
                    con = new ObsoleteUrlFactory(mOkHttpClient).open(call.getURL());
            }

    		// Set the request headers for each call
	    	Map<String, String> requestProperties = call.getRequestProperties();
	    	if (requestProperties != null) {

		    	for (Map.Entry<String, String> header : requestProperties.entrySet())
		    	{
		    		// Headers with illegal keys or values are logged and skipped
		    		try {
		    			con.addRequestProperty(header.getKey(), header.getValue());
		    		}
		    		catch (IllegalArgumentException iae) {
		                String logMsg = "Illegal value for request property entry set. ";

		                if (TextUtils.isEmpty(header.getKey()))
		                {
		                    logMsg += "Key is missing.";
		                }
		                else if (TextUtils.isEmpty(header.getValue()))
		                {
		                    logMsg += "Value is missing.";
		                }
		                else
		                {
		                    logMsg += header.getKey() + " " + header.getValue();
		                }
		                AppLog.logInfoCore(101, TAG, logMsg, iae, 1);
		    		}
		    	}
	    	}
	    	
	    	con.setRequestMethod(call.getRequestType().name());
	    	
			/*
			 * Copy output to tee stream
			 */
			OutputStream debugOut = wrapDebug(call);
			
	    	// Only non-GET calls write a body, so every non-GET Call must override getMessage(),
	    	// whose default throws. getRequestProperties() is called again here, building a fresh
	    	// map with a new TimeTrack timestamp, and only Content-Length is read from it.
	    	if (call.getRequestType() != RequestType.GET)
	    	{
	    		String contentLength = call.getRequestProperties().get(CONTENT_LENGTH_PARAM);

	    		// Without a numeric Content-Length the body is sent chunked. The streaming mode
	    		// has to be chosen before getOutputStream() is called.
	    		if (contentLength == null) {
	    			con.setChunkedStreamingMode(0);
	    		} else {
	    			try {
	    				con.setFixedLengthStreamingMode(Integer.parseInt(contentLength));
	    			} catch (NumberFormatException e) {
	    				AppLog.logInfoCore(101, TAG, 
	    						"Content-Length is " + contentLength, e, 1);
	    				con.setChunkedStreamingMode(0);
	    			}
	    		}

	    		con.setDoOutput(true);

	    		OutputStream out = con.getOutputStream();
	    		if (debugOut != null) {
	    			out = new TeeOutputStream(out, debugOut);
	    		}

	            call.writeMessage(out);
	            
	            // The body stream is closed before the response is read below.
	            out.close();
	    	}
	    	
	    	if (con.getResponseCode() >= 300)
	    	{
	    		// handleError reads the error body first. The Kazmon event is recorded afterwards
	    		// from the same connection, so its status and headers come from the error
	    		// response.
	    		ex = handleError(wrapDebug(con.getErrorStream(), call, con));

				collectAndStoreKazmonEvent(call, con);

	    		if (ex == null)
	    		{
	    			ex = new DataProviderException("Received HTTP status: " + con.getResponseCode());
	    		}
	    		
	    		// A RESTException built from the body without a status gets the connection's
	    		// status, so callers can branch on it.
	    		if (ex instanceof RESTException && ((RESTException)ex).getHttpStatus() == 0)
	    		{
	    			((RESTException)ex).setHttpStatus(con.getResponseCode());
	    		}
	    		
	    		throw ex;
	    	}
	    	else
	    	{
				collectAndStoreKazmonEvent(call, con);
	    	    // Successful calls are recorded too, so every completed exchange adds one Kazmon
	    	    // event. The collected events go out in the ClientEvent header of later requests.
	    	    return wrapDebug(con.getInputStream(), call, con);
	    	}
		}
		catch(SocketTimeoutException e)
		{
			// This catch must stay ahead of the IOException one, because SocketTimeoutException is
			// an IOException. Timeouts surface as TimeoutException.
			fireKazmonEvent(call.m_URL.toString(), call.m_RequestType.toString(), "SocketTimeoutException in RESTBase", e);
			throw new TimeoutException(m_Context.getString(R.string.Timeout_Error));
		}
		catch (IOException e)
		{
			// something happened, log it and convert to DataProviderException
	        AppLog.logError(TAG, "Rest IOException: " + e.getMessage());

			// The error stream may still hold a service error body after the exchange threw. A
			// NullPointerException while reading it is logged and ignored.
			if (con != null)
			{
				try {
					ex = handleError(wrapDebug(con.getErrorStream(), call, con));
				} catch (NullPointerException exp) {
					AppLog.logError(TAG, "NullPointerException for OkHttp exception");
				}
			}

			if(ex == null)
			{
				// Only handshake failures caused by a CertificateException are reported as
				// Certificate_Issue and broadcast, and only when no error body was parsed. Every
				// other unparsed IOException ends as the generic communication error.
				if (e instanceof SSLHandshakeException && e.getCause() != null && e.getCause().toString().contains("CertificateException")) {
					Map<AnalyticsProperty, String> eventDict = new HashMap<AnalyticsProperty, String>();
					eventDict.put(AnalyticsProperty.Domain, call.getURL() != null ? call.getURL().toString() : "");
					eventDict.put(AnalyticsProperty.Reason, e.getCause().toString());
					eventDict.put(AnalyticsProperty.Error, e.getMessage() != null ? e.getMessage() : "");
					eventDict.put(AnalyticsProperty.Account_Base_Uri, m_BaseURL != null ? m_BaseURL.toString() : "");
					eventDict.put(AnalyticsProperty.Rest_Service_Name, mRestServiceName);
					eventDict.put(AnalyticsProperty.Network_Type, OfflineSigningHelper.getNetworkType(DSApplication.getInstance()));

					if (u != null) {
						eventDict.put(AnalyticsProperty.Account_Id, u.getAccountID() != null ? u.getAccountID()
								.toString() : u.getAccountIDInt());
					}

					DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.
						Certificate_Issue, FeatureArea.Api, eventDict);
					if (DSApplication.getInstance().getCurrentActivity() != null) {
			            LocalBroadcastManager.getInstance(m_Context).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_INVALID_CERTIFICATE"));
					}
				}
				ex = new DataProviderException(m_Context.getString(R.string.General_Error_UnableToCommunicateWithServer), e);
			}
		}

		// This is reached only from the IOException path, where ex has been set.
		throw ex;
	}

    /**
     * Calculates the read timeout (in seconds) for an offline envelope upload from the
     * sizes of its documents and bitmaps, and rebuilds the sync client with it
     * @param uploadCall will be instance of EnvDefAndDocumentUpload class
     */
    private void setReadTimeoutForOfflineEnvelopes(EnvDefAndDocumentUpload uploadCall)
    {
        // Worked example: 1,500 KB of bitmaps and 2,500 KB of documents give 240 * ceil(1.46) =
        // 480 plus 60 * ceil(2.44) = 180, so 660 seconds. With no bitmaps and no documents the
        // result stays at the 15 second default.
        double totalBitmapSizeInKb = 0;
        double totalDocSizeInKb = uploadCall.getTotalDocSizeInKb();
        int readTimeInSecs = 15;        //15 secs default

        if (uploadCall instanceof EnvDefAndDocumentImageUpload)
        {
            totalBitmapSizeInKb = ((EnvDefAndDocumentImageUpload)uploadCall).getTotalBitmapSizeInKb();
        }

        AppLog.logDebug("REST", "setReadTimeoutForOfflineEnvelopes, total doc size in Kb: " + totalDocSizeInKb);
        AppLog.logDebug("REST", "setReadTimeoutForOfflineEnvelopes, total bitmap size in Kb: " + totalBitmapSizeInKb);

        //first condition vs totalBitmapSizeInKb
        if(totalBitmapSizeInKb > 0 && totalBitmapSizeInKb <= 100)
            readTimeInSecs = 60;
        //second condition vs totalBitmapSizeInKb
        if (totalBitmapSizeInKb > 100 && totalBitmapSizeInKb <= 300)
            readTimeInSecs = 120;
        //third condition vs totalBitmapSizeInKb
        if (totalBitmapSizeInKb > 300 && totalBitmapSizeInKb <= 500)
            readTimeInSecs = 240;
        //fourth condition vs totalBitmapSizeInKb
        else if (totalBitmapSizeInKb > 500)
        {

            // Above 500 KB each started MB costs 240 s. For example, 501 KB rounds up to 1 MB and
            // gives 240 s, and 1,100 KB rounds up to 2 MB and gives 480 s.
            double totalBitmapSizeInMB = totalBitmapSizeInKb / 1024;
            double roundedBitMapSizeInMB = Math.ceil(totalBitmapSizeInMB);    //moving to the immediate next higher value for better estimation
            //4 mins per started MB
            readTimeInSecs = 240 * (int) roundedBitMapSizeInMB;
        }

        //first condition vs totalDocSizeInKb
        if (totalDocSizeInKb > 0 && totalDocSizeInKb <= 500)
            readTimeInSecs += 15;
        //second condition vs totalDocSizeInKb
        else if (totalDocSizeInKb > 500 && totalDocSizeInKb <= 1000)
            readTimeInSecs += 30;
        //third condition vs totalDocSizeInKb, One minute per MB after
        else if (totalDocSizeInKb > 1000)
        {
            // Above 1,000 KB each started MB adds 60 s. For example, 2,500 KB is 2.44 MB, which
            // rounds up to 3 and adds 180 s.
            double totalDocSizeInMB = totalDocSizeInKb / 1024;
            double roundedDocSizeInMB = Math.ceil(totalDocSizeInMB);    //moving to the immediate next higher value for better estimation value
            //1 min per started MB
            readTimeInSecs += 60 * (int) roundedDocSizeInMB;
        }

        // The total is capped at MAX_READ_TIMEOUT, 1,500 s. For example, 7,000 KB of bitmaps alone
        // gives 240 * 7 = 1,680 s, which is cut to 1,500.
        if (readTimeInSecs > MAX_READ_TIMEOUT)
            readTimeInSecs = MAX_READ_TIMEOUT;

        AppLog.logDebug("REST", "setReadTimeoutForOfflineEnvelopes, timeout to be set (in secs): " + readTimeInSecs);

        //using the OkHttp normal approach manually setting the read timeout
        if (devMode()) {
            mOkHttpSyncClient = new OkHttpClient().newBuilder()
                    .readTimeout(readTimeInSecs, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(networkInterceptor)
                    .build();
        }
        else {
            mOkHttpSyncClient = new OkHttpClient().newBuilder()
                    .sslSocketFactory(CertificatePinning.INSTANCE.sslSocketFactory(), CertificatePinning.INSTANCE.trustManager()).addInterceptor(CertificatePinning.INSTANCE.pinningInterceptor())
                    .readTimeout(readTimeInSecs, TimeUnit.SECONDS)
                    .build();
        }

    }


    /**
     * Records one MobileResponseTimeTelemetry event for a completed call, and does nothing unless
     * the context is a DSApplication. Each value that cannot be read falls back to 0 or an empty
     * string.
     */
    private void collectAndStoreKazmonEvent( Call call, HttpURLConnection con)
    {
		String requestType = "";
		String url = "";
        long requestContentLength = 0L, responseContentLength = 0L;

        if ( m_Context instanceof DSApplication) {
        
	        /*
             * Timings reported by the server in the "X-DocuSign-TimeTrack" response header.
	         */
	        String timeTrack = con.getHeaderField(HEADER_TIMETRACK);
			String transactionId = call.getClientTransactionId();
			
			/*
			 * Response code, 0 if it can't be read
			 */
			int status = 0;
			
	        try {
	        	status = con.getResponseCode();
	        }
	        catch (IOException e) {	
				AppLog.logWarn(TAG, "error getting response code in collectAndStoreKazmonEvent"); //$NON-NLS-1$
			}
		
			try {
				requestType = call.getRequestType().toString();
			} catch (UnsupportedOperationException e) {
				AppLog.logWarn(TAG, "error getting request type in collectAndStoreKazmonEvent"); //$NON-NLS-1$
			}
	
			try {
				url = call.getURL().toString();
			} catch (UnsupportedOperationException e) {
				AppLog.logWarn(TAG, "error url in collectAndStoreKazmonEvent"); //$NON-NLS-1$
			}

			/*
			 * Content length of the response, from its "Content-Length" header.
			 */
			String contentLength = con.getHeaderField(CONTENT_LENGTH_PARAM);

			try {
				// Only a positive numeric Content-Length is kept. A missing, zero or non-numeric
				// value leaves 0.
				if (contentLength != null && Long.valueOf(contentLength) > 0)
					responseContentLength = Long.valueOf(contentLength);
			} catch (NumberFormatException e) {
				/*
				 * try/catch allows for the operation to proceed even if the content length is not a
				 * number
				 */
			}
			
			/*
			 * Retrieve the content length from the request header set for this connection.
			 */
			String requestContentLengthStr = con.getRequestProperty(CONTENT_LENGTH_PARAM);
			if (requestContentLengthStr != null) {
				requestContentLength = Long.valueOf(requestContentLengthStr);
			}
			
			HashMap<String, String> data = KazmonEventRequestModel.generateDataMap(
					mRestServiceName, mRestVersion, timeTrack, KazmonEventRequestModel.generateUTCTimestamp(),
				url, requestType, requestContentLength, responseContentLength, status, DSApplication.getInstance().getCurrentUser() != null ?
					DSApplication.getInstance().getCurrentUser().getAccountID() : null);

			KazmonEventRequestModel kazmonEventModel = new KazmonEventRequestModel("MobileResponseTimeTelemetry", "MobileClient", 
					((DSApplication) m_Context).getApplicationInstanceId(), transactionId,
					data);
			
			((DSApplication) m_Context).addKazmonEvent(kazmonEventModel);
        }
    }

	/** Handles reporting an error from a call to the Rest service.
	 * @param errorStream The error returned from a call to the Rest service
	 * @return A {@link com.dalvoza.dataaccess.DataProviderException} returned from the service
	 */
	private DataProviderException handleError(InputStream errorStream)
	{
        DataProviderException e = null;

        // A null stream yields null, and callers then build a generic status exception.
        if (errorStream == null)
            return null;

		try
		{
            StringBuilder buffer = new StringBuilder();
            Reader in = new InputStreamReader(errorStream);
            char[] buf = new char[1024];
            int len;
            // The body is read fully, 1024 chars at a time, using the platform default charset.
            while ((len = in.read(buf)) > 0)
            {
                buffer.append(buf, 0, len);
            }

            AppLog.logError(TAG, buffer.toString());
			// Gson parses an empty body to null, so no exception is built in that case.
			ErrorDetailsModel details = getGson().fromJson(buffer.toString(), ErrorDetailsModel.class);
			if (details != null)
			{
                e = details.buildException(getContext());
                RESTException.ErrorCode code = details.code;
                if (code == RESTException.ErrorCode.USER_AUTHENTICATION_FAILED || code == RESTException.ErrorCode.AUTHORIZATION_INVALID_TOKEN)
                {
                    // AUTHORIZATION_INVALID_TOKEN always triggers re-login.
                    // USER_AUTHENTICATION_FAILED does so only when mCanBypassAuthCheck is false.
                    if (!mCanBypassAuthCheck || code == RESTException.ErrorCode.AUTHORIZATION_INVALID_TOKEN)
                    {
                        Intent relogin = new Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN");
                        LocalBroadcastManager.getInstance(m_Context).sendBroadcast(relogin);
                    }
                }
			}
		}
		catch (JsonParseException ex)
		{
            e = new DataProviderException(ex);
		}
        catch (IOException ex)
        {
            e = new DataProviderException("Unable to read error stream" + ex.getMessage());
        }
        finally
        {
            IOUtils.closeQuietly(errorStream);
        }

        // Report the exception if we have one so we can identify issues in the call
        if (e != null)
        {
            DSAnalyticsUtil.getTrackerInstance(getContext()).sendException(e);
        }
        return e;
	}
	
	/**
	 * Convert JSON to custom Java models using a custom {@link java.lang.reflect.Type}

	 * @param call the REST call to be completed
	 * @param typeOfT The custom representation of a generified type
	 * @param <T> The generified type of implementation.
	 * @return Gson T typeOfT
	 * @throws DataProviderException if a JSON parser error occurs
	 */
	protected <T> T processJson(final Call call, final Type typeOfT) throws DataProviderException
	{
        // This overload always uses MAX_READ_TIMEOUT, 1,500 s, as the read timeout.
        InputStream inputStream = request(call, MAX_READ_TIMEOUT);
        InputStreamReader isr = new InputStreamReader(inputStream);
        try
        {
            return getGson().fromJson(isr, typeOfT);
        }
        catch (Exception e)
        {
            // Every failure, including a parse error, is wrapped with the original exception as
            // its cause.
            fireKazmonEvent(call.m_URL.toString(), call.m_RequestType.toString(), typeOfT.toString(), e);
            throw new DataProviderException(e);
        }

        finally
        {
            try
            {
                isr.close();
            }
            catch (IOException e)
            {
                throw new DataProviderException(e);
            }
        }
    }
	
	/**
	* Reports a failed request to telemetry
	* 
	* @param url          the URL of the request
	* @param requestType  the request type
	* @param modelClass   the model class or place of the failure
	* @param e            the exception that occurred
	*/
    private void fireKazmonEvent(String url, String requestType, String modelClass, Exception e)
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("Feature", "JsonException");
		properties.put("event_time_millis", Calendar.getInstance().getTime().toString());
		if (DSApplication.getInstance().getAccount() != null && DSApplication.getInstance().getAccount().getAccountId() != null) {
			properties.put("AccountID", DSApplication.getInstance().getAccount().getAccountId().toString());
		}
		if (DSApplication.getInstance().getCurrentUser() != null && DSApplication.getInstance().getCurrentUser().getUserID() != null) {
			properties.put("UserID", DSApplication.getInstance().getCurrentUser().getUserID().toString());
		}
		properties.put("Type", requestType);
		properties.put("Url", url);
		properties.put("error", e.getMessage());
		properties.put("ModalClass", modelClass);
		DSApplication.getInstance().getDSTelemetry().trackEvent(TrackedEvent.API.getCategory(),
				TrackedEvent.API.getEventName(), properties);
	}
	/**
	 * Dev mode means CERT_PINNING is off. Clients then log at BODY level and use no pinned socket
	 * factory.
	 */
	private Boolean devMode() {
        return !DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.CERT_PINNING);
    }

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    HttpLoggingInterceptor networkInterceptor = new HttpLoggingInterceptor();
}
