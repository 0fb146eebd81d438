/*
 * Reads one tag and its values from a JSON object and derives keys such as "T4", "C3" and "C3T4"
 * for tag 4 in category 3. The tag's category id is passed on to every value it contains. mkArray
 * keeps only valid tags, so a tag whose values all fail validation is dropped.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class tag {
    public final int id;
    public final int categoryId;
    public final String categoryName;
    public final String name;
    public final int sort;
    public final int flags;
    public final boolean enabled;
    public final List<tagValue> values;
    public final boolean valid;
    public final String key;
    public final String categoryKey;
    public final String fullKey;

    public tag(JSONObject js) {
        this.id = js.optInt("id", 0);
        this.categoryId = js.optInt("category", 0);
        this.categoryName = Utils.NEString(js.optString("category_name", ""), null);
        this.name = Utils.NEString(js.optString("name", ""), null);
        this.sort = js.optInt("sort", 0);
        this.flags = js.optInt("flags", 0);
        this.enabled = js.optBoolean("enabled", true);
        // Values get the category id read just above, which they use to build their own full keys.
        this.values = tagValue.mkArray(js.optJSONArray("values"), this.categoryId);
        // At least one valid value is required, along with positive ids and both names.
        this.valid = this.id > 0 && this.categoryId > 0 && this.categoryName != null && this.name != null && !this.values.isEmpty();
        this.key = String.format("T%d", this.id);
        this.categoryKey = String.format("C%d", this.categoryId);
        this.fullKey = String.format("%s%s", this.categoryKey, this.key);
    }

    public static List<tag> mkArray(JSONArray js)
    {
        List<tag> ret = new ArrayList<tag>();
        if (js != null) {
            for (int i = 0; i < js.length(); ++i) {
                JSONObject o = js.optJSONObject(i);
                if (o != null) {
                    tag m = new tag(o);
                    if (m.valid)
                        ret.add(m);
                }
            }
        }
        return ret;
    }
}
