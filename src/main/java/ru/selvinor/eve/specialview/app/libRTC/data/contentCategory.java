/*
 * Represents a content category tile. A tile is either parsed from the server's JSON and
 * identified by a positive id, or is one of two local tiles built for the reserved ids 0 (movies)
 * and -1 (commentator). fromJSONArray turns a server array into a list of valid entries only. The
 * factory methods create the local tiles with translated texts and bundled drawable ids, and
 * getImageUrl builds the image address on the configured server. Instances are immutable and pass
 * between Android components as parcels.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;

/*
 Классификатор категорий определён на стороне ядра. Мы получаем только категорию идентификатор.

Есть специальные идентификаторы, по которым можно добавить в список другие, необходимые мне категории.
RTC_API_CONTENT_CATEGORY_MOVIES            = 0     # Кино (из архива)
RTC_API_CONTENT_CATEGORY_COMMENTATOR       = -1   # "Комментатор"
*/


public class contentCategory implements Parcelable {
    /**
     * uts is appended as the _ query value in getImageUrl; sort gives the tile's position when
     * tiles are ordered.
     */
    public final int id, sort, uts;
    public final String name, info;
    public final boolean enabled, hasImage, valid;

    /**
     * localImage and localImageId are set only for the two reserved tiles, where localImageId is a
     * drawable resource; imageDrawable is null in every constructor.
     */
    public final int localImageId;
    public final boolean localImage;
    public final Drawable imageDrawable;

    public static final int    RTC_API_CONTENT_CATEGORY_MOVIES               = 0;     /* Кино (из архива) */
    public static final int    RTC_API_CONTENT_CATEGORY_COMMENTATOR          = -1;    /* "Комментатор" */

    /*
     {
        "id": 0,
        "name": "string",
        "sort": 0,
        "enabled": true,
        "info": "string",
        "image": {
        "downscaled_media": "string",
        "updated_on": "string",
        "description": "string",
        "url": "string"
        }
     }
     */
    private contentCategory(JSONObject data){
        // Missing fields fall back to defaults: id 0, sort 0, enabled true, uts 0. Name and info
        // go through Utils.NEString with null as its fallback argument.
        this.id = data.optInt("id", 0);
        this.name = Utils.NEString(data.optString("name", ""), null);
        this.sort = data.optInt("sort", 0);
        this.enabled = data.optBoolean("enabled", true);
        this.info = Utils.NEString(data.optString("info", ""), null);
        this.uts = data.optInt("uts", 0);

        JSONObject cover = data.optJSONObject("image");
        // Only the presence of an image object is recorded; its fields are not read.
        this.hasImage = cover != null;

        // The id must be positive, so the reserved ids 0 and -1 never come from JSON and exist
        // only through the local constructor.
        this.valid = this.id > 0 && this.name != null;

        this.localImage = false;
        this.imageDrawable = null;
        this.localImageId = 0;
    };

    /**
     * Reads in the same order writeToParcel writes, with booleans stored as 1 or 0 ints.
     * imageDrawable is not parcelled, so it comes back null.
     */
    private contentCategory(Parcel in){
        this.id = in.readInt();
        this.name = in.readString();
        this.sort = in.readInt();
        this.enabled = in.readInt() == 1;
        this.info = in.readString();
        this.uts = in.readInt();
        this.hasImage = in.readInt() == 1;
        this.valid = in.readInt() == 1;
        this.localImage = in.readInt() == 1;
        this.localImageId = in.readInt();
        this.imageDrawable = null;
    }


    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.sort);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeString(this.info);
        parcel.writeInt(this.uts);
        parcel.writeInt(this.hasImage ? 1 : 0);
        parcel.writeInt(this.valid ? 1 : 0);
        parcel.writeInt(this.localImage ? 1 : 0);
        parcel.writeInt(this.localImageId);
    }

    public static final Parcelable.Creator<contentCategory> CREATOR = new Parcelable.Creator<contentCategory>() {
        public contentCategory createFromParcel(Parcel in) {
            return new contentCategory(in);
        }

        public contentCategory[] newArray(int size) {
            return new contentCategory[size];
        }
    };

    /**
     * Builds one of the reserved tiles from translated texts and a bundled drawable; any fid other
     * than 0 or -1 throws.
     */
    private contentCategory(int fid, Context ctx){
        this.id = fid;

        if( 0 == fid) {

            this.name = langDriver.F().T("rtc-api-tile-movies:name");
            this.info = langDriver.F().T("rtc-api-tile-movies:info");

            // Integer.MIN_VALUE puts movies before every server category in an ascending sort by
            // sort; the commentator tile gets MAX_VALUE so it lands after all of them.
            this.sort = Integer.MIN_VALUE;
            this.enabled = true;
            this.uts = 0;
            this.hasImage = true;

            this.localImage = true;
            this.imageDrawable = null;
            this.localImageId = R.drawable.movies_pic;
        }
        else if( -1 == fid){
            this.name = langDriver.F().T("rtc-api-tile-commentator:name");
            this.info = langDriver.F().T("rtc-api-tile-commentator:info");

            this.sort = Integer.MAX_VALUE;
            this.enabled = true;
            this.uts = 0;
            this.hasImage = true;

            this.localImage = true;
            this.imageDrawable = null;
            this.localImageId = R.drawable.voice_pic;
        }
        else
            throw new RuntimeException("unknown type of static content");

        // The reserved tiles are marked valid even though their ids are not positive.
        valid = true;
    };

    /**
     * Fills a translated template: name replaces %name% and info replaces %info%. For example,
     * name News with a null info gives the template with News and nothing where %info% was.
     */
    public String getContentDescription(){
        String out = langDriver.F().T("rtc-api-category-%name%-%info%");
        out = out.replace("%name%", this.name);
        out = out.replace("%info%", this.info == null ? "" : this.info);
        return out;
    }

    /**
     * Skips entries that are not JSON objects or that fail the valid check, and keeps server
     * order; an empty array gives an empty list.
     */
    public static List<contentCategory> fromJSONArray(JSONArray data){
        List<contentCategory> outList = new ArrayList<>();
            for(int idx = 0; idx < data.length(); idx++){
            JSONObject tmpJSONObj = data.optJSONObject(idx);
            if(tmpJSONObj != null) {
                contentCategory cc = new contentCategory(tmpJSONObj);
                if (cc.valid) {
                    outList.add(cc);
                }
            }
        }
        return outList;
    }

    public static contentCategory FactoryMovesItem(Context ctx){
        return new contentCategory(RTC_API_CONTENT_CATEGORY_MOVIES, ctx);
    }

    public static contentCategory FactoryCommentatorItem(Context ctx){
        return new contentCategory(RTC_API_CONTENT_CATEGORY_COMMENTATOR, ctx);
    }

    /**
     * Example: id 7, width 320, height 180 and uts 1500 give
     * /media/rtc_category/7/rtc_category.SW320H180CF!default.jpg?_=1500 on the configured host, so
     * a new uts value yields a new URL.
     */
    public String getImageUrl(int width, int height){
        final String tpl = "https://%s/media/rtc_category/%d/rtc_category.SW%dH%dCF!default.jpg?_=%d";
        String cfserver = Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER);
        return String.format(Locale.US, tpl, cfserver, this.id, width, height, this.uts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
