/*
 * Turns media-collection entries from JSON into immutable items and builds their accessibility
 * text and preview image URLs. An item is kept only if its id is positive and Utils.NEString left
 * its name non-null. All image overloads pass through getImageUrl(int, int), which fills in a
 * missing side from a fixed width-to-height ratio.
 */
package su.eldelio.eve.MediaContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;

public class MediaCollectionListerItem {
    public final int id;
    public final String name;
    public final boolean enabled;
    public final boolean p18;
    public final String subtitle;
    public final boolean valid;

    public static List<MediaCollectionListerItem> fromJSONArray(JSONArray collectionArray){
        List<MediaCollectionListerItem> rt= new ArrayList<>();
        for(int i = 0; i < collectionArray.length(); i++) {
            JSONObject rawC = collectionArray.optJSONObject(i);
            if(rawC!=null){
                MediaCollectionListerItem item = new MediaCollectionListerItem(rawC);
                // Entries that fail the validity check are dropped without notice, so the returned
                // list can be shorter than the array.
                if(item.valid) rt.add(item);
            }
        }
        return rt;
    }

    public MediaCollectionListerItem(JSONObject source){
        id = source.optInt("id",0);
        name = Utils.NEString(source.optString("name"));
        enabled = Utils.readJSONBool(source,"enabled",false);
        p18 = Utils.readJSONBool(source,"p18",false);
        subtitle = Utils.NEString(source.optString("subtitle"));
        valid = id> 0 && name!= null;
    }

    public String createContentDescription () {
        return langDriver.F().T("collection-item-tile-cd-template-%name%-%subtitle%")
                .replace("%name%", name)
                .replace("%subtitle%", subtitle != null ? subtitle : "");

    }

    public String getImageUrl(){
        return getImageUrl(0, 0);
    }

    public String getImageUrl(int width){
        return getImageUrl(width, 0);
    }

    public String getImageUrlStrictHeight(int height){
        return getImageUrl(0, height);
    }

    public String getImageUrl(int width, int height){
        String server= Config.F().getString("CFKEY_SERVER",configKeys.DEFAULT_CFKEY_SERVER);
        if(width == 0 && height == 0){
            // When both sides are zero, the width defaults to a third of the screen width in
            // pixels. For example, a 1080 px screen gives 360, and the next branch then gives a
            // height of ceil(360 / 0.6826923) = 528.
            width = (int)(Config.F().getContext().getResources().getDisplayMetrics().widthPixels / 3f);
        }
        // 0.6826923 is the preview width-to-height ratio
        if(height <= 0 && width > 0){
            height = (int)Math.ceil(width/ 0.6826923f);
        }else if(height > 0 && width <= 0){
            // Only a height was given. For example, 300 gives a width of (int)(300 × 0.6826923) =
            // 204, since the cast truncates.
            width = (int) (height * 0.6826923f);
        }

        // Locale.US keeps the numbers ASCII digits whatever the device locale is.
        return String.format(Locale.US, "https://%s/media/media_collection/%d/media_collection.SW%dH%dCF!default.jpg",server,id,width,height);
    }
}
