/*
 * Keeps one shared instance, reached through F() and created on first use, that caches Drawables
 * by rounded rating. Repeated requests for the same rounded value return the same Drawable object,
 * loaded once from the rating display resource.
 */
package ru.selvinor.eve.specialview.app.layouts.drawableHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.HashMap;
import java.util.Map;

import ru.selvinor.eve.specialview.app.R;

public class ratingDrawableHolder {
    // кэш по округлённому значению
    private Map<String, Drawable> cache = new HashMap<>();

    private static ratingDrawableHolder instance = null;

    private ratingDrawableHolder()
    {

    }

    public Drawable getDrawableFor(Context context, Float rating)
    {
        // Ratings of 2.6 and 3.4 both round to 3, so both share the key "#3". A null rating fails
        // when it is unboxed.
        String cacheKey = String.format("#%d", Math.round(rating));
        if (cache.containsKey(cacheKey)) {
            return cache.get(cacheKey);
        }


        Drawable d = AppCompatResources.getDrawable(context, R.drawable.ratingdisplay);

        cache.put(cacheKey, d);

        return d;
    }

    public static ratingDrawableHolder F() {
        if (instance == null) {
            instance = new ratingDrawableHolder();
        }

        return instance;
    }
}
