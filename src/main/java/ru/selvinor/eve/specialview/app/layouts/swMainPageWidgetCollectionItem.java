/*
 * Draws one collection card: a rounded, clipped background with the collection image or a flat
 * placeholder over its left third, plus the title, description and an eye icon from the inflated
 * layout. The constructors read colors, radius, spacing and text appearances from the theme before
 * onFinishInflate finds the child views and applies those appearances, so inflation must finish
 * before setData is called. setData binds an item and asks loaderService for its image; the
 * success callback keeps the image only if its URL still matches the bound item, then triggers a
 * redraw. onSizeChanged computes the client rect that draw uses, and a tap sends "collectionTap"
 * with the item id to the set mailslot.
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
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.MediaContent.MediaCollectionListerItem;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.image.loaderService;

public class swMainPageWidgetCollectionItem extends ConstraintLayout
        implements loaderService.ILoaderServiceCallback {
    private View imagePlaceholderView;
    private TextView mTitle, mInfo;

    private Path mClipPath;
    private RectF mClientRect;
    private Paint mPaint;

    private boolean _isViewInitComplete = false;

    private int mBackgroundColor;
    private float mRadius;
    private float mLeftSpace;
    private float mLinesSpaceRight;
    private int mInfoAppearance, mTitleAppearance;

    private MediaCollectionListerItem mItem;
    /**
     * Default slot applied by init_view, which runs before setData, so a tap before any data is
     * bound sends nothing.
     */
    private String mClickMailslot = "main";

    private Drawable mImage;
    private String mImageUrl;

    private Paint mPlaceholderPaint;
    private int mPlaceholderColor;
    /**
     * True once mImage has bounds that match the current client rect; draw sets the bounds only
     * while this is false.
     */
    private boolean drawableBounds = false;
    private ImageView mEye;

    @Override
    public void loaderServiceSuccess(Drawable image, String url) {
        // The URL check drops images for an item bound earlier, because setData replaces mImageUrl
        // on each rebind.
        if (mImageUrl == null)
            return;
        if (mImageUrl.equalsIgnoreCase(url)) {
            if(mClientRect != null) {
                // The right edge lies a third of the client width past its left edge: a width of
                // 300 from a left of 0 gives a right edge of 100.
                image.setBounds(new Rect((int)mClientRect.left,
                        (int)mClientRect.top,
                        (int)(mClientRect.left + mClientRect.width() / 3f),
                        (int)mClientRect.bottom));

                drawableBounds = true;
            }
            mImage = image;
            // The redraw is posted to the main looper, since invalidate must run on the main
            // thread.
            Handler uiThread = new Handler(Looper.getMainLooper());
            uiThread.post(() -> {
                invalidate();
            });
        }
    }

    public swMainPageWidgetCollectionItem(Context context) {
        super(context);
        init_view();
    }

    public swMainPageWidgetCollectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_view();
    }

    public swMainPageWidgetCollectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public swMainPageWidgetCollectionItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view();
    }

    public void setData(MediaCollectionListerItem item) {
        mItem = item;

        mTitle.setText(item.name);
        mInfo.setMaxLines(Integer.MAX_VALUE); // to be able to measure text height
        mInfo.setText(mItem.subtitle);
        setContentDescription(mItem.createContentDescription());

        mImageUrl = mItem.getImageUrl();
        // Clearing the old image and its bounds flag makes draw show the placeholder until the new
        // image arrives.
        mImage = null;
        drawableBounds = false;

        // The eye icon shows only for items that are not enabled.
        if (item.enabled) {
            mEye.setVisibility(View.GONE);
        }
        else {
            mEye.setVisibility(View.VISIBLE);
        }

        loaderService svc = loaderService.F();
        svc.load(mItem.getImageUrl(), this, mImageUrl);

        mTitle.invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return;

        imagePlaceholderView = findViewById(R.id.sw_collection_item_image_placeholder);
        mTitle = (TextView) findViewById(R.id.sw_collection_item_title);
        mInfo = (TextView) findViewById(R.id.sw_collection_item_description);

        // The appearance ids were read in init_view, which the constructor runs before the
        // children finish inflating.
        mTitle.setTextAppearance(getContext(), mTitleAppearance);
        mInfo.setTextAppearance(getContext(), mInfoAppearance);

        mEye = findViewById(R.id.swWidgetEyeIcon);

        // The children are made non-clickable, non-focusable and hidden from accessibility, so
        // taps and screen readers reach only the card, whose content description comes from the
        // item.
        View[] vive = { mTitle, mInfo, imagePlaceholderView };
        for (View v : vive) {
            v.setClickable(false);
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
            v.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }

        // this is to determine how many lines of text we can display for description
        mInfo.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only whole lines that fit in the laid-out height are allowed: a height of 100 px
            // with a line height of 24 px gives 4 lines.
            mInfo.setMaxLines(mInfo.getMeasuredHeight() / mInfo.getLineHeight());
        });
    }

    private void init_view() {
        // The flag is set before the edit-mode return, so init runs only once, even in the layout
        // editor.
        if (_isViewInitComplete)
            return;

        _isViewInitComplete = true;

        if (isInEditMode())
            return;

        setWillNotDraw(false);

        int themeId = Utils.getThemeAttributeValue(getContext(), R.attr.sw_MainPageWidget_Placeholder_Style);
        // A theme without the attribute yields 0, and the base placeholder style is used instead.
        if(themeId == 0)
            themeId = R.style.Base_swMainPageWidget_Placeholder;

        // Values are read by index from the styleable, each with a fallback when the style leaves
        // it unset: white background, gray placeholder, and no radius, margins or spacing.
        TypedArray a = getContext().obtainStyledAttributes(themeId, R.styleable.swMainPageWidgetPlaceholder);
        int marginTop = 0, marginBottom = 0;

        try {
            mBackgroundColor = a.getColor(0, Color.WHITE);
            mPlaceholderColor = a.getColor(8, Color.GRAY);
            mRadius = a.getDimension(9, 0);

            marginTop = a.getDimensionPixelSize(7, 0);
            marginBottom = a.getDimensionPixelSize(6, 0);
            mLeftSpace = a.getDimension(4, 0);
            mLinesSpaceRight = a.getDimension(5, 0);

            setBackground(a.getDrawable(10));

            mTitleAppearance = a.getResourceId(15, R.style.Base_swMainPageWidget_Item_Title_Appearance);
            mInfoAppearance = a.getResourceId(14, R.style.Base_swMainPageWidget_Item_Info_Appearance);
        } finally {
            a.recycle();
        }

        ViewGroup.LayoutParams params = getLayoutParams();

        // Margins are applied only when layout params already exist and support margins; otherwise
        // this step is skipped.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMargins(0, marginTop, 0, marginBottom);
        }

        langDriver text = langDriver.F();
        setContentDescription(text.T("main-page-widget-placeholder"));

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        if (Build.VERSION.SDK_INT >= 28) {
            setScreenReaderFocusable(false);
        }

        // Installs the tap listener for the default slot at construction.
        setClickMailslot(mClickMailslot);
    }

    public void setClickMailslot(String targetSlot) {
        targetSlot = Utils.NEString(targetSlot, null);
        mClickMailslot = targetSlot;
        // A null slot removes the listener, so a tap does nothing. Otherwise the listener reads
        // mClickMailslot at tap time and sends only when an item is bound.
        if (targetSlot != null) {
            setOnClickListener(v -> {
                if (mItem != null) {
                    NavigationMailslot.F(mClickMailslot).sendMessage("collectionTap", mItem.id);
                }
            });
        }
        else {
            setOnClickListener(null);
        }
    }

    /**
     * The client rect excludes the background's padding. draw rebuilds the clip path from it after
     * each size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode())
            return;

        // The bounds flag is cleared so the image gets new bounds for the new rect.
        mClipPath = null;
        drawableBounds = false;

        Drawable background = getBackground();
        if(background != null) {
            Rect padding = new Rect(0,0,0,0);
            background.getPadding(padding);

            // Example: a 300 by 100 view with 10 px padding on every side gives the rect from (10,
            // 10) to (290, 90).
            mClientRect = new RectF(padding.left, padding.top,
                    w - padding.right, h - padding.bottom);
        } else
            mClientRect = new RectF(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isInEditMode()) {
            super.draw(canvas);
            return;
        }
        // Before the first size change nothing is drawn, children included, since super.draw is
        // skipped too.
        if(mClientRect == null)
            return;

        if(mPaint == null)
            mPaint = new Paint();

        if(mClipPath == null) {
            mClipPath = new Path();
            // The path is built once per size and reused on later draws.
            mClipPath.addRoundRect(mClientRect, mRadius, mRadius, Path.Direction.CW);
        }

        canvas.save();

        // Clipping to the rounded path keeps the background fill and the image inside the corners.
        canvas.clipPath(mClipPath);
        canvas.drawColor(mBackgroundColor);

        if (mImage == null) {
            if (mPlaceholderPaint == null) {
                mPlaceholderPaint = new Paint();
                mPlaceholderPaint.setColor(mPlaceholderColor);
            }

            // The placeholder covers the same left third an image would; with the rect above it
            // spans x from 10 to about 103.3.
            canvas.drawRect(new RectF(mClientRect.left,
                            mClientRect.top,
                            mClientRect.left + mClientRect.width() / 3f,
                            mClientRect.bottom),
                    mPlaceholderPaint);
        } else {
            // drawableBounds is false when the image arrived before the size was known or the size
            // changed since, so bounds are applied here on every draw.
            if (!drawableBounds) {
                mImage.setBounds(new Rect((int) mClientRect.left,
                        (int) mClientRect.top,
                        (int) (mClientRect.left + mClientRect.width() / 3f),
                        (int) mClientRect.bottom)
                );
            }

            mImage.draw(canvas);
        }

        canvas.restore();

        // Children are drawn after restore, so the title, description and icon sit on top of the
        // image and are not clipped to the rounded path.
        super.draw(canvas);
    }
}
