/*
 * Parses tag entries, each holding a name, a category and a list of values, and renders a tag
 * either as display text or as text for speech. mkArray builds tags and drops invalid ones; the
 * flags bits decide whether the tag name is prefixed in each rendering.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class RTCItemTag {
    public final int id;
    public final int flags;
    public final int categoryId;
    public final String name;
    public final String categoryName;
    public final List<RTCItemTagValue> values;

    public final boolean valid;

    public RTCItemTag(final JSONObject data) {
        // Negative values are clamped to 0, so a negative flags field sets no TagFlag bits.
        flags = Math.max(0, data.optInt("flags", 0));
        id = data.optInt("id", 0);
        categoryId = data.optInt("categoryId", 0);
        categoryName = Utils.NEString(data.optString("categoryName", ""), null);
        name = Utils.NEString(data.optString("name", ""), null);
        values = RTCItemTagValue.mkArray(data.optJSONArray("values"));

        // A tag whose values list came out empty is invalid and is dropped by mkArray.
        valid = 0 < id
                && 0 < categoryId
                && null != name
                && null != categoryName
                && !values.isEmpty();
    }

    @NonNull
    static public List<RTCItemTag> mkArray(@Nullable final JSONArray data) {
        List<RTCItemTag> out = new ArrayList<>();

        if (null != data && data.length() > 0) {
            for (int idx = 0; idx < data.length(); ++idx) {
                JSONObject nextItem = data.optJSONObject(idx);

                if (null != nextItem) {
                    RTCItemTag nextTag = new RTCItemTag(nextItem);

                    if (nextTag.valid) {
                        out.add(nextTag);
                    }
                }
            }
        }

        return out;
    }

    /**
     * With the display-header bit, name "Genre" and values "a", "b" give "Genre: a, b. "; without
     * it "a, b. ". The trailing ". " lets RTCItem chain several tags on one line.
     */
    @NonNull
    public String createText() {
        StringBuilder out = new StringBuilder();

        if (TagFlag.checkFlag(flags, TagFlag.Flag.TAG_FLAG_DISPLAY_HEADER)) {
            out.append(String.format("%s: ", name));
        }

        String separator = "";
        for (RTCItemTagValue nextValue : values) {
            out.append(separator).append(nextValue.value);

            separator = ", ";
        }

        out.append(". ");

        return out.toString();
    }

    /**
     * Same layout as createText, but the header follows the pronounce-header bit and the text ends
     * in "; ".
     */
    @NonNull
    public String createPronounce() {
        StringBuilder out = new StringBuilder();

        if (TagFlag.checkFlag(flags, TagFlag.Flag.TAG_FLAG_PRONOUNCE_HEADER)) {
            out.append(String.format("%s: ", name));
        }

        String separator = "";
        for (RTCItemTagValue nextValue : values) {
            out.append(separator).append(nextValue.value);

            separator = ", ";
        }

        out.append("; ");

        return out.toString();
    }
}
