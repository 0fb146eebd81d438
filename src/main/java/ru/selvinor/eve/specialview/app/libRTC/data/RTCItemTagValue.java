/*
 * Parses the values of one tag from a JSON array, keeping only entries with a positive id and a
 * present value; RTCItemTag treats an empty result as an invalid tag.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class RTCItemTagValue {
    public final int id;
    public final String value;

    public final boolean valid;

    /**
     * Missing keys give 0 and null, which fail the validity check.
     */
    public RTCItemTagValue(final JSONObject data) {
        id = data.optInt("id", 0);
        value = Utils.NEString(data.optString("value", ""), null);

        valid = 0 < id
                && null != value;
    }

    @NonNull
    static public List<RTCItemTagValue> mkArray(@Nullable final JSONArray data) {
        List<RTCItemTagValue> out = new ArrayList<>();

        // A null array gives an empty list; an empty array does too, since the loop body never
        // runs. Non-object entries are skipped.
        if (null != data) {
            for (int idx = 0; idx < data.length(); ++idx) {
                JSONObject nextItem = data.optJSONObject(idx);

                if (null != nextItem) {
                    RTCItemTagValue nextItemObj = new RTCItemTagValue(nextItem);

                    if (nextItemObj.valid) {
                        out.add(nextItemObj);
                    }
                }
            }
        }

        return out;
    }
}
