// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: the exchange and its query parameters. The app puts parameter values into the
 * URL unencoded, so the query is split on '&' and the first '=', only valid %XX escapes are
 * decoded and '+' stays '+'. The first occurrence of a name wins. A form body
 * (application/x-www-form-urlencoded, as okhttp's FormBody sends it) or a posted JSON object adds its
 * fields after the query's.
 */
public class request {
    public final HttpExchange exchange;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The request body as text, "" when there is none. */
    public final String body;

    public request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(k, v);
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        } else if (body.trim().startsWith("{")) {
            // A JSON object posted (send_review) gives its plain fields as parameters after the query's.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json.parse(body)).entrySet()) {
                if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof java.util.List))
                    params.putIfAbsent(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as an int; def when it is missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** "1" or "true" (any case). */
    public boolean flag(String name) {
        String v = params.get(name);
        return v != null && ("1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim()));
    }

    static String decode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else {
                byte[] b = new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(c) - 1;
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }
}
