/*
 * Builds the seasons of a media item from JSON and moves them between Android components through a
 * Parcel. The JSON constructor parses the nested "series" array with MediaSerie.mkArray, which
 * already drops invalid entries. mkArray here then keeps only the seasons whose valid flag holds.
 * The parcel constructor must read the fields in exactly the order writeToParcel writes them, and
 * it rebuilds series as a typed list through MediaSerie.CREATOR.
 */
package su.eldelio.eve.MediaContent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaSeason implements Parcelable {
	public final int id;
	public final int sort;
	public final int index;
	public final int mediaId;
	public final List<MediaSerie> series;
	/**
	 * True only when id and mediaId are positive and at least one valid serie survived parsing.
	 */
	public final boolean valid;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int i) {
		dest.writeInt(id);
		dest.writeInt(sort);
		dest.writeInt(index);
		// The write order (id, sort, index, series, valid, mediaId) must match the reads in the
		// Parcel constructor; mediaId comes last, not next to id.
		dest.writeTypedList(series);
		dest.writeInt(valid ? 1 : 0);
		dest.writeInt(mediaId);
	}

	public static final Creator<MediaSeason> CREATOR = new Creator<MediaSeason>() {
		@Override
		public MediaSeason createFromParcel(Parcel in) {
			return new MediaSeason(in);
		}

		@Override
		public MediaSeason[] newArray(int size) {
			return new MediaSeason[size];
		}
	};

	protected MediaSeason(Parcel in) {
		id = in.readInt();
		sort = in.readInt();
		index = in.readInt();
		series = in.createTypedArrayList(MediaSerie.CREATOR);
		valid = (in.readInt() != 0);
		mediaId = in.readInt();
	}

	public MediaSeason(JSONObject r) {
		id = r.optInt("id", 0);
		sort = r.optInt("sort", 0);
		index = r.optInt("index", 0);
		mediaId = r.optInt("media_id", 0);
		JSONArray ss = r.optJSONArray("series");
		series = ss != null ? MediaSerie.mkArray(ss) : new ArrayList();
		valid = (id > 0 && !series.isEmpty() && mediaId > 0);
	}

	public static List<MediaSeason> mkArray(JSONArray A) {
		List<MediaSeason> R = new ArrayList();
		for (int i = 0; i < A.length(); i ++) {
			JSONObject x = A.optJSONObject(i);
			if (x != null) {
				MediaSeason X = new MediaSeason(x);
				if (X.valid) {
					R.add(X);
				}
			}
		}
		return R;
	}
}
