/*
 * A FrameLayout that derives its height from its width and a styled width:height ratio. It clips
 * its background and children to a rounded rectangle. When a rating above 3 is set and a
 * background exists, it paints a badge drawable with the rating text in the bottom-left corner.
 * Every constructor runs init, which reads the ratio, corner radius and background colour once.
 * setRating stores the value and invalidates the view so draw repaints with it.
 */
package su.eldelio.eve.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Locale;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.drawableHolder.ratingDrawableHolder;

public class FixedAspectRatioLayout extends FrameLayout {
    /**
     * Width divided by height, for example 16 and 9 give about 1.78.
     */
    private float mAspect;
    private int mBackgroundColor;
    private int mRadius;
    private Path mClip;
    private Float rating=null;
    private Paint mTextPaint;
    private float mFillPercent;

    /**
     * init is called without attributes, so aspect, radius and background come from the default style.
     */
    public FixedAspectRatioLayout(Context context) {
        super(context);

        init(context, null);
    }
    /**
     * Passing null hides the badge on the next draw.
     */
    public void setRating(Float rating){
        this.rating=rating;
        invalidate();
    }
    public FixedAspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public FixedAspectRatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The numeric indexes below are positions in the R.styleable.FixedAspectRatioLayout array,
        // so reordering that array changes which attribute each read gets.
        final TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioLayout, R.attr.FixedAspectRatioLayout_Style,
                R.style.Base_FixedAspectRatioLayout);

        // Both ratios default to 1, so a missing ratio gives a square.
        final float widthRatio = styled.getFloat(1, 1);
        final float heightRatio = styled.getFloat(0, 1);
        mRadius = styled.getDimensionPixelSize(3, 0);

        // A height ratio of 0 makes the aspect infinite, and onMeasure then produces a height of
        // 0.
        mAspect = widthRatio / heightRatio;
        mBackgroundColor = styled.getColor(2, 0);

        // The TypedArray is recycled once its values are copied into fields, so it must not be
        // read after this line.
        styled.recycle();

        setBackgroundColor(mBackgroundColor);
        // Clears the will-not-draw flag so that the view's own draw pass, which the overridden
        // draw relies on, is not skipped.
        setWillNotDraw(false);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and the height is always forced from the width. For example,
        // a width of 720 with an aspect of 1.5 gives exactly 480.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final float aspect = mAspect;
        int rw = (int) (width / aspect);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rw, MeasureSpec.EXACTLY));
   }

    @Override
    public void draw(Canvas canvas) {
        // The path object is reused, and rebuilt from the current canvas size on every draw.
        if (mClip == null) {
            mClip = new Path();
        }
        mClip.reset();
        // The rectangle matches the canvas size, and the same radius is used for both corner axes.
        mClip.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mRadius, mRadius, Path.Direction.CW);
        // The save here pairs with the restore at the end, so the clip does not leak into the
        // parent's drawing.
        canvas.save();
        canvas.clipPath(mClip);
        // The background and children are drawn inside the clip, and the badge is painted on top
        // of them.
        super.draw(canvas);
        if (rating!=null && rating>3 && getBackground()!=null) {
            Float icoDiam = 20f;
            // For a 400px wide canvas, size is 140 and rsize is 67.76, so the badge spans x 20 to
            // 160 and runs from 87.76px above the bottom edge to 20px above it.
            Float size=canvas.getWidth()*0.35f;
            Float rsize=size*0.484f;
            Drawable dr = ratingDrawableHolder.F().getDrawableFor(getContext(),size);
            dr.setBounds(new Rect(icoDiam.intValue(),(int)(canvas.getHeight()-(icoDiam+rsize)),(int) (icoDiam+size),(int) (canvas.getHeight() - icoDiam)));
            dr.draw(canvas);
            Float ts=rsize*0.6f;
            // Paint is created once; the text size is updated on every draw.
            if (mTextPaint==null) {
                mTextPaint = new Paint();
                mTextPaint.setColor(getResources().getColor(R.color.colorRatingText));
                mTextPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
            }
            mTextPaint.setTextSize(ts);
            // The rating is rounded to one decimal, so 4.26 gives round(42.6)=43 and prints "4.3".
            // Locale.ROOT always uses a dot. With width 400 the text starts at x=76.
            canvas.drawText(String.format(Locale.ROOT,"%.1f",(Math.round(rating*10f))/10f),icoDiam+size/2.5f,canvas.getHeight()-icoDiam-ts/2f,mTextPaint);
        }

        canvas.restore();
    }
}
