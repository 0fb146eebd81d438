package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * https://{CFKEY_RTC_SERVER}/voice/Content/API?action=... for the logged-in commentator (header
 * x-identity, see identity): without a valid identity every action answers 401.
 */
public class voiceContentApi implements server.api {

    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        int user = identity.userOf(rq);
        if (user == 0) throw new apiError(401, "T:voice-identity-required");
        switch (action) {
            case "listCurrentCF": return listCurrentCF(user, rq);
            case "requestPermission": return requestPermission(user, rq);
        }
        throw new apiError("unknown action: " + action);
    }

    private Map<String, Object> listCurrentCF(int user, request rq) throws Exception {
        throw new apiError("not yet");
    }

    private Map<String, Object> requestPermission(int user, request rq) throws Exception {
        throw new apiError("not yet");
    }
}
