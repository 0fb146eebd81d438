/*
 * Turns one server JSON object into an immutable item record: the constructor reads scalar fields,
 * hands the "genres", "tags" and "poster" parts to RTCItemGenre, RTCItemTag and RTCPoster, then
 * derives valid from the required fields. The other methods only read those fields to build
 * display text, poster URLs and a parcelable RTCItemHeader. Tag output is steered by the TagFlag
 * bits in each tag.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;

public class RTCItem {
    public final int id;
    public final int categoryId;
    public final int providerId;
    public final int voice;
    public final int uts;
    public final int locationId;
    public final int serverId;

    public final boolean p18;

    public final String locationName;
    public final String address;
    public final String name;
    public final String categoryName;
    public final String voiceName;
    public final String providerName;
    public final String serverName;

    public final String startUTC;
    public final String timeZoneId;
    public final String accessCode;
    public final String info;

    public final boolean published;

    public final List<RTCItemGenre> genres;
    public final List<RTCItemTag> tags;

    public final RTCPoster poster;

    public final int delegateId;
    public final String delegateName;

    /**
     * Set only when all six checked ids are positive and the time zone, start string and name are
     * present; invalid items are still built, so callers must check it.
     */
    public final boolean valid;

    public RTCItemHeader mkHeader() {
        return new RTCItemHeader(id, name);
    }

    public RTCItemHeader mkHeader(@NonNull final TranslationAccess access) {
        return new RTCItemHeader(id, name, access);
    }

    /**
     * Missing numbers become 0 and strings go through Utils.NEString with a null fallback, which
     * valid relies on; provider fields come from the "owner" and "ownerName" keys, the server id
     * from "server".
     */
    public RTCItem(final JSONObject data) {
        id = data.optInt("id", 0);
        categoryId = data.optInt("categoryId", 0);
        providerId = data.optInt("owner", 0);
        voice = data.optInt("voice", 0);
        uts = data.optInt("uts", 0);
        locationId = data.optInt("locationId", 0);
        serverId = data.optInt("server", 0);

        p18 = Utils.readJSONBool(data, "p18", false);

        locationName = Utils.NEString(data.optString("locationName", ""), null);
        address = Utils.NEString(data.optString("address", ""), null);
        name = Utils.NEString(data.optString("name", ""), null);
        categoryName = Utils.NEString(data.optString("categoryName", ""), null);
        voiceName = Utils.NEString(data.optString("voiceName", ""), null);
        providerName = Utils.NEString(data.optString("ownerName", ""), null);
        serverName = Utils.NEString(data.optString("serverName", ""), null);

        startUTC = Utils.NEString(data.optString("startStr", ""), null);
        timeZoneId = Utils.NEString(data.optString("timezone", ""), null);
        // The isNull test keeps a JSON null from being read by optString as text; both the null
        // and the absent case leave accessCode null.
        if(data.has("accessCode") && !data.isNull("accessCode")) {
            accessCode = Utils.NEString(data.optString("accessCode", ""), null);
        } else {
            accessCode = null;
        }
        info = Utils.NEString(data.optString("info", ""), null);

        published = Utils.readJSONBool(data, "published", false);

        // Missing arrays and invalid entries yield empty or shorter lists, so genres and tags are
        // never null.
        genres = RTCItemGenre.mkArray(data.optJSONArray("genres"));
        tags = RTCItemTag.mkArray(data.optJSONArray("tags"));

        poster = new RTCPoster(data.optJSONObject("poster"));

        delegateId = data.optInt("delegateId", 0);
        delegateName = Utils.NEString(data.optString("delegateName", ""), null);

        valid = 0 < id
                && 0 < categoryId
                && 0 < providerId
                && 0 < voice
                && 0 < locationId
                && 0 < serverId
                && null != timeZoneId
                && null != startUTC
                && null != name;
    }

    @NonNull
    public static String getDownloadURL(@NonNull final Context aContext, final int id) {
        // Locale.US keeps %d in ASCII digits whatever the device locale; the host comes from the
        // configured server key.
        return String.format(Locale.US, "https://%s/Helpers/Information/API?action=getTranslationInfo&id=%d",
                Config.F(aContext).getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                id);
    }

    /**
     * Id 42 at 300x400 gives poster/42/poster.SW300H400...; uts goes into the "_" query value, so
     * a new uts gives a new URL.
     */
    public String getImageUrl(final int Width, final int Height) {
        return String.format(Locale.US, "https://%s/media/poster/%d/poster.SW%dH%dCF!default.jpg?_=%d",
                Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER),
                id, Width, Height, uts);
    }

    /**
     * "Hall" plus "Main st" gives "Hall, Main st"; address alone gives "Main st" with no leading
     * comma; neither gives "".
     */
    @NonNull
    public String getLocationText() {
        StringBuilder builder = new StringBuilder();
        if (null != locationName) {
            builder.append(locationName);
        }
        if (null != address) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(address);
        }
        return builder.toString();
    }

    /**
     * The separator is empty before the first genre, so two genres give "Drama, Comedy" and an
     * empty list gives "".
     */
    @NonNull
    public String genresAsString() {
        StringBuilder builder = new StringBuilder();
        String separator = "";

        for (RTCItemGenre nextGenre : genres) {
            builder.append(separator);
            builder.append(nextGenre.name);

            separator = ", ";
        }

        return builder.toString();
    }

    /**
     * Uses only display-on-card tags: inline tags pile up in one line, and a new-line tag first
     * flushes that line, then takes a line of its own. Tags A, B inline, C new-line, D inline give
     * ["A. B. ", "C. ", "D. "], as each tag text ends in ". ".
     */
    @NonNull
    public List<String> createTagsTexts() {
        List<String> out = new ArrayList<>();

        StringBuilder builder = new StringBuilder();

        for (RTCItemTag nextTag : tags) {
            if (TagFlag.checkFlag(nextTag.flags, TagFlag.Flag.TAG_FLAG_DISPLAY_ON_CARD)) {
                String nextTagString = nextTag.createText();

                if (TagFlag.checkFlag(nextTag.flags, TagFlag.Flag.TAG_FLAG_REQUIRE_NEW_LINE)) {
                    if (builder.length() > 0) {
                        out.add(builder.toString());
                        builder.setLength(0);
                    }

                    out.add(nextTagString);
                } else {
                    builder.append(nextTagString);
                }
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Joins the spoken forms of display-on-card tags, each ending in "; "; the new-line bit plays
     * no part here.
     */
    @NonNull
    public String createTagsPronounce() {
        StringBuilder out = new StringBuilder();

        for (RTCItemTag nextTag : tags) {
            if (TagFlag.checkFlag(nextTag.flags, TagFlag.Flag.TAG_FLAG_DISPLAY_ON_CARD)) {
                String nextTagString = nextTag.createPronounce();
                out.append(nextTagString);
            }
        }

        return out.toString();
    }
}
