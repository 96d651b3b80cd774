/*
 * Wraps caller-supplied byte streams so that data written through them is DESede-encrypted and
 * data read through them is DESede-decrypted. The String overloads turn the key text into a
 * SecretKeySpec and pass it to the SecretKey overloads. Each call builds and initialises its own
 * Cipher, so no cipher state is shared between streams. Setup failures come back as
 * IllegalArgumentException with the cause attached.
 */
package com.brinofen.bank.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Des3Tool
{

    /**
     * Only the algorithm is named, so mode and padding are the provider's defaults for DESede, and
     * both directions depend on those same defaults.
     */
    private static final String ALGORITHM = "DESede";

    public static CipherOutputStream encryptMode(String des3Key, OutputStream out)
    {
        // Key bytes come from the platform default charset, so the same key text can give
        // different keys on machines with different defaults.
        SecretKey deskey = new SecretKeySpec(des3Key.getBytes(), ALGORITHM);
        return encryptMode(deskey, out);
    }

    public static CipherOutputStream encryptMode(SecretKey secretKey, OutputStream out)
    {
        CipherOutputStream outPutStream = null;
        try
        {
            Cipher c1 = Cipher.getInstance(ALGORITHM);
            c1.init(Cipher.ENCRYPT_MODE, secretKey);
            // The ciphertext is complete only once the returned stream is closed, which runs the
            // final cipher step and closes out as well.
            outPutStream = new CipherOutputStream(out, c1);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot initialise " + ALGORITHM + " encryption cipher", e);
        }
        return outPutStream;
    }

    public static CipherInputStream decryptMode(String des3Key, InputStream in)
    {
        // A key the provider rejects fails in the SecretKey overload's init and is rethrown there
        // as IllegalArgumentException.
        SecretKey deskey = new SecretKeySpec(des3Key.getBytes(), ALGORITHM);
        return decryptMode(deskey, in);
    }

    public static CipherInputStream decryptMode(SecretKey secretKey, InputStream in)
    {
        CipherInputStream inputStream = null;
        try
        {
            Cipher c1 = Cipher.getInstance(ALGORITHM);
            c1.init(Cipher.DECRYPT_MODE, secretKey);
            inputStream = new CipherInputStream(in, c1);
        }
        catch (Exception e1)
        {
            throw new IllegalArgumentException("Cannot initialise " + ALGORITHM + " decryption cipher", e1);
        }
        return inputStream;
    }

}
