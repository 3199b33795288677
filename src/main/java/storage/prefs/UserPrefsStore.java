/*
 * Persists the current User in its own SharedPreferences file, encrypted with AES in CBC mode. The
 * key is derived with PBKDF2 from a fixed password and a random salt drawn fresh on every write,
 * and the ciphertext, salt and IV are stored Base64-encoded under three entries. On read, the
 * older PBEWithMD5AndDES format is tried first; a user found there is rewritten in the new format,
 * which also clears the legacy entries. Otherwise the new format is decrypted, Java-deserialized,
 * and rebuilt into a User through Gson. Any failure is caught and ends in a null user or an empty
 * file.
 */
package storage.prefs;

import android.content.SharedPreferences;

import com.dalvoza.core.data.user.User;
import com.dalvoza.restapi.util.DateDeserializer;
import com.dalvoza.restapi.util.EnumDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;
import app.prefs2.CurrentUserStore;

public class UserPrefsStore implements CurrentUserStore {
    /**
     * With keySize 128*2 = 256 bits, saltLength is 256/8 = 32 bytes, and PBKDF2 runs 1000
     * iterations to produce a 256-bit AES key.
     */
    private int iterationCount = 1000;
    private int keySize = 128 * 2;
    private int saltLength = keySize / 8;

    private String keyAlgorithm = "PBKDF2WithHmacSHA1";
    private String aesAlgorithm = "AES";
    /**
     * CBC with PKCS5 padding needs an IV one cipher block long, which writeEncryptedUser draws at
     * random on each save.
     */
    private String cipherTransform = "AES/CBC/PKCS5Padding";

    /**
     * These name the entries for the ciphertext, the salt (stored under keyPref) and the IV.
     */
    private String ciphertextKey = "mOuwFTBSAfDWKkcS";
    private String keyPref = "FLyKfigH";
    private String ivPref = "bOvbdPuqZvkRbN";
    private String passwordString = "PBKDF2_PASSWORD_PLACEHOLDER";

    /* Former password encryption method, kept for conversion of previous data */
    private String legacyAlgorithm = "PBEWithMD5AndDES";
    /**
     * The legacy format keeps its ciphertext under "User" and its salt under "Salt", and applies
     * 20 PBE iterations.
     */
    private String legacyUserKey = "User";
    private String legacySaltKey = "Salt";
    private int legacyIterations = 20;
    private String legacyPassword = "LEGACY_PASSWORD_PLACEHOLDER";

    private SharedPreferences prefs;

    public UserPrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public User getCurrentUser() {
        return loadUserOrLegacy();
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        // commit removes every entry synchronously, including any legacy entries.
        editor.clear().commit();
    }

    @Override
    public void setCurrentUser(User user) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Clearing the file first drops the legacy "User" and "Salt" entries, so after a migration
        // readLegacyUser finds nothing and returns null.
        prefsEditor.clear();

        writeEncryptedUser(user, prefsEditor);

        prefsEditor.commit();
    }

    /**
     * The legacy format is tried first. When it yields a user, that object is returned directly
     * after being re-saved, and the new-format entries are not read back.
     */
    private User loadUserOrLegacy() {
        User user = readLegacyUser();

        if (user != null)
            setCurrentUser(user);
        else
            user = readEncryptedUser();

        return user;
    }

    private User readEncryptedUser() {
        ObjectInputStream ois = null;

        User user = null;

        try {
            try {
                byte[] keyBytes = Base64.decode(getKeyString(), Base64.DEFAULT);

                // When no salt entry exists, the decoded array is empty and the method returns
                // null before any key derivation; the finally block still runs, with ois still
                // null.
                if (keyBytes.length <= 0)
                    return null;

                SecretKey secretKey = deriveKey(keyBytes);

                Cipher cipher = createCipher();

                byte[] decodedPassword = Base64.decode(getIvString(), Base64.DEFAULT);
                // Despite its name, decodedPassword holds the stored IV.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(decodedPassword));

                byte[] decodedEncText = Base64.decode(getCiphertextString(), Base64.DEFAULT);
                // A wrong key or corrupt data throws here and is caught below, leaving user null;
                // IllegalBlockSizeException, for example from ciphertext that is not a whole
                // number of 16-byte blocks, is dropped without a trace.
                byte[] decryptedData = cipher.doFinal(decodedEncText);

                ByteArrayInputStream bais = new ByteArrayInputStream(decryptedData);
                ois = new ObjectInputStream(bais);

                GsonBuilder gsonBuilder = new GsonBuilder()
                        .registerTypeHierarchyAdapter(Enum.class, EnumDeserializer.INSTANCE)
                        .registerTypeAdapter(Date.class, DateDeserializer.INSTANCE);
                Gson gson = gsonBuilder.create();

                // The deserialized object is converted to a JSON tree and back, so the returned
                // User is rebuilt with the enum and Date deserializers rather than taken from the
                // stream as it is.
                JsonElement userJSON = gson.toJsonTree(ois.readObject());
                user = gson.fromJson(userJSON, User.class);
            } catch (IllegalBlockSizeException e) {
            } catch (Exception e) {
                // error occurred during decryption
                e.printStackTrace();
            }
        } finally {
            try {
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * Serializes the user, then encrypts it under a new salt and IV, so each save produces
     * different ciphertext; the salt and IV are stored with it because reading needs both to
     * rebuild the key and initialize the cipher. No entry is put before encryption succeeds, and
     * any failure clears the editor, so the caller's commit leaves the file empty.
     */
    private void writeEncryptedUser(User user, SharedPreferences.Editor editor) {
        ObjectOutputStream oos = null;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(user);

            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[saltLength];
            random.nextBytes(salt);

            SecretKey secretKey = deriveKey(salt);

            Cipher cipher = createCipher();

            // For AES the block size is 16 bytes, so the IV is 16 bytes long.
            byte[] iv = new byte[cipher.getBlockSize()];
            random.nextBytes(iv);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

            byte[] encryptedText = cipher.doFinal(baos.toByteArray());

            // Base64.DEFAULT may add line breaks; readEncryptedUser decodes with the same flag.
            editor.putString(ciphertextKey, Base64.encodeToString(encryptedText, Base64.DEFAULT));
            editor.putString(keyPref, Base64.encodeToString(salt, Base64.DEFAULT));
            editor.putString(ivPref, Base64.encodeToString(iv, Base64.DEFAULT));

        } catch (IllegalBlockSizeException e) {
            editor.clear();
        } catch (Exception e) {
            // error occurred during encryption
            e.printStackTrace();
            editor.clear();
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Cipher createCipher() throws Exception {
        return Cipher.getInstance(cipherTransform);
    }

    /**
     * The same salt always gives the same key, which is why the salt is stored next to the
     * ciphertext.
     */
    private SecretKey deriveKey(byte[] salt) throws Exception {
        PBEKeySpec keySpec = new PBEKeySpec(getPasswordChars(), salt, iterationCount, keySize);

        SecretKeyFactory factory = SecretKeyFactory.getInstance(keyAlgorithm);
        byte[] rawKey = factory.generateSecret(keySpec).getEncoded();
        return new SecretKeySpec(rawKey, aesAlgorithm);
    }

    private String getCiphertextString() {
        return prefs.getString(ciphertextKey, "");
    }

    private String getKeyString() {
        return prefs.getString(keyPref, "");
    }

    private String getIvString() {
        return prefs.getString(ivPref, "");
    }

    private char[] getPasswordChars() {
        return passwordString.toCharArray();
    }

    private char[] getLegacyPasswordChars() {
        return legacyPassword.toCharArray();
    }

    /**
     * Reads the older format: a key from the legacy password, the stored "Salt" with 20
     * iterations, then direct Java deserialization with a cast to User. Any exception, such as
     * when the legacy entries are absent and decryption or deserialization fails, ends in null.
     */
    @Deprecated
    private User readLegacyUser() {
        User user = null;
        ObjectInputStream ois = null;
        try {
            PBEKeySpec pbeKeySpec = new PBEKeySpec(getLegacyPasswordChars());
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance(legacyAlgorithm);
            SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
            Cipher pbeCipher = Cipher.getInstance(legacyAlgorithm);

            byte[] salt = Base64.decode(prefs.getString(legacySaltKey, ""), Base64.DEFAULT);
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, legacyIterations);

            pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);

            byte[] cryptBytes = Base64.decode(prefs.getString(legacyUserKey, ""), Base64.DEFAULT);
            byte[] decryptBytes = pbeCipher.doFinal(cryptBytes);

            ByteArrayInputStream bais = new ByteArrayInputStream(decryptBytes);
            ois = new ObjectInputStream(bais);
            user = (User) ois.readObject();

            // The stream is closed only when reading succeeds.
            ois.close();

            return user;
        } catch (IllegalBlockSizeException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
