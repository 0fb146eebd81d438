/*
 * Computes HMAC-SHA512 or HMAC-SHA256 codes through the javax.crypto Mac API and returns them
 * either as lowercase hex strings or as raw digest bytes. Most methods sign with the key string
 * given to the constructor, turned into bytes with the platform default charset. calculateHMAC and
 * the byte[]-key overloads take their key per call instead. Each call builds its own SecretKeySpec
 * and Mac, so calls share no Mac state. calcHMAC tries SHA-512 and falls back to SHA-256,
 * returning null if both fail.
 */
package su.eldelio.eve.hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class hMacCalc {
    private static final String HMAC_SHA256 = "HmacSHA256";
    private static final String HMAC_SHA512 = "HmacSHA512";
    private String key;

    /**
     * Each byte becomes two lowercase hex digits, because Formatter prints a negative Byte as its
     * unsigned value (-1 gives "ff"). A 64-byte SHA-512 digest therefore yields 128 characters.
     */
    private String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }

    /**
     * The key parameter shadows the field, so this method never uses the key stored by the
     * constructor.
     */
    public String calculateHMAC(String data, String key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException
    {
        // getBytes() without a charset depends on the platform default, so a non-ASCII key can
        // give different key bytes on different devices.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA512);
        Mac mac = Mac.getInstance(HMAC_SHA512);
        mac.init(signingKey);
        return toHexString(mac.doFinal(data.getBytes()));
    }

    public String calcHMACSHA512(String data)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException
    {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA512);
        Mac mac = Mac.getInstance(HMAC_SHA512);
        mac.init(signingKey);
        return toHexString(mac.doFinal(data.getBytes()));
    }

    /**
     * Same steps as calcHMACSHA512, but the 32-byte digest gives a 64-character hex string.
     */
    public String calcHMACSHA256(String data)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256);
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(signingKey);
        return toHexString(mac.doFinal(data.getBytes()));
    }
    /**
     * Returns the digest bytes without hex encoding and takes the data bytes as given, while the
     * key still comes from the stored string.
     */
    public byte[] calcHMACSHA256Raw(byte[] data)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256);
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(signingKey);
        return mac.doFinal(data);
    }
    public byte[] calcHMACSHA512Raw(byte[] data)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA512);
        Mac mac = Mac.getInstance(HMAC_SHA512);
        mac.init(signingKey);
        return mac.doFinal(data);
    }
    /**
     * The caller supplies the key bytes, so the stored key field is ignored.
     */
    public byte[] calcHMACSHA256Raw(byte[] data,byte[] key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA256);
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(signingKey);
        return mac.doFinal(data);
    }
    public byte[] calcHMACSHA512Raw(byte[] data,byte[] key)
            throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA512);
        Mac mac = Mac.getInstance(HMAC_SHA512);
        mac.init(signingKey);
        return mac.doFinal(data);
    }
    /**
     * Any exception from the SHA-512 path, including a NullPointerException from a null key or
     * data, is printed and triggers a SHA-256 attempt. Callers must handle a null result.
     */
    public String calcHMAC(String data) {
        try {
            return calcHMACSHA512(data);
        }catch (Exception e){
            e.printStackTrace();
            try {
                return calcHMACSHA256(data);
            }catch (Exception ex){
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * A null key is accepted here, but every method that reads the field then throws when it calls
     * key.getBytes().
     */
    public hMacCalc(String key) {
        this.key = key;
    }
}
