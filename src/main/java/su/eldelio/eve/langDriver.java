package su.eldelio.eve;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;

/**
 * Interface texts by key. One instance per process; its texts come from the raw resource
 * "language", a JSON object {"language": "<code>", "texts": {"<key>": "<text>", ...}}. The
 * resource is read in the constructor, so T() can be called on the line after F(...).
 */
public class langDriver {

    public interface LanguageLoadEventCallback {
        public void onLanguageReady(langDriver language);
    }

    private static langDriver instance = null;

    /**
     * Code of the dictionary's language, e.g. "en". It goes to the servers as lang=... and names
     * the stored media info files.
     */
    public final String language;
    private final JSONObject mTexts;

    /**
     * The context is the one Config was created with: every caller sets up Config before the
     * first F(storage) call.
     */
    private langDriver() {
        InputStream in = Config.F().getContext().getResources().openRawResource(R.raw.language);
        try {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                JSONObject dictionary = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                language = dictionary.getString("language");
                mTexts = dictionary.getJSONObject("texts");
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException("language resource can not be read", e);
        }
    }

    /**
     * Works only after the instance exists. Otherwise it throws, because no storage is passed.
     */
    public static langDriver F() {
        return F(null, null);
    }

    public static langDriver F(storageDriver storage) {
        return F(storage, null);
    }

    /**
     * Reuses the instance and answers the callback at once. Storage is needed only to create the
     * instance, as for tagLangDriver; the texts themselves come from the raw resource.
     */
    public static langDriver F(storageDriver storage, LanguageLoadEventCallback callback) {
        if (instance == null) {
            if (storage == null) throw new RuntimeException("langDriver requires storage instance");
            instance = new langDriver();
        }
        return instance.addCallback(callback);
    }

    /**
     * The texts are loaded once the instance exists, so the callback is answered before this
     * returns.
     */
    public langDriver addCallback(LanguageLoadEventCallback callback) {
        if (callback != null) callback.onLanguageReady(this);
        return this;
    }

    /**
     * Returns the key itself when the dictionary has no text for it; callers compare the result
     * with the key to find out whether a text exists.
     */
    public String T(String key) {
        return mTexts.optString(key, key);
    }

    /**
     * Walks the views under parent. A String tag that is a key gives a TextView its text (an
     * EditText its hint); a text, hint or content description that is itself a key is replaced by
     * its text. Anything else stays as the layout has it.
     */
    public void translateView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Object tag = view.getTag();
                if (tag instanceof String && mTexts.has((String) tag)) {
                    if (view instanceof EditText) tv.setHint(T((String) tag));
                    else tv.setText(T((String) tag));
                } else if (tv.getText() != null && mTexts.has(tv.getText().toString())) {
                    tv.setText(T(tv.getText().toString()));
                }
                if (tv.getHint() != null && mTexts.has(tv.getHint().toString()))
                    tv.setHint(T(tv.getHint().toString()));
            }

            CharSequence description = view.getContentDescription();
            if (description != null && mTexts.has(description.toString()))
                view.setContentDescription(T(description.toString()));

            if (view instanceof ViewGroup) translateView((ViewGroup) view);
        }
    }
}
