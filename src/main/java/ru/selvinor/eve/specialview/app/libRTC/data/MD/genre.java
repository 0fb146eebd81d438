/*
 * Reads one genre from a JSON object and derives string keys from its ids: id 12 in category 3
 * gives key "G12", categoryKey "C3" and fullKey "C3G12". mkArray keeps only valid genres from an
 * array.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class genre {
	public final int id;
	public final int categoryId;
	public final String categoryName;
	public final String name;
	public final int sort;
	public final boolean enabled;
	public final int uts;
	public final boolean valid;
	public final String key;
	public final String categoryKey;
	public final String fullKey;

	public genre(JSONObject js)
	{
		this.id = js.optInt("id", 0);
		this.categoryId = js.optInt("category", 0);
		this.categoryName = Utils.NEString(js.optString("category_name", ""), null);
		this.name = Utils.NEString(js.optString("name", ""), null);
		this.sort = js.optInt("sort", 0);
		this.enabled = js.optBoolean("enabled", true);
		this.uts = js.optInt("uts", 0);
		this.key = String.format("G%d", this.id);
		this.categoryKey = String.format("C%d", this.categoryId);
		this.fullKey = String.format("%s%s", this.categoryKey, this.key);
		// The enabled flag defaults to true and does not affect validity; the ids and both names
		// must be present.
		this.valid = this.id > 0 && this.categoryId > 0 && this.categoryName != null && this.name != null;
	}

	public static List<genre> mkArray(JSONArray js)
	{
		List<genre> ret = new ArrayList<genre>();
		if (js != null) {
			// Non-object entries and invalid genres are skipped; a null array gives an empty list.
			for (int i = 0; i < js.length(); ++i) {
				JSONObject o = js.optJSONObject(i);
				if (o != null) {
					genre m = new genre(o);
					if (m.valid)
						ret.add(m);
				}
			}
		}
		return ret;
	}
}
