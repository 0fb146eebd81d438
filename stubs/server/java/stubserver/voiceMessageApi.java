// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST https://{CFKEY_RTC_SERVER}/voice/Message/API (form body, header x-identity): what the
 * commentator of a translation (its "voice") tells the listeners, through the broker's channel of
 * the translation. sendMessage publishes {"command":"print","message":...}; finishTranslation
 * publishes {"command":"finish"} and ends the translation for this run of the server.
 */
public class voiceMessageApi implements server.api {
    /** The translations finished in this run. */
    static final Set<Integer> finished = ConcurrentHashMap.newKeySet();

    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        int user = identity.userOf(rq);
        if (user == 0) throw new apiError(401, "T:voice-identity-required");
        int id = rq.intParam("translationId", 0);
        voiceContentApi.own(user, id);
        if (finished.contains(id)) throw new apiError("T:rtc-translation-is-over");
        switch (action) {
            case "sendMessage": {
                String message = rq.param("message") == null ? "" : rq.param("message").trim();
                if (message.isEmpty()) throw new apiError("T:socket-send-error");
                broker.publish(id, "print", message);
                return new LinkedHashMap<>();
            }
            case "finishTranslation":
                finished.add(id);
                broker.publish(id, "finish", "");
                return new LinkedHashMap<>();
        }
        throw new apiError("unknown action: " + action);
    }
}
