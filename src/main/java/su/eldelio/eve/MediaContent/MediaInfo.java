/*
 * Models one full media entry parsed from a server JSON object, with its seasons and tags, and
 * turns it into display data for the media page. The JSON constructor and the Parcel constructor
 * each fill the same final fields, and the Parcel path must read in exactly the order
 * writeToParcel writes. The top-tag methods filter tags by their flags into either one joined
 * string or a list of TagRow entries, and createMediaInfoTopTagsJoined merges the non-block rows
 * that lie between block rows. getImageUrl builds a sized poster URL from the configured server,
 * and findNamedSid resolves a MediaSid against this entry or one of its episodes.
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
import su.eldelio.eve.tag.TagFlag;

/**
 * Objects are immutable once built, so every derived string is recomputed on each call from the
 * tags list.
 */
public class MediaInfo implements Parcelable {
	public static final String TAG_BLOCK_SEPARATOR = "------new-block------";
	
	public final int id;
	public final String name;
	public final boolean published;
	public final int year; // set 0 if empty
	public final String info; // set "" if empty
	public final boolean isSeries;
	public final Date created;
	public final List<MediaSeason> seasons;
	public final List<MediaListerItemTag> tags;
	public final String mediaUid;
	public final boolean valid;
	public final float rating;
	

	/**
	 * One display row of top tags: title is the visible text, info its spoken description, block
	 * asks for a row of its own, and newLine asks for a line break rather than ". " when rows are
	 * joined.
	 */
	static public class TagRow {
		public final String title;
		public final String info;
		public final boolean block;
		public final boolean newLine;
		public TagRow(String title, String info) {
			this(title, info, false, false);
		}
		public TagRow(String title, String info, boolean block) {
			this(title, info, block, false);
		}
		public TagRow(String title, String info, boolean block, boolean newline) {
			this.title=title;
			this.info=info;
			this.block = block;
			this.newLine=newline;
		}
	}
	
	/**
	 * Both season checks are false for non-series entries even when seasons were supplied.
	 */
	public boolean hasManySeasons() {
		return (isSeries && (seasons != null) && (seasons.size() > 1));
	}
	public boolean hasSomeSeasons() {
		return (isSeries && (seasons != null) && (seasons.size() > 0));
	}
	
	/**
	 * Missing keys fall back to defaults, and absent seasons or tags become empty lists, so those
	 * lists are never null after this constructor.
	 */
	public MediaInfo(JSONObject rawData) {
		id = rawData.optInt("id", 0);
		name = Utils.NEString(rawData.optString("name"));
		published = rawData.optBoolean("published", false);
		year = rawData.optInt("year", 0);
		info = rawData.optString("info", "");
		isSeries = rawData.optBoolean("is_series", false);
		// created is not read from JSON, so only the Parcel path can restore a non-null date.
		created = null;
		JSONArray rawSeries = rawData.optJSONArray("seasons");
		seasons = (rawSeries!=null) ? MediaSeason.mkArray(rawSeries) : new ArrayList<MediaSeason>();
		JSONArray rawTags = rawData.optJSONArray("tags");
		tags = (rawTags!=null) ? MediaListerItemTag.mkArray(rawTags) : new ArrayList<MediaListerItemTag>();
		mediaUid = Utils.NEString(rawData.optString("media_uid", ""), null);
		rating = Utils.readJSONFloat(rawData, "rating", 0);
		//
		valid = (this.id > 0) && (this.name != null);
	}
	
	/**
	 * The read order must mirror writeToParcel field by field; reordering either side shifts every
	 * later value.
	 */
	protected MediaInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		info = in.readString();
		published = (in.readByte()!=0);
		year = in.readInt();
		Long tmpCreated = in.readLong();
		// Zero in the parcel marks a missing date, matching the 0 written for null in
		// writeToParcel.
		created = (tmpCreated == 0) ? null : new Date(tmpCreated);
		isSeries = (in.readByte()!=0);
		tags = in.createTypedArrayList(MediaListerItemTag.CREATOR);
		seasons = in.createTypedArrayList(MediaSeason.CREATOR);
		mediaUid = in.readString();
		valid = (in.readByte() != 0);
		rating = in.readFloat();
	}
	
	/**
	 * Keeps only tags passing the FLAG_ON_MAIN_TOP check that have values. Own-block tags get a
	 * newline before and after, newline tags a newline before, and the rest ", ", so two plain
	 * tags X and W give "X, W".
	 */
	public String createMediaInfoTopTags() {
		StringBuilder result = new StringBuilder();
		for(final MediaListerItemTag tag : tags) {
			if (!TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MAIN_TOP)) continue;
			if (tag.values.isEmpty()) continue;
			if (TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MEDIA_PAGE_TOP_OWN_BLOCK)) {
				// separate with new-line only
				if (result.length() > 0) result.append("\n");
			}
			else {
				if (TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MAIN_REQUIRES_NEWLINE)) {
					// always on next line
					if (result.length() > 0) result.append("\n");					
				}
				else {
					// separate normally
					if (result.length() > 0) result.append(", ");				
				}
			}
			result.append(tag.valuesToString(TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MAIN_TOP_TITLE)));
			if (TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MEDIA_PAGE_TOP_OWN_BLOCK)) {
				// separate with new-line only
				if (result.length() > 0) result.append("\n");
			}
		}
		return result.toString();
	}
	
	/**
	 * Emits one TagRow per FLAG_ON_MAIN_TOP tag in tag order, carrying the own-block and newline
	 * flags so createMediaInfoTopTagsJoined can group them; unlike the string version, it does not
	 * check whether a tag has values.
	 */
	public List<TagRow> createMediaInfoTopTagsRows() {
		List<TagRow> result = new ArrayList<>();
		for(final MediaListerItemTag tag : this.tags) {
			if (!TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MAIN_TOP)) continue;
			final String infoStr = tag.valuesToString(TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MAIN_TOP_TITLE));
			final String descStr = tag.createContentDescription();
			final Boolean reqNewLine = TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MAIN_REQUIRES_NEWLINE);
			final Boolean reqOwnBlock = TagFlag.checkFlag(tag.flags, TagFlag.FLAG.FLAG_ON_MEDIA_PAGE_TOP_OWN_BLOCK);
			result.add(new TagRow(infoStr, descStr, reqOwnBlock, reqNewLine));
		}
		return result;
	}
	
	/**
	 * Block rows pass through unchanged, while each run of non-block rows between them is merged
	 * into one row. Example: A, B (newLine), C (block), D gives three rows, "A\nB" with
	 * description "a. b", then C, then D.
	 */
	public List<TagRow> createMediaInfoTopTagsJoined() {
		List<TagRow> result = new ArrayList<>();
		final List<TagRow> rows = this.createMediaInfoTopTagsRows();
		StringBuilder joinedRows = new StringBuilder();
		StringBuilder joinedDesc = new StringBuilder();
		String separator = ""; // bind first separator to nothing
		String newLineSeparator = "";
		for(final TagRow row : rows) {
			if (row.block) {
				// compose previous blocks first (one tag list without blocks)
				if (joinedRows.length() > 0 || joinedDesc.length() > 0) { // add this block to tag list (except if it's empty)
					final TagRow tmpTagRow = new TagRow(joinedRows.toString().trim(), joinedDesc.toString().trim());
					result.add(tmpTagRow);
				}
				// recreate buffers (drop previous buffers as we already consumed/faced them)
				separator = ""; // bind next separator to nothing
				newLineSeparator = "";
				joinedRows = new StringBuilder();
				joinedDesc = new StringBuilder();
				// compose this block between previous and next blocks
				result.add(row);
			}
			else { // append this row to buffers
				// A newline row breaks the visible title onto a new line, but its description
				// still uses ". " so the spoken text stays one sentence flow.
				if (row.newLine) {
					joinedRows.append(newLineSeparator);
					joinedDesc.append(separator);
				}
				else {
					joinedRows.append(separator);
					joinedDesc.append(separator);
				}
				joinedRows.append(row.title);
				joinedDesc.append(row.info);
				// Set after the first append so the first row of each group gets no leading
				// separator.
				separator = ". ";
				newLineSeparator = "\n";
			}
		}
        // compose last block - outside of loop!
        if (joinedRows.length() > 0 || joinedDesc.length() > 0) {
			final TagRow tmpTagRow = new TagRow(joinedRows.toString().trim(), joinedDesc.toString().trim());
			result.add(tmpTagRow);
		}
		return result;
	}
	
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
	 * Zero for either side means "derive it"; the other side is computed from the fixed poster
	 * ratio of 0.6826923 width per height.
	 */
	public String getImageUrl(int targetW, int h) {
		final String baseDomain = Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER);
		// With neither size given, the width defaults to 44% of the screen width; on a 1080 px
		// screen that is 475, and the height becomes (int)(475 / 0.6826923) = 695.
		if ((targetW==0) && (h==0)) {
			float scaleIndex = 0.44f;
        	targetW = (int) (Config.F().getContext().getResources().getDisplayMetrics().widthPixels * scaleIndex);
		}
		if ((h <= 0) && (targetW > 0)) {
			// calc height based on req width (keep aspects)
			h = (int) (targetW / 0.6826923F);
		}
		if ((h > 0) && (targetW <= 0)) {
			// calc width based on req height (keep aspects)
			targetW = (int) (h * 0.6826923F);
		}
		// Locale.US keeps the %d numbers in ASCII digits whatever the device locale is.
		return String.format(Locale.US, "https://%s/media/poster/%d/poster.SW%dH%dCF!default.jpg", baseDomain, this.id, targetW, h);
	}

	/**
	 * Only non-series entries with a media uid map directly to a MediaSid; series entries return
	 * null here.
	 */
	public MediaSid getSid() {
		return (!this.isSeries && (this.mediaUid != null)) ? (new MediaSid(this.id, this.mediaUid)) : null;
	}

	///////////////////////////////////////////////////////////////////////
    // Parcelable interface impl
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(info);
		dest.writeByte((byte) (published? 1:0));
		dest.writeInt(year);
		dest.writeLong((created == null) ? 0 : created.getTime());
		dest.writeByte((byte) (isSeries? 1:0));
		dest.writeTypedList(tags);
		dest.writeTypedList(seasons);
		dest.writeString(mediaUid);
		dest.writeByte((byte) (valid? 1:0));
		dest.writeFloat(rating);
    }
	///////////////////////////////////////////////////////////////////////
    public MediaSid findNamedSid(MediaSid sid) {
    	if (sid.mediaId != this.id) return null;    		
    	if (sid.mediaUid.equalsIgnoreCase(mediaUid)) {
    		return new MediaSid(sid, this.name); // if found - replace with info's name
    	}
    	for (MediaSeason season : this.seasons) {
    		for (MediaSerie serie : season.series) {
    			if (sid.mediaUid.equalsIgnoreCase(serie.mediaUid)) {
    	    		return new MediaSid(sid, serie.name, season.index); // if found - replace with info's name
    			}
    		}    		
    	}
    	return null;
    }
}
