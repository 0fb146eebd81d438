/*
 * Adds the full text to a news list item: info takes the "info" field only when hasInfo is set,
 * and otherwise falls back to intro.
 */
package su.eldelio.eve.MediaContent;

import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class newsFullItem extends newsListItem {
	final public String info;
	public newsFullItem(JSONObject raw) {
		super(raw);
		info = hasInfo ? Utils.NEString(raw.optString("info", ""), intro) : intro;
	}
}
