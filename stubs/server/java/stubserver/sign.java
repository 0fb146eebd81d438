// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 under the replacement's own key: the access signatures of getClientAccessData, which
 * the media server checks, and the broker's connection tokens.
 */
public class sign {
    private static final byte[] KEY = "stubserver signing key".getBytes(StandardCharsets.UTF_8);

    public static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex of hmac(text). */
    public static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hmac(text)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Base64url without padding, as JWT parts are written. */
    public static String base64url(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
