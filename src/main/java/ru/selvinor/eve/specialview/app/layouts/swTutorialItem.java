/*
 * A full-width row that inflates the tutorial item layout for its caption and paints an icon
 * itself in onDraw, 12dp in from the top-left corner. setData puts the caption into both the text
 * view and the row's content description, then renders an SVG string into a 40dp square bitmap
 * tinted with the theme colour. Without a rendered icon, onDraw paints a default icon instead.
 * That bitmap and its Paint are static, so the first row created builds them and every later row
 * shares them, keeping the first row's tint.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;

public class swTutorialItem extends LinearLayout {
    /**
     * Per-row icon from setData; when it is null, onDraw falls back to mDefaultDraw.
     */
    private Bitmap mDraw;

    private TextView mText;
    private int tintColor;

    private boolean int_init = false;

    private static Bitmap mDefaultDraw;
    private static Paint mDefaultPaint;

    /**
     * Icon side length (40dp) and its left and top inset (12dp), both in pixels. init_view sets
     * them before anything reads them.
     */
    private float mDpiSize;
    private float mOffset;

    public swTutorialItem(Context context) {
        super(context);

        init_view(context);
    }

    public swTutorialItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init_view(context);
    }

    public swTutorialItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view(context);
    }

    public swTutorialItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inflated children are drawn after onDraw, so the caption sits above the icon if the
        // two overlap.
        if (null != mDraw) {
            canvas.drawBitmap(mDraw, mOffset, mOffset, mDefaultPaint);
        } else {
            canvas.drawBitmap(mDefaultDraw, mOffset, mOffset, mDefaultPaint);
        }
    }

    public void setData(String drawableSvg, String text) {
        mText.setText(text);
        this.setContentDescription(text);
        try {
            SVG svg = SVG.getFromString(drawableSvg);

            // The float size is truncated. At density 2.625, 40dp is 105px, and the SVG is fitted
            // into the rectangle from (2,2) to (101,101).
            Bitmap image = Bitmap.createBitmap((int) mDpiSize, (int) mDpiSize, Bitmap.Config.ARGB_8888);
            svg.renderToCanvas(new Canvas(image), new RectF(2, 2, mDpiSize - 4, mDpiSize - 4));
            mDraw = Utils.tintImage(image, tintColor);
        } catch (NullPointerException | SVGParseException ex) {
            // Clearing the field matters when setData is called again: otherwise an icon from an
            // earlier call would stay.
            mDraw = null;
        }
    }

    private void draw_default_icon(Context context) {
        // Static, so only the first row's context and tint colour are ever used.
        if (mDefaultDraw == null) {
            Bitmap initial = Utils.getBitmapFromDrawableId(context, R.drawable.sw_tutorial_default_icon,
                    (int) mDpiSize, (int) mDpiSize);
            mDefaultDraw = Utils.tintImage(initial, tintColor);
        }

        if (mDefaultPaint == null) {
            mDefaultPaint = new Paint();
        }
    }

    private void init_view(Context context) {
        int_init = true;

        mDpiSize = Utils.convertDpToPixel(40, context);
        mOffset = Utils.convertDpToPixel(12, context);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_tutorial_item, this);

        mText = (TextView) findViewById(R.id.tutorial_item_text);

        // Must run before draw_default_icon, which tints the default bitmap with this colour.
        tintColor = getThemeIconColor(context);
        draw_default_icon(context);

        // Screen readers treat the row as a single element and read its content description rather
        // than the text view.
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        mText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.setScreenReaderFocusable(true);
        }

        // ViewGroups skip onDraw by default; without this the icon is never painted.
        setWillNotDraw(false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int)(Utils.convertDpToPixel(50, context) / 2), 0, (int)(Utils.convertDpToPixel(50, context) / 2));

        setLayoutParams(lp);

        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        this.requestLayout();
    }

    private int getThemeIconColor(final Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorSplashGradientStart, typedValue, true);
        return  typedValue.data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        // Margins are reset on every measure: half of 30dp above and below, or half of 10dp on
        // low-density and 20dp on medium-density screens. At mdpi that gives 10px on each side.
        if (getLayoutParams() instanceof LayoutParams) {
            int spacing = (int)Utils.convertDpToPixel(30, getContext());

            int displayDensity = getResources().getDisplayMetrics().densityDpi;

            if (displayDensity == DisplayMetrics.DENSITY_LOW) {
                spacing = (int)Utils.convertDpToPixel(10, getContext());
            } else if (displayDensity == DisplayMetrics.DENSITY_MEDIUM) {
                spacing = (int)Utils.convertDpToPixel(20, getContext());
            }

            ((LayoutParams) getLayoutParams()).topMargin = spacing / 2;
            ((LayoutParams) getLayoutParams()).bottomMargin = spacing / 2;
        }
    }
}
