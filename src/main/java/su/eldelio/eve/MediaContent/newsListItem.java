/*
 * Parses a news entry from JSON into fixed fields, works out whether it links to a movie and
 * whether it can be shown, and builds localized strings for the UI. mkArray accepts a null array
 * and returns only the entries that pass valid. The text builders take their templates from
 * langDriver and fill in the %title%, %datum%, %intro% and %name% placeholders. Dates are
 * formatted through getFormatedDatum.
 */
package su.eldelio.eve.MediaContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class newsListItem {
	final public int id;
	final public String lang;
	final public String title;
	final public String datumXML;
	final public Date datum;
	final public Integer movie_id;
	final public Boolean published;
	final public String intro;
	final public Boolean showTitle;
	final public Boolean hasInfo;
	final public Boolean valid;
	final public Boolean isSeries;
	final public String movie_name;
	final public Boolean hasMovie;

	public newsListItem(JSONObject raw) {
		id = raw.optInt("id", 0);
		lang = Utils.NEString(raw.optString("lang", ""), null);
		title = Utils.NEString(raw.optString("title", ""), null);
		datumXML = Utils.NEString(raw.optString("datum", ""), null);
		movie_id = raw.optInt("movie_id", 0);
		published = Utils.readJSONBool(raw, "published", false);
		showTitle = Utils.readJSONBool(raw, "showtitle", false);
		hasInfo = Utils.readJSONBool(raw, "hasinfo", false);
		intro = Utils.NEString(raw.optString("intro", ""), null);
		Date X = Utils.parseXMLDate(datumXML);
		// fall back to a day-month-year date
		if (X == null) X = Utils.parseDMYDateOnly(datumXML);
		datum = X;
		isSeries = Utils.readJSONBool(raw, "is_series", false);
		movie_name = Utils.NEString(raw.optString("movie_name", ""), null);
		// A movie link needs both a positive movie_id and a non-null movie_name; either one alone
		// leaves hasMovie false.
		hasMovie = movie_id > 0 && movie_name != null;
		// The entry must be published and have an id, lang, title, intro and a parsable date, so
		// title and intro are non-null for the replace calls below.
		valid = (id > 0 && lang != null && title != null && published && intro != null && datum != null);
	}

	public static List<newsListItem> mkArray(JSONArray L) {
		List<newsListItem> R = new ArrayList();
		if (L != null) {
			for (int i = 0; i < L.length(); i ++) {
				JSONObject x = L.optJSONObject(i);
				if (x != null) {
					newsListItem X = new newsListItem(x);
					if (X.valid) {
						R.add(X);
					}
				}
			}
		}
		return R;
	}

	/**
	 * Returns an empty string when datum is null, or when building or applying the pattern throws;
	 * the exception is only printed.
	 */
	public String getFormatedDatum() {
		String R = "";
		if (datum != null) {
			try {
				String F = langDriver.F().T("'default-date-format:'dd.MM.yyyy");
				SimpleDateFormat fmt = new SimpleDateFormat(F);
				R = fmt.format(datum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return R;
	}

	/**
	 * Picks the titled or untitled template according to showTitle. Callers should pass valid
	 * entries, because replace needs non-null title and intro values.
	 */
	public String createContentDescription() {
		String R;
		if (showTitle) {
			R = langDriver.F().T("news-titled-item-info:%title%-%datum%-%intro%");
			R = R.replace("%title%", title);
			R = R.replace("%datum%", getFormatedDatum());
			R = R.replace("%intro%", intro);
		}
		else {
			R = langDriver.F().T("news-untitled-item-info:%datum%-%intro%");
			R = R.replace("%datum%", getFormatedDatum());
			R = R.replace("%intro%", intro);
		}
		return R;
	}

	/**
	 * Returns null when there is no movie link; otherwise returns the series or the movie template
	 * with the movie name filled in.
	 */
	public String createSecondaryActionText() {
		if (hasMovie) {
			if (isSeries) {
				return langDriver.F().T("news-item-secondary-action-series:%name%")
						.replace("%name%", movie_name);
			}
			else {
				return langDriver.F().T("news-item-secondary-action-movie:%name%")
						.replace("%name%", movie_name);
			}
		}
		else return null;
	}

	/**
	 * Full text comes before the movie link: with hasInfo set, the full-text label is returned
	 * even if hasMovie is also true. With neither set, the result is null.
	 */
	public String createPrimaryActionText() {
		if (hasInfo) {
			return langDriver.F().T("news-item-go-to-full-text");
		}
		else if (hasMovie) {
			return createSecondaryActionText();
		}
		return null;
	}
}
