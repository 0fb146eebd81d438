/*
 * Represents one tag of a media entry, with an id, bit flags, a display name, a spoken form and
 * its list of values, parsed from JSON or restored from a Parcel. mkArray keeps only tags that
 * pass the valid check, which needs at least one valid value, so parsed tags always have values.
 * valuesToString builds the visible "name: v1, v2" text, and createContentDescription builds the
 * same shape from the spoken forms. The Parcel constructor and writeToParcel must agree on field
 * order.
 */
package su.eldelio.eve.MediaContent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;
import su.eldelio.eve.tag.TagFlag;

public class MediaListerItemTag implements Parcelable {
	
	public final int id;
	public final boolean enabled;
	public final int flags;
	//
	public final String name;
	public final String pron;
	public final int sort;
	public final List<MediaListerItemTagValue> values;
	//
	public final boolean valid;
	
	public MediaListerItemTag(JSONObject rawData) {
		this.id = rawData.optInt("id", 0);
		this.enabled = rawData.optBoolean("enabled", false);
		this.flags = rawData.optInt("flags", 0);
		this.name = Utils.NEString(rawData.optString("name"));
		// pron falls back to name both when the key is absent and when it is JSON null.
		if (rawData.has("pron")) {
			if (!rawData.isNull("pron")) {
				this.pron = Utils.NEString(rawData.optString("pron"), this.name);
			}
			else this.pron = this.name;
		}
		else this.pron = this.name;
		this.sort = rawData.optInt("sort", 0);
		//
		JSONArray rawValues = rawData.optJSONArray("values");
		if (rawValues != null) {
			this.values = MediaListerItemTagValue.mkList(rawValues);
		}
		else {
			this.values = new ArrayList<>();
		}
		//
		this.valid = (this.id > 0) && (this.name != null) && (!this.values.isEmpty());
	}

	public static List<MediaListerItemTag> mkArray(JSONArray rawDataArray) {
		List<MediaListerItemTag> result = new ArrayList<>();
		for (int i=0;i<rawDataArray.length();i++) {
			JSONObject rawData = rawDataArray.optJSONObject(i);
			if (rawData == null) continue;
			MediaListerItemTag tag = new MediaListerItemTag(rawData);
			if (tag.valid) result.add(tag);
		}
		return result;
	}
	
	/**
	 * Uses the FLAG_ON_LIST_TITLE check to decide the name prefix, and returns "" for a tag
	 * without values.
	 */
	public String valuesToString() {
		if (this.values.isEmpty())
			return "";
		else
			return valuesToString(TagFlag.checkFlag(this.flags, TagFlag.FLAG.FLAG_ON_LIST_TITLE));
	}
	
	/**
	 * Example: a tag named "Genre" with values Drama and Comedy and the prefix on gives "Genre:
	 * Drama, Comedy", and without the prefix "Drama, Comedy".
	 */
	public String valuesToString(boolean prefixWithTagName) {
		StringBuilder result = new StringBuilder();
		if (!this.values.isEmpty()) {
			if (prefixWithTagName) {
				result.append(this.name);
				result.append(": ");
			}
			String sep = "";
			for(MediaListerItemTagValue value : this.values) {
				result.append(sep);
				sep = ", ";
				result.append(value.name);
			}
		}
		return result.toString();
	}
	
	/**
	 * The tag's spoken form is always used as a prefix here, followed by each value's spoken form
	 * joined by ", ".
	 */
	public String createContentDescription() {
		StringBuilder result = new StringBuilder();
		if (!this.values.isEmpty()) {
			result.append(this.pron);
			result.append(": ");
			String sep = "";
			for(MediaListerItemTagValue value : this.values) {
				result.append(sep);
				sep = ", ";
				result.append(value.pron);
			}
		}
		return result.toString();
	}
	
    /* Parcelable impl */
    public static final Parcelable.Creator<MediaListerItemTag> CREATOR = new Parcelable.Creator<MediaListerItemTag>() {
        @Override
        public MediaListerItemTag createFromParcel(Parcel in) {
            return new MediaListerItemTag(in);
        }

        @Override
        public MediaListerItemTag[] newArray(int size) {
            return new MediaListerItemTag[size];
        }
    };

	/**
	 * The read order must match writeToParcel, where booleans are stored as single bytes.
	 */
	protected MediaListerItemTag(Parcel in) {
		id = in.readInt();
		enabled = (in.readByte() != 0x00);
		flags = in.readInt();
		name = in.readString();
		pron= in.readString();
		sort = in.readInt();
		values = in.createTypedArrayList(MediaListerItemTagValue.CREATOR);
		valid = (in.readByte() != 0x00);
	}

	@Override public int describeContents() {
        return 0;
    }

	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeByte((byte) (enabled ? 0x01 : 0x00));
		out.writeInt(this.flags);
        out.writeString(name);
        out.writeString(pron);
        out.writeInt(sort);
        out.writeTypedList(values);
        out.writeByte((byte) (valid ? 0x01 : 0x00));
    }
}
