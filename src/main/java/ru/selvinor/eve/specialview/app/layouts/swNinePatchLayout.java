/*
 * Frame layout that paints a rounded fill and an optional outline inside its background drawable's
 * padding, then lets FrameLayout draw the drawable and the children on top. Style values are read
 * once, from XML attributes, then the theme style, then a base style. draw computes the fill
 * rectangle and clip path lazily and onSizeChanged resets them. The drawable's padding is also
 * applied as the view's padding, so the children sit inside the fill.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.selvinor.eve.specialview.app.R;

public class swNinePatchLayout extends FrameLayout {

    private int mBackgroundColor, mFrameColor, mFrameWidth, mTopMargin, mBottomMargin;
    private int mRadius;
    private Path mClipPath;

    private Paint mStrokePaint;

    /**
     * Guards _init_view so the styled attributes are read only once.
     */
    private boolean isInitialised = false;

    private Rect mFillRect = null;

    public swNinePatchLayout(Context context) {
        super(context);
        _init_view(null, 0);
    }

    public swNinePatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init_view(attrs, 0);
    }

    public swNinePatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init_view(attrs, defStyleAttr);
    }

    public swNinePatchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        _init_view(attrs, defStyleAttr);
    }

    private void _init_view(AttributeSet attrs, int defStyle) {

        if (!isInitialised) {
            setWillNotDraw(false);

            final Context context = getContext();
            isInitialised = true;

            // Values come from the XML attributes first, then the style the theme names in
            // sw_NinePatchLayout_Style, then Base_sw_NinePatchLayout.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.swNinePatchLayout, R.attr.sw_NinePatchLayout_Style, R.style.Base_sw_NinePatchLayout);
            try {

                mBackgroundColor = array.getColor(0, Color.WHITE);
                mFrameColor = array.getColor(2, Color.TRANSPARENT);
                // Doubled because the stroke is centred on the clip path and its outer half is
                // clipped away, so the visible frame matches the attribute width.
                mFrameWidth = array.getDimensionPixelSize(3, 0) * 2;
                mRadius = array.getDimensionPixelSize(4, 0);
                mTopMargin = array.getDimensionPixelSize(6, 0);
                mBottomMargin = array.getDimensionPixelSize(1, 0);
                setBackground(array.getDrawable(5));
                } 
            finally {
                array.recycle();
                } 
            } 
        } 

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh)
        {
        // Both are rebuilt on the next draw to fit the new size.
        mFillRect = null;
        mClipPath = null;
        super.onSizeChanged(w, h, ow, oh);
        }

    @Override
    public void draw (Canvas canvas)
        {
        if (null == mFillRect)
            {
            mFillRect = new Rect(0, 0, 0, 0);
            final Drawable background = getBackground();
            if (background != null)
                background.getPadding(mFillRect);
            // Copies the drawable's padding into the layout's own padding so the children are
            // placed inside the fill; setPadding can trigger a new layout pass.
            setPadding(mFillRect.left, mFillRect.top, mFillRect.right, mFillRect.bottom);
            // Right and bottom come from the canvas size; e.g. a 300x200 canvas with padding 10 on
            // each side gives the rect 10,10 to 290,190.
            mFillRect = new Rect(mFillRect.left, mFillRect.top, canvas.getWidth() - mFillRect.right, canvas.getHeight() - mFillRect.bottom);
            } 

        if (null == mClipPath)
            {
            mClipPath = new Path();

            mClipPath.addRoundRect(mFillRect.left, mFillRect.top, mFillRect.right, mFillRect.bottom,
                mRadius, mRadius, Path.Direction.CW);
            }
        
        canvas.save();
        canvas.clipPath(mClipPath);

        // A zero colour is fully transparent, so the fill is skipped.
        if (mBackgroundColor != 0)
            canvas.drawColor(mBackgroundColor);
        if ((mFrameColor != 0) && (mFrameWidth > 0)) {
            if (null == mStrokePaint) {
                mStrokePaint = new Paint();
                mStrokePaint.setStrokeWidth(mFrameWidth);
                mStrokePaint.setColor(mFrameColor);
        
                mStrokePaint.setStyle(Paint.Style.STROKE);
            }
        
            canvas.drawPath(mClipPath, mStrokePaint);
        }
        
        canvas.restore();

        super.draw(canvas);
        }
    }
