/*
 * Holds the short form of a media entry used in lists, built from server JSON, copied from a full
 * MediaInfo, or restored from a Parcel. mkArray parses a JSON array, keeps only valid items and
 * pads the result to a preferred size. The formatter methods build a sized poster URL, a spoken
 * description from localized templates, and a short visible info text, choosing tags by their list
 * flags. The Parcel constructor and writeToParcel must keep the same field order.
 */
package su.eldelio.eve.MediaContent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.tag.TagFlag;

public class MediaListerItem implements Parcelable {
	
	public final int id;
	public final String name;
	public final boolean published;
	public final int year; // set this to 0 if not available
	public final Date created; // null avail
	public final boolean isSeries;
	public final List<MediaListerItemTag> tags;
	public final float rating;
	// not sent from server:
	public final boolean valid;
	
	// copies the list-relevant fields of a full media info
	public MediaListerItem(MediaInfo info) {
		this.id = info.id;
		this.name = info.name;
		this.published = info.published;
		this.year = info.year;
		this.created = info.created;
		this.isSeries = info.isSeries;
		this.tags = info.tags;
		this.rating = info.rating;
		//
		this.valid = (this.id > 0) && (this.name != null);		
	}
	
	/**
	 * Unlike MediaInfo, only a non-empty tags array is parsed; an absent or empty one gives a new
	 * empty list.
	 */
	public MediaListerItem(JSONObject rawData) {
		//
		this.id = rawData.optInt("id", 0);
		this.name = Utils.NEString(rawData.optString("name"));
		this.published = Utils.readJSONBool(rawData, "published", false);
		this.rating = Utils.readJSONFloat(rawData, "rating", 0);
		this.year = rawData.optInt("year", 0);
		this.created = null;
		this.isSeries = rawData.optBoolean("is_series", false);
		List<MediaListerItemTag> srcTags = new ArrayList<>();
		JSONArray rawTags = rawData.optJSONArray("tags");
		this.tags = (rawTags!=null && rawTags.length()>0) ? MediaListerItemTag.mkArray(rawTags) : srcTags;
		//
		this.valid = (this.id > 0) && (this.name != null);
	}

	public static List<MediaListerItem> mkArray(JSONArray rawData) {
		return mkArray(rawData, 3);
	}

	/**
	 * Entries that are not JSON objects or fail the valid check are dropped. A non-empty result is
	 * then padded by repeating the first item, so one valid item with the default count of 3
	 * yields three references to that same object. An empty result stays empty.
	 */
	public static List<MediaListerItem> mkArray(JSONArray rawData, int preferredItemsCount) {
		List<MediaListerItem> result = new ArrayList<>();
		for(int i=0;i<rawData.length();i++) {
			JSONObject data = rawData.optJSONObject(i);
			if (data != null) {
				MediaListerItem item = new MediaListerItem(data);
				if (item.valid)
					result.add(item);
			}
		}
		// pad a non-empty result up to the preferred count by repeating the first item
		if ((!result.isEmpty())) {
			while (result.size() < preferredItemsCount)
				result.add(result.get(0));
		}
		return result;
	}

	/* string formatters */
	public String getImageUrl() { // auto calc size
		return getImageUrl(0, 0);
	}

	public String getImageUrl(int targetW) {
		 return getImageUrl(targetW, 0);
	}

	public String getImageUrlStrictHeight(int targetH) {
		return getImageUrl(0, targetH);
	}

	/**
	 * Same ratio logic as MediaInfo, but the default width is a third of the screen and the
	 * derived height rounds up: 1080 / 3 = 360, then ceil(360 / 0.6826923) = 528.
	 */
	public String getImageUrl(int targetW, int h) {
		final String baseDomain = Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER);
		if ((targetW==0) && (h==0)) { // default goes here
        	targetW = (int) (Config.F().getContext().getResources().getDisplayMetrics().widthPixels / 3.0F);
		}
		if ((h <= 0) && (targetW > 0)) {
			// calc height based on req width (keep aspects)
			h = (int)Math.ceil(targetW / 0.6826923F);
		}
		if ((h > 0) && (targetW <= 0)) {
			// calc width based on req height (keep aspects)
			targetW = (int) (h * 0.6826923F);
		}
		return String.format(Locale.US, "https://%s/media/poster/%d/poster.SW%dH%dCF!default.jpg", baseDomain, this.id, targetW, h);
	}

	/**
	 * Fills the localized template's %name%, %series% and %year% placeholders, then appends the
	 * description of each FLAG_ON_LIST tag. The first tag follows the template text with no
	 * separator, and later ones are joined by ".\n".
	 */
	public String createContentDescription() {
		StringBuilder result = new StringBuilder();
		String seriesStr = langDriver.F().T(String.format("main-page-widget-series-state-%s", this.isSeries ? "series" : "single"));
		result.append(langDriver.F().T("main-page-widget-%series%-%name%-template").replace("%name%", this.name).replace("%series%", seriesStr).replace("%year%", Integer.toString(this.year)));
		String sep = "";
		for(MediaListerItemTag tag : this.tags) {
			if (!TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_LIST)) continue;
			result.append(sep);
			sep = ".\n"; // set sep once more afterwards
			result.append(tag.createContentDescription());
		}
		return result.toString();
	}

	/**
	 * The first FLAG_ON_LIST tag goes on the year line after ", ", and each later one gets its own
	 * line. For tags A, B and C this gives the year text, ", A", then "B" and "C" on new lines,
	 * with the trailing newline removed by the final trim.
	 */
	public String getInfoText() {
		StringBuilder result = new StringBuilder();
		MediaListerItemTag tagNotOnTop = null;
		List<MediaListerItemTag> tagsNotOnTop = new ArrayList<>();
		for(MediaListerItemTag tag : this.tags) {
			if (!TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_LIST)) continue;
			if (tagNotOnTop == null) tagNotOnTop = tag;
			else tagsNotOnTop.add(tag);
		}
		String yearFmt = langDriver.F().T("media-list-item-%year%-wrapper");
		String yearStr = String.format("%s", yearFmt.replace("%year%", Integer.toString(this.year)));
		result.append(yearStr);
		if (tagNotOnTop != null) {
			String tagStr = (tagNotOnTop.valuesToString(TagFlag.checkFlag(tagNotOnTop.flags, TagFlag.FLAG.FLAG_ON_LIST_TITLE))).trim();
			// A first tag whose text is blank after trimming adds nothing, so the year line keeps
			// no dangling comma.
			final String tagTitle = Utils.NEString(tagStr, null);
			if (tagTitle != null) {
				result.append(", ");
				String titleStr = String.format("%s", tagTitle);
				result.append(titleStr);
			}
		}
		if (!tagsNotOnTop.isEmpty()) {
			result.append("\n");
			for(MediaListerItemTag tag : tagsNotOnTop)
				result.append(String.format("%s\n", tag.valuesToString(TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_LIST_TITLE))));
		}
		return result.toString().trim();
	}

	/* Parcelable impl */
    public static final Parcelable.Creator<MediaListerItem> CREATOR = new Parcelable.Creator<MediaListerItem>() {
        @Override
        public MediaListerItem createFromParcel(Parcel in) {
            return new MediaListerItem(in);
        }

        @Override
        public MediaListerItem[] newArray(int size) {
            return new MediaListerItem[size];
        }
    };

	/**
	 * Reads fields in the exact order writeToParcel writes them; created is restored as null when
	 * 0 was stored.
	 */
	protected MediaListerItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		published = (in.readByte() != 0);
		year = in.readInt();
		Long tmpCreated = in.readLong();
		created = (tmpCreated == 0) ? null : new Date(tmpCreated);
		isSeries = (in.readByte() != 0);
		tags = in.createTypedArrayList(MediaListerItemTag.CREATOR);
		valid = (in.readByte()!=0);
		rating = in.readFloat();
	}

	@Override public int describeContents() {
        return 0;
    }

	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeByte((byte) (published ? 1 : 0));
		out.writeInt(year);
		out.writeLong((created == null) ? 0 : created.getTime());
		out.writeByte((byte) (isSeries ? 1 : 0));
		out.writeTypedList(tags);
		out.writeByte((byte) (valid ? 1 : 0));
		out.writeFloat(rating);
    }
}
