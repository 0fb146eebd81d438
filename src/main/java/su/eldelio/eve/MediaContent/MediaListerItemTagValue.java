/*
 * Represents one value of a tag, parsed from JSON or restored from a Parcel. mkList turns a JSON
 * array into values, keeping only entries that are objects with a positive id and a non-null name.
 * The spoken form falls back to the name when pron is missing or null.
 */
package su.eldelio.eve.MediaContent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class MediaListerItemTagValue implements Parcelable {
	
	public final int id;
	public final String name;
	public final int sort;
	public final boolean enabled;
	public final String pron;
	//
	public final boolean valid;

	public MediaListerItemTagValue(JSONObject rawData) {
		this.id = rawData.optInt("id", 0);
		this.name = Utils.NEString(rawData.optString("name"));
		this.sort = rawData.optInt("sort", 0);
		this.enabled = rawData.optBoolean("enabled", false);
		// pron falls back to name
		if (rawData.has("pron") && !rawData.isNull("pron")) {
			this.pron = Utils.NEString(rawData.optString("pron"), this.name);
		}
		else this.pron = this.name;
		//
		this.valid = (this.id > 0) && (this.name != null);
	}

	/**
	 * Non-object entries and invalid values are skipped, so the result can be empty even for a
	 * non-empty array.
	 */
	public static List<MediaListerItemTagValue> mkList(JSONArray rawDataArray) {
		List<MediaListerItemTagValue> result = new ArrayList<>();
		for (int i=0;i<rawDataArray.length();i++) {
			JSONObject rawData = rawDataArray.optJSONObject(i);
			if (rawData == null) continue;
			MediaListerItemTagValue value = new MediaListerItemTagValue(rawData);
			if (value.valid) result.add(value);
		}
		return result;
	}
	
    /* Parcelable impl */
    public static final Parcelable.Creator<MediaListerItemTagValue> CREATOR = new Parcelable.Creator<MediaListerItemTagValue>() {
        @Override
        public MediaListerItemTagValue createFromParcel(Parcel in) {
            return new MediaListerItemTagValue(in);
        }

        @Override
        public MediaListerItemTagValue[] newArray(int size) {
            return new MediaListerItemTagValue[size];
        }
    };

	/**
	 * Booleans are stored as full ints here, not bytes as in the other classes, so the reader must
	 * use readInt to stay aligned with writeToParcel.
	 */
	protected MediaListerItemTagValue(Parcel in) {
		id = in.readInt();
        name = in.readString();
		sort = in.readInt();
		enabled = (in.readInt() != 0x00);
		pron = in.readString();
		valid = (in.readInt() != 0x00);
	}

	@Override public int describeContents() {
        return 0;
    }

	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
        out.writeString(name);
		out.writeInt(sort);
		out.writeInt(enabled ? 0x01 : 0x00);
		out.writeString(pron);
		out.writeInt(valid ? 0x01 : 0x00);
    }
}
