// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * https://{CFKEY_SERVER}/Tif/API?action=...
 * Films are in data/media.json (Item/Info fields; tags as {id, values:[value ids]} into
 * data/tags.json, plus p18, added (publication date), views), collections in
 * data/collections.json (items: film ids), news in data/news.json.
 * Lists drop unpublished films unless adminpreview=1, and adult ones (p18) with
 * displayAdultContent=0.
 */
public class contentApi implements server.api {

    /**
     * The action name picks one handler, and each handler returns the map that becomes the
     * answer's JSON body. get_media_package and send_review are passed on to mediaPackage.answer
     * and review.send with the same request.
     */
    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        switch (action) {
            case "list_news": return listNews(rq);
            case "get_news_item": return newsItem(rq);
            case "main_page": return mainPage(rq);
            // Lists the films this request may see, most viewed first, capped by lim (50 when
            // absent), in the {"data":{"items":[...]}} wrapper. list_novas below does the same but
            // orders by "added", newest first.
            case "list_popas": return dataItems(items(top(films(rq), "views", rq.intParam("lim", 50))));
            case "list_novas": return dataItems(items(top(films(rq), "added", rq.intParam("lim", 50))));
            case "catalog": return catalog(rq);
            case "get_filter_tags": return filterTags();
            case "list_collections": return listCollections(rq);
            case "get_collection_content": return collectionContent(rq);
            case "media_item": return mediaItem(rq);
            case "media_list_info": return mediaListInfo(rq);
            case "get_media_package": return mediaPackage.answer(rq);
            case "send_review": return review.send(rq);
        }
        // Every case above returns, so control gets here only for an action no case names. The
        // one-argument apiError keeps HTTP status 200.
        throw new apiError("unknown action: " + action);
    }

    /**
     * News newest first, without their full text. lang (when given) keeps that language only;
     * lim (NewsAdapter) or len (the widget's selfLoad) caps the count.
     */
    private Map<String, Object> listNews(request rq) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        // The len lookup is only the default of the lim lookup, so lim wins when both are given.
        // With neither, Integer.MAX_VALUE leaves the list uncapped.
        out.put("items", news(rq, rq.intParam("lim", rq.intParam("len", Integer.MAX_VALUE))));
        return out;
    }

    private static List<Map<String, Object>> news(request rq, int limit) throws IOException {
        String lang = rq.param("lang");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : data.table("news")) {
            // A null or empty lang keeps every row. A given lang drops rows whose "lang" differs
            // or is missing.
            if (lang != null && !lang.isEmpty() && !lang.equals(row.get("lang"))) continue;
            // Copies the row so that removing "info" changes only the answer, not the row
            // data.table returned.
            Map<String, Object> item = new LinkedHashMap<>(row);
            item.remove("info");
            items.add(item);
        }
        // Orders by comparing the "datum" strings, newest first. A row without "datum" gives a
        // null key, and the natural-order comparator throws NullPointerException on it.
        items.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("datum")).reversed());
        // Math.max keeps subList from throwing on a negative limit. With 5 items and lim -2, 5 >
        // -2 and subList(0, 0) gives an empty list. A limit at or above the size returns the list
        // whole.
        return items.size() > limit ? items.subList(0, Math.max(limit, 0)) : items;
    }

    /** One news item with its full text. */
    private Map<String, Object> newsItem(request rq) throws Exception {
        // A missing id defaults to 0. The first row with that id is returned as it stands, "info"
        // included.
        int id = rq.intParam("id", 0);
        for (Map<String, Object> row : data.table("news")) {
            if (data.integer(row, "id") == id) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("newsItem", row);
                return out;
            }
        }
        throw new apiError("news item not found");
    }

    /** The home tab: six most viewed, six newest, three news, the collections. */
    private Map<String, Object> mainPage(request rq) throws IOException {
        // The filtered films are computed once and shared by both top calls, which sort their own
        // copies.
        List<Map<String, Object>> films = films(rq);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("popa", items(top(films, "views", 6)));
        page.put("nova", items(top(films, "added", 6)));
        page.put("news", news(rq, 3));
        // Every string contains "", so the empty match keeps each collection that visible allows.
        page.put("collections", collections(rq, ""));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mainPage", page);
        return out;
    }

    /**
     * tags=tag:v,v;tag:v keeps films holding, for every tag named, one of its values;
     * match keeps names containing the text (any case); sortby=published|year|name-0|1
     * (1 descending); lim caps the count.
     */
    private Map<String, Object> catalog(request rq) throws Exception {
        // Maps tag id to the accepted value ids. "3:1,2;5:7" gives {3:[1,2], 5:[7]}, and a
        // repeated tag id keeps its last entry.
        Map<Integer, List<Integer>> filter = new LinkedHashMap<>();
        String tags = rq.param("tags");
        if (tags != null) {
            for (String entry : tags.split(";")) {
                String[] tv = entry.split(":");
                // Entries without exactly one split part on each side are skipped silently. "3:"
                // splits to ["3"] because trailing empty strings are dropped, and "3:1:2" gives
                // three parts.
                if (tv.length != 2) continue;
                try {
                    List<Integer> values = new ArrayList<>();
                    // An empty value, as in "3:1,,2", fails parseInt and turns into apiError "bad
                    // tags".
                    for (String v : tv[1].split(",")) values.add(Integer.parseInt(v.trim()));
                    filter.put(Integer.parseInt(tv[0].trim()), values);
                } catch (NumberFormatException e) {
                    throw new apiError("bad tags: " + entry);
                }
            }
        }
        // An empty or absent match is contained in every lowercased name, so it keeps all films.
        String match = rq.param("match") == null ? "" : rq.param("match").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> film : films(rq)) {
            if (!((String) film.get("name")).toLowerCase(Locale.ROOT).contains(match)) continue;
            if (hasTags(film, filter)) found.add(film);
        }

        // Without sortby the catalog is by publication, descending, so the newest come first.
        String sortby = rq.param("sortby") == null ? "published-1" : rq.param("sortby");
        // "name" alone gives one part and sorts ascending; "year-1" gives ["year", "1"] and sorts
        // descending.
        String[] sd = sortby.split("-");
        String field = sd[0];
        Comparator<Map<String, Object>> order;
        // "published" compares the "added" strings as text.
        if (field.equals("published")) order = Comparator.comparing(f -> (String) f.get("added"));
        else if (field.equals("year")) order = Comparator.comparingInt(f -> data.integer(f, "year"));
        else if (field.equals("name")) order = Comparator.comparing(f -> ((String) f.get("name")).toLowerCase(Locale.ROOT));
        else throw new apiError("unknown sorting: " + sortby);
        // Only the exact suffix "1" reverses; "name-0" or "name-x" stay ascending.
        if (sd.length > 1 && sd[1].equals("1")) order = order.reversed();
        // The id tiebreak is chained after the reversal, so equal keys always fall back to
        // ascending id, whatever the direction.
        found.sort(order.thenComparingInt(f -> data.integer(f, "id")));

        int limit = rq.intParam("lim", 50);
        // The cap is applied after sorting, so lim keeps the first films in the chosen order.
        return dataItems(items(found.size() > limit ? found.subList(0, Math.max(limit, 0)) : found));
    }

    /**
     * Each filter entry needs one of the film's tag references with that id holding at least one
     * listed value. Tags are ANDed and values ORed, and an empty filter keeps every film. With the
     * filter {3:[1,2]}, a film with tags [{id:3, values:[2,9]}] passes because 2 is listed.
     */
    @SuppressWarnings("unchecked")
    private static boolean hasTags(Map<String, Object> film, Map<Integer, List<Integer>> filter) {
        for (Map.Entry<Integer, List<Integer>> want : filter.entrySet()) {
            boolean any = false;
            for (Map<String, Object> ref : (List<Map<String, Object>>) film.get("tags")) {
                if (data.integer(ref, "id") != want.getKey()) continue;
                for (Object v : (List<Object>) ref.get("values")) {
                    if (want.getValue().contains(((Number) v).intValue())) any = true;
                }
            }
            if (!any) return false;
        }
        return true;
    }

    /** Enabled tags flagged for the filter (flag 1), by sort, in the short form {i,n,f,p,v:[{i,n,p}]}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> filterTags() throws IOException {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map<String, Object> tag : sorted(data.table("tags"))) {
            // Skips tags not enabled and tags whose flags have bit 0 clear. Flags 5 gives 5 & 1 =
            // 1 and is kept; flags 4 gives 0 and is skipped.
            if (!Boolean.TRUE.equals(tag.get("enabled")) || (data.integer(tag, "flags") & 1) == 0) continue;
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> value : sorted((List<Map<String, Object>>) tag.get("values"))) {
                if (!Boolean.TRUE.equals(value.get("enabled"))) continue;
                values.add(shortForm(value));
            }
            Map<String, Object> t = shortForm(tag);
            // "f" carries the whole flags value, not just bit 0.
            t.put("f", tag.get("flags"));
            t.put("v", values);
            tags.add(t);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("tags", tags);
        return out;
    }

    /**
     * "p" is written only when "pron" is non-null, so the key is absent rather than null
     * otherwise.
     */
    private static Map<String, Object> shortForm(Map<String, Object> row) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("i", row.get("id"));
        s.put("n", row.get("name"));
        if (row.get("pron") != null) s.put("p", row.get("pron"));
        return s;
    }

    /** match keeps collections whose name or subtitle holds the text; lim caps the count. */
    private Map<String, Object> listCollections(request rq) throws IOException {
        // A null match is turned into "" by collections, so an absent match lists all visible
        // collections.
        List<Map<String, Object>> list = collections(rq, rq.param("match"));
        int limit = rq.intParam("lim", 150);
        return dataItems(list.size() > limit ? list.subList(0, Math.max(limit, 0)) : list);
    }

    /** Enabled (all with adminpreview=1) collections, by sort; adult ones only with displayAdultContent other than 0. */
    private static List<Map<String, Object>> collections(request rq, String match) throws IOException {
        // Lowercases match so that, with the lowercased text, the test ignores case.
        String m = match == null ? "" : match.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : sorted(data.table("collections"))) {
            if (!visible(row, rq)) continue;
            // The newline keeps a match from spanning the end of the name and the start of the
            // subtitle. Name "ab" with subtitle "cd" does not match "bc".
            String text = (row.get("name") + "\n" + row.get("subtitle")).toLowerCase(Locale.ROOT);
            if (!text.contains(m)) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            // Copies only these five keys, so the collection's film ids ("items") are not listed.
            for (String key : new String[] {"id", "name", "enabled", "p18", "subtitle"}) c.put(key, row.get(key));
            list.add(c);
        }
        return list;
    }

    private static boolean visible(Map<String, Object> collection, request rq) {
        // Disabled collections are shown only with adminpreview. Adult ones are hidden only when
        // displayAdultContent is exactly "0", so an absent parameter shows them.
        return (Boolean.TRUE.equals(collection.get("enabled")) || rq.flag("adminpreview"))
                && !(Boolean.TRUE.equals(collection.get("p18")) && "0".equals(rq.param("displayAdultContent")));
    }

    /** The films of collectionId that the lists show, in the collection's order. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> collectionContent(request rq) throws Exception {
        // Scans in table order and takes the first row with this id that is also visible.
        int id = rq.intParam("collectionId", 0);
        for (Map<String, Object> row : data.table("collections")) {
            if (data.integer(row, "id") != id || !visible(row, rq)) continue;
            Map<Integer, Map<String, Object>> films = new HashMap<>();
            // Indexes only the films this request may see, so unpublished or adult films drop out
            // of the collection under the same rules as the lists.
            for (Map<String, Object> film : films(rq)) films.put(data.integer(film, "id"), film);
            List<Map<String, Object>> chosen = new ArrayList<>();
            // The output follows the collection's own "items" order. Ids not in the index are
            // skipped, and an id listed twice appears twice.
            for (Object filmId : (List<Object>) row.get("items")) {
                Map<String, Object> film = films.get(((Number) filmId).intValue());
                if (film != null) chosen.add(film);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("collectionName", row.get("name"));
            content.put("items", items(chosen));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("data", content);
            return out;
        }
        // The same error comes back when the collection exists but visible rejects it.
        throw new apiError("T:collection-not-found");
    }

    /** One film's Info, published or not. */
    private Map<String, Object> mediaItem(request rq) throws Exception {
        int id = rq.intParam("id", 0);
        // Reads the table directly, not films(rq), so neither the published nor the p18 rule
        // applies here.
        for (Map<String, Object> film : data.table("media")) {
            if (data.integer(film, "id") == id) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("mediaInfo", info(film));
                return out;
            }
        }
        throw new apiError("T:media-not-found");
    }

    /** Info of each known id of list=1,2,... (the library's stored films), unknown ids left out. */
    private Map<String, Object> mediaListInfo(request rq) throws IOException {
        List<Integer> ids = new ArrayList<>();
        // String.valueOf turns an absent list into "null", which fails parseInt and is skipped, so
        // the answer is an empty mediaInfoList.
        for (String s : String.valueOf(rq.param("list")).split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // Results follow the table's order, not the order given in list, and an id repeated in
        // list still yields one entry.
        for (Map<String, Object> film : data.table("media")) {
            if (ids.contains(data.integer(film, "id"))) list.add(info(film));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mediaInfoList", list);
        return out;
    }

    /** The films the lists may show for this request (published unless adminpreview=1; p18 unless displayAdultContent=0). */
    static List<Map<String, Object>> films(request rq) throws IOException {
        List<Map<String, Object>> films = new ArrayList<>();
        for (Map<String, Object> film : data.table("media")) {
            // Only a Boolean true counts as published; a missing or non-Boolean value is treated
            // as unpublished.
            if (!Boolean.TRUE.equals(film.get("published")) && !rq.flag("adminpreview")) continue;
            if (Boolean.TRUE.equals(film.get("p18")) && "0".equals(rq.param("displayAdultContent"))) continue;
            films.add(film);
        }
        return films;
    }

    /** The first limit films by a field, highest first (views: most viewed; added: newest). */
    private static List<Map<String, Object>> top(List<Map<String, Object>> films, String field, int limit) {
        List<Map<String, Object>> list = new ArrayList<>(films);
        // "added" is compared as text, newest first. Every other field goes through data.integer,
        // highest first.
        if (field.equals("added")) list.sort(Comparator.comparing((Map<String, Object> f) -> (String) f.get("added")).reversed());
        else list.sort(Comparator.comparingInt((Map<String, Object> f) -> data.integer(f, field)).reversed());
        // The same cap as elsewhere: a negative limit yields an empty list.
        return list.size() > limit ? list.subList(0, Math.max(limit, 0)) : list;
    }

    private static Map<String, Object> dataItems(List<Map<String, Object>> items) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("items", items);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", d);
        return out;
    }

    private static List<Map<String, Object>> items(List<Map<String, Object>> films) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> film : films) list.add(item(film));
        return list;
    }

    /** A film as the lists give it: {id,name,published,rating,year,is_series,tags:[Tag]}. */
    static Map<String, Object> item(Map<String, Object> film) throws IOException {
        Map<String, Object> item = new LinkedHashMap<>();
        // Keys the film lacks are still written, with null values.
        for (String key : new String[] {"id", "name", "published", "rating", "year", "is_series"}) item.put(key, film.get(key));
        item.put("tags", tags(film));
        return item;
    }

    /** A film as media_item gives it: the Item plus info, media_uid and seasons. */
    static Map<String, Object> info(Map<String, Object> film) throws IOException {
        // Builds on item, so the answer also carries the resolved tags.
        Map<String, Object> info = item(film);
        for (String key : new String[] {"info", "media_uid", "seasons"}) info.put(key, film.get(key));
        return info;
    }

    /** The film's tag references {id, values:[ids]} made whole from data/tags.json, by sort. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tags(Map<String, Object> film) throws IOException {
        // A tag id that appears twice in the film keeps only its last values list.
        Map<Integer, List<Object>> refs = new HashMap<>();
        for (Map<String, Object> ref : (List<Map<String, Object>>) film.get("tags")) {
            refs.put(data.integer(ref, "id"), (List<Object>) ref.get("values"));
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        // Output follows the tags table's sort and id order, not the film's own order. References
        // to tag ids the table lacks are dropped.
        for (Map<String, Object> tag : sorted(data.table("tags"))) {
            List<Object> wanted = refs.get(data.integer(tag, "id"));
            if (wanted == null) continue;
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> value : sorted((List<Map<String, Object>>) tag.get("values"))) {
                if (wanted.contains(value.get("id"))) values.add(value);
            }
            // Copies the tag so that replacing "values" leaves the table row untouched.
            Map<String, Object> t = new LinkedHashMap<>(tag);
            t.put("values", values);
            tags.add(t);
        }
        return tags;
    }

    /**
     * Returns a sorted copy, by "sort" and then "id", both ascending, so the caller's list is not
     * reordered.
     */
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>(rows);
        list.sort(Comparator.comparingInt((Map<String, Object> r) -> data.integer(r, "sort"))
                .thenComparingInt(r -> data.integer(r, "id")));
        return list;
    }
}
