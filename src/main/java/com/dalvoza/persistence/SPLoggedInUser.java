/*
 * Keeps one User object in SharedPreferences, serialized with Java object serialization and
 * encrypted with AES in CBC mode. The AES key is derived by PBKDF2 from a fixed passphrase and a
 * random salt. setLoggedInUser clears the editor, and encr then stages three Base64 strings
 * (ciphertext, salt, IV) that setLoggedInUser commits in one write. getLoggedInUser first tries
 * the older PBEWithMD5AndDES entries. If they yield a user, it is saved again in the current
 * format. Otherwise decr reads the current entries, and any failure along that path gives null.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

import com.dalvoza.bizobj.User;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SPLoggedInUser implements ILoggedInUser {

    /**
     * PBKDF2 rounds; decr derives the key with the same values, so changing this, the key length
     * or the algorithm makes stored entries unreadable.
     */
    private int m_IterCount = 1000;
    /**
     * Key size in bits: 256 bits give a 32-byte key, so AES-256 is used.
     */
    private int m_KLength = 256;
    /**
     * Works only because m_KLength is initialised earlier in textual order; 256 / 8 gives a
     * 32-byte salt.
     */
    private int m_SltLength = m_KLength / 8;  // same size as key output
    private String m_AlgthmName = "PBKDF2WithHmacSHA1";
    private String m_KSpecAlgName = "AES";
    /**
     * CBC needs an IV of one block, 16 bytes for AES, which is stored beside the ciphertext.
     */
    private String m_TransFName = "AES/CBC/PKCS5Padding";

    /**
     * Preference keys for the ciphertext, salt and IV written by encr and read by decr.
     */
    private String m_UsrEdtK = "mOuwFTBSAfDWKkcS";
    private String m_SltEdtK = "FLyKfigH";
    private String m_IvParamsEdtK = "bOvbdPuqZvkRbN";

    private String m_kValue = "YOUR_KEY_PASSPHRASE";

    /**
     * Legacy settings are only read, in getLoggedInUserFromLegacyImpl, and never written.
     */
    private String m_LegacyAlgthmName = "PBEWithMD5AndDES";
    private String m_LegacyUsrEdtK = "User";
    private String m_LegacySltEdtK = "Salt";
    private int m_LegacyIterCount = 20;
    private String m_kLegacyValue = "YOUR_LEGACY_KEY_PASSPHRASE";

    private SharedPreferences m_SharedPreferences;

    public SPLoggedInUser(SharedPreferences sharedPrefs) {

        m_SharedPreferences = sharedPrefs;
    }

    /**
     * String.toCharArray returns a new array on each call, as PBEKeySpec expects.
     */
    private char[] getKSec() {

        return m_kValue.toCharArray();
    }

    private char[] getLegacyKSec() {

        return m_kLegacyValue.toCharArray();
    }

    /**
     * Removes every key in this preferences file, current and legacy alike, and commits
     * synchronously.
     */
    @Override
    public void clear() {

        SharedPreferences.Editor sp = m_SharedPreferences.edit();

        sp.clear().commit();
    }

    /**
     * Returns an empty string when nothing is stored, which Base64 decodes to an empty array.
     */
    private String getSFromSharedPref() {

        return m_SharedPreferences.getString(m_SltEdtK, "");
    }

    private String getIvParam() {

        return m_SharedPreferences.getString(m_IvParamsEdtK, "");
    }

    private String getUsrInst() {

        return m_SharedPreferences.getString(m_UsrEdtK, "");
    }

    /**
     * The same passphrase and salt always give the same key, so the salt saved by encr lets decr
     * rebuild the key.
     */
    private SecretKey getSecK(byte[] salt) throws Exception {

        KeySpec keySpec = new PBEKeySpec(getKSec(), salt, m_IterCount, m_KLength);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(m_AlgthmName);

        byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();

        return new SecretKeySpec(keyBytes, m_KSpecAlgName);
    }

    private Cipher getCip() throws Exception {

        return Cipher.getInstance(m_TransFName);
    }

    /**
     * Only stages changes in the caller's editor; nothing is written until the caller commits.
     */
    private void encr(User user, SharedPreferences.Editor sp) {

        ObjectOutputStream objOut = null;

        try {

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

            objOut = new ObjectOutputStream(byteOut);

            objOut.writeObject(user);

            // A new salt and IV on each save give every save its own key and ciphertext.
            SecureRandom random = new SecureRandom();

            byte[] salt = new byte[m_SltLength];

            random.nextBytes(salt);

            SecretKey key = getSecK(salt);

            Cipher cipher = getCip();
            // generate random initialization vector, and use it to generate the parameter spec
            byte[] iv = new byte[cipher.getBlockSize()];

            random.nextBytes(iv);

            IvParameterSpec ivParams = new IvParameterSpec(iv);

            // With PKCS5 padding, the ciphertext is rounded up to whole 16-byte blocks; for
            // example, 100 serialized bytes encrypt to 112.
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            sp.putString(m_UsrEdtK, Base64.encodeToString(cipher.doFinal(byteOut.toByteArray()), Base64.DEFAULT));
            sp.putString(m_SltEdtK, Base64.encodeToString(salt, Base64.DEFAULT));
            sp.putString(m_IvParamsEdtK, Base64.encodeToString(iv, Base64.DEFAULT));
        }
        catch (IllegalBlockSizeException ex) {

            // Marks the editor as cleared, so the caller's commit removes the stored entries
            // instead of leaving old ones.
            sp.clear();
        }
        catch (Exception ex) {

            ex.printStackTrace();

            sp.clear();
        }
        finally {

            if (objOut != null) {

                try {

                    objOut.close();
                }
                catch (IOException ex) {

                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reverses encr: decode the salt, rebuild the key, decrypt with the saved IV, then
     * deserialize.
     */
    private User decr() {

        ObjectInputStream objIn = null;

        try {

            byte[] salt = Base64.decode(getSFromSharedPref(), Base64.DEFAULT);
            // An empty salt means nothing has been stored, so the method falls through and returns
            // null.
            if (salt.length > 0) {
                SecretKey key = getSecK(salt);

                Cipher cipher = getCip();
                byte[] iv = Base64.decode(getIvParam(), Base64.DEFAULT);
                IvParameterSpec ivParams = new IvParameterSpec(iv);

                cipher.init(Cipher.DECRYPT_MODE, key, ivParams);

                // A wrong key or damaged data makes doFinal throw, and the catch blocks below turn
                // that into null.
                ByteArrayInputStream bais = new ByteArrayInputStream(cipher.doFinal(Base64.decode(getUsrInst(), Base64.DEFAULT)));

                objIn = new ObjectInputStream(bais);

                return (User) objIn.readObject();
            }
        } catch (IllegalBlockSizeException ex) {

        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {

            if (objIn != null) {

                try {

                    objIn.close();
                } catch (IOException ex) {

                    ex.printStackTrace();
                }
            }
        }

        // Reached when nothing is stored or any step above throws.
        return null;
    }

    /**
     * Derives the key from the passphrase alone; the salt and the 20 rounds come in through
     * PBEParameterSpec. With no legacy entries, a later step throws and null is returned.
     */
    @Deprecated
    private User getLoggedInUserFromLegacyImpl() {

        ObjectInputStream ois = null;
        User user = null;

        try {

            SecretKeyFactory keyFac;
            PBEKeySpec pbeKS;
            Cipher cipher;
            char[] pass;
            SecretKey sk;

            pass = getLegacyKSec();
            pbeKS = new PBEKeySpec(pass);
            keyFac = SecretKeyFactory.getInstance(m_LegacyAlgthmName);
            sk = keyFac.generateSecret(pbeKS);
            cipher = Cipher.getInstance(m_LegacyAlgthmName);

            byte[] salt = Base64.decode(m_SharedPreferences.getString(m_LegacySltEdtK, ""), Base64.DEFAULT);
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, m_LegacyIterCount);

            cipher.init(Cipher.DECRYPT_MODE, sk, pbeParamSpec);

            ByteArrayInputStream bais = new ByteArrayInputStream(cipher.doFinal(Base64.decode(m_SharedPreferences.getString(m_LegacyUsrEdtK, ""), Base64.DEFAULT)));

            ois = new ObjectInputStream(bais);
            user = (User) ois.readObject();
            ois.close();
        } catch (IllegalBlockSizeException ex) {

            user = null;
        } catch (Exception ex) {

            ex.printStackTrace();
            user = null;
        }

        return user;
    }

    /**
     * Tries the legacy format first. A hit is saved again through setLoggedInUser, whose clear
     * also removes the legacy keys, so later calls fall through to decr.
     */
    private User _getLoggedInUser() {

        User user = getLoggedInUserFromLegacyImpl();

        if (user != null) {

            setLoggedInUser(user);
        } else {

            user = decr();
        }

        return user;
    }

    /**
     * Clear and writes go into one editor, so the commit replaces all old keys, legacy ones
     * included, with the new encrypted entries.
     */
    @Override
    public void setLoggedInUser(User user) {

        SharedPreferences.Editor sp = m_SharedPreferences.edit();

        sp.clear();

        encr(user, sp);

        sp.commit();
    }

    @Override
    public User getLoggedInUser() {

        return _getLoggedInUser();
    }
}
