package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** https://{CFKEY_RTC_SERVER}/Helpers/Information/API?action=... */
public class informationApi implements server.api {

    @Override
    public Map<String, Object> call(String action, request rq) throws Exception {
        switch (action) {
            case "allCategories": return allCategories(rq);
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
}
