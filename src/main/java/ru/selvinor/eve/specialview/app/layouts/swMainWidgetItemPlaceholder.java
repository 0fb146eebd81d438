/*
 * Draws a static loading skeleton with the same geometry as the media card: a rounded background,
 * a filled block in the left third where the poster goes, and a stack of bars where the title and
 * info text would be. All sizes and colors come from the same themed style the media card reads,
 * with pixel defaults when an attribute is missing. onMeasure fixes the height from the width and
 * clears the clip path, which draw then rebuilds lazily from the client rect.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class swMainWidgetItemPlaceholder extends View {
    // Width-to-height ratio of the image area (left third of the widget)
    private final float mAspect = 0.6826923f;

    private Paint mPaint;
    private Paint mPlaceholderPaint;
    private int mBackgroundColor;
    private int mPlaceholderColor;
    /**
     * Area inside the background padding, set in onMeasure; draw paints nothing of its own until
     * it exists.
     */
    private RectF mClientRect;
    private float mRadius;
    /**
     * Rounded clip built lazily from mClientRect and cleared on every measure.
     */
    private Path mClipPath;

    private float mLeftSpace;
    private float mLinesSpaceRight;
    /**
     * Maximum number of thin bars under the top bar, 5 when the style leaves it out; fewer are
     * drawn when they would overflow.
     */
    private float mLinesCount;
    /**
     * The vertical layout of the bars: the gap above the top bar, the gap below it, the top bar's
     * height, then each thin bar's height and the gap between thin bars.
     */
    private float mTopSpaceTop;
    private float mTopSpaceBottom;
    private float mTopLineSize;
    private float mLinesSize;
    private float mLinesSpace;

    /**
     * Guards init_view so the styling is read once per instance.
     */
    private boolean isInitialised = false;

    private int mTopMargin = 0;
    private int mBottomMargin = 0;

    public swMainWidgetItemPlaceholder(Context context) {
        super(context);
        init_view();
    }

    public swMainWidgetItemPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_view();
    }

    public swMainWidgetItemPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public swMainWidgetItemPlaceholder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view();
    }

    /**
     * All four constructors call this. It reads the same themed style as the media card, falling
     * back to the base style when the theme attribute is 0, then makes the view unfocusable while
     * it is still announced by its placeholder description.
     */
    private void init_view() {
        if (!isInitialised) {
            setWillNotDraw(false);
            Context context = getContext();
            isInitialised = true;

            /*Initialize Attributes*/
            int[] exId = R.styleable.swMainPageWidgetPlaceholder;
            int resStyle = Utils.getThemeAttributeValue(context, R.attr.sw_MainPageWidget_Placeholder_Style);

            if (resStyle == 0) {
                resStyle = R.style.Base_swMainPageWidget_Placeholder;
            }

            TypedArray typedArray = getContext().obtainStyledAttributes(
                    resStyle,
                    exId);
            try {
                mBackgroundColor = typedArray.getColor(0, Color.WHITE);
                mPlaceholderColor = typedArray.getColor(8, Color.GRAY);
                mRadius = typedArray.getDimension(9, 0);
                mTopMargin = typedArray.getDimensionPixelSize(7, 0);
                mBottomMargin = typedArray.getDimensionPixelSize(6, 0);
                mLinesCount = typedArray.getInt(1, 5);

                mLeftSpace = typedArray.getDimension(4, 0);
                mLinesSpaceRight = typedArray.getDimension(5, 0);
                mTopSpaceTop = typedArray.getDimension(13, 0);
                mTopLineSize = typedArray.getDimension(12, 30);
                mTopSpaceBottom = typedArray.getDimension(11, 10);
                mLinesSize = typedArray.getDimension(2, 15);
                mLinesSpace = typedArray.getDimension(3, 10);

                setBackground(typedArray.getDrawable(10));
            } finally {
                typedArray.recycle();
            }

            setFocusable(false);
            setFocusableInTouchMode(false);
            if (Build.VERSION.SDK_INT >= 28) {
                setScreenReaderFocusable(false);
            }
            setContentDescription(langDriver.F().T("main-page-widget-placeholder"));
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Replaces the parent's top and bottom margins with the style's, the same ones the media card
     * applies.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = mBottomMargin;
            ((ViewGroup.MarginLayoutParams) params).topMargin = mTopMargin;
        }
        super.setLayoutParams(params);
    }

    /**
     * Uses the same height rule as the card: a width of 300 gives (300 / 3) / 0.6826923 ≈ 146.
     * This view has no children and its padding is left as is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int)((w / 3) / mAspect);

        super.setMeasuredDimension(w, h);

        // Client area lies inside the background's padding
        Drawable back = getBackground();
        if (back != null) {
            Rect padding = new Rect(0, 0, 0, 0);
            back.getPadding(padding);

            mClientRect = new RectF(
                    padding.left,
                    padding.top,
                    w - padding.right, h - padding.bottom);
        } else {
            mClientRect = new RectF(
                    0,
                    0,
                    w,
                    h);
        }

        // Dropping the path makes draw rebuild it for the new client rect.
        mClipPath = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background drawable is painted first, and the skeleton is painted over it inside the
        // rounded clip.
        super.draw(canvas);

        if (mPaint == null) {
            mPaint = new Paint();
        }
        if (mClipPath == null && mClientRect != null) {
            mClipPath = new Path();
            mClipPath.addRoundRect(mClientRect,
                    mRadius, mRadius, Path.Direction.CW);
        }
        if (mClipPath == null) {
            return;
        }
        canvas.clipPath(mClipPath);

        canvas.drawColor(mBackgroundColor);

        if (mPlaceholderPaint == null) {
            mPlaceholderPaint = new Paint();
            mPlaceholderPaint.setColor(mPlaceholderColor);
        }
        // The image block covers one third of the client width, starting at the client left edge.
        RectF rpPlaseHolder = new RectF(
                mClientRect.left,
                mClientRect.top,
                mClientRect.left + mClientRect.width() / 3f,
                mClientRect.bottom);
        canvas.drawRect(rpPlaseHolder, mPlaceholderPaint);

        float w = rpPlaseHolder.right + mLeftSpace; // Отступ от левого края
        // Bars start right of the image block plus mLeftSpace and end mLinesSpaceRight before the
        // client right edge.
        float topTextLine = mClientRect.top + mTopSpaceTop;

        RectF rpTopTextLine = new RectF(
                w,
                topTextLine,
                mClientRect.right - mLinesSpaceRight,
                topTextLine + mTopLineSize);
        // The next bar starts below the top bar and its bottom gap.
        topTextLine += mTopLineSize + mTopSpaceBottom;

        canvas.drawRect(rpTopTextLine, mPlaceholderPaint);

        // Другие линии:
        for (int i = 0; i < mLinesCount; i++) {
            // With the default sizes and a client rect from 0 to 146 px, the top bar spans 0–30
            // and the thin bars 40–55, 65–80, 90–105 and 115–130; the fifth would end at 155 >
            // 146, so only four thin bars are drawn.
            RectF rpTextLine = new RectF(
                    w,
                    topTextLine,
                    mClientRect.right - mLinesSpaceRight,
                    topTextLine + mLinesSize);
            // A bar that would cross the client bottom ends the loop, so no partial bar is drawn.
            if (rpTextLine.bottom > mClientRect.bottom) {
                break;
            }
            topTextLine += mLinesSize + mLinesSpace;
            canvas.drawRect(rpTextLine, mPlaceholderPaint);
        }
    }
}
