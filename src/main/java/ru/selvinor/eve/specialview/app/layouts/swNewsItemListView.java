/*
 * Shows one news entry as a card: an inflated layout holds the title, intro, date and an optional
 * button, and the view paints its own rounded fill and frame beneath them. init_view builds the
 * child views once and reads style values from the theme. setData then fills the texts and
 * replaces the accessibility delegate for the item. onMeasure stores the drawing rectangle and
 * drops the clip path, which draw rebuilds lazily; taps on the card or button become navigation
 * messages sent through the mailslot named by mClickMailslot, which defaults to "main".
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.MediaContent.newsListItem;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class swNewsItemListView extends FrameLayout implements View.OnClickListener
{
    private Paint mPaint;

    private LinearLayout mTexts;
    private ViewGroup mTextContainer;
    private TextView mTitle,  mInfo,  mDatum;
    private Button mButton;
    private newsListItem mItem;

    private int mTopMargin, mBottomMargin;
    private int mBackgroundColor;

    private Float mFrameWidth;
    private int mFrameColor;
    private Paint mFramePaint;
    /**
     * The frame is drawn only when this is true and the themed frame width is above zero;
     * setDrawFrame turns it off for a single card.
     */
    private Boolean mDrawFrame = true;

    private float mLeftSpace, mLinesSpaceRight, mRadius;

    /**
     * Rounded clip built lazily in draw from mClientRect and mRadius; onMeasure sets it to null so
     * that a new size gets a new path.
     */
    private Path mClipPath;
    /**
     * Area inside the background drawable's padding, in view coordinates, recomputed on every
     * measure pass.
     */
    private RectF mClientRect;

    private boolean drawableBounds = false;

    private String mClickMailslot = "main";

public swNewsItemListView(Context ctx, newsListItem item)
    {
    super(ctx);
    // init_view must run before setData, because setData writes into the child views it creates;
    // with a null item the texts stay empty until setData is called.
    init_view();
    if (item != null)
        setData(item);
    }

public void setDrawFrame(boolean flag)
    {
    mDrawFrame = flag;
    }

public swNewsItemListView(Context ctx)
    {
    this(ctx, null);
    }

public void setData(JSONObject obj)
    {
    setData(new newsListItem(obj));
    }

/**
 * The item must not be null, since its fields are read at once.
 */
public void setData(newsListItem item)
    {
    mItem = item;

    if (item.showTitle)
        {
        mTitle.setText(mItem.title);
        mTitle.setVisibility(View.VISIBLE);
        }
    else
        {
        mTitle.setText("");
        mTitle.setVisibility(View.GONE);
        }


    mInfo.setText(mItem.intro);
    setContentDescription(mItem.createContentDescription());
    mDatum.setText(mItem.getFormatedDatum());
    // The extra button appears only when the item has both a movie and an info page; without info
    // the card tap itself opens the movie, so the button would repeat that action.
    if (mItem.hasMovie && mItem.hasInfo)
        {
        mButton.setVisibility(View.VISIBLE);
        mButton.setContentDescription(mItem.createSecondaryActionText());
        // The text key ends in "series" or "movie", e.g. news-button-text-series for a series
        // item.
        mButton.setText(langDriver.F().T(String.format("news-button-text-%s", mItem.isSeries ? "series": "movie")));
        }
    else
        mButton.setVisibility(View.GONE);
    drawableBounds = false;
    // Read once and captured by the new delegate, so each setData replaces the delegate instead of
    // changing the old one.
    String primaryAction = mItem.createPrimaryActionText();
    ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat(){
        @Override
        public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Screen readers see the card as clickable only when the item supplies primary action
            // text, which then labels the click action.
            info.setClickable(false);
            if (null != primaryAction) {
                info.setClickable(true);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, primaryAction));
                }
            } 
        } 
        );
    mInfo.requestLayout();
    }

private void init_view()
    {
    setForegroundGravity(Gravity.FILL);
    LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.FILL
        );
    // The layout root must be a LinearLayout or this cast fails; it is inflated without being
    // attached and then added with explicit fill parameters.
    mTextContainer = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
        R.layout.news_element_layout, this, false
        );
    mTextContainer.setLayoutParams(lpl);
    addView(mTextContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.FILL
        ));

    mTitle = (TextView) findViewById(R.id.news_title);
    mInfo = (TextView) findViewById(R.id.news_intro);
    mDatum = (TextView) findViewById(R.id.news_datum);
    mButton = (Button) findViewById(R.id.news_button);
    mButton.setText(langDriver.F().T("news-button-text"));
    mButton.setAllCaps(false);
    // FrameLayout skips its own drawing by default, so this is needed for the fill and frame
    // painted in draw to show.
    setWillNotDraw(false);
    int attrStyle = R.attr.sw_MainPageWidget_Placeholder_Style;
    int resStyle = Utils.getThemeAttributeValue(getContext(), attrStyle);
    // A zero result means the theme names no style, so the base placeholder style is used.
    if (resStyle == 0) resStyle = R.style.Base_swMainPageWidget_Placeholder;
    TypedArray styles = getContext().obtainStyledAttributes(resStyle, R.styleable.swMainPageWidgetPlaceholder);
    try
        {
        // The numeric arguments are positions in the swMainPageWidgetPlaceholder styleable array,
        // so reordering that array changes what each read returns.
        mBackgroundColor = styles.getColor(0, Color.WHITE);
        mRadius = styles.getDimension(9, 0);
        mTopMargin = styles.getDimensionPixelSize(7, 0);
        mBottomMargin = styles.getDimensionPixelSize(6, 0);
        mLeftSpace = styles.getDimension(4, 0);
        mLinesSpaceRight = styles.getDimension(5, 0);
        setBackground(styles.getDrawable(10));
        }
    finally
        {
        // Recycled in finally so the typed array is released even when a read throws.
        styles.recycle();
        }
    mFrameColor = Utils.getThemeAttributeValue(getContext(), R.attr.mainPageNewsFrameColor);
    mFrameWidth = Utils.getThemeAttributeValueDimension(getContext(), R.attr.mainPageNewsFrameWidth);
    setImportantForAccessibility(1);
    mTextContainer.setClickable(false);
    mTextContainer.setFocusable(false);
    mTextContainer.setFocusableInTouchMode(false);
    // The child texts are hidden from accessibility so the card is announced once, through the
    // content description set in setData.
    mTextContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    mDatum.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    mTitle.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    mInfo.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    setClickable(true);
    setFocusable(false);
    setFocusableInTouchMode(false);
    if (Build.VERSION.SDK_INT >= 28) setScreenReaderFocusable(false);
    // Runs the default slot name through setClickMailslot so it is stored the same way as a
    // caller's value.
    setClickMailslot(mClickMailslot);
    mButton.setOnClickListener(new OnClickListener()
        {
        @Override
        public void onClick(View v)
            {
            onButtonClick();
            }
        }
        );
    setOnClickListener(this);
    }

public void setClickMailslot(String slot)
    {
    mClickMailslot = Utils.NEString(slot, null);
    }

@Override
public void setLayoutParams(ViewGroup.LayoutParams params)
    {
    // Margins from the parent are replaced by the themed top and bottom margins, and a
    // LinearLayout parent is told to fill; other parameters pass through unchanged.
    if (params instanceof MarginLayoutParams)
        {
        ((MarginLayoutParams) params).bottomMargin = mBottomMargin;
        ((MarginLayoutParams) params).topMargin = mTopMargin;
        }
    if (params instanceof LinearLayout.LayoutParams)
        {
        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) params;
        mlp.gravity = Gravity.FILL;
        }
    super.setLayoutParams(params);
    }

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mClipPath = null;
    // Width is the spec size, while height is the measured result.
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = getMeasuredHeight();
    Drawable backDrawable = getBackground();
    if (null != backDrawable)
        {
        // The background drawable's padding shrinks the client rect; e.g. a 400x120 view with 8 px
        // padding on each side gives the rect 8,8 to 392,112.
        Rect padding = new Rect(0, 0, 0, 0);
        backDrawable.getPadding(padding);
        mClientRect = new RectF(padding.left, padding.top, w - padding.right, h - padding.bottom);
        }
    else
        mClientRect = new RectF(0, 0, w, h);
    }

@Override
public void draw(Canvas canvas)
    {
    if (null == mPaint)
        mPaint = new Paint();
    if (null == mClipPath)
        {
        mClipPath = new Path();
        mClipPath.addRoundRect(mClientRect, mRadius, mRadius, Path.Direction.CW);
        }
    canvas.save();
    canvas.clipPath(mClipPath);
    // The fill and frame are drawn before super.draw, so the background drawable and the children
    // paint over them; the fill stays inside the rounded clip.
    canvas.drawColor(mBackgroundColor);
    if (mDrawFrame && (mFrameWidth > 0))
        {
        if (null == mFramePaint)
            {
            mFramePaint = new Paint();
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setColor(mFrameColor);
            mFramePaint.setStrokeWidth(mFrameWidth);
            }
        // The stroke is centred on the clip edge, so only its inner half remains visible after
        // clipping.
        canvas.drawRoundRect(mClientRect, mRadius, mRadius, mFramePaint);
        }
    // Restoring before super.draw keeps the clip from cutting the background drawable and the
    // children.
    canvas.restore();
    super.draw(canvas);
    }

/**
 * Series send "mediaS" and single films "mediaF", both with the movie id; an item without a movie
 * sends nothing.
 */
public void onButtonClick()
    {
    if (mItem.hasMovie)
        {
        if (mItem.isSeries)
            NavigationMailslot.F(mClickMailslot).sendMessage("mediaS", mItem.movie_id.intValue());
        else
            NavigationMailslot.F(mClickMailslot).sendMessage("mediaF", mItem.movie_id.intValue());
        }
    }

@Override
public void onClick(View view)
    {
    // Items with an info page open it by id; otherwise the tap falls back to the movie action.
    if (mItem.hasInfo)
        NavigationMailslot.F(mClickMailslot).sendMessage("displayNewsItem", mItem.id);
    else
        onButtonClick();
    }
}
