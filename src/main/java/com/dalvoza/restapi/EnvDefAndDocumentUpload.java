/*
 * Builds a multipart/form-data request that sends an envelope definition as a JSON part, followed
 * by one file part per document, with parts separated by a boundary made once per process.
 * getRequestProperties adds the content type and, while the envelope is being corrected, an
 * edit-lock header. It also gets a Content-Length by running the same writeMessage into a
 * byte-counting stream. The constructors set the documents and the upload flag before setDocSize
 * reads them, and with uploading turned off the body is empty.
 */
package com.dalvoza.restapi;

import android.util.Base64;
import app.envelope.AppLog;
import app.envelope.Base642;
import app.envelope.TemplateUtils2;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.restapi.models.EnvelopeModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EnvDefAndDocumentUpload
        extends RESTBase.Call {

    private static final String TAG = EnvDefAndDocumentUpload.class.getSimpleName();

    /**
     * Writer around the stream given to the latest writeMessage call; writeEndBoundary writes
     * through it, so writeMessage must have set it first.
     */
    protected OutputStreamWriter m_Osw;
    /**
     * Starts at 1 rather than 0 and gains each document's size in setDocSize; for documents of
     * 1023 and 1024 bytes it ends at 2048.
     */
    protected double m_TotalDocSize = 1.0;
    protected final ProgressListener m_ProgListener;
    protected final Envelope m_Env;
    protected final List<? extends Document> m_Docs;
    protected boolean m_UploadDocs;
    protected final Gson m_Gson;

    /**
     * Random, so that it is unlikely to occur inside any document's bytes; being static, every
     * instance in one process uses the same boundary.
     */
    protected static final String MULTIPART_BOUNDARY; // boundary that separates file data in MIME multipart request
    static {
        SecureRandom rnd = new SecureRandom();
        byte[] randBytes = new byte[24];
        rnd.nextBytes(randBytes);
        MULTIPART_BOUNDARY = Base642.encode(randBytes, Base64.NO_WRAP);
    }

    EnvDefAndDocumentUpload(Gson gson, URL url, RESTBase.RequestType httpMethod, User user, Envelope definition, List<? extends Document> documents, RESTBase rb) {
        // Uploads the documents without a progress listener.
        this(gson, url, httpMethod, user, null, definition, documents, true, rb);
    }

    @Override
    public Map<String, String> getRequestProperties() {
        Map<String, String> props = super.getRequestProperties();

        EnvelopeLock lock = m_Env.getEnvelopeLock();
        // The lock header is added only while the envelope is in CORRECT status and holds a lock
        // with a non-null token.
        if(m_Env.getStatus() == Envelope.Status.CORRECT
                && lock != null
                && lock.getLockToken() != null) {
            String lockHeader = String.format(Locale.US, "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                    lock.getLockToken(), lock.getLockDurationInSeconds());
            props.put("X-DocuSign-Edit", lockHeader);
        }

        // set the header for file upload; the content-type property must be set by us,
        // as this is a MIME multi-part message
        props.put("Content-Type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);

        // set the content-length header by writing the message into a byte counter
        ByteCounterOutputStream byteCounter = new ByteCounterOutputStream();
        // This reads every document's data stream once just to count, so the header matches the
        // sent body only if getDataStream yields the same bytes each time it is called; with
        // uploading off nothing is written and the length is 0.
        try {
            writeMessage(byteCounter);
        } catch (IOException ignore) {
            // the byte counter itself never throws
        }
        String sContentLength = String.format(Locale.US, "%d", byteCounter.getBytesWritten());
        props.put("Content-Length", sContentLength);
        return props;
    }

    /**
     * Discards its input and only counts it; OutputStream's array write methods fall back to
     * write(int) one byte at a time, so overriding that one method counts every byte the writer
     * flushes and every document byte.
     */
    protected static class ByteCounterOutputStream extends OutputStream {

        private int m_BytesWritten;

        public int getBytesWritten() {
            return m_BytesWritten;
        }

        @Override
        public void write(int oneByte) throws IOException {
            ++m_BytesWritten;
        }
    }

    /**
     * Divides the byte total, including its starting 1, by 1024, so 2048 bytes gives 2.0.
     */
    public double getTotalDocSizeInKb() {
        return m_TotalDocSize / 1024;
    }


    /**
     * Adds onto the current total rather than resetting it, and is called once, from the
     * constructor; with uploading off the total stays at 1.
     */
    protected void setDocSize() {
        if (m_UploadDocs) {
            for (Document doc : m_Docs) {
                m_TotalDocSize += doc.getDataSize();
            }
        }
        AppLog.logDebug(TAG, "total size of docs (in bytes): " + m_TotalDocSize);
    }

    /**
     * Writes the closing delimiter, the boundary followed by two dashes, and flushes; a failure
     * here is only logged, so writeMessage does not throw for it.
     */
    protected void writeEndBoundary() {
        try {
            m_Osw.write("\r\n");
            m_Osw.write("--");
            m_Osw.write(MULTIPART_BOUNDARY);
            m_Osw.write("--");
            m_Osw.write("\r\n");
            m_Osw.flush();
        } catch (Exception e) {
            AppLog.logError(TAG, "error writing end boundary");
        }
    }

    @Override
    public void writeMessage(OutputStream os) throws IOException {
        // Replaced on each call so that writeEndBoundary writes to this call's stream; returning
        // early leaves the body empty, with no parts and no end boundary.
        m_Osw = new OutputStreamWriter(os);
        if (!m_UploadDocs) {
            return;
        }
        EnvelopeModel envelopeApiObj = new EnvelopeModel(m_Env);
        String sEnvelopeObj = m_Gson.toJson(envelopeApiObj);

        //add the envelopeDefinition JSON
        m_Osw.write("\r\n");
        m_Osw.write("\r\n");
        m_Osw.write("--");
        m_Osw.write(MULTIPART_BOUNDARY); // disambiguate boundary
        m_Osw.write("\r\n");
        m_Osw.write("Content-Type: application/json");
        m_Osw.write("\r\n");
        m_Osw.write("Content-Disposition: form-data");
        m_Osw.write("\r\n");
        m_Osw.write("\r\n");
        m_Osw.write(sEnvelopeObj);
        m_Osw.flush(); // flush the headers before raw document bytes go to the stream

        // Recounted with the same 1-byte start, so the divisor is never 0 when there are no
        // documents or all are empty; for documents of 1023 and 1024 bytes the last progress
        // report is 2047/2048, just under 1.0.
        double totalSizeInBytes = 1.0;
        for (Document doc : m_Docs) {
            totalSizeInBytes += doc.getDataSize();
        }
        byte[] buffer = new byte[4192];
        long totalBytesWritten = 0;

        for (Document doc : m_Docs) {
            m_Osw.write("\r\n");
            m_Osw.write("--");
            m_Osw.write(MULTIPART_BOUNDARY); // disambiguate boundary
            m_Osw.write("\r\n");
            m_Osw.write("Content-Type: ");
            m_Osw.write(doc.getMimeType());
            m_Osw.write("\r\n");
            // Formatted with Locale.US, so the documentId digits stay ASCII.
            m_Osw.write(String.format(Locale.US, "Content-Disposition: file; filename=\"%s\"; fileExtension=\"%s\"; documentId=\"%d\"", doc.getName(), doc.getFileExtension(), doc.getID()));
            m_Osw.write("\r\n");
            m_Osw.write("\r\n");
            m_Osw.flush(); // flush the headers before raw document bytes go to the stream

            InputStream inStream = null;
            // A failure reading one document is logged and passed on to the caller as an
            // IOException, so no part is sent with partial or no content.
            try {
                inStream = doc.getDataStream();
                int bytesRead;
                while( (bytesRead = inStream.read(buffer)) > 0){
                    // Document bytes go to os directly, not through the writer, so header text
                    // still held in the writer's buffer would otherwise land after them.
                    os.write(buffer, 0, bytesRead);
                    totalBytesWritten += bytesRead;
                    // report cumulative progress, but not while only counting bytes
                    if(m_ProgListener != null && !(os instanceof ByteCounterOutputStream)) {
                        m_ProgListener.madeProgress( (double)totalBytesWritten / totalSizeInBytes );
                    }
                }
            } catch (Exception e){
                AppLog.logErrorThrowable(TAG, "error creating message body", e);
                throw (e instanceof IOException) ? (IOException) e : new IOException(e);
            } finally{
                // A close failure is only logged, so it neither replaces an exception already
                // thrown above nor stops the remaining documents.
                try {
                    if(inStream != null) {
                        inStream.close();
                    }
                } catch (IOException ioe){
                    AppLog.logErrorThrowable(TAG, "error closing InputStream", ioe);
                }
            }
        }

        writeEndBoundary();
    }

    EnvDefAndDocumentUpload(Gson gson, URL u, RESTBase.RequestType req, User user, ProgressListener progListener, Envelope definition, List<? extends Document> documents, RESTBase rb) {
        this(gson, u, req, user, progListener, definition, documents, true, rb);
    }

    EnvDefAndDocumentUpload(Gson gson, URL u, RESTBase.RequestType request, User user,
                            ProgressListener progListener, Envelope definition,
                            List<? extends Document> documents, boolean uploadDocs,
                            RESTBase rb) {
        // call super
        rb.super(u, request, user);
        m_ProgListener = progListener;
        m_Env = definition;

        // For a POST of a template-type definition, the tab positions are changed on the passed
        // envelope object itself, so the caller sees the change too.
        if ((RESTBase.RequestType.POST == request) && (TemplateUtils2.isTemplateType(definition))) {
            definition.modifySignatureAndInitialTabsYPosition();
        }

        m_Docs = documents;
        m_UploadDocs = uploadDocs;
        m_Gson = gson;
        // Runs last because it reads m_Docs and m_UploadDocs.
        setDocSize();
    }
}
