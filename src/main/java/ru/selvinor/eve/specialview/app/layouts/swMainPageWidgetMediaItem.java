/*
 * Renders one media entry on the main page as a rounded card. The left third shows the item's
 * poster, or a placeholder block until the poster arrives, with a star badge for ratings above
 * 3.4. An inflated text block with title and info fills the rest. setData fills the texts and asks
 * the shared image loader for the poster. The loader's callback keeps the drawable only while its
 * key still matches the current URL, then schedules a redraw on the main thread. onMeasure derives
 * the height from the width, pushes the text block right of the image through padding, and clears
 * the cached clip path and image bounds so draw rebuilds them; a tap sends the item id to the
 * configured navigation mailslot.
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.layouts.drawableHolder.ratingDrawableHolder;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.MediaContent.MediaListerItem;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.image.loaderService;

public class swMainPageWidgetMediaItem extends FrameLayout implements loaderService.ILoaderServiceCallback {
    // Width-to-height ratio of the image area (left third of the widget)
    private final float mAspect = 0.6826923f;

    /**
     * Area right of the image and left of the right-hand inset, recomputed in each onMeasure.
     */
    private RectF mTextClientRect;

    /**
     * Icon that setData shows only when the current item is not published.
     */
    private ImageView mEye;

    private Paint mPaint;
    private Paint mPlaceholderPaint;
    /**
     * The colors, corner radius, margins and spacings below are read from the themed placeholder
     * style in init_view.
     */
    private int mBackgroundColor;
    private int mPlaceholderColor;
    private RectF mClientRect;
    private float mRadius;
    /**
     * Rounded clip built from mClientRect; null means draw must rebuild it, which happens after
     * every measure.
     */
    private Path mClipPath;
    /**
     * Poster from the loader; while it is null, draw paints the placeholder block instead.
     */
    private Drawable mImage;
    /**
     * URL of the current item, also used as the loader key that loaderServiceSuccess compares, so
     * results for an earlier item are dropped.
     */
    private String mImageUrl;

    private LinearLayout mTexts;
    private TextView mTitle;
    private TextView mInfo;
    /**
     * Horizontal gap between the image third and the texts; the next field is the right inset of
     * the texts.
     */
    private float mLeftSpace;
    private float mLinesSpaceRight;

    private int mTopMargin;
    private int mBottomMargin;

    private MediaListerItem mItem;

    /**
     * Name of the navigation mailslot that taps go to; null means no click listener is installed.
     */
    private String mClickMailslot;
    /**
     * True once mImage has bounds for the current client rect; setData and onMeasure reset it so
     * draw recomputes the bounds.
     */
    private boolean drawableBounds = false;

    // Для вставки текстового блока в виджет переделываем элемент:
    private ViewGroup mTextContainer;

    private Paint mTextPaint;

    public swMainPageWidgetMediaItem(Context context) {
        this(context, null);
    }

    /**
     * The default mailslot is set before init_view, because init_view ends by installing the click
     * listener for whatever mClickMailslot holds.
     */
    public swMainPageWidgetMediaItem(Context context, MediaListerItem itemData) {
        super(context);
        mClickMailslot = "main";
        init_view();
        if (itemData != null) {
            setData(itemData);
        }
    }

    public void setData(JSONObject json) {
        setData(new MediaListerItem(json));
    }

    /**
     * Rebinds the view to another item; the old image is dropped at once so the placeholder shows
     * until the new poster arrives.
     */
    public void setData(MediaListerItem itemData) {
        mItem = itemData;
        mTitle.setText(itemData.name);
        // The line cap is lifted so the new text is measured in full; onMeasure then caps it to
        // the lines that fit.
        mInfo.setMaxLines(Integer.MAX_VALUE);
        mInfo.setText(mItem.getInfoText());
        setContentDescription(mItem.createContentDescription());
        mImageUrl = mItem.getImageUrl();
        mImage = null;
        drawableBounds = false;
        if(itemData.published){
            mEye.setVisibility(GONE);
        }else{
            mEye.setVisibility(VISIBLE);
        }

        // The URL is passed both as the source and as the handler key that comes back in
        // loaderServiceSuccess.
        loaderService.F().load(mItem.getImageUrl(),
                this, mImageUrl);
        mTitle.invalidate();
        mTexts.requestLayout();
    }

    /**
     * Builds the child hierarchy and reads styling; it must run before setData, because it assigns
     * the text views and the eye icon that setData writes to.
     */
    private void init_view() {

        setForegroundGravity(Gravity.TOP | Gravity.LEFT | Gravity.FILL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT | Gravity.FILL);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so the explicit layout params are used, then added as the
        // single child filling the frame.
        mTextContainer = (FrameLayout)inflater.inflate(R.layout.layout_sw_widget_item, this, false);
        mTextContainer.setLayoutParams(lp);
        addView(mTextContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT | Gravity.FILL));
        mTitle = (TextView)findViewById(R.id.sw_widget_item_title);
        mInfo = (TextView)findViewById(R.id.sw_widget_item_info);
        mEye = (ImageView)findViewById(R.id.swWidgetEyeIcon);

        // ViewGroups are flagged as not drawing themselves by default; clearing the flag makes the
        // custom background and poster painting in draw run.
        setWillNotDraw(false);

        Context context =  getContext();
        int[] exId = R.styleable.swMainPageWidgetPlaceholder;
        // A theme can override the style through this attribute; a value of 0 means it is unset,
        // so the base style is used.
        int resStyle = Utils.getThemeAttributeValue(context, R.attr.sw_MainPageWidget_Placeholder_Style);

        if (resStyle == 0) {
            resStyle = R.style.Base_swMainPageWidget_Placeholder;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(
                resStyle,
                exId);
        // The array is recycled in finally even if a lookup throws.
        try {
            mBackgroundColor = typedArray.getColor(0, Color.WHITE);
            mPlaceholderColor = typedArray.getColor(8, Color.GRAY);
            mRadius = typedArray.getDimension(9, 0);
            mTopMargin = typedArray.getDimensionPixelSize(7, 0);
            mBottomMargin = typedArray.getDimensionPixelSize(6, 0);

            mLeftSpace = typedArray.getDimension(4, 0);
            mLinesSpaceRight = typedArray.getDimension(5, 0);

            setBackground(typedArray.getDrawable(10));

            mTitle.setTextAppearance(context,
                    typedArray.getResourceId(15, R.style.Base_swMainPageWidget_Item_Title_Appearance));
            mInfo.setTextAppearance(context,typedArray.getResourceId(14, R.style.Base_swMainPageWidget_Item_Info_Appearance));
        } finally {
            typedArray.recycle();
        }

        // This description is spoken until setData replaces it with the item's own description.
        setContentDescription(langDriver.F().T("main-page-widget-placeholder"));
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        mTexts = (LinearLayout) findViewById(R.id.sw_widget_item_text);

        // Заблокируем элементики внутри:
        mTextContainer.setClickable(false);
        mTextContainer.setFocusable(false);
        mTextContainer.setFocusableInTouchMode(false);
        // Hiding the descendants makes screen readers treat the whole card as one clickable
        // element announced by its content description.
        mTextContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= 28) {
            setScreenReaderFocusable(false);
        }
        // Installs the listener for the mailslot chosen by the constructor.
        setClickMailslot(mClickMailslot);
    }

    /**
     * The name goes through Utils.NEString with null as the fallback; a null result removes the
     * listener, so taps do nothing.
     */
    public void setClickMailslot(String mailslot) {
        mClickMailslot = Utils.NEString(mailslot, null);
        if (mClickMailslot != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before any setData are ignored; series are sent as mediaS and other
                    // items as mediaF, each with the item id.
                    if (mItem != null) {
                        if (mItem.isSeries) {
                            NavigationMailslot.F(mClickMailslot).sendMessage("mediaS", mItem.id);
                        } else {
                            NavigationMailslot.F(mClickMailslot).sendMessage("mediaF", mItem.id);
                        }
                    }
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    /**
     * Overwrites the margins in the given params object with the style's top and bottom margins.
     * onMeasure also passes through here when it writes the final size.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = mBottomMargin;
            ((ViewGroup.MarginLayoutParams) params).topMargin = mTopMargin;
        }
        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.LEFT | Gravity.FILL;
        }
        super.setLayoutParams(params);
    }

    /**
     * Height follows width: a width of 300 gives 300 / 3 = 100 by integer division, and 100 /
     * 0.6826923 ≈ 146.5 is truncated to 146.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int)((w / 3) / mAspect);

        super.setMeasuredDimension(w, h);

        Drawable back = getBackground();
        // The client rect sits inside the background's padding. The left padding moves the text
        // container right of the image third: width 300, no padding and mLeftSpace 12 give 100 +
        // 12 = 112.
        if (back != null) {
            Rect padding = new Rect(0, 0, 0, 0);
            back.getPadding(padding);
            mClientRect = new RectF(
                    padding.left,
                    padding.top,
                    w - padding.right, h - padding.bottom);
            setPadding(
                    (int)(mClientRect.width() / 3f + mLeftSpace),
                    padding.top,
                    (int)(padding.right+mLinesSpaceRight),
                    padding.bottom);
            mTextClientRect = new RectF(
                    mClientRect.width() / 3f + mLeftSpace,
                    padding.top,
                    w - (padding.right+mLinesSpaceRight),
                    h - padding.bottom);
        } else {
            // Without a background, the client rect is the whole view and only left padding is
            // applied.
            mClientRect = new RectF(
                    0,
                    0,
                    w,
                    h);
            setPadding(
                    (int)(mClientRect.width() / 3f + mLeftSpace),
                    0, 0, 0);
            mTextClientRect = new RectF(
                    mClientRect.width() / 3f + mLeftSpace,
                    0,
                    w - mLinesSpaceRight,
                    h);
        }

        // The cached clip path and image bounds depend on the client rect, so they are dropped
        // here and rebuilt in draw.
        mClipPath = null;
        drawableBounds = false;

        // Children are measured again with exact specs so the text container sees the new padding
        // and the derived height.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);

        // Writing the final size into the layout params pins it for the parent; the overridden
        // setLayoutParams also reapplies the style margins.
        ViewGroup.LayoutParams me = getLayoutParams();
        me.width = w;
        me.height = h;
        setLayoutParams(me);

        mTitle.requestLayout();
        mTitle.invalidate();
        mTextContainer.requestLayout();
        mTextContainer.invalidate();
        // Caps the info text to whole lines that fit its measured height: 100 px at a 24 px line
        // height gives 4 lines. This is integer division, so a line height of 0 would throw.
        mInfo.setMaxLines(mInfo.getMeasuredHeight() / mInfo.getLineHeight());
    }

    /**
     * Nothing, the children included, is drawn before the first measure sets mClientRect.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mClientRect == null) {
            return;
        }

        if (mPaint == null) {
            mPaint = new Paint();
        }
        // The clip path is built at the first draw after each measure, from the client rect.
        if (mClipPath == null) {
            mClipPath = new Path();
            mClipPath.addRoundRect(mClientRect,
                    mRadius, mRadius, Path.Direction.CW);
        }
        // Save and restore confine the rounded clip to the custom painting; super.draw runs
        // afterwards, so the text block is not clipped by it.
        canvas.save();
        canvas.clipPath(mClipPath);

        canvas.drawColor(mBackgroundColor);

        if (mImage == null) {
            if (mPlaceholderPaint == null) {
                mPlaceholderPaint = new Paint();
                mPlaceholderPaint.setColor(mPlaceholderColor);
            }
            // The placeholder block spans from the client left edge to one third of the client
            // width.
            canvas.drawRect(
                    new RectF(
                            mClientRect.left,
                            mClientRect.top,
                            mClientRect.width() / 3f,
                            mClientRect.bottom),
                    mPlaceholderPaint);
        } else {
            // Bounds are set here only when the loader callback could not set them, such as when
            // the poster arrived before the first measure or before a remeasure.
            if(!drawableBounds) {
                mImage.setBounds(new Rect(
                        (int) mClientRect.left,
                        (int) mClientRect.top,
                        (int) (mClientRect.width() / 3f),
                        (int) mClientRect.bottom));
            }
            mImage.draw(canvas);

            // The badge appears only above 3.4. With a client width of 300, the star is 300 / 3 *
            // 0.35 = 35 px wide and 35 * 0.484 ≈ 16.9 px high, inset 20 px from the image's
            // bottom-left corner.
            if (mItem.rating > 3.4f) {
                Float starSize = mClientRect.width() / 3f * 0.35f;
                Float starSizeHeight = starSize * 0.484f;
                Float offset = 20f;
                Drawable starImage = ratingDrawableHolder.F().getDrawableFor(getContext(), starSize);
                starImage.setBounds(new Rect(
                        (int)(mClientRect.left + offset),
                        (int)(mClientRect.bottom - (offset+starSizeHeight)),
                        (int)(mClientRect.left + offset + starSize),
                        (int)(mClientRect.bottom - offset)));
                starImage.draw(canvas);
                // The label size is 60% of the star height, about 10.2 px for a 35 px star.
                Float starTextSize = starSizeHeight * 0.60f;
                // The paint is created once; the text size follows the current star size.
                if (mTextPaint == null) {
                    mTextPaint = new Paint();
                    mTextPaint.setColor(getResources().getColor(R.color.colorRatingText));
                    mTextPaint.setStyle(Paint.Style.FILL);
                    mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                }
                mTextPaint.setTextSize(starTextSize);
                // The rating is rounded to one decimal and formatted with the root locale, so the
                // separator is a dot: 4.25 gives Math.round(42.5) = 43, shown as 4.3.
                canvas.drawText(String.format(Locale.ROOT,"%.1f", (Float)(Math.round(mItem.rating * 10f) / 10f)),
                        mClientRect.left + offset + starSize / 2.5f,
                        mClientRect.bottom - offset - starTextSize / 2f,
                        mTextPaint);
            }
        }
        canvas.restore();
        super.draw(canvas);
    }

    /**
     * The case-insensitive key match drops results for an item this view no longer shows. When the
     * view is already measured, bounds are set now and flagged so draw skips them. The redraw is
     * posted to the main looper so invalidate runs on the UI thread, whichever thread delivers the
     * result.
     */
    @Override
    public void loaderServiceSuccess(Drawable d, String handler_key) {
        if (mImageUrl != null
                && mImageUrl.equalsIgnoreCase(handler_key)) {

            if(mClientRect != null) {
                d.setBounds(new Rect(
                        (int) mClientRect.left,
                        (int) mClientRect.top,
                        (int) (mClientRect.width() / 3f),
                        (int) mClientRect.bottom));
                drawableBounds = true;
            }
            mImage = d;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }
}
