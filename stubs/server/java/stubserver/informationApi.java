// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * https://{CFKEY_RTC_SERVER}/Helpers/Information/API?action=...
 * Translations (data/translations.json) state their start as startMinutes from now, so each
 * request places them before, in or after their listening window (start - 10 min to start + 4 h).
 */
public class informationApi implements server.api {
    static final long MINUTE = 60_000L;
    static final long BEFORE = 10 * MINUTE;
    static final long AFTER = 4 * 60 * MINUTE;
    /** How long after its window a translation stays in its category's list. */
    static final long LISTED_AFTER = 7 * 24 * 60 * MINUTE;

    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        switch (action) {
            case "allCategories": return allCategories(rq);
            case "listCategory": return listCategory(rq);
            case "listFavorites": return listFavorites(rq);
            case "categoryMD": return categoryMD(rq);
            case "getTranslationInfo": return translationInfo(rq);
            case "getClientAccessData": return clientAccessData(rq);
            case "getWSOptions": return wsOptions(rq);
        }
        throw new apiError("unknown action: " + action);
    }

    /** Translation categories by sort, then id; enabledOnly=1 drops the disabled ones. */
    private Map<String, Object> allCategories(request rq) throws IOException {
        boolean enabledOnly = rq.flag("enabledOnly");
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Map<String, Object> row : data.table("categories")) {
            if (enabledOnly && !Boolean.TRUE.equals(row.get("enabled"))) continue;
            categories.add(row);
        }
        categories.sort(Comparator.comparingInt((Map<String, Object> r) -> data.integer(r, "sort"))
                .thenComparingInt(r -> data.integer(r, "id")));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("categories", categories);
        return out;
    }

    /**
     * The category's translations that have not ended more than a week ago, by start. Filters:
     * genres (ids, any of them), tags ("tag:value,value;tag:value": for each tag one of its
     * values), locationId, nameMatch (part of the name, any case); enabledOnly=1 keeps the
     * published ones, adultContent=0 drops the adult ones.
     */
    private Map<String, Object> listCategory(request rq) throws IOException {
        long now = System.currentTimeMillis();
        Set<Integer> genres = ids(rq.param("genres"));
        Map<Integer, Set<Integer>> tags = tagFilter(rq.param("tags"));
        int location = rq.intParam("locationId", 0);
        String match = rq.param("nameMatch") == null ? "" : rq.param("nameMatch").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : listed(rq)) {
            if (start(t, now) + AFTER + LISTED_AFTER < now) continue;
            if (!genres.isEmpty() && Collections.disjoint(genres, ids(t.get("genres")))) continue;
            if (!tagsMatch(t, tags)) continue;
            if (location > 0 && data.integer(t, "locationId") != location) continue;
            if (!match.isEmpty() && !String.valueOf(t.get("name")).toLowerCase(Locale.ROOT).contains(match)) continue;
            items.add(t);
        }
        return itemsByStart(items, now);
    }

    /**
     * The translations named in matchId (ids) of the category: future=1 those whose window has not
     * ended, future=0 the others. enabledOnly and adultContent as in listCategory.
     */
    private Map<String, Object> listFavorites(request rq) throws IOException {
        long now = System.currentTimeMillis();
        Set<Integer> wanted = ids(rq.param("matchId"));
        boolean future = rq.flag("future");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : listed(rq)) {
            if (!wanted.contains(data.integer(t, "id"))) continue;
            if ((start(t, now) + AFTER >= now) != future) continue;
            items.add(t);
        }
        return itemsByStart(items, now);
    }

    /** The category's translations that enabledOnly and adultContent let through. */
    private List<Map<String, Object>> listed(request rq) throws IOException {
        int category = rq.intParam("categoryId", 0);
        boolean enabledOnly = rq.flag("enabledOnly");
        boolean adult = !"0".equals(rq.param("adultContent"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : data.table("translations")) {
            if (data.integer(t, "categoryId") != category) continue;
            if (enabledOnly && !Boolean.TRUE.equals(t.get("published"))) continue;
            if (!adult && Boolean.TRUE.equals(t.get("p18"))) continue;
            out.add(t);
        }
        return out;
    }

    /** The translations whose window has not ended by start, then the ended ones, the latest first. */
    private static Map<String, Object> itemsByStart(List<Map<String, Object>> rows, long now) throws IOException {
        rows.sort(Comparator.comparingLong(t -> start(t, now) + AFTER < now ? Long.MAX_VALUE / 2 + now - start(t, now) : start(t, now)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : rows) items.add(listItem(t, now));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        return out;
    }

    /** The filters of a category: its genres, its tags with their values, the locations. */
    private Map<String, Object> categoryMD(request rq) throws Exception {
        int category = rq.intParam("categoryId", 0);
        boolean enabledOnly = rq.flag("enabledOnly");
        String categoryName = categoryName(category);
        if (categoryName == null) throw new apiError("T:rtc-category-not-found");
        List<Map<String, Object>> genres = new ArrayList<>();
        for (Map<String, Object> g : data.table("genres")) {
            if (data.integer(g, "category") != category || (enabledOnly && !Boolean.TRUE.equals(g.get("enabled")))) continue;
            Map<String, Object> genre = new LinkedHashMap<>(g);
            genre.put("category_name", categoryName);
            genres.add(genre);
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> t : data.table("rtc_tags")) {
            if (data.integer(t, "category") != category || (enabledOnly && !Boolean.TRUE.equals(t.get("enabled")))) continue;
            Map<String, Object> tag = new LinkedHashMap<>(t);
            tag.put("category_name", categoryName);
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> v : values(t)) {
                if (enabledOnly && !Boolean.TRUE.equals(v.get("enabled"))) continue;
                Map<String, Object> value = new LinkedHashMap<>(v);
                value.put("tag_id", t.get("id"));
                values.add(value);
            }
            tag.put("values", values);
            tags.add(tag);
        }
        List<Map<String, Object>> locations = new ArrayList<>();
        for (Map<String, Object> l : data.table("locations")) {
            if (enabledOnly && !Boolean.TRUE.equals(l.get("enabled"))) continue;
            locations.add(l);
        }
        Map<String, Object> tagsBlock = new LinkedHashMap<>();
        tagsBlock.put("tags", tags);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("genres", genres);
        out.put("tags", tagsBlock);
        out.put("locations", locations);
        return out;
    }

    /** One translation in full; accessCode is there when it takes a PIN (the PIN itself is not sent). */
    private Map<String, Object> translationInfo(request rq) throws Exception {
        long now = System.currentTimeMillis();
        Map<String, Object> t = translation(rq.intParam("id", 0));
        Map<String, Object> location = location(data.integer(t, "locationId"));
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"id", "categoryId", "name", "owner", "ownerName", "voice", "voiceName",
                "locationId", "address", "server", "published", "p18", "uts", "info", "delegateId", "delegateName"})
            if (t.containsKey(key)) item.put(key, t.get(key));
        item.put("categoryName", categoryName(data.integer(t, "categoryId")));
        item.put("locationName", location.get("name"));
        item.put("timezone", location.get("timezone"));
        item.put("startStr", utc(start(t, now)));
        if (t.get("pin") != null) item.put("accessCode", "pin");
        item.put("genres", genres(t));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Object o : (List<?>) t.getOrDefault("tags", Collections.emptyList())) {
            Map<?, ?> chosen = (Map<?, ?>) o;
            Map<String, Object> tag = tag(((Number) chosen.get("id")).intValue());
            Set<Integer> valueIds = ids(chosen.get("values"));
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> v : values(tag))
                if (valueIds.contains(data.integer(v, "id"))) values.add(pick(v, "id", "value"));
            Map<String, Object> out = pick(tag, "id", "name", "flags");
            out.put("categoryId", tag.get("category"));
            out.put("categoryName", categoryName(data.integer(tag, "category")));
            out.put("values", values);
            tags.add(out);
        }
        item.put("tags", tags);
        Map<String, Object> poster = new LinkedHashMap<>();
        poster.put("context_name", "poster");
        poster.put("owner_id", String.valueOf(t.get("id")));
        poster.put("image_id", String.valueOf(t.get("id")));
        poster.put("mime", "image/jpeg");
        poster.put("valid", true);
        item.put("poster", poster);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("translation", item);
        return out;
    }

    /**
     * The access to a translation's stream for the device (header x-device-uuid), given in its
     * window only, and for a translation with a PIN only with that PIN (header x-pin); not once its
     * commentator has finished it.
     */
    private Map<String, Object> clientAccessData(request rq) throws Exception {
        long now = System.currentTimeMillis();
        Map<String, Object> t = translation(rq.intParam("id", 0));
        Object pin = t.get("pin");
        String given = rq.exchange.getRequestHeaders().getFirst("x-pin");
        if (pin != null && given == null) throw new apiError("T:rtc-pin-required");
        if (pin != null && !pin.equals(given.trim())) throw new apiError("T:rtc-pin-is-wrong");
        long start = start(t, now);
        if (now < start - BEFORE) throw new apiError("T:rtc-translation-not-started");
        if (now > start + AFTER) throw new apiError("T:rtc-translation-is-over");
        if (voiceMessageApi.finished.contains(data.integer(t, "id"))) throw new apiError("T:rtc-translation-is-over");
        String device = rq.exchange.getRequestHeaders().getFirst("x-device-uuid");
        long id = data.integer(t, "id");
        Map<String, Object> access = new LinkedHashMap<>();
        access.put("id", id);
        access.put("name", t.get("name"));
        access.put("serverName", "https://localhost");
        access.put("signature", mediaServer.signature(id, device == null ? "" : device));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("clientConnectionData", access);
        return out;
    }

    /** The broker's address and a connection token for the translation's channel (device: header x-device-uid). */
    private Map<String, Object> wsOptions(request rq) throws Exception {
        Map<String, Object> t = translation(rq.intParam("translationid", 0));
        if (broker.url() == null) throw new apiError("T:rtc-socket-unavailable");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("t", broker.token(rq.exchange.getRequestHeaders().getFirst("x-device-uid"), data.integer(t, "id")));
        out.put("b", broker.url());
        return out;
    }

    /** A list entry: the translation's names, start and genres (as JSON text under md). */
    static Map<String, Object> listItem(Map<String, Object> t, long now) throws IOException {
        Map<String, Object> location = location(data.integer(t, "locationId"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", t.get("id"));
        item.put("categoryId", t.get("categoryId"));
        item.put("locationId", t.get("locationId"));
        item.put("providerId", t.get("owner"));
        item.put("name", t.get("name"));
        item.put("categoryName", categoryName(data.integer(t, "categoryId")));
        item.put("providerName", t.get("ownerName"));
        item.put("locationName", location.get("name"));
        item.put("published", t.get("published"));
        item.put("private", t.get("pin") != null);
        item.put("uts", t.get("uts"));
        item.put("p18", t.get("p18"));
        item.put("locationTimeZone", location.get("timezone"));
        item.put("utcStart", utc(start(t, now)));
        item.put("md", json.write(Collections.singletonMap("g", genres(t))));
        return item;
    }

    static long start(Map<String, Object> t, long now) {
        Object m = t.get("startMinutes");
        long minutes = m instanceof Number ? ((Number) m).longValue() : 0;
        return now / MINUTE * MINUTE + minutes * MINUTE;
    }

    static String utc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    /** Ids from "1,2,3" or a JSON list; what is not a number is skipped. */
    static Set<Integer> ids(Object o) {
        Set<Integer> out = new HashSet<>();
        if (o instanceof List) {
            for (Object v : (List<?>) o) if (v instanceof Number) out.add(((Number) v).intValue());
        } else if (o != null) {
            for (String s : o.toString().split(",")) {
                try {
                    out.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    /** "3:10,12;7:4" as tag id to value ids; parts without "tag:values" are skipped. */
    static Map<Integer, Set<Integer>> tagFilter(String s) {
        Map<Integer, Set<Integer>> out = new LinkedHashMap<>();
        if (s == null) return out;
        for (String part : s.split(";")) {
            String[] kv = part.split(":");
            if (kv.length != 2) continue;
            try {
                Set<Integer> values = ids(kv[1]);
                if (!values.isEmpty()) out.put(Integer.parseInt(kv[0].trim()), values);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private static boolean tagsMatch(Map<String, Object> t, Map<Integer, Set<Integer>> filter) {
        for (Map.Entry<Integer, Set<Integer>> e : filter.entrySet()) {
            boolean found = false;
            for (Object o : (List<?>) t.getOrDefault("tags", Collections.emptyList())) {
                Map<?, ?> chosen = (Map<?, ?>) o;
                if (((Number) chosen.get("id")).intValue() == e.getKey()
                        && !Collections.disjoint(e.getValue(), ids(chosen.get("values")))) found = true;
            }
            if (!found) return false;
        }
        return true;
    }

    private static List<Map<String, Object>> genres(Map<String, Object> t) throws IOException {
        Set<Integer> wanted = ids(t.get("genres"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : data.table("genres"))
            if (wanted.contains(data.integer(g, "id"))) out.add(pick(g, "id", "name"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> values(Map<String, Object> tag) {
        return (List<Map<String, Object>>) tag.getOrDefault("values", Collections.emptyList());
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, row.get(k));
        return out;
    }

    static Map<String, Object> translation(int id) throws Exception {
        for (Map<String, Object> t : data.table("translations")) if (data.integer(t, "id") == id) return t;
        throw new apiError("T:rtc-translation-not-found");
    }

    private static Map<String, Object> tag(int id) throws IOException {
        for (Map<String, Object> t : data.table("rtc_tags")) if (data.integer(t, "id") == id) return t;
        return Collections.emptyMap();
    }

    private static Map<String, Object> location(int id) throws IOException {
        for (Map<String, Object> l : data.table("locations")) if (data.integer(l, "id") == id) return l;
        return Collections.emptyMap();
    }

    private static String categoryName(int id) throws IOException {
        for (Map<String, Object> c : data.table("categories")) if (data.integer(c, "id") == id) return (String) c.get("name");
        return null;
    }
}
