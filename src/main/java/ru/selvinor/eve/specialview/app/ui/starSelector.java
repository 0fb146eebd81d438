/*
 * Draws a row of maxValue stars, paints the first value of them with a second tint, and lets the
 * user pick a rating by dragging across the row. onMeasure works out the star size and the gap
 * from the padded width and height. Both draw and the touch-to-value mapping use those two fields,
 * so painted positions and touched positions agree. Touch tracking starts on ACTION_DOWN, updates
 * on moves and ends on up or cancel. Each value change repaints and, when accessibility is on,
 * sends a state-description event; the time of that event decides whether the node info uses a
 * short or a long text key.
 */
package ru.selvinor.eve.specialview.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class starSelector extends FrameLayout {
    private boolean initialized = false;
    private Drawable star;
    private Drawable coloredStar;
    private int maxValue = 5;
    private int value = 0;
    private int starDimension = 0;
    private int starSpace = 0;
    /**
     * Milliseconds of the last state-description event sent to accessibility services. It stays 0
     * until one is sent, so the first node info always picks the long text.
     */
    private Long lastFullValueEvent = 0L; // timestamp

    public void setValue(int value){
        // Clamps into 0..maxValue, so 7 becomes 5 and -1 becomes 0. Touch input never goes below
        // 1, but this setter allows 0. It only stores the number and does not invalidate.
        this.value = Math.max(0, Math.min(this.maxValue, value));
    }

    public int getValue(){
        return this.value;
    }

    public starSelector(Context ctx) {
        super(ctx);
        init_view();
    }

    public starSelector(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
        init_view();
    }

    public starSelector(Context ctx, AttributeSet attrs, int defaultStyle){
        super(ctx, attrs, defaultStyle);
        init_view();
    }

    public starSelector(Context ctx, AttributeSet attrs, int defaultStyle, int defaultStyleRes) {
        super(ctx, attrs, defaultStyle, defaultStyleRes);
        init_view();
    }

    private void init_view(){
        // Every constructor calls this, and the flag turns repeated calls into no-ops.
        if(initialized) return;

        // A ViewGroup skips its own drawing by default, so without this the overridden draw would
        // not paint the stars.
        setWillNotDraw(false); // Allow draw
        star = AppCompatResources.getDrawable(getContext(), R.drawable.gradestar);
        // In the layout editor preview, fixed black and red tints replace the theme attribute
        // lookups.
        if(isInEditMode()) star.setTint(0xff000000);
        else star.setTint(Utils.getThemeAttributeValue(getContext(), R.attr.colorPlaceholderElement));
        // The same star resource is loaded a second time and tinted for the filled stars.
        coloredStar = AppCompatResources.getDrawable(getContext(), R.drawable.gradestar);
        if(isInEditMode()) coloredStar.setTint(0xffff0000);
        else coloredStar.setTint(Utils.getThemeAttributeValue(getContext(), R.attr.colorSplashGradientStart));
        initialized = true;

        // Node info is built each time a service queries it, so the spoken state always reflects
        // the current value.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
            {
                super.onInitializeAccessibilityNodeInfo(host, info);
                langDriver ld = langDriver.F(storageDriver.F(getContext()));

                // Long-click
                info.setLongClickable(true);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, ld.T("star-select-long-click-action")));

                // Other data
                info.setRoleDescription(ld.T("star-selector-role"));
                info.setClassName(Button.class.getName());

                // value-based data
                Boolean separateContentType =
                        "true".equalsIgnoreCase(ld.T("star-select-separate-states"));
                String contentType = "shorttext";
                // Values changed within 3000 ms of the last sent event get the "shorttext" key and
                // older ones get "longText". For example, an event 1200 ms ago gives shorttext and
                // one 5000 ms ago gives longText.
                if(System.currentTimeMillis() - lastFullValueEvent > 3000){
                    RatingBar.generateViewId();
                    contentType = "longText";
                }
                // When the language entry reads "true", one key per value is used, such as
                // "star-selector-longText-value-3" for value 3.
                if(separateContentType){
                    info.setStateDescription(
                        ld.T(
                            String.format("star-selector-%s-value-%d", contentType, value)
                        )
                    );
                } else {
                    // "%%" in the format becomes a literal "%", so the key is
                    // "star-selector-shorttext-value-%value%". The "%value%" placeholder in the
                    // result is then replaced with the number, e.g. "3".
                    info.setStateDescription(
                        ld.T(
                            String.format("star-selector-%s-value-%%value%%", contentType)
                        ).replace(
                            "%value%",
                            Integer.toString(value)
                        )
                    );
                }

                // focusability
                info.setFocusable(true);
            }
        });

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event){
        Logger.getGlobal().log(
            Level.SEVERE,
            String.format("accdlg: key %d rcvd", keycode)
        );
        return super.onKeyDown(keycode, event);
    }

    private boolean touchEnabled = false;

    /**
     * Maps the finger's screen x to a star number. Example: with a 105 px pitch (80 px star plus
     * 25 px gap) and x 150 px past the padding, 150/105 is about 1.43, which rounds to 1, plus 1
     * gives 2. Because of rounding, the next star is chosen from the middle of the pitch onward:
     * 53 px already gives 2. The result is clamped to 1..maxValue.
     */
    private void starValueByEventLocation(MotionEvent event){
        Float coordinateX = event.getRawX();
        int[] location = new int[]{ 0, 0 };
        getLocationOnScreen(location);
        int value = Math.max(
            1,
            Math.min(
                (int) Math.round(
                    (
                        coordinateX.doubleValue() - location[0] - getPaddingLeft()
                    ) / (
                        (double) starDimension + starSpace
                    )
                ) + 1,
                maxValue
            )
        );
        // Repaint and announce only on an actual change, so dragging within one star sends no
        // repeated events.
        if(value != this.value) {
            this.value = value;
            invalidate();
            AccessibilityManager mgr =
                    (AccessibilityManager) getContext().getSystemService
                            (Context.ACCESSIBILITY_SERVICE);
            if (mgr.isEnabled()) {
                AccessibilityEvent ev = AccessibilityEvent.obtain();
                ev.setEventType(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                ev.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION);
                sendAccessibilityEventUnchecked(ev);
                // The timestamp moves only when an event was actually sent.
                lastFullValueEvent = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Once ACTION_DOWN has started tracking, every event in the gesture is consumed here. A
        // tap with no moves still sets the value on ACTION_UP.
        if(touchEnabled){
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                starValueByEventLocation(event);
            }
            if(event.getAction() == MotionEvent.ACTION_UP
                ||
               event.getAction() == MotionEvent.ACTION_CANCEL){
                touchEnabled = false;
                starValueByEventLocation(event);
                // Gives interception back to the parent once the gesture ends.
                requestDisallowInterceptTouchEvent(false);
            }
        } else if(event.getAction() == MotionEvent.ACTION_DOWN){
            touchEnabled = true;
            // Stops a scrolling parent from taking the horizontal drag.
            requestDisallowInterceptTouchEvent(true);
        } else return super.onTouchEvent(event);
        return true; // Consume event
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthForStars = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        int heightForStars = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The star size is the smaller of the width share and the height. Example: 500x80 px with
        // no padding gives min(100, 80) = 80.
        starDimension = (int) Math.min(
            widthForStars / Double.valueOf(maxValue),
            heightForStars
        );
        // The leftover width is spread over the maxValue-1 gaps: (500 - 5*80)/4 = 25 px.
        starSpace = (int) ((widthForStars - starDimension * maxValue) / Double.valueOf(maxValue - 1));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(!initialized) return;
        // The size stays 0 until the first measure pass, so nothing is drawn before layout.
        if(starDimension <= 0) return;
        for(int offsetStar = 0; offsetStar < this.maxValue; offsetStar++){
            // Star index i is filled when i+1 <= value, so a value of 3 fills indices 0 to 2 and
            // leaves 3 and 4 plain.
            if(offsetStar + 1 > value){
                // One Drawable serves every position, so its bounds must be set again before each
                // draw call.
                star.setBounds(
                    getPaddingLeft() + starDimension * offsetStar + starSpace * offsetStar,
                    getPaddingTop(),
                    getPaddingLeft() + starDimension * offsetStar + starSpace * offsetStar + starDimension,
                    getPaddingTop() + starDimension
                );
                star.draw(canvas);
            } else {
                coloredStar.setBounds(
                    getPaddingLeft() + starDimension * offsetStar + starSpace * offsetStar,
                    getPaddingTop(),
                    getPaddingLeft() + starDimension * offsetStar + starSpace * offsetStar + starDimension,
                    getPaddingTop() + starDimension
                );
                coloredStar.draw(canvas);
            }
        }
    }
}
