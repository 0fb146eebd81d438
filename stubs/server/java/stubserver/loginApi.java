// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST https://{CFKEY_RTC_SERVER}/Auth/Login/API (form body): the commentators' login. Users
 * are in data/users.json; a successful login answers with the response header X-identity
 * (see identity). One-time codes are kept in memory for the run; register requests are printed
 * to the server's standard error.
 */
public class loginApi implements server.api {
    /** A login's token lives 12 hours, unless a timeless one is asked for. */
    static final long TOKEN_SECONDS = 12 * 3600;
    /** A one-time code is good for 15 minutes and for one login. */
    static final long CODE_MILLIS = 15 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Long> codeTimes = new ConcurrentHashMap<>();

    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        switch (action) {
            case "authentificateApp": return authentificate(rq);
            case "restorePassword": return restorePassword(rq);
            case "loginByOTP": return loginByOTP(rq);
            case "registerVoiceDForm": return registerForm(rq);
        }
        throw new apiError("unknown action: " + action);
    }

    /** The enabled user with this email (any case), or null. */
    static Map<String, Object> userByEmail(String email) throws IOException {
        if (email == null) return null;
        for (Map<String, Object> row : data.table("users")) {
            if (email.trim().equalsIgnoreCase((String) row.get("email")) && Boolean.TRUE.equals(row.get("enabled"))) return row;
        }
        return null;
    }

    private static Map<String, Object> loggedIn(request rq, Map<String, Object> user, long lifetimeSeconds) {
        rq.exchange.getResponseHeaders().set("X-identity", identity.token(data.integer(user, "id"), lifetimeSeconds));
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.get("id"));
        u.put("name", user.get("name"));
        out.put("user", u);
        return out;
    }

    /** login (email) and pwd must match an enabled user. */
    private Map<String, Object> authentificate(request rq) throws Exception {
        Map<String, Object> user = userByEmail(rq.param("login"));
        if (user == null || !String.valueOf(user.get("password")).equals(rq.param("pwd")))
            throw new apiError("T:login-request-bad-response");
        return loggedIn(rq, user, TOKEN_SECONDS);
    }

    /**
     * Makes an 8-digit code for a known email and keeps it; instead of a mail, the code is
     * printed to the server's standard error.
     */
    private Map<String, Object> restorePassword(request rq) throws Exception {
        Map<String, Object> user = userByEmail(rq.param("email"));
        if (user == null) throw new apiError("T:login-restore-1-bad-response");
        String email = ((String) user.get("email")).toLowerCase();
        String code = String.format("%08d", RANDOM.nextInt(100_000_000));
        codes.put(email, code);
        codeTimes.put(email, System.currentTimeMillis());
        System.err.println("stubserver: one-time code for " + email + ": " + code);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sendSuccess", "ok");
        return out;
    }

    /** The code last sent to the email, within its time; it is used up by the login. */
    private Map<String, Object> loginByOTP(request rq) throws Exception {
        Map<String, Object> user = userByEmail(rq.param("email"));
        if (user == null) throw new apiError("T:login-otp-bad-code");
        String email = ((String) user.get("email")).toLowerCase();
        String code = codes.get(email);
        Long sent = codeTimes.get(email);
        if (code == null || sent == null || System.currentTimeMillis() - sent > CODE_MILLIS || !code.equals(rq.param("code")))
            throw new apiError("T:login-otp-bad-code");
        codes.remove(email);
        codeTimes.remove(email);
        return loggedIn(rq, user, rq.flag("obtain-timeless-token") ? 0 : TOKEN_SECONDS);
    }

    /**
     * data is the form's JSON; it must give every required field of the form's description a
     * value (a required checkbox checked), and a valid email and phone.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> registerForm(request rq) throws Exception {
        Object parsed;
        try {
            parsed = json.parse(rq.param("data") == null ? "" : rq.param("data"));
        } catch (RuntimeException e) {
            throw new apiError("T:login-register-bad-response");
        }
        if (!(parsed instanceof Map)) throw new apiError("T:login-register-bad-response");
        Map<String, Object> form = (Map<String, Object>) parsed;
        for (Map<String, Object> field : data.table("register_form")) {
            String type = String.valueOf(field.get("type")).toLowerCase();
            if (type.equals("header")) continue;
            Object value = form.get(field.get("id"));
            boolean required = !Boolean.FALSE.equals(field.get("required"));
            boolean empty = value == null || (value instanceof String && ((String) value).trim().isEmpty());
            if (type.equals("bool") || type.equals("boolean")) {
                if (required && !Boolean.TRUE.equals(value)) throw new apiError("T:login-register-form-incomplete");
            } else if (empty) {
                if (required) throw new apiError("T:login-register-form-incomplete");
            } else if (type.equals("email") && !String.valueOf(value).trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new apiError("T:login-register-form-incomplete");
            } else if (type.equals("phone") && !String.valueOf(value).replaceAll("[^0-9]", "").matches("[0-9]{10,15}")) {
                throw new apiError("T:login-register-form-incomplete");
            }
        }
        System.err.println("stubserver: register request " + json.write(form));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("request", "ok");
        return out;
    }
}
