/*
 * Identifies a media item by a numeric id plus a string uid, and can also carry a display name and
 * a season index. equals compares only the id and the uid, so the name and the season index never
 * affect equality. The derived constructors attach a new name, and optionally a season index, to
 * an existing id and uid.
 */
package su.eldelio.eve.MediaContent;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaSid implements Parcelable {
	public final String mediaUid;
	public final long mediaId;
	private String mMediaName = null;
	private int mSeasonIndex = 0;

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return super.equals(obj);
		if (!(obj instanceof MediaSid)) return super.equals(obj);
		MediaSid anotherSid = (MediaSid) obj;
		// When the id or the uid differs, the result falls back to Object identity, so it is true
		// only for this same instance. Two null uids count as equal. Example: 7:ABC equals 7:abc,
		// but 7:abc and 8:abc differ.
		if ((mediaId != anotherSid.mediaId) || (mediaUid == null ? anotherSid.mediaUid != null : !mediaUid.equalsIgnoreCase(anotherSid.mediaUid))) return super.equals(obj);
		return true;
	}

	public MediaSid(long id, String uid, String name) {
		mediaId = id;
		mediaUid = uid;
		mMediaName = name;
	}

	public MediaSid(long id, String uid) {
		this(id, uid, null);
	}

	public MediaSid(MediaSid sid, String name, int seasonIndex) {
		mediaId = sid.mediaId;
		mediaUid = sid.mediaUid;
		mMediaName = name;
		mSeasonIndex = seasonIndex;
	}

	public MediaSid(MediaSid sid, String name) {
		this(sid, name, 0);
	}

	public String getMediaName() {
		return mMediaName;
	}

	public int getSeasonIndex() {
		return mSeasonIndex;
	}

	/**
	 * Copies the id, uid and name; the season index keeps its default of 0.
	 */
	public MediaSid(MediaSid sid) {
		mediaId = sid.mediaId;
		mediaUid = sid.mediaUid;
		mMediaName = sid.getMediaName();
	}

	@Override
	public String toString() {
		// Example: id 42 with uid "x1" gives "42:x1"; a null uid prints as "null".
		return String.format("%d:%s", mediaId, mediaUid);
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mediaUid);
		out.writeLong(mediaId);
		out.writeString(mMediaName);
		out.writeInt(mSeasonIndex);
	}

	public static final Parcelable.Creator<MediaSid> CREATOR = new Parcelable.Creator<MediaSid>() {
		public MediaSid createFromParcel(Parcel in) {
			return new MediaSid(in);
		}

		public MediaSid[] newArray(int size) {
			return new MediaSid[size];
		}
	};

	protected MediaSid(Parcel in) {
		mediaUid = in.readString();
		mediaId = in.readLong();
		mMediaName = in.readString();
		mSeasonIndex = in.readInt();
	}
}
