/*
 * Turns genres, locations or one tag's values into a single display group with a title, a closeup
 * key and a uniform list of enCapsValue entries. Genre and location titles come from langDriver. A
 * genre group may use a per-category title, and a tag group uses the tag's own name and key.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.ArrayList;
import java.util.List;

import su.eldelio.eve.langDriver;

public class enCaps {
	/**
	 * Both isGenre and isLocation false marks a tag value; tagId is 0 for genres and locations,
	 * and stateKey carries the source key such as "G12", "L3" or "V9".
	 */
	public static class enCapsValue {
		public final boolean isGenre;
		public final boolean isLocation;
		public final int id;
		public final int tagId;
		public final String name;
		public final String stateKey;

		public enCapsValue(tagValue tv)
		{
			id = tv.id;
			isGenre = false;
			isLocation = false;
			name = tv.name;
			stateKey = tv.key;
			tagId = tv.tagId;
		}

		public enCapsValue(genre g)
		{
			id = g.id;
			isGenre = true;
			isLocation = false;
			stateKey = g.key;
			name = g.name;
			tagId = 0;
		}

		public enCapsValue(location l)
		{
			id = l.id;
			isGenre = false;
			isLocation = true;
			stateKey = l.key;
			name = l.name;
			tagId = 0;
		}

		public static List<enCapsValue> fromGenreList(List<genre> genres)
		{
			List<enCapsValue> ret = new ArrayList<enCapsValue>();
			for (genre g : genres)
				ret.add(new enCapsValue(g));
			return ret;
		}

		public static List<enCapsValue> fromValueList(List<tagValue> values)
		{
			List<enCapsValue> ret = new ArrayList<enCapsValue>();
			for (tagValue v : values)
				ret.add(new enCapsValue(v));
			return ret;
		}

		public static List<enCapsValue> fromLocationList(List<location> locations)
		{
			List<enCapsValue> ret = new ArrayList<enCapsValue>();
			for (location v : locations)
				ret.add(new enCapsValue(v));
			return ret;
		}
	}

	public final String title;
	public final String closeupKey;
	public final List<enCapsValue> values;

	public enCaps(List<genre> genres) {
		// A null category id skips the per-category title lookup, so the generic genres title is
		// used.
		this(genres, (Integer)null);
	}

	public enCaps(List<location> locations, Boolean useLocations) {
		this.closeupKey = "L";

		String title = langDriver.F().T("rtc-filter-md-locations-title");

		this.title = title;
		this.values = enCapsValue.fromLocationList(locations);
	}

	public enCaps(List<genre> genres, Integer categoryId)
	{
		this.closeupKey = "G";

		String title = langDriver.F().T("rtc-filter-md-genres-title");

		if (categoryId != null) {
			String k = String.format("rtc-filter-genres-c%d-replacer", categoryId);
			String t = langDriver.F().T(k);
			// A lookup that returns the key itself, ignoring case, is taken as no translation; for
			// category 3 the key is "rtc-filter-genres-c3-replacer", and only a different text
			// replaces the title.
			if (!k.equalsIgnoreCase(t))
				title = t;
		}

		this.title = title;

		values = enCapsValue.fromGenreList(genres);
	}

	public enCaps(tag t)
	{
		title = t.name;
		// The closeup key is the tag key, for example "T4", while genre and location groups use
		// "G" and "L".
		closeupKey = t.key;
		values = enCapsValue.fromValueList(t.values);
	}
}
