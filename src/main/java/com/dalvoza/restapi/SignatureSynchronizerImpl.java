/*
 * Synchronizes user and envelope-recipient signatures and their signature and initials images with
 * a REST service, mapping JSON responses through Gson models into Signature objects via
 * buildSignature. Most public methods return a ChainLoader whose doLoad builds the URL, sends the
 * request and parses the reply. setRestServiceName is mostly called on this shared instance when a
 * loader is created, not when it runs, so creating another loader before the first runs changes
 * the name. Image uploads go by PUT when a signature ID exists and by multipart POST when it does
 * not, and the user signature lookup reuses the list and image loaders.
 */
package com.dalvoza.restapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvoza.bizobj.Signature;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.SignatureType;
import com.dalvoza.restapi.models.SignatureModel;
import com.dalvoza.restapi.models.UserSignaturesModel;
import app.envelope.AppLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignatureSynchronizerImpl extends RESTBase implements SignatureManager {
    private static final String TAG = SignatureSynchronizerImpl.class.getSimpleName();
    /**
     * These values fill the "%s_image" path segment and the multipart image type, so INITIALS
     * gives "initials_image" and SIGNATURE gives "signature_image"; any other SignatureType maps
     * to an empty string in each method below.
     */
    private static final String TYPE_INITIALS = "initials";
    private static final String TYPE_SIGNATURE = "signature";

    public SignatureSynchronizerImpl(Context context, URL baseURL, String cacheDir) {
        super(context, baseURL, cacheDir);
    }

    /**
     * Runs the getUserSignatureImage loader through ForkliftResults and stores its value as the
     * image data. Any exception is caught and logged, so the caller always gets an Image, which
     * stays empty and has no MIME type when the fetch fails.
     */
    private Signature.Image buildSignatureImage(User currentUser, Signature signature, SignatureType sigtype) throws DataProviderException {
        Signature.Image image = new Signature.Image();

        AppLog.logDebug(TAG, signature.getSignatureID().toString());
        try {
            image.setImageData(ForkliftResults.resultOf(getUserSignatureImage(signature.getSignatureID().toString(), sigtype, currentUser)).getValue());
            image.setMimeType("image/png");
        } catch (Exception e) {
            // image doesn't exist
            AppLog.logError(TAG, "Problem while fetching the " + sigtype + " image. Probably doesnt exist.");
        }

        return image;
    }

    /**
     * Encodes the bitmap as PNG; the quality value of 100 has no effect because PNG is lossless. A
     * null bitmap is reported as an IOException so it travels the same path as other write
     * failures.
     */
    private byte[] convertImageToBytes(Bitmap image) throws IOException {
        if (null == image) {
            throw new IOException("Unable to load image.");
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Sends the encoded bitmap as the raw PUT body and parses the reply as a single
     * SignatureModel. It returns null when the reply parses to null.
     */
    private Signature setSignatureImage(URL url, final Bitmap image, User currentUser) throws DataProviderException {
        Signature sig;

        final RESTBase.Call call = new RESTBase.Call(url, RESTBase.RequestType.PUT, currentUser) {
            @Override
            public Map<String, String> getRequestProperties() {
                Map<String, String> properties = super.getRequestProperties();
                properties.put("Content-Type", "image/png");

                // Header building runs writeMessage into a counting stream, so the bitmap is
                // compressed here and again when the body is written; a failure here is ignored so
                // the headers are still returned.
                ByteCounterOutputStream stream = new ByteCounterOutputStream();
                try {
                    writeMessage(stream);
                } catch (IOException e) {

                }

                return properties;
            }

            @Override
            public void writeMessage(OutputStream stream) throws IOException {
                // The bitmap is compressed on every call, so each write produces fresh bytes from
                // the current image.
                InputStream inputStream = new ByteArrayInputStream(convertImageToBytes(image));

                try {
                    DSUtil.pipe(inputStream, stream);
                } finally {
                    inputStream.close();
                }
            }
        };

        Reader reader = new InputStreamReader(request(call));

        try {

            SignatureModel signatureModel = getGson().fromJson(reader, SignatureModel.class);
            sig = signatureModel != null ? signatureModel.buildSignature() : null;
        } finally {
            // A failure while closing is wrapped as DataProviderException. Because it is thrown
            // from finally, it replaces any parse exception raised in the try block.
            try {
                reader.close();
            } catch (IOException e) {
                throw new DataProviderException(e);
            }
        }
        return sig;
    }

    /**
     * Creates a new signature by posting the image as a multipart upload to the signatures
     * collection. The reply is parsed as a UserSignaturesModel, and only the first signature built
     * from it is returned.
     */
    private Signature setSignatureImageMultipart(URL url, final Bitmap image, User currentUser, SignatureType sigtype) throws DataProviderException {
        String imageType = sigtype == SignatureType.SIGNATURE ? TYPE_SIGNATURE : sigtype == SignatureType.INITIALS ? TYPE_INITIALS : "";
        // Unlike the public methods, this sets the service name while the request runs, after the
        // calling loader set its own name.
        setRestServiceName("POST Account User Signature Image");
        Call call = new SigAndSigImageUpload(getGson(), url, RESTBase.RequestType.POST, currentUser, image, imageType, this);
        Signature sig;
        Reader reader = new InputStreamReader(request(call));

        try {
            UserSignaturesModel created = getGson().fromJson(reader, UserSignaturesModel.class);
            List<Signature> list = null;
            if (created != null) {
                list = new ArrayList<Signature>();
                for (SignatureModel sigModel : created.userSignatures) {
                    list.add(sigModel.buildSignature());
                }
                // Takes the first element, so a reply whose userSignatures array is empty raises
                // an IndexOutOfBoundsException, not a null result.
                sig = list.get(0);
            } else {
                sig = null;
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                throw new DataProviderException(e);
            }
        }
        return sig;
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Signature>> createUserSignature(final User user, final Signature signature) {
        setRestServiceName("POST Account User Signatures");
        return new ChainLoader<Signature>(getContext(),null) {

            @Override
            public Signature doLoad() throws DataProviderException {
                UserSignaturesModel sigModels = null;

                
                if(signature.getSignatureID()!=null){
                    RESTBase.Call request = new RESTBase.Call(buildURL("accounts/%s/users/%s/signatures/%s",
                            user.getAccountID(), user.getUserID(), signature.getSignatureID()), RESTBase.RequestType.POST, user) {
                        @Override
                        public String getMessage() {
                            return getGson().toJson(new UserSignaturesModel(signature));
                        }
                    };

                    sigModels = processJson(request, UserSignaturesModel.class);
                }else{
                    RESTBase.Call request = new RESTBase.Call(buildURL("accounts/%s/users/%s/signatures",
                            user.getAccountID(), user.getUserID()), RESTBase.RequestType.POST, user) {
                        @Override
                        public String getMessage() {
                            return getGson().toJson(new UserSignaturesModel(signature));
                        }
                    };

                    sigModels = processJson(request, UserSignaturesModel.class);
                }

                return sigModels.userSignatures[0].buildSignature();
            }

        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteUserSignature(final String signatureId, final User user) {
        setRestServiceName("DELETE Account User Signature");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                RESTBase.Call call = new RESTBase.Call(buildURL("accounts/%s/users/%s/signatures/%s",
                        user.getAccountID(), user.getUserID(), signatureId), RESTBase.RequestType.DELETE, user) {
                    @Override
                    public void writeMessage(OutputStream outputStream) throws IOException {
                    }
                };

                request(call);

                return null;
            }
        };
    }

    @Override
    public Signature getRecipientSignature(String envelopeID, String recipientId, User currentUser) throws DataProviderException {
        setRestServiceName("GET Envelope Recipient Signature");
        return processJson(new RESTBase.Call(buildURL("accounts/%s/envelopes/%s/recipients/%s/signature", currentUser.getAccountID(), envelopeID, recipientId),
                RESTBase.RequestType.GET, currentUser), SignatureModel.class).buildSignature();
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Signature>> getUserSignature(final User user) {
        return new ChainLoader<Signature>(getContext(), null) {

            @Override
            public Signature doLoad() throws ChainLoaderException {
                List<Signature> sigs = ForkliftResults.resultOf(getUserSignatures(user)).getValue();
                Signature sig = null;

                if (sigs != null && sigs.size()!=0) {
                    // Prefer the signature whose text matches the user's name
                    String userName = user != null ? user.getUserName() : "";

                    // Process the signatures.
                    for (int i = 0; i < sigs.size() && sig == null; i++)
                        if (sigs.get(i) != null && sigs.get(i).getSignatureText() != null && sigs.get(i).getSignatureText().equals(userName))
                            sig = sigs.get(i);

                    // We did not find a signature that matched so we just use the first in the list.
                    if (sig == null)
                        sig = sigs.get(0);

                    // Load signature image.
                    sig.setSignatureImage(buildSignatureImage(user, sig, SignatureType.SIGNATURE));

                    // load initials image
                    sig.setInitialsImage(buildSignatureImage(user, sig, SignatureType.INITIALS));


                }

                return sig;
            }


        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Bitmap>> getUserSignatureImage(final String signatureId, final SignatureType sigtype, final User user) {
        setRestServiceName("GET Account User Signature Image");
        return new ChainLoader<Bitmap>(getContext(), null) {
            @Override
            public Bitmap doLoad() throws DataProviderException {
                String imageType = sigtype == SignatureType.SIGNATURE ? TYPE_SIGNATURE : sigtype == SignatureType.INITIALS ? TYPE_INITIALS : "";

                RESTBase.Call call = new Call(buildURL("accounts/%s/users/%s/signatures/%s/%s_image",
                						user.getAccountID(), user.getUserID(), signatureId, imageType), RESTBase.RequestType.GET, user);

                return BitmapFactory.decodeStream(new BufferedInputStream(request(call)));
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<List<Signature>>>getUserSignatures(final User user) {
        setRestServiceName("GET Account User Signatures");
        return new ChainLoader<List<Signature>>(getContext(), null) {
            @Override
            public List<Signature> doLoad() throws DataProviderException {
                UserSignaturesModel sigModels = processJson(new RESTBase.Call(buildURL("accounts/%s/users/%s/signatures",
                        user.getAccountID(), user.getUserID()), RESTBase.RequestType.GET, user), UserSignaturesModel.class);

                List<Signature> list = new ArrayList<Signature>();
                for (SignatureModel sigModel : sigModels.userSignatures) {
                    list.add(sigModel.buildSignature());
                }

                return list;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Signature>> setRecipientSignatureImage(final User user, final String envelopeID, final String recipientId, final SignatureType sigtype, final Bitmap image) {
        setRestServiceName("PUT Envelope Recipient Signature Image");
        return new ChainLoader<Signature>(getContext(), null) {
            @Override
            public Signature doLoad() throws DataProviderException {
                String imageType = sigtype == SignatureType.SIGNATURE ? TYPE_SIGNATURE : sigtype == SignatureType.INITIALS ? TYPE_INITIALS : "";

                URL url = buildURL("accounts/%s/envelopes/%s/recipients/%s/%s_image", user.getAccountID(), envelopeID, recipientId, imageType);
                setSignatureImage(url, image, user);

                // getRecipientSignature sets the service name to the GET name while this loader is
                // running.
                return getRecipientSignature(envelopeID, recipientId, user);
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Signature>> setUserSignatureImage(final String signatureId, final Bitmap image, final SignatureType sigtype, final User user) {
        setRestServiceName("PUT Account User Signature Image");
        return new ChainLoader<Signature>(getContext(), null) {

            @Override
            public Signature doLoad() throws DataProviderException {
                String imageType = sigtype == SignatureType.SIGNATURE ? TYPE_SIGNATURE : sigtype == SignatureType.INITIALS ? TYPE_INITIALS : "";
                Signature signature;
                //if the Signature doesn't exist
                
                if(signatureId==null){
                	URL url = buildURL("accounts/%s/users/%s/signatures",user.getAccountID(), user.getUserID(), signatureId, imageType);
                	signature = setSignatureImageMultipart(url,image, user,sigtype);
                }else {
                	URL url = buildURL("accounts/%s/users/%s/signatures/%s/%s_image",user.getAccountID(), user.getUserID(), signatureId, imageType);
                	signature = setSignatureImage(url, image, user);
                	
                }//end if else to check if signatureId exists
               
                return signature;
            }
        };
    }

    /**
     * Counts the bytes written to it and stores none of them; the count is an int, so it wraps
     * past Integer.MAX_VALUE.
     */
    private static class ByteCounterOutputStream extends OutputStream {
        private int m_BytesWritten;

        public int getBytesWritten() {
            return m_BytesWritten;
        }

        @Override
        public void write(int byteValue) throws IOException {
            ++m_BytesWritten;
        }
    }
}
