package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.selvinor.eve.specialview.app.telemetry.keys;

/**
 * POST https://{CFKEY_RTC_SERVER}/Helpers/Telemetry/API?action=sendEvent with a JSON event signed
 * under the "telemetry" key set (headers x-json-sign-keyset, x-json-sign-kid, x-json-sign: the
 * app's own keys). Accepted events are kept in this process, newest last (received()).
 */
public class telemetryApi implements server.api {
    private static final List<Map<String, Object>> received = Collections.synchronizedList(new ArrayList<>());

    public static List<Map<String, Object>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String action, request rq) throws Exception {
        if (!"sendEvent".equals(action)) throw new apiError("unknown action: " + action);
        String body = new String(rq.exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String keyset = rq.exchange.getRequestHeaders().getFirst("x-json-sign-keyset");
        String sign = rq.exchange.getRequestHeaders().getFirst("x-json-sign");
        String expected;
        try {
            expected = keys.signMessage(body, Integer.parseInt(rq.exchange.getRequestHeaders().getFirst("x-json-sign-kid")));
        } catch (RuntimeException e) { // no kid, or none of the set
            throw new apiError("bad signature");
        }
        if (!"telemetry".equals(keyset) || !expected.equals(sign)) throw new apiError("bad signature");
        Object event = json.parse(body);
        if (!(event instanceof Map) || ((Map<String, Object>) event).get("event") == null)
            throw new apiError("no event");
        received.add((Map<String, Object>) event);
        return Collections.emptyMap();
    }
}
