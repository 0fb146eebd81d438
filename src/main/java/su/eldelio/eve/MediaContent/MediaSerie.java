/*
 * Parses one serie entry from JSON or from a Parcel and derives a MediaSid key from its mediaId
 * and mediaUid. Both constructors build sid at the end from those two fields, so sid is never
 * written to the parcel and is rebuilt on read. mkArray skips array elements that are not objects
 * and entries that fail the valid check.
 */
package su.eldelio.eve.MediaContent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class MediaSerie implements Parcelable {
	public final int id;
	public final String name;
	public final int sort;
	public final String mediaUid;
	public final int mediaId;
	public final boolean valid;
	public final MediaSid sid;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		// The write order (id, name, sort, mediaUid, valid, mediaId) must match the reads in the
		// Parcel constructor.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(sort);
		dest.writeString(mediaUid);
		dest.writeInt(valid ? 1 : 0);
		dest.writeInt(mediaId);
	}

	public static final Creator<MediaSerie> CREATOR = new Creator<MediaSerie>() {
		@Override
		public MediaSerie createFromParcel(Parcel in) {
			return new MediaSerie(in);
		}

		@Override
		public MediaSerie[] newArray(int size) {
			return new MediaSerie[size];
		}
	};

	protected MediaSerie(Parcel in) {
		id = in.readInt();
		name = in.readString();
		sort = in.readInt();
		mediaUid = in.readString();
		valid = (in.readInt() != 0);
		mediaId = in.readInt();
		sid = new MediaSid(mediaId, mediaUid);
	}

	public MediaSerie(JSONObject r) {
		id = r.optInt("id", 0);
		name = Utils.NEString(r.optString("name", ""), null);
		sort = r.optInt("sort", 0);
		mediaUid = Utils.NEString(r.optString("media_uid", ""), null);
		mediaId = r.optInt("media_id", 0);
		// Needs a positive id and a non-null name from Utils.NEString. A zero mediaId or a null
		// mediaUid does not make the entry invalid.
		valid = (id > 0 && name != null);
		sid = new MediaSid(mediaId, mediaUid);
	}

	public static List<MediaSerie> mkArray(JSONArray A) {
		List<MediaSerie> R = new ArrayList();
		for (int i = 0; i < A.length(); i ++) {
			JSONObject x = A.optJSONObject(i);
			if (x != null) {
				MediaSerie X = new MediaSerie(x);
				if (X.valid) {
					R.add(X);
				}
			}
		}
		return R;
	}
}
