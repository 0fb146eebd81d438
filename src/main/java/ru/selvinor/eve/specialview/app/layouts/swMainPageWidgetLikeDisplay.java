/*
 * A fixed-aspect tile showing a title and info text inflated from layout_sw_widget_item, with an
 * optional eye icon and a rounded-rectangle background fill. onMeasure derives the height from the
 * width, recomputes padding and client rectangles from the background drawable's padding and the
 * styled side spaces, and clears the clip path so draw rebuilds it for the new size. themeChanged
 * reads color, radius, margins and spaces from a style, and the overridden setLayoutParams forces
 * those margins onto any params. The text subtree is hidden from accessibility, so the content
 * description set in setData is what screen readers announce.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;

public class swMainPageWidgetLikeDisplay extends FrameLayout  {
	private int mBackgroundColor;
    private float mRadius;
	private Path mClipPath;
    private RectF mClientRect;
	
	/**
	 * Width-to-height factor: height is width / 7 / mAspect with integer division first, e.g.
	 * width 700 gives 100 / 0.6826923, about 146.
	 */
	private final float		mAspect = 0.6826923f;
	private TextView 		mTitle;

	private TextView 		mInfo;

	private Paint			mPaint;

	private ImageView		mEye;

	/**
	 * Margins from style indices 7 and 6, imposed in setLayoutParams.
	 */
	private int				mTopMargin,mBottomMargin;

	/**
	 * Left and right text insets; they are floats and get truncated to ints when used as padding.
	 */
	private float			mLeftSpace;
	private float			mLinesSpaceRight;

	private RectF			mTextClientRect;

	private LinearLayout		mTexts;

	private ViewGroup mTextContainer;


	public swMainPageWidgetLikeDisplay(Context context) {
		super(context);
		init_view();
	}

	public void setEyeVisible(boolean present)	{
		if (present) {
			mEye.setVisibility(VISIBLE);
		}
		else {
			mEye.setVisibility(GONE);
		}
	}

	/**
	 * The title is hidden when Utils.NEString(title, null) yields null; the eye is hidden here, so
	 * setEyeVisible must be called afterwards to show it.
	 */
	public void setData(String title,String info,String content_description)	{
		mTitle.setText(title);
		mInfo.setText(info);

		this.setContentDescription(content_description);

		if (Utils.NEString(title,null) == null)	{
			mTitle.setVisibility(GONE);
		}
		else	{
			mTitle.setVisibility(VISIBLE);
		}
		this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

		mEye.setVisibility(GONE);
	}

	private void init_view()	{
		setForegroundGravity(Gravity.FILL);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, then added explicitly with filling params.
		mTextContainer = (FrameLayout)inflater.inflate(R.layout.layout_sw_widget_item,this,false);
		mTextContainer.setLayoutParams(params);

		addView(mTextContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.FILL));

		// These ids resolve only because the container was added to this view just before.
		mTitle = findViewById(R.id.sw_widget_item_title);
		mInfo = findViewById(R.id.sw_widget_item_info);

		mTextContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

		mEye = findViewById(R.id.swWidgetEyeIcon);

		// Runs after the child views are found, since it sets their text appearance.
		themeChanged();
	}

	@Override
	public void setLayoutParams(final android.view.ViewGroup.LayoutParams params) {

		// Margins from the style replace whatever the caller passed; a LinearLayout parent also
		// gets FILL gravity.
		if (params instanceof ViewGroup.MarginLayoutParams)	{
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			marginParams.bottomMargin = mBottomMargin;
			marginParams.topMargin = mTopMargin;
		}
		if (params instanceof LinearLayout.LayoutParams)	{
			((LinearLayout.LayoutParams)params).gravity = Gravity.FILL;
		}
		super.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,final int heightMeasureSpec)	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the width spec is used; the caller's height is discarded in favour of the
		// aspect-derived one.
		final int width = MeasureSpec.getSize(widthMeasureSpec),height = (int) (width / 7 / mAspect);

		setMeasuredDimension(width,height);

		// Cleared so draw builds a new rounded path for the new size.
		mClipPath = null;
		Drawable background = getBackground();
		if (background != null)	{
			Rect paddingRect = new Rect(0,0,0,0);

			background.getPadding(paddingRect);

			// The client rect is the background's content area; the left padding uses mLeftSpace
			// rather than the background's left padding.
			mClientRect = new RectF(paddingRect.left,paddingRect.top, width - paddingRect.right, height - paddingRect.bottom);
            setPadding((int) mLeftSpace, paddingRect.top, (int)(paddingRect.right + mLinesSpaceRight), paddingRect.bottom);
            mTextClientRect = new RectF(mLeftSpace, paddingRect.top, width - (paddingRect.right + mLinesSpaceRight), height - paddingRect.bottom);
		}
		else	{
			mClientRect = new RectF(0,0,width,height);
            setPadding((int)mLeftSpace,0,(int)mLinesSpaceRight,0);
			mTextClientRect = new RectF(mLeftSpace, 0, width - (mLinesSpaceRight), height);
		}

		// Remeasures the children at exactly the derived size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
		setMeasuredDimension(width,height);
		// The computed size is written back through the override, which also reapplies the styled
		// margins.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);

		mTextContainer.requestLayout();
		mTextContainer.invalidate();

		mTitle.requestLayout();
		mTitle.invalidate();
		// Fits whole lines only, e.g. a 100 px info view with 24 px lines allows 4 lines.
		mInfo.setMaxLines(mInfo.getMeasuredHeight() / mInfo.getLineHeight());
	}

	@Override
	public void draw(Canvas canvas)	{
		if (mPaint == null)
			mPaint = new Paint();

		// The path is built from the current client rect. onMeasure clears it so a new size rebuilds it.
		if (mClipPath == null && mClientRect != null)	{
			mClipPath = new Path();

			mClipPath.addRoundRect(mClientRect,mRadius,mRadius, Path.Direction.CW);
		}
		if (mClipPath == null) {
			super.draw(canvas);
			return;
		}

			// The background color is filled inside the rounded path first, then super.draw paints
			// the background drawable and children over it.
			canvas.save();
			canvas.clipPath(mClipPath);
			canvas.drawColor(mBackgroundColor);
			canvas.restore();

		super.draw(canvas);
	}

	private void themeChanged() {
		final Context context = getContext();
		int placeHolderStyle = Utils.getThemeAttributeValue(context, R.attr.sw_MainPageWidget_Placeholder_Style);
		if (placeHolderStyle == 0)
			placeHolderStyle = R.style.Base_swMainPageWidget_Placeholder;

		TypedArray attrs = getContext().obtainStyledAttributes(placeHolderStyle, R.styleable.swMainPageWidgetPlaceholder);
		try {
			mBackgroundColor = attrs.getColor(0,Color.WHITE);
			// Styleable indices: 0 color, 9 radius, 7 and 6 margins, 4 and 5 spaces, 10
			// background, 15 and 14 text appearances.
			mRadius = attrs.getDimension(9,0);
			mTopMargin = attrs.getDimensionPixelSize(7,0);
			mBottomMargin = attrs.getDimensionPixelSize(6,0);
			mLeftSpace = attrs.getDimension(4, 0);
			mLinesSpaceRight = attrs.getDimension(5,0);
			// This drawable's padding drives the client rect and padding in onMeasure.
			setBackground(attrs.getDrawable(10));
			mTitle.setTextAppearance(context,attrs.getResourceId(15,R.style.Base_swMainPageWidget_Item_Title_Appearance));
			mInfo.setTextAppearance(context,attrs.getResourceId(14,R.style.Base_swMainPageWidget_Item_Info_Appearance));
		} finally {
			attrs.recycle();
		}

		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

		mTexts = findViewById(R.id.sw_widget_item_text);
		mTextContainer.setClickable(false);
		mTextContainer.setFocusable(false);
		mTextContainer.setFocusableInTouchMode(false);
		mTextContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

		// The tile is neither clickable nor focusable, yet stays important for accessibility so
		// its description is read.
		this.setClickable(false);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)	{
			this.setScreenReaderFocusable(false);
		}

		mTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mInfo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
	}
}
