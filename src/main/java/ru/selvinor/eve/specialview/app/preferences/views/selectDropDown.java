/*
 * Draws one row of a drop-down list. It inflates the select_item layout as its only child and
 * shows the translated option text in that layout's text1 view. A state-driven pin drawable is
 * painted over the children after they draw. setData sets the text, switches the pin between the
 * selected state and no state through setState, and builds the spoken description. draw resizes
 * the pin whenever the canvas height changes.
 */
package ru.selvinor.eve.specialview.app.preferences.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.langDriver;

public class selectDropDown extends FrameLayout {
	private ViewGroup contentView;
	private Drawable pin;
	private TextView label;
	private boolean _is_view_init = false;
	public selectDropDown(Context context) {super(context);init_view();}
	public selectDropDown(Context context, AttributeSet attrs) {super(context, attrs);init_view();}
	public selectDropDown(Context context, AttributeSet attrs,int defStyleAttr) {super(context, attrs, defStyleAttr);init_view();}
	public selectDropDown(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);init_view();}
	private void init_view(){
		if (_is_view_init) return;
		_is_view_init = true;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		if (lp==null) lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		contentView  = (ViewGroup)((LayoutInflater)this.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate(R.layout.select_item,this,false);
		addView(contentView);
		// The inflated children are hidden from accessibility, so the row itself, marked important
		// below, speaks the description that setData sets.
		contentView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
		pin = this.getContext().getDrawable(R.drawable.select_pin);
		// Without this flag a ViewGroup can be rendered through dispatchDraw alone, which skips
		// the overridden draw and the pin with it.
		setWillNotDraw(false);
		label = (TextView)findViewById(android.R.id.text1);
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
	}
	public void setState(int state){
		// State 0 means an empty state set, which clears the selected look; any other value
		// becomes a one-element state set.
		if (state == 0)
			pin.setState(new int[0]);
		else
			pin.setState(new int[]{state});
		invalidate();
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The pin is a square as tall as the canvas minus the content's vertical padding; for
		// example, height 48 with padding 8 top and bottom gives 32.
		int size = canvas.getHeight() - contentView.getPaddingBottom() - contentView.getPaddingTop();
		if (size!=pin.getBounds().height()){
			// The left offset uses the right padding. Bounds are reset only when the height
			// changes, so a stable height reuses the old bounds.
			pin.setBounds(contentView.getPaddingRight(), contentView.getPaddingTop(), contentView.getPaddingRight()+size, contentView.getPaddingTop()+size);
		}
		pin.draw(canvas);
	}
	public void setData(String text, boolean selected){
		text = langDriver.F().T(text);
		label.setText(text);
		if (selected)
			setState(android.R.attr.state_selected);
		else
			setState(0);
        // The description reads as the translated text, a dot, then the translated selected or
        // unselected state phrase.
        setContentDescription(String.format("%s.%s", text, langDriver.F().T("option-state-%state%".replace("%state%", (selected?"selected":"unselected")))));
    }
}
