// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * https://{CFKEY_RTC_SERVER}/voice/Content/API?action=... for the logged-in commentator (header
 * x-identity, see identity): without a valid identity every action answers 401. A commentator's
 * translations are those whose "voice" is the user (data/translations.json, times as in
 * informationApi).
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

    /** The translation if the user is its commentator; 403 for another's. */
    static Map<String, Object> own(int user, int id) throws Exception {
        Map<String, Object> t = informationApi.translation(id);
        if (data.integer(t, "voice") != user) throw new apiError(403, "T:voice-not-your-translation");
        return t;
    }

    /**
     * The user's translations whose window has not ended and that were not finished, by start
     * (sortDirection=0: the latest first); page (from 0) of perpage items.
     */
    private Map<String, Object> listCurrentCF(int user, request rq) throws Exception {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : data.table("translations")) {
            if (data.integer(t, "voice") != user || voiceMessageApi.finished.contains(data.integer(t, "id"))) continue;
            if (informationApi.start(t, now) + informationApi.AFTER < now) continue;
            rows.add(t);
        }
        Comparator<Map<String, Object>> byStart = Comparator.comparingLong(t -> informationApi.start(t, now));
        rows.sort("0".equals(rq.param("sortDirection")) ? byStart.reversed() : byStart);
        int perPage = Math.max(1, rq.intParam("perpage", 100));
        int from = Math.max(0, rq.intParam("page", 0)) * perPage;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = from; i < Math.min(rows.size(), from + perPage); i++) items.add(informationApi.listItem(rows.get(i), now));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        return out;
    }

    /**
     * The access for publishing the user's translation from the device (header x-device-type),
     * in its window only: the media server's address and the WHIP signature.
     */
    private Map<String, Object> requestPermission(int user, request rq) throws Exception {
        long now = System.currentTimeMillis();
        Map<String, Object> t = own(user, rq.intParam("id", 0));
        long id = data.integer(t, "id");
        long start = informationApi.start(t, now);
        if (voiceMessageApi.finished.contains((int) id) || now > start + informationApi.AFTER)
            throw new apiError("T:rtc-translation-is-over");
        if (now < start - informationApi.BEFORE) throw new apiError("T:rtc-translation-not-started");
        String device = rq.exchange.getRequestHeaders().getFirst("x-device-type");
        Map<String, Object> access = new LinkedHashMap<>();
        access.put("id", id);
        access.put("name", t.get("name"));
        access.put("serverName", "https://localhost");
        access.put("signature", mediaServer.publishSignature(id, device == null ? "" : device));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("clientConnectionData", access);
        return out;
    }
}
