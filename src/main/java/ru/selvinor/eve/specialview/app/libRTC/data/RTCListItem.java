/*
 * Builds a list-row record from a server JSON object and precomputes its date text. The start time
 * is parsed from "utcStart" with a shared UTC parser, then formatted either in the item's location
 * zone or with a shared cached formatter, depending on a config switch; genres come from a JSON
 * string in "md". mkArray applies the constructor to an array and keeps valid rows, and the other
 * methods build accessibility text, a poster URL and a header.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;

public class RTCListItem {
    public final int id;
    public final int categoryId;
    public final int locationId;
    public final int providerId;

    public final String categoryName;
    public final String locationName;
    public final String providerName;

    public final boolean isPublished;
    public final boolean isPrivate;

    public final String name;
    public final int uts;
    public final Boolean p18;
    public final String locationTimeZone;

    public final Date startUTC;
    /**
     * Formatted start time, or the translated empty-date string when startUTC is null.
     */
    public final String dateText;

    public final List<RTCItemGenre> genres;
    public final boolean isValid;

    /**
     * Unlike RTCItem.genresAsString, returns null rather than "" when there are no genres.
     */
    @Nullable
    public String getGenresAsString() {
        StringBuilder builder = new StringBuilder();
        String separator = "";

        for (RTCItemGenre nextGenre : genres) {
            builder.append(separator).append(nextGenre.name);

            separator = ", ";
        }

        return 0 < builder.length() ? builder.toString() : null;
    }


    public RTCListItem(final JSONObject data) {
        id = data.optInt("id", 0);
        categoryId = data.optInt("categoryId", 0);
        locationId = data.optInt("locationId", 0);
        providerId = data.optInt("providerId", 0);

        categoryName = Utils.NEString(data.optString("categoryName", ""), null);
        locationName = Utils.NEString(data.optString("locationName", ""), null);
        providerName = Utils.NEString(data.optString("providerName", ""), null);

        isPublished = Utils.readJSONBool(data, "published", false);
        isPrivate = Utils.readJSONBool(data, "private", false);

        name = Utils.NEString(data.optString("name", ""), null);
        uts = data.optInt("uts", 0);
        p18 = Utils.readJSONBool(data, "p18", false);
        locationTimeZone = Utils.NEString(data.optString("locationTimeZone", ""), null);

        // The parser is created once and kept in a static field shared by all rows; its UTC zone
        // makes the pattern, which has no zone field, read times as UTC.
        if (null == dateFormat) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        String startAsString = data.optString("utcStart", null);
        Date startDate = null;

        if (null != startAsString) {
            try {
                // parse(String) may stop before the end of the text, so the appended "+0" is left
                // unread after the seconds field; a parse failure leaves startDate null.
                startDate = dateFormat.parse(startAsString + "+0");
            } catch (ParseException E) {
                // unparsable start time leaves the date unset
            }
        }

        startUTC = startDate;

        if (null != startUTC) {
            // Defaults to true, so the location zone is used unless config turns it off.
            final boolean localTimeZoneNeed = Config.F().getBool("CFKEY_RTC_USE_LOCATION_ZONE", true);
            final String dateFormatText;

            if (localTimeZoneNeed) {
                // A translation equal to its own key, compared ignoring case, means none exists,
                // and the fixed pattern dd.MM.yyyy HH:mm is used instead.
                String dateFormatDef = langDriver.F().T("lib-rtc-item-date-format");

                if ("lib-rtc-item-date-format".equalsIgnoreCase(dateFormatDef)) {
                    dateFormatDef = "dd.MM.yyyy HH:mm";
                }

                // A fresh formatter per row, set to the row's location zone when known, else the
                // device default zone; 18:30:00 UTC with a zone three hours ahead shows 21:30.
                SimpleDateFormat itemFormat = new SimpleDateFormat(dateFormatDef, Locale.getDefault());
                if (null != locationTimeZone) {
                    itemFormat.setTimeZone(TimeZone.getTimeZone(locationTimeZone));
                }

                dateFormatText = itemFormat.format(startUTC);
            } else {
                // Built once and cached in a static field, so its pattern and the device zone
                // taken at construction stay fixed for all later rows.
                if (null == outDateFormat) {
                    String dateFormatDef = langDriver.F().T("lib-rtc-item-date-format");

                    if ("lib-rtc-item-date-format".equalsIgnoreCase(dateFormatDef)) {
                        dateFormatDef = "dd.MM.yyyy HH:mm";
                    }

                    outDateFormat = new SimpleDateFormat(dateFormatDef, Locale.getDefault());
                }

                dateFormatText = outDateFormat.format(startUTC);
            }

            dateText = dateFormatText;
        } else {
            dateText = langDriver.F().T("lib-rtc-item-date-empty");
        }

        // Malformed "md" JSON throws from RTCItemGenre.mkArray and aborts this constructor.
        genres = RTCItemGenre.mkArray(data.optString("md", null));

        // Location name, time zone and start date are not required, so a row without a start date
        // can still be valid.
        isValid = 0 < id
                && 0 < categoryId
                && 0 < locationId
                && 0 < providerId
                && null != name
                && null != categoryName
                && null != providerName;
    }

    static private DateFormat dateFormat;
    static private DateFormat outDateFormat;

    /**
     * Non-object and invalid entries are dropped; kept rows follow the input order.
     */
    public static List<RTCListItem> mkArray(@NonNull final JSONArray data) {
        List<RTCListItem> out = new ArrayList<>();

        for(int idx = 0; idx < data.length(); ++idx) {
            final JSONObject nextObject = data.optJSONObject(idx);

            if(null != nextObject) {
                final RTCListItem newItem = new RTCListItem(nextObject);

                if(newItem.isValid) {
                    out.add(newItem);
                }
            }
        }

        return out;
    }

    /**
     * Создать строку-описание для сручки описания
     *
     * @return Возвращает созданиую строку (не может быть пустой или NULL)
     */
    @NonNull
    public String getContentDescription() {
        // Produces the date, then genres if any, then name, location and provider, as in "<date>,
        // Drama, Show,Hall. Provider"; the name is followed by a comma with no space, and the
        // private warning is appended last.
        StringBuilder out = new StringBuilder();

        out.append(dateText).append(", ");

        if(!genres.isEmpty()) {
            out.append(getGenresAsString()).append(", ");
        }

        out.append(name).append(",");
        if(null != locationName) {
            out.append(locationName);
        }
        out.append(". ");
        out.append(providerName);

        if(isPrivate) {
            out.append(langDriver.F().T("rtc-item-translation-is-private-warning"));
        }

        return out.toString();
    }

    /**
     * Same URL layout as RTCItem.getImageUrl, with uts as the "_" query value.
     */
    public String getImageUrl(int width, int height) {
        return String.format(Locale.US, "https://%s/media/poster/%d/poster.SW%dH%dCF!default.jpg?_=%d",
                Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                id, width, height, uts);
    }

    public RTCItemHeader mkHeader() {
        return  new RTCItemHeader(id, name);
    }
}
