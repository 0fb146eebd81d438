/*
 * Reads one location from a JSON object, with key "L" plus its id. mkArray keeps only entries that
 * have a positive id and a name.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class location {
	public final int id;
	public final String name;
	public final String timezone;
	public final boolean valid;
	public final boolean enabled;
	public final String key;

	public location(JSONObject js)
	{
		// A null object gives an invalid location with a null key; enabled defaults to false here,
		// unlike genre and tag.
		if (js != null) {
			this.id = js.optInt("id", 0);
			this.name = Utils.NEString(js.optString("name", ""), null);
			this.timezone = Utils.NEString(js.optString("timezone", ""), null);
			this.enabled = Utils.readJSONBool(js, "enabled", false);
			this.key = String.format("L%d", this.id);
		} else {
			this.id = 0;
			this.name = null;
			this.enabled = false;
			this.timezone = null;
			this.key = null;
		}

		// The timezone and enabled flag play no part in validity.
		this.valid = this.id > 0 && this.name != null;
	}

	public static List<location> mkArray(JSONArray js)
	{
		List<location> ret = new ArrayList<location>();
		if (js != null) {
			for (int i = 0; i < js.length(); ++i) {
				JSONObject o = js.optJSONObject(i);
				if (o != null) {
					location m = new location(o);
					if (m.valid)
						ret.add(m);
				}
			}
		}
		return ret;
	}
}
