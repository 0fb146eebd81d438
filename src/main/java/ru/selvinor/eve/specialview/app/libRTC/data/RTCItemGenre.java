/*
 * Parses genre entries, either from a JSON array or from a JSON string whose "g" array holds them.
 * Both paths end in the array parser, which builds each entry and keeps only valid ones.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class RTCItemGenre {
    public final int id;
    public final String name;
    public final boolean valid;

    private RTCItemGenre(final int aId, final String aName) {
        id = aId;
        name = aName;

        valid = 0 < id && null != name;
    }

    /**
     * A missing id gives 0 and a missing name gives null, so such a genre is invalid and dropped
     * by mkArray.
     */
    public RTCItemGenre(final JSONObject data) {
        id = data.optInt("id", 0);
        name = Utils.NEString(data.optString("name", ""), null);

        valid = 0 < id && null != name;
    }

    @NonNull
    public static List<RTCItemGenre> mkArray(@Nullable JSONArray data) {
        List<RTCItemGenre> out = new ArrayList<>();

        // Null, empty, non-object and invalid entries are skipped, so the result is never null.
        if (null != data && data.length() > 0) {
            for (int idx = 0; idx < data.length(); ++idx) {
                JSONObject nextItem = data.optJSONObject(idx);

                if (null != nextItem) {
                    RTCItemGenre nextGenre = new RTCItemGenre(nextItem);

                    if (nextGenre.valid) {
                        out.add(nextGenre);
                    }
                }
            }
        }

        return out;
    }

    /**
     * Null input, or a missing or empty "g" array, gives a new empty list; malformed JSON is
     * rethrown as an unchecked RuntimeException and propagates to the caller.
     */
    @NonNull
    public static List<RTCItemGenre> mkArray(@Nullable String data) {
        if (null != data) {
            try {
                JSONObject jData = new JSONObject(data);

                JSONArray genresObject = jData.optJSONArray("g");

                if (null != genresObject && genresObject.length() > 0) {
                    return mkArray(genresObject);
                }
            } catch (JSONException E) {
                throw new RuntimeException(E);
            }
        }

        return new ArrayList<>();
    }
}
