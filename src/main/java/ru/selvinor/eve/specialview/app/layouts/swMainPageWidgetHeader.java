/*
 * A clickable header row for a main-page widget: a LinearLayout holding one TextView, with an
 * optional tinted icon drawn at its right edge. init_view builds the title, applies styled
 * attributes through themeChanged and installs a click listener that posts the current section
 * string to the NavigationMailslot queue named by mCommandQueue. setHeader fills the text and
 * content description from langDriver keys built from the section name and installs the
 * accessibility delegate. The icon's bounds are computed on the first draw after themeChanged,
 * from the canvas size.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.langDriver;

public class swMainPageWidgetHeader extends LinearLayout {
	/**
	 * The title view; init_view also uses it as its already-initialised guard.
	 */
	private TextView mTitle;
	private int mIconColor;
    /**
     * Icon from style index 3; while null, onDraw draws no icon and setIconState does nothing.
     */
    private Drawable mIconDrawable = null;
    /**
     * Cached icon bounds, built lazily in onDraw and cleared by themeChanged so the next draw
     * recomputes them.
     */
    private Rect mIconRect;
	private String mTitleSection;

	/**
	 * Static, so shared by every instance, and themeChanged on any instance overwrites them;
	 * mIconOffset is the icon's top and bottom inset, mIconHOffset its distance from the right
	 * edge.
	 */
	private static int mIconOffset,mIconHOffset;

	private static Paint mPaint;
	
	/**
	 * Queue name handed to NavigationMailslot.F on each click; replaced by setCommandQueue.
	 */
	private String mCommandQueue = "main";

	public swMainPageWidgetHeader(final Context context) {
		super(context);
		init_view();
	}

	public swMainPageWidgetHeader(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init_view();
	}

	public swMainPageWidgetHeader(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init_view();
	}

	public swMainPageWidgetHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_view();
	}

	/**
	 * Lookup keys are built from the section, e.g. section "news" gives "news-widget-header-text"
	 * and "news-widget-header-content-description"; the delegate reads mTitleSection when the node
	 * info is built.
	 */
	public void setHeader(String section)	{
		mTitleSection = section;
		mTitle.setText(langDriver.F().T(String.format("%s-widget-header-text",mTitleSection)));
		this.setContentDescription(langDriver.F().T(String.format("%s-widget-header-content-description",mTitleSection)));
		overrideAccessibilityDelegate();
	}

	/**
	 * The section becomes empty rather than null, so a click still sends "" to the queue; no
	 * accessibility delegate is installed here.
	 */
	public void setHeaderDirect(String title,String content_description)	{
		mTitleSection = "";
		mTitle.setText(title);
		this.setContentDescription(content_description);
	}

	private void init_view()    {
        // Every constructor calls init_view, so a repeat call returns before adding a second
        // title.
        if (mTitle != null)	return;

		// Existing params are reused if present, otherwise new ones are made; either way the
		// header fills its parent's width and wraps its height.
		LayoutParams params = (LayoutParams) getLayoutParams();
		if (params == null)
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		// Raw pixel values, not scaled by density.
		setPadding(20,10,20,10);
		setLayoutParams(params);

		mTitle = new TextView(getContext());
		// The title is hidden from accessibility so the header is announced as one node using its
		// own content description.
		mTitle.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		mTitle.setFocusable(false);
		mTitle.setFocusableInTouchMode(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)	{
			mTitle.setScreenReaderFocusable(false);
		}

		addView(mTitle);
		ViewGroup.LayoutParams titleParams = mTitle.getLayoutParams();
		if (titleParams == null)
			titleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mTitle.setLayoutParams(titleParams);

		// ViewGroups skip onDraw by default; the icon is painted there, so drawing must be
		// enabled.
		setWillNotDraw(false);
		setClickable(true);
		setFocusable(false);
		setFocusableInTouchMode(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)	{
			setScreenReaderFocusable(false);
		}
		// Must run after mTitle exists, since it sets the title's text appearance and padding.
		themeChanged();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A header with no section yet goes to the global logger instead of the mailslot.
				if (mTitleSection != null) {
					NavigationMailslot.F(mCommandQueue).sendMessage(mTitleSection);
				}
				else	{
					Logger.getGlobal().log(Level.SEVERE,mTitleSection);
				}
			}
		});
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

	public void setCommandQueue(String queue)	{
		mCommandQueue = queue;
	}

	/**
	 * Reports the header as a heading with the Button class name and labels its click action from
	 * the key "swMainWigetHeaderAction:<section>".
	 */
	private void overrideAccessibilityDelegate() {
		ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.setHeading(true);
				info.setClickable(true);
				info.setClassName(Button.class.getName());
				info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK,langDriver.F().T(String.format("swMainWigetHeaderAction:%s",mTitleSection))));
			}
		});
	}
    private void themeChanged() {
        // For take effect after reload attributes:
        mPaint = null;
        mIconRect = null;
        mIconOffset = 0;
        mIconDrawable = null;

        // The theme attribute holds a style resource id; 0 means it did not resolve, so the base
        // style is used.
        int widgetStyle = getThemeAttributeValue(R.attr.sw_MainPageWidget_Header_Style);
		if (widgetStyle == 0)
			widgetStyle = R.style.Base_swMainPageWidgetHeader;

		TypedArray attrs = getContext().obtainStyledAttributes(widgetStyle, R.styleable.swMainPageWidgetHeader);
		try {
			// Styleable indices: 0 text appearance, 1 background, 2 icon color, 3 icon, 4 right
			// offset, 5 vertical offset, 6 side padding, 7 top and bottom padding.
			mTitle.setTextAppearance(getContext(), attrs.getResourceId(0, 0));
			setBackgroundColor(attrs.getColor(1, Color.WHITE));
			int topPadding = attrs.getDimensionPixelSize(7, 0);
			int sidePadding = attrs.getDimensionPixelSize(6, 0);
			mIconOffset = attrs.getDimensionPixelSize(5, 0);
			mIconHOffset = attrs.getDimensionPixelSize(4, 0);
			mTitle.setPadding(sidePadding, topPadding, sidePadding, topPadding);
			mIconColor  = attrs.getColor(2, Color.BLACK);
            mIconDrawable = attrs.getDrawable(3);
		} finally {
			attrs.recycle();
		}
	}

	/**
	 * Resolves references, so a style attribute yields its resource id in data; callers treat 0 as
	 * unresolved.
	 */
	private int getThemeAttributeValue(int themeAttrId) {
		TypedValue outValue = new TypedValue();
		this.getContext().getTheme().resolveAttribute(themeAttrId, outValue, true);
		return outValue.data;
	}

    /**
     * Applies a drawable state array and repaints only the icon's dirty bounds.
     */
    public void setIconState(int[] state)    {
        if (mIconDrawable != null) {
			mIconDrawable.setState(state);
            mIconDrawable.invalidateSelf();
            invalidate(mIconDrawable.getDirtyBounds());
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIconDrawable != null) {
            if (mIconRect == null) {
                // b is the icon's square side: canvas height minus both insets minus 2; e.g.
                // height 60, offset 10, width 400, hOffset 16 gives b 38 and rect (346, 10, 384,
                // 48).
                int b = canvas.getHeight() - mIconOffset * 2 - 2;
                mIconRect = new Rect(canvas.getWidth() - (mIconHOffset + b), mIconOffset, canvas.getWidth() - (mIconHOffset + b) + b, mIconOffset + b);
                // Tint and bounds are applied only while building the cached rect.
                mIconDrawable.setTint(mIconColor);
                mIconDrawable.setBounds(mIconRect);
            }
            if (mPaint == null) {
                mPaint = new Paint();
            }
            mIconDrawable.draw(canvas);
        }
	}	
}
