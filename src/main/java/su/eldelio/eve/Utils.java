package su.eldelio.eve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Static helpers shared by the library and the app
public class Utils {

    /**
     * The text of s when it has at least one character, else def (no trimming).
     */
    public static String NEString(CharSequence s, String def) {
        if (s == null || s.length() == 0) return def;
        return s.toString();
    }

    public static String NEString(CharSequence s) {
        return NEString(s, null);
    }

    /**
     * A JSON boolean, a number (non-zero is true) or a string "true"/"false"/number;
     * a missing, null or other value gives def.
     */
    public static boolean readJSONBool(JSONObject js, String key, boolean def) {
        Object o = js.opt(key);
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).doubleValue() != 0;
        if (o instanceof String) {
            String s = ((String) o).trim();
            if ("true".equalsIgnoreCase(s)) return true;
            if ("false".equalsIgnoreCase(s)) return false;
            try {
                return Double.parseDouble(s) != 0;
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    /**
     * A JSON number or a numeric string; anything else gives def.
     */
    public static float readJSONFloat(JSONObject js, String key, float def) {
        Object o = js.opt(key);
        if (o instanceof Number) return ((Number) o).floatValue();
        if (o instanceof String) {
            try {
                return Float.parseFloat(((String) o).trim());
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    /**
     * The value as a string; a missing or null value gives def.
     */
    public static String readJSONString(JSONObject js, String key, String def) {
        return jsonValueToString(js.opt(key), def);
    }

    public static String readJSONString(JSONArray js, int index, String def) {
        return jsonValueToString(js.opt(index), def);
    }

    private static String jsonValueToString(Object o, String def) {
        if (o == null || o == JSONObject.NULL) return def;
        return o.toString();
    }

    private static Date parseWith(String s, String pattern) {
        SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.US);
        fmt.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = fmt.parse(s, pos);
        if (d == null || pos.getIndex() != s.length()) return null;
        return d;
    }

    private static final String[] XML_DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
    };

    /**
     * ISO/XML date or date-time, e.g. "2024-03-05", "2024-03-05 14:30:00", "2024-03-05T14:30:00",
     * "2024-03-05T14:30:00.000+03:00" or "...Z". Without a zone the local time zone applies.
     * Null when s is null or in no such form.
     */
    public static Date parseXMLDate(String s) {
        if (s == null) return null;
        s = s.trim();
        for (String p : XML_DATE_PATTERNS) {
            Date d = parseWith(s, p);
            if (d != null) return d;
        }
        return null;
    }

    /**
     * Day-month-year date "dd.MM.yyyy", e.g. "05.03.2024", at local midnight. Null otherwise.
     */
    public static Date parseDMYDateOnly(String s) {
        if (s == null) return null;
        return parseWith(s.trim(), "dd.MM.yyyy");
    }

    /**
     * "MM:SS" below one hour, else "H:MM:SS"; e.g. 75500 ms gives "01:15", 3725000 ms "1:02:05".
     */
    public static String formatIntervalMSec(long msec) {
        String sign = msec <= -1000 ? "-" : "";
        long sec = Math.abs(msec) / 1000;
        long h = sec / 3600;
        long m = (sec / 60) % 60;
        long s = sec % 60;
        if (h > 0) return String.format(Locale.US, "%s%d:%02d:%02d", sign, h, m, s);
        return String.format(Locale.US, "%s%02d:%02d", sign, m, s);
    }

    /**
     * Seconds, in the format of formatIntervalMSec.
     */
    public static String formatIntervalSec(double sec) {
        return formatIntervalMSec(Math.round(sec * 1000));
    }

    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * Digits with optional spaces, dots, dashes and brackets and one leading '+': 10 to 15 digits.
     */
    public static boolean isPhone(String s) {
        if (s == null) return false;
        String t = s.trim();
        if (!t.matches("^\\+?[0-9 ().\\-]+$")) return false;
        int digits = t.replaceAll("[^0-9]", "").length();
        return digits >= 10 && digits <= 15;
    }

    /**
     * A number of country 7 becomes "+7 (XXX) XXX-XX-XX" (a national "8XXXXXXXXXX" or ten bare
     * digits count as +7), any other valid phone "+" and its digits. Text that is no phone
     * (isPhone) is returned as it is.
     */
    public static String formatPhone(String s) {
        if (!isPhone(s)) return s;
        String t = s.trim();
        String d = t.replaceAll("[^0-9]", "");
        if (!t.startsWith("+")) {
            if (d.length() == 11 && d.charAt(0) == '8') d = "7" + d.substring(1);
            else if (d.length() == 10) d = "7" + d;
        }
        if (d.length() == 11 && d.charAt(0) == '7') {
            return String.format(Locale.US, "+7 (%s) %s-%s-%s",
                    d.substring(1, 4), d.substring(4, 7), d.substring(7, 9), d.substring(9, 11));
        }
        return "+" + d;
    }

    /**
     * data of the theme attribute, references resolved: a colour, or the id of a referenced
     * style; 0 when the theme does not set it.
     */
    public static int getThemeAttributeValue(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.data;
    }

    /**
     * A dimension theme attribute in pixels.
     */
    public static float getThemeAttributeValueDimension(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        return tv.getDimension(context.getResources().getDisplayMetrics());
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A new bitmap of the same size: the colour wherever the source is opaque, keeping its alpha.
     */
    public static Bitmap tintImage(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * The drawable (bitmap or vector) drawn into a new width x height bitmap.
     */
    public static Bitmap getBitmapFromDrawableId(Context context, int drawableId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(result));
        return result;
    }
}
