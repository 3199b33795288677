/*
 * String helpers for path formatting, gzip-plus-Base64 encoding and name initials.
 */
package app.envelope;

import android.text.TextUtils;

import com.google.api.client.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class StringUtils {
    /**
     * Returns a string with a trailing slash if not empty.
     *
     * @param stringPath string path.
     * @return String with a last character slash, or an empty string.
     */
    public static String withTrailingSlash(String stringPath) {
        // trim runs before the empty check, so a null path throws NullPointerException; " a/b "
        // becomes "a/b/" and a whitespace-only path becomes empty.
        stringPath = stringPath.trim();
        if (TextUtils.isEmpty(stringPath)) return "";
        return (!stringPath.substring(stringPath.length() - 1).equals("/"))
                ? stringPath + "/" : stringPath;
    }

    public static String gzipBase64(String string) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream out = new GZIPOutputStream(bos);
        out.write(string.getBytes());
        // Closing the gzip stream before toByteArray writes the remaining compressed data and the
        // gzip trailer; reading the bytes earlier would give an incomplete stream.
        out.close();

        // Get the compressed bytes and convert to base64
        byte[] data = bos.toByteArray();
        return Base64.encodeBase64String(data);
    }

    public static String getInitials(String name){
        if(TextUtils.isEmpty(name)){
            return null;
        }
        // A name starting with whitespace keeps an empty first token, and a whitespace-only name
        // gives no tokens (case 0); both return null. For example, "ann marie lee" gives "AL",
        // "ann" gives "A" and " ann lee" gives null.
        String [] fullName = name.split("\\s+");

        switch (fullName.length){
            case 0:
                break;
            case 2:
                if(fullName[0].length()==0)
                    break;
                else
                    return (fullName[0].substring(0, 1) + fullName[1].substring(0, 1)).toUpperCase();
            case 1:
                if(fullName[0].length()==0)
                    break;
                else
                    return (fullName[0].substring(0, 1)).toUpperCase();
            default:
                if(fullName[0].length()==0)
                    break;
                else
                    return (fullName[0].substring(0, 1) + fullName[fullName.length - 1].substring(0, 1)).toUpperCase();
        }
        return null;
    }
}
