/*
 * Reads one value of a tag from a JSON object, with the category id supplied by the caller rather
 * than the object. For value 9 of tag 4 in category 3 it derives key "V9", tagKey "T4",
 * categoryKey "C3" and fullKey "C3T4V9". mkArray keeps only valid entries.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class tagValue {
    public final int id;
    public final int tagId;
    public final String value;
    public final String name;
    public final int sort;
    public final boolean enabled;
    public final boolean valid;
    public final String key;
    public final String tagKey;
    public final String categoryKey;
    public final String fullKey;

    public tagValue(JSONObject js, int categoryId) {
        this.id = js.optInt("id", 0);
        this.tagId = js.optInt("tag_id", 0);
        this.value = Utils.NEString(js.optString("value", ""), null);
        // The display name is the same string as the "value" field.
        this.name = this.value;
        this.key = String.format("V%d", this.id);
        this.tagKey = String.format("T%d", this.tagId);
        this.categoryKey = String.format("C%d", categoryId);
        this.fullKey = String.format("%s%s%s", this.categoryKey, this.tagKey, this.key);
        this.sort = js.optInt("sort", 0);
        this.enabled = js.optBoolean("enabled", true);
        // Validity needs positive id and tag_id and a value; tag_id is not compared with the
        // parent tag's id.
        this.valid = this.id > 0 && this.tagId > 0 && this.name != null;
    }

    public static List<tagValue> mkArray(JSONArray js, int categoryId)
    {
        List<tagValue> ret = new ArrayList<tagValue>();
        if (js != null) {
            for (int i = 0; i < js.length(); ++i) {
                JSONObject o = js.optJSONObject(i);
                if (o != null) {
                    tagValue m = new tagValue(o, categoryId);
                    if (m.valid)
                        ret.add(m);
                }
            }
        }
        return ret;
    }
}
