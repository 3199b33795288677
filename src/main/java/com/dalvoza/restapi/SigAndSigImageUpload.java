/*
 * Uploads a user signature as a two-part multipart/form-data request: a JSON part describing a
 * Signature built from the user's name, then a PNG part holding the given bitmap.
 * getRequestProperties sets the multipart content type with a boundary made once per class load,
 * and writeMessage streams both parts separated by that boundary. The signatureType value chooses
 * whether the image part's filename is the full name or the initials.
 */
package com.dalvoza.restapi;

import android.graphics.Bitmap;
import android.util.Base64;

import app.envelope.Base642;

import com.dalvoza.bizobj.Signature;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.restapi.models.UserSignaturesModel;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

final class SigAndSigImageUpload extends RESTBase.Call
{
    private static final String MULTIPART_BOUNDARY;
    private static final String IMAGE_PNG = "image/png";

    /**
     * The boundary is 24 random bytes Base64-encoded without line breaks, 32 characters, shared by
     * every upload in the process.
     */
    static
    {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[24];
        random.nextBytes(bytes);
        MULTIPART_BOUNDARY = Base642.encode(bytes, Base64.NO_WRAP);
    }

    private final Bitmap m_Image;
    private final String m_SignatureType;
    private final User m_User;
    private final Gson m_Gson;


    SigAndSigImageUpload(Gson gson, URL url, RESTBase.RequestType requestType, User user,
                         Bitmap image, String signatureType, RESTBase restBase)
    {
        // Call is an inner class of RESTBase, so this qualified super call supplies restBase as
        // its enclosing instance.
        restBase.super(url, requestType, user);
        m_Image = image;
        m_SignatureType = signatureType;
        m_User = user;
        m_Gson = gson;
    }

    private byte[] convertImageToBytes(Bitmap image) throws IOException
    {
        // A null bitmap fails here as an IOException, after writeMessage has already written the
        // JSON part.
        if (image == null)
            throw new IOException("Unable to load image.");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private Signature createSignature(User user)
    {
        Signature signature = new Signature();
        signature.setStampFont("7_DocuSign");
        signature.setSignatureText(user.getUserName());
        signature.setInitialsText(getUserInitials(user));
        return signature;
    }

    private String getUserInitials(User user)
    {
        // Joins the first character, a space, and the character after the first space if there is
        // one: "Ada Lovelace" gives "A L", while "Ada" gives "A " with a trailing space.
        return new StringBuilder()
                .append(user.getUserName().charAt(0)).append(" ")
                .append((user.getUserName().indexOf(" ") > -1) ? user.getUserName().charAt(user.getUserName().indexOf(" ") + 1) : "")
                .toString();
    }

    @Override
    public Map<String, String> getRequestProperties()
    {
        Map<String, String> headers = super.getRequestProperties();

        headers.put("Content-Type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);

        ByteCounterOutputStream byteCounter = new ByteCounterOutputStream();
        try { writeMessage(byteCounter); } catch (IOException e) { /* ignored; the count is not used */ }
        return headers;
    }

    private static class ByteCounterOutputStream extends OutputStream
    {
        private int m_BytesWritten = 0;
        public int getBytesWritten() { return m_BytesWritten; }
        @Override
        public void write(int i) throws IOException {
            m_BytesWritten++;
        }
    }

    @Override
    public boolean isDebug()
    {
        return true;
    }

    @Override
    public void writeMessage(OutputStream outputStream) throws IOException
    {
        OutputStreamWriter out = new OutputStreamWriter(outputStream);
        Signature signature = createSignature(m_User);
        // Only the exact string "signature" picks the full name; any other type, null included,
        // uses the initials.
        final String photoName = "signature".equals(m_SignatureType) ? signature.getSignatureText() : signature.getInitialsText();
        final String signatureJson = m_Gson.toJson(new UserSignaturesModel(signature));
        out.write("\r\n\r\n--");
        out.write(MULTIPART_BOUNDARY);
        out.write("\r\n");
        out.write("Content-Type: application/json\r\n");
        out.write("Content-Disposition: form-data\r\n\r\n");
        out.write(signatureJson);
        out.flush();
        out.write("\r\n--");
        out.write(MULTIPART_BOUNDARY);
        out.write("\r\n");
        out.write("Content-Type: ");
        out.write(IMAGE_PNG);
        out.write("\r\n");
        out.write(String.format("Content-Disposition: file; filename=\"%s\"\r\n\r\n", photoName));
        // This flush must come before the image bytes, which go straight to outputStream past the
        // writer's buffer, or the part headers would land after them.
        out.flush();

        InputStream photoInput = new ByteArrayInputStream(convertImageToBytes(m_Image));
        try
        {
            DSUtil.pipe(photoInput, outputStream);
        }
        finally
        {
            photoInput.close();
        }

        // The closing boundary ends in two dashes to mark the end of the multipart body.
        out.write("\r\n--");
        out.write(MULTIPART_BOUNDARY);
        out.write("--\r\n");
        out.flush();
    }
}
