// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.selvinor.eve.specialview.app.telemetry.keys;

/**
 * https://{CFKEY_RTC_SERVER}/Helpers/Telemetry/API?action=sendEvent: a JSON event signed with the
 * "telemetry" key set. The body's HMAC under the key x-json-sign-kid must equal x-json-sign; an
 * event that passes is kept in events (newest last) and logged.
 */
public class telemetryApi implements server.api {
    public static final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String action, request rq) throws Exception {
        if (!"sendEvent".equals(action)) throw new apiError("unknown action: " + action);
        String sign = rq.exchange.getRequestHeaders().getFirst("x-json-sign");
        String expected;
        try {
            if (!"telemetry".equals(rq.exchange.getRequestHeaders().getFirst("x-json-sign-keyset"))) throw new apiError("unknown key set");
            expected = keys.signMessage(rq.body, Integer.parseInt(rq.exchange.getRequestHeaders().getFirst("x-json-sign-kid")));
        } catch (RuntimeException e) {
            throw new apiError("unknown key");
        }
        if (sign == null || !sign.equals(expected)) throw new apiError("bad signature");
        Map<String, Object> event = (Map<String, Object>) json.parse(rq.body);
        events.add(event);
        System.out.println("== telemetry: " + event.get("app") + " " + event.get("event") + " " + event.get("argument"));
        return new LinkedHashMap<>();
    }
}
