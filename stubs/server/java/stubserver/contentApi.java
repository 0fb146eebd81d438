package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** https://{CFKEY_SERVER}/Tif/API?action=... */
public class contentApi implements server.api {

    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        switch (action) {
            case "list_news": return listNews(rq);
            case "get_news_item": return newsItem(rq);
        }
        throw new apiError("unknown action: " + action);
    }

    /**
     * News newest first, without their full text. lang (when given) keeps that language only;
     * lim (NewsAdapter) or len (the widget's selfLoad) caps the count.
     */
    private Map<String, Object> listNews(request rq) throws IOException {
        String lang = rq.param("lang");
        int limit = rq.intParam("lim", rq.intParam("len", Integer.MAX_VALUE));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> row : data.table("news")) {
            if (lang != null && !lang.isEmpty() && !lang.equals(row.get("lang"))) continue;
            Map<String, Object> item = new LinkedHashMap<>(row);
            item.remove("info");
            items.add(item);
        }
        items.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("datum")).reversed());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items.size() > limit ? items.subList(0, Math.max(limit, 0)) : items);
        return out;
    }

    /** One news item with its full text. */
    private Map<String, Object> newsItem(request rq) throws Exception {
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
}
