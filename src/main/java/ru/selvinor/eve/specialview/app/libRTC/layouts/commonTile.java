/*
 * Draws a rounded content tile: a filled rounded background, an image area clipped to rounded
 * corners, and text rows over it, and sends a navigation message when tapped. Theme values are
 * read in init_view during construction and child views are bound in onFinishInflate. After that,
 * setContent(RTCListItem), setContent(contentCategory) or setLoading fill the texts, visibility,
 * accessibility delegate and the (content type, id) pair that the click listener sends. Images
 * come straight from the item or arrive later through loaderServiceSuccess. draw paints the
 * background and the placeholder or image before the children, caching clip paths and drawable
 * bounds until the next size change or layout.
 */
package ru.selvinor.eve.specialview.app.libRTC.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCListItem;
import ru.selvinor.eve.specialview.app.libRTC.data.ResourceImageLoader;
import ru.selvinor.eve.specialview.app.libRTC.data.contentCategory;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.image.loaderService;

public class commonTile extends ConstraintLayout implements loaderService.ILoaderServiceCallback{
    /**
     * drawableBounds is true once mImage has been given the current placeholder rectangle; layout
     * and each new image reset it.
     */
    private boolean _isViewInitComplete = false, drawableBounds = false;

    private int mBackgroundColor, mPlaceholderColor, mTitleAppearance, mInfoAppearance;
    private float mRadius, mLeftSpace, mLinesSpaceRight;

    private TextView mDateView, mTitleView, mProviderView, mTownView, mInfoView, mGenreDisplay;
    private ImageView mLock, mEye;
    private View imagePlaceholderView;

    /**
     * mCommandQueue names the mailslot the click listener posts to, with "main" wired up in
     * init_view. A null mAssociatedContentType makes taps do nothing.
     */
    private String mCommandQueue = "main", mAssociatedContentType = null;
    /**
     * Integer.MIN_VALUE marks "no content id", as used by setLoading.
     */
    private int mAssociatedContentId = Integer.MIN_VALUE;

    /**
     * Holds the title's bottom padding as inflated, so setContent(RTCListItem) can restore it
     * after other modes force 24.
     */
    private int mTitleBottomPadding = 0;

    private ResourceImageLoader mResourceLoader = null;

    /**
     * While mImage is null, draw fills the image area with the placeholder colour instead.
     */
    @Nullable private Drawable mImage;
    /**
     * Key of the image most recently requested; loaderServiceSuccess accepts only a result whose
     * key equals it, ignoring case, so late results for an earlier item are dropped.
     */
    @Nullable private String mImageUrl;

    /**
     * Area inside the background drawable's padding. It is null until the first onSizeChanged, and
     * until then draw returns without painting anything, children included.
     */
    @Nullable private RectF mClientRect;
    @Nullable private Path mClipPath, mImageClipPath;

    @Nullable private Paint mPaint, mPlaceholderPaint;

    public commonTile(Context context) { super(context); init_view(); }

    public commonTile(Context context, @Nullable AttributeSet attrs) { super(context, attrs); init_view(); }

    public commonTile(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init_view();
    }

    public commonTile(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes); init_view();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            imagePlaceholderView = findViewById(R.id.libRTCTileImagePleceholder);
            mTitleView = findViewById(R.id.libRTCTileTitleDisplay);
            mDateView = findViewById(R.id.libRTCTileDateDisplay);
            mProviderView = findViewById(R.id.libRTCTileProviderDisplay);
            mTownView = findViewById(R.id.libRTCTileTownDisplay);
            mInfoView = findViewById(R.id.libRTCTileInfoDisplay);
            mGenreDisplay = findViewById(R.id.libRTCTileGenreDisplay);
            mLock = findViewById(R.id.libRTCTileLock);
            mEye = findViewById(R.id.libRTCItemIconEye);

            // init_view already ran in the constructor, so the appearance ids read from the style
            // are set by now.
            mTitleView.setTextAppearance(getContext(), mTitleAppearance);
            // Captured before any mode changes the padding, so this is the layout's own value.
            mTitleBottomPadding = mTitleView.getPaddingBottom();
            TextView[] arrViews = { mDateView, mInfoView, mProviderView, mTownView, mGenreDisplay };
            for (TextView view : arrViews) {
                view.setTextAppearance(getContext(), mInfoAppearance);
            }

            // The children are hidden from accessibility so the tile is announced as one node
            // through its own content description.
            View[] arrNewComponentsViews = { mTitleView, mInfoView, imagePlaceholderView, mProviderView, mTownView, mDateView, mGenreDisplay };
            for (View view: arrNewComponentsViews) {
                // Отменяет возможность перехода в режим доступности
                view.setClickable(false);
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    private void init_view () {
        if(_isViewInitComplete) { return; }
        _isViewInitComplete = true;

        if (!isInEditMode()) {
            setWillNotDraw(false);

            int widgetPlaceholderStyle = Utils.getThemeAttributeValue(getContext(), R.attr.sw_MainPageWidget_Placeholder_Style);
            if (widgetPlaceholderStyle == 0) widgetPlaceholderStyle = R.style.Base_swMainPageWidget_Placeholder;
            // Both margins stay 0 when the style defines none.
            int yMargin = 0, bMargin = 0;

            final TypedArray a = getContext().obtainStyledAttributes(widgetPlaceholderStyle, R.styleable.swMainPageWidgetPlaceholder);
            try {
                mBackgroundColor = a.getColor(0, -1);
                mPlaceholderColor = a.getColor(8, -7829368);
                mRadius = a.getDimension(9, 0);

                yMargin = a.getDimensionPixelSize(7, 0);
                bMargin = a.getDimensionPixelSize(6, 0);

                mLeftSpace = a.getDimension(4, 0);
                mLinesSpaceRight = a.getDimension(5, 0);

                setBackground(a.getDrawable(10));

                mTitleAppearance = a.getResourceId(15, R.style.Base_swMainPageWidget_Item_Title_Appearance);
                mInfoAppearance = a.getResourceId(14, R.style.Base_swMainPageWidget_Item_Info_Appearance);
            } finally { a.recycle(); }

            // Margins are applied only if margin-capable layout params are already attached; with
            // no params or other params this step does nothing.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
                marginParams.setMargins(0, yMargin, 0, bMargin);
            }

            // Default spoken description until content or the loading state is set.
            this.setContentDescription(langDriver.F().T("main-page-widget-placeholder"));
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            setClickable(true);
            setFocusable(false);
            setFocusableInTouchMode(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setScreenReaderFocusable(false);
            }

            // Installs the click listener for the default "main" queue.
            setClickMailSlot(mCommandQueue);
        }
    }

    /**
     * Clears the content type, so the existing listener ignores taps until setContent or
     * setLoading sets a type again.
     */
    public commonTile disableCommand() { return this.setCommand(null, null, 0); }
    /**
     * Changes only the fields the listener reads at tap time; the listener itself is not
     * re-registered. The setContent and setLoading methods later overwrite the type and id.
     */
    public commonTile setCommand(@Nullable String slotName, @Nullable String contentType, int contentId) {
        mCommandQueue = slotName;
        mAssociatedContentType = contentType;
        mAssociatedContentId = contentId;
        return this;
    }

    public void setClickMailSlot (@Nullable String slotName) {
        // When Utils.NEString yields a non-null name, a listener is installed that reads the
        // queue, type and id at tap time. Otherwise any listener is removed. setLoading sets the
        // type "none", which is non-null, so taps while loading still send a message.
        if ((mCommandQueue = Utils.NEString(slotName, null)) != null) {
            this.setOnClickListener(view -> {
                if (mAssociatedContentType != null) {
                    NavigationMailslot.F(mCommandQueue).sendMessage(mAssociatedContentType, mAssociatedContentId);
                }
            });
        } else { this.setOnClickListener(null); }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the path makes the next draw rebuild it for the new size.
        mClipPath = null;

        if (!isInEditMode()) {
            Drawable dOriginalBackground = getBackground();
            if (dOriginalBackground != null) {
                Rect rPadding = new Rect(0, 0, 0, 0);
                dOriginalBackground.getPadding(rPadding);

                // For example, w=300, h=200 and 8 px padding on every side give the rect (8, 8,
                // 292, 192).
                mClientRect = new RectF(rPadding.left, rPadding.top, w - rPadding.right, h - rPadding.bottom);
            } else {
                mClientRect = new RectF(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The placeholder view may move on layout, so its clip path and the image bounds are
        // rebuilt on the next draw.
        mImageClipPath = null;
        drawableBounds = false;
    }

    @Override public void draw(Canvas canvas) { // super.draw() => dispatchDraw()

        if (!isInEditMode()) {
            if (mClientRect == null) { return; }
            if (mPaint == null) { mPaint = new Paint(); }
            // Both clip paths are built when missing and reused until size or layout changes.
            if (mClipPath == null) {

                mClipPath = new Path();
                mClipPath.addRoundRect(mClientRect, mRadius, mRadius, Path.Direction.CW);
            }

            // This save is matched by the restore just before super.draw, so the background
            // drawable and children that super.draw paints are not clipped by the rounding.
            canvas.save();
            // Rounding
            canvas.clipPath(mClipPath);
            // Draw
            canvas.drawColor(mBackgroundColor);

            // The child's left, top, right and bottom are relative to this tile, so the frame is
            // in the canvas's coordinates.
            RectF mImageFrame = new RectF(imagePlaceholderView.getLeft(), imagePlaceholderView.getTop(), imagePlaceholderView.getRight(), imagePlaceholderView.getBottom());
            if (mImageClipPath == null) {
                mImageClipPath = new Path();
                // The path uses the frame as it is now and is reused until the next layout, even
                // though the frame is rebuilt on every draw.
                mImageClipPath.addRoundRect(mImageFrame, mRadius, mRadius, Path.Direction.CW);
            }

            if (mImage == null) {
                // Created once, so the placeholder colour read in init_view is fixed for the life
                // of the paint.
                if (mPlaceholderPaint == null) {
                    mPlaceholderPaint = new Paint();
                    mPlaceholderPaint.setColor(mPlaceholderColor);
                }
                canvas.save();
                canvas.clipPath(mImageClipPath);
                canvas.drawRect(mImageFrame, mPlaceholderPaint);
                canvas.restore();
            } else {
                // Bounds are set once for each new drawable and after each layout. Every assignment to mImage resets
                // drawableBounds, so a new image gets bounds on its next draw.
                if (!drawableBounds) {
                    mImage.setBounds(new Rect(imagePlaceholderView.getLeft(), imagePlaceholderView.getTop(), imagePlaceholderView.getRight(), imagePlaceholderView.getBottom()));
                    drawableBounds = true;
                }
                canvas.save();
                canvas.clipPath(mImageClipPath);
                mImage.draw(canvas);
                canvas.restore();
            }

            canvas.restore();
        }
        super.draw(canvas);
    }

    public commonTile setText(String date, String title, String provider, String town) { return this; }
    public commonTile setText(String title, String info) { return this; }
    public commonTile setImageUrl(String url) { return this; }
    public commonTile setImage(Drawable image) { return this; }
    public commonTile setAccessibility(String title, String info) { return this; }

    /**
     * With no parent, the root attributes of the layout produce no layout params.
     */
    public static commonTile F(@NonNull Context ctx) { return F(ctx, null); }

    public static commonTile F(@NonNull Context ctx, @Nullable ViewGroup inflateRoot) {
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot false means inflateRoot only supplies layout params, and the caller
        // must add the view itself.
        return (commonTile) inflater.inflate(R.layout.lib_rtc_common_item, inflateRoot, false);
    }

/*
*
*   РАБОТА С ДОМЕННЫМИ ОБЪЕКТАМИ
*
* */
    public void setContent(RTCListItem item) {
        // Every row is reset here because the tile may have shown a category or the loading state
        // before.
        mDateView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mProviderView.setVisibility(VISIBLE);
        mTownView.setVisibility(VISIBLE);
        mInfoView.setVisibility(GONE);

        mDateView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mTitleView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mProviderView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mInfoView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mTownView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mGenreDisplay.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // These two fields are what the click listener sends for this item.
        mAssociatedContentType = "translation";
        mAssociatedContentId = item.id;

        mTitleView.setText(item.name);
        // Restores the inflated padding, replacing the 24 that the category and loading modes set.
        mTitleView.setPadding(mTitleView.getPaddingLeft(), mTitleView.getPaddingTop(), mTitleView.getPaddingRight(), mTitleBottomPadding);
        mProviderView.setText(item.providerName);
        // A trailing newline is always added; a null location becomes an empty line.
        mTownView.setText(String.format("%s\n", null == item.locationName ? "" : item.locationName));
        mDateView.setText(item.dateText);

        // A null genre string hides the genre row.
        String genresText = item.getGenresAsString();
        if (genresText != null) {
            mGenreDisplay.setText(genresText);
            mGenreDisplay.setVisibility(VISIBLE);
        } else {
            mGenreDisplay.setVisibility(GONE);
        }


        setContentDescription(item.getContentDescription());
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        overrideAccessibilityDelegateForModeRTCItem();


        DisplayMetrics displayMetrics = Config.F().getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The image is requested at screen width by width / 2.5; for example, 1080 px wide gives
        // 1080 / 2.5 = 432 px high.
        int height = (int) (width / 2.5f);
        mImageUrl = item.getImageUrl(width, height);
        // The URL is both the request and its tag, and loaderServiceSuccess compares the tag with
        // mImageUrl. mImage is not cleared here, so the previous image stays until the new one
        // arrives.
        loaderService.F().load(mImageUrl, this, mImageUrl);

        if (item.isPrivate) {
            mLock.setVisibility(VISIBLE);
        } else {
            mLock.setVisibility(GONE);
        }


        if (item.isPublished) {
            mEye.setVisibility(GONE);

        } else {
            mEye.setVisibility(VISIBLE);
        }

    }

    /**
     * The image source is chosen in order: a drawable given by the item, then a local resource id
     * above 0, then a remote URL when hasImage is set. If none applies, mImage and mImageUrl keep
     * their previous values.
     */
    public void setContent(contentCategory item) {
        mDateView.setVisibility(GONE);
        mTitleView.setVisibility(VISIBLE);
        mTitleView.setText(String.format(Locale.US, "\n%s\n", item.name));
        mProviderView.setVisibility(GONE);
        mTownView.setVisibility(GONE);
        mInfoView.setVisibility(GONE);
        mGenreDisplay.setVisibility(GONE);
        mLock.setVisibility(GONE);

        mDateView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mTitleView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mProviderView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mInfoView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // The bottom padding is a fixed 24 pixels, not a dp value.
        mTitleView.setPadding(mTitleView.getPaddingLeft(), mTitleView.getPaddingTop(), mTitleView.getPaddingRight(), 24);

        mAssociatedContentType = "app";
        mAssociatedContentId = item.id;

        setContentDescription(item.getContentDescription());
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        overrideAccessibilityDelegateForModeAppTile();

        if (item.localImage && item.imageDrawable != null) {
            mImage = item.imageDrawable;
            // The reset flag makes draw size the new drawable to the placeholder on its next pass.
            drawableBounds = false;
        } else if (item.localImage && item.localImageId > 0) {
            // For example, id 7 gives the key "local7". The key is kept in mImageUrl and given to
            // the loader along with this tile as callback.
            mImageUrl = String.format(Locale.US, "local%d", item.localImageId);
            mResourceLoader = new ResourceImageLoader(item.localImageId, this, mImageUrl);
            mResourceLoader.run(getContext());
        } else if (item.hasImage) {
            DisplayMetrics displayMetrics = Config.F().getContext().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = (int) (width / 2.5f);
            mImageUrl = item.getImageUrl(width, height);
            loaderService.F().load(mImageUrl, this, mImageUrl);
            Logger.getGlobal().log(Level.SEVERE, mImageUrl);
        }

        if (item.enabled) {
            mEye.setVisibility(GONE);

        } else {
            mEye.setVisibility(VISIBLE);
        }

        // Redraws at once because the image may have been replaced synchronously above.
        invalidate();

    }

    public void setLoading() {
        mDateView.setVisibility(GONE);
        mTitleView.setVisibility(VISIBLE);
        mTitleView.setText("\n" + langDriver.F().T("rtc-api-tile-loading-text") + "\n");
        mProviderView.setVisibility(GONE);
        mTownView.setVisibility(GONE);
        mInfoView.setVisibility(GONE);
        mGenreDisplay.setVisibility(GONE);
        mLock.setVisibility(GONE);
        mEye.setVisibility(GONE);

        mDateView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mTitleView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mProviderView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mDateView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        mTitleView.setPadding(mTitleView.getPaddingLeft(), mTitleView.getPaddingTop(), mTitleView.getPaddingRight(), 24);

        // "none" with Integer.MIN_VALUE is what a tap sends while loading.
        mAssociatedContentType = "none";
        mAssociatedContentId = Integer.MIN_VALUE;

        setContentDescription(langDriver.F().T("rtc-api-tile-loading-description"));
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        overrideAccessibilityDelegateForModeLoading();

        invalidate();
    }

    private void overrideAccessibilityDelegateForModeLoading() {
        // Each mode installs its own delegate, replacing the one set before. The node is reported
        // as a heading of class Button.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHeading(true);
                // The node is reported as not clickable even though the view itself stays
                // clickable.
                info.setClickable(false);
                info.setClassName(Button.class.getName());

            }
        });
    }

    private void overrideAccessibilityDelegateForModeAppTile() {
        // This delegate reads the type and id each time the node is built, so later changes to
        // them show up in the spoken action.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHeading(true);
                info.setClickable(true);
                info.setClassName(Button.class.getName());

                // Label keys follow "rtc-tile-click-action-<x>": id 0 gives "movies", -1 gives
                // "commentator", and any other id gives the content type itself, such as "app".
                if ("app".equalsIgnoreCase(mAssociatedContentType) && mAssociatedContentId == 0) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            langDriver.F().T(String.format("rtc-tile-click-action-%s", "movies"))
                    ));
                } else if ("app".equalsIgnoreCase(mAssociatedContentType) && -1 == mAssociatedContentId) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            langDriver.F().T(String.format("rtc-tile-click-action-%s", "commentator"))
                    ));
                } else {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            langDriver.F().T(String.format("rtc-tile-click-action-%s", mAssociatedContentType))
                    ));
                }


            }
        });
    }

    private void overrideAccessibilityDelegateForModeRTCItem() {
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHeading(true);
                info.setClickable(true);
                info.setClassName(Button.class.getName());

                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        langDriver.F().T(String.format("rtc-tile-click-action-%s", "rtc-item"))
                ));
            }
        });
    }

    @Override
    public void loaderServiceSuccess(Drawable d, String url) {
        // Results for any other key, such as an older request, are ignored.
        if ( (mImageUrl != null) && (mImageUrl.equalsIgnoreCase(url)) ) {
            mImage = d;
            drawableBounds = false;

            // invalidate is posted to the main looper, so it runs on the UI thread whatever thread
            // delivers the callback.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });

        }
    }

}
