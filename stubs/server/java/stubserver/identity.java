// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The commentator's X-identity: a JWT-like token header.payload.signature (base64url, HS256)
 * whose payload is {"id":<user id>} plus "exp" (unix seconds) unless the token is timeless.
 * The key is made anew for each run of the server, so tokens of an earlier run are no longer
 * valid. Also signs the live server's links (sign).
 */
public class identity {
    private static final byte[] KEY = new byte[32];
    static {
        new SecureRandom().nextBytes(KEY);
    }

    /** A token for the user, valid for lifetimeSeconds from now; 0 gives a timeless one. */
    public static String token(int userId, long lifetimeSeconds) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("id", userId);
        if (lifetimeSeconds != 0) payload.put("exp", System.currentTimeMillis() / 1000 + lifetimeSeconds);
        String head = b64(json.write(Map.of("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        String body = b64(json.write(payload).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    /** The user id of a well-signed, unexpired token; 0 for anything else (missing, forged, expired). */
    public static int userOf(String token) {
        if (token == null) return 0;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return 0;
        if (!MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                parts[2].getBytes(StandardCharsets.UTF_8))) return 0;
        try {
            Object payload = json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            if (!(payload instanceof Map)) return 0;
            Map<?, ?> p = (Map<?, ?>) payload;
            if (p.get("exp") instanceof Number && ((Number) p.get("exp")).longValue() <= System.currentTimeMillis() / 1000) return 0;
            return p.get("id") instanceof Number ? ((Number) p.get("id")).intValue() : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The X-identity header's user (0 when it is missing or not valid). */
    public static int userOf(request rq) {
        return userOf(rq.exchange.getRequestHeaders().getFirst("x-identity"));
    }

    /** HMAC-SHA256 of the text with this run's key, base64url without padding. */
    public static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return b64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
