/*
 * Reads poster metadata from an optional JSON object; a null object yields all-null fields and
 * valid false, so RTCItem can build a poster even when its key is absent.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class RTCPoster {
    public final String context_name;
    public final String ownerId;
    public final String imageId;
    public final String mime;

    public final boolean imageValid;
    public final boolean valid;

    public RTCPoster(final JSONObject data) {
        if (null != data) {
            context_name = Utils.NEString(data.optString("context_name", ""), null);
            ownerId = Utils.NEString(data.optString("owner_id", ""), null);
            imageId = Utils.NEString(data.optString("image_id", ""), null);
            mime = Utils.NEString(data.optString("mime", ""), null);

            imageValid = Utils.readJSONBool(data, "valid", false);

            // Requires the server's "valid" flag plus context name, image id and owner id; mime is
            // read but not part of this check.
            valid = imageValid
                    && null != context_name
                    && null != imageId
                    && null != ownerId;
        } else {
            context_name = null;
            ownerId = null;
            imageId = null;
            mime = null;

            imageValid = false;

            valid = false;
        }
    }
}
