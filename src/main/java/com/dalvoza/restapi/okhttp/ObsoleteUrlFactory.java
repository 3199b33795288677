/*
 * Puts an OkHttpClient behind the HttpURLConnection interface. open returns a connection that only
 * collects the method, headers and body. The first call that needs the response (connect, the
 * response code or message, the input stream or a header getter) builds an OkHttp Request and runs
 * it synchronously. That first call stores the Response in mResponse, and every later call reuses
 * it. After that the request setters throw, and disconnect closes the stored response.
 */
package com.dalvoza.restapi.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Opens {@link HttpURLConnection}s whose requests an {@link OkHttpClient} makes, so that code
 * written against HttpURLConnection gets the client's interceptors, timeouts and TLS settings.
 * A body written to the output stream is kept in memory and sent when the response is first
 * asked for; the streaming-mode settings are taken but do not change that.
 */
public final class ObsoleteUrlFactory {

    /**
     * This one client serves every connection the factory opens.
     */
    private final OkHttpClient mClient;

    public ObsoleteUrlFactory(OkHttpClient client) {
        mClient = client;
    }

    /**
     * No network work happens here; the request runs only once the response is first needed.
     */
    public HttpURLConnection open(URL url) {
        return new OkHttpURLConnection(url, mClient);
    }

    private static final class OkHttpURLConnection extends HttpURLConnection {

        private final OkHttpClient mClient;
        /**
         * A LinkedHashMap keeps header names in the order they were first set, and they are sent
         * in that order. Keys are stored in their exact case.
         */
        private final Map<String, List<String>> mRequestHeaders = new LinkedHashMap<>();
        private ByteArrayOutputStream mBody;
        private Response mResponse;

        OkHttpURLConnection(URL url, OkHttpClient client) {
            super(url);
            mClient = client;
        }

        @Override
        public void setRequestMethod(String method) {
            // connected becomes true in response(), so the method cannot change once the request
            // has been attempted.
            if (connected) {
                throw new IllegalStateException("Already connected");
            }
            this.method = method;
        }

        @Override
        public void setRequestProperty(String key, String value) {
            if (connected) {
                throw new IllegalStateException("Already connected");
            }
            // Replaces every value under this exact key: setting "Accept" twice leaves only the
            // second value. "accept" and "Accept" stay separate keys, and both are sent.
            List<String> values = new ArrayList<>();
            values.add(value);
            mRequestHeaders.put(key, values);
        }

        @Override
        public void addRequestProperty(String key, String value) {
            if (connected) {
                throw new IllegalStateException("Already connected");
            }
            // Appends instead of replacing, so adding "Accept" twice sends the header twice.
            List<String> values = mRequestHeaders.get(key);
            if (values == null) {
                values = new ArrayList<>();
                mRequestHeaders.put(key, values);
            }
            values.add(value);
        }

        @Override
        public String getRequestProperty(String key) {
            // Returns the last value of the first key that matches regardless of case. For
            // example, adding "a" and then "b" under "X-Tag" returns "b".
            for (Map.Entry<String, List<String>> entry : mRequestHeaders.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(entry.getValue().size() - 1);
                }
            }
            return null;
        }

        @Override
        public Map<String, List<String>> getRequestProperties() {
            if (connected) {
                throw new IllegalStateException("Already connected");
            }
            // A read-only view of the live map, not a snapshot.
            return Collections.unmodifiableMap(mRequestHeaders);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // A body can no longer be written once the response has been fetched.
            if (mResponse != null) {
                throw new IllegalStateException("The response has been read");
            }
            if (!doOutput) {
                throw new IOException("The connection is not open for output (setDoOutput)");
            }
            // Asking for output on a GET switches the method to POST, while an explicitly set PUT
            // or PATCH stays as it is.
            if ("GET".equals(method)) {
                method = "POST";
            }
            // Repeated calls return the same buffer, so separate writes add up to one body.
            if (mBody == null) {
                mBody = new ByteArrayOutputStream();
            }
            return mBody;
        }

        @Override
        public void connect() throws IOException {
            // Sends the whole request and waits for the response, not just opening a connection.
            response();
        }

        private Response response() throws IOException {
            if (mResponse != null) {
                return mResponse;
            }
            Headers.Builder headers = new Headers.Builder();
            for (Map.Entry<String, List<String>> entry : mRequestHeaders.entrySet()) {
                for (String value : entry.getValue()) {
                    headers.add(entry.getKey(), value);
                }
            }
            RequestBody body = null;
            // A body is sent when something was written or when the method is POST, PUT or PATCH.
            // OkHttp rejects those methods without a body, so an empty byte array is used when
            // nothing was written.
            if (mBody != null || "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
                // The content type is looked up regardless of case. A missing header gives a body
                // with no media type.
                String contentType = getRequestProperty("Content-Type");
                body = RequestBody.create(mBody == null ? new byte[0] : mBody.toByteArray(),
                        contentType == null ? null : MediaType.parse(contentType));
            }
            Request request = new Request.Builder()
                    .url(url)
                    .headers(headers.build())
                    .method(method, body)
                    .build();
            // connected is set before the call, so the setters refuse even when execute throws.
            // mResponse then stays null, and the next response() call tries the request again.
            connected = true;
            // execute blocks the calling thread until the response headers arrive.
            mResponse = mClient.newCall(request).execute();
            // Copies the status into the fields inherited from HttpURLConnection for any
            // base-class code that reads them.
            responseCode = mResponse.code();
            responseMessage = mResponse.message();
            return mResponse;
        }

        @Override
        public int getResponseCode() throws IOException {
            return response().code();
        }

        @Override
        public String getResponseMessage() throws IOException {
            return response().message();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            Response response = response();
            // Codes of 400 and above throw: 404 and 410 as FileNotFoundException, and others, such
            // as 500, as IOException. The error body is then read through getErrorStream.
            if (response.code() >= HTTP_BAD_REQUEST) {
                if (response.code() == HTTP_NOT_FOUND || response.code() == HTTP_GONE) {
                    throw new FileNotFoundException(url.toString());
                }
                throw new IOException("Server returned HTTP response code: " + response.code() + " for URL: " + url);
            }
            ResponseBody body = response.body();
            // A response without a body is read as an empty stream, not null.
            return body == null ? new java.io.ByteArrayInputStream(new byte[0]) : body.byteStream();
        }

        @Override
        public InputStream getErrorStream() {
            // Never sends the request. It returns null before the response has been fetched and
            // for codes below 400.
            if (mResponse == null || mResponse.code() < HTTP_BAD_REQUEST || mResponse.body() == null) {
                return null;
            }
            return mResponse.body().byteStream();
        }

        @Override
        public String getHeaderField(String name) {
            // The header getters do trigger the request, but they turn an IOException into null.
            try {
                return response().header(name);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String getHeaderFieldKey(int n) {
            try {
                Headers headers = response().headers();
                // An index outside 0 to size-1 gives null. Index 0 is the first response header,
                // since the status line is not among them.
                return n >= 0 && n < headers.size() ? headers.name(n) : null;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public String getHeaderField(int n) {
            try {
                Headers headers = response().headers();
                return n >= 0 && n < headers.size() ? headers.value(n) : null;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            try {
                // A case-insensitive map lets get("content-type") find a header stored as
                // "Content-Type".
                Map<String, List<String>> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                fields.putAll(response().headers().toMultimap());
                return Collections.unmodifiableMap(fields);
            } catch (IOException e) {
                // If the request fails, the result is an empty map and not an exception.
                return Collections.emptyMap();
            }
        }

        @Override
        public void disconnect() {
            // Closes the response only if it was fetched, which frees its body and connection. An
            // unsent request is simply never sent.
            if (mResponse != null) {
                mResponse.close();
            }
        }

        @Override
        public boolean usingProxy() {
            // True only when the client has an explicit proxy; a proxy selector is not consulted.
            return mClient.proxy() != null;
        }
    }
}
