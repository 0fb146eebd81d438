/*
 * A vertical layout with a clickable header on top and a body below it that shows or hides. A
 * header click flips the open flag through setOpen with events enabled, then calls the
 * onOpenStateChanged hook for subclasses. The visual change is posted to the main thread, where
 * syncView sets the body's visibility and the header icon state. An accessibility content-change
 * event is sent only when the flag actually changed and events were requested.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class swCloseupContainer extends LinearLayout {
    private swMainPageWidgetHeader header;
    private LinearLayout body;
    /**
     * Starts closed, matching the body being GONE after init_view.
     */
    private boolean mOpen = false;

    public swCloseupContainer(@NonNull Context context) {
        super(context);
        init_view();
    }

    public swCloseupContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init_view();
    }

    public swCloseupContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public swCloseupContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view();
    }

    /**
     * Starts at -1; this class only stores and returns it.
     */
    private int viewType = -1;

    //region getter / setter
    public int getViewType() { return viewType; }
    public void setViewType(int vt) { viewType = vt; }
    //endregion

    protected void init_view() {
        // Subclasses override init_view and call super first, so header and body exist before they
        // touch getHeader or getBody.
        setOrientation(VERTICAL);

        header = new swMainPageWidgetHeader(getContext());
        body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);

        this.addView(header);
        this.addView(body);

        // Fills the width and wraps its content, so a closed body that is GONE takes no space.
        body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        body.setVisibility(View.GONE);
        body.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // The hook runs right after setOpen, which has already changed mOpen but only posted the
        // visibility update. Subclasses therefore see the new getIsOpen value before the body is
        // shown or hidden.
        header.setOnClickListener(v -> {
            setOpen(!mOpen, true);
            onOpenStateChanged();
        });
    }

    /**
     * Empty by default. Only a header click calls it; calling setOpen from code does not.
     */
    public void onOpenStateChanged() {}

    public void syncView() {
        syncView(false);
    }

    public void syncView(boolean forced) {
        if (mOpen) {
            body.setVisibility(View.VISIBLE);

            // state_selected marks the open icon, and the negated attribute marks closed; a state
            // list drawable matches a negative entry as not selected.
            header.setIconState(new int[] { android.R.attr.state_selected });
        } else {
            body.setVisibility(View.GONE);

            header.setIconState(new int[] { -android.R.attr.state_selected });
        }

        // Only a forced sync announces the change, and only when accessibility services are
        // enabled, so the event is not built otherwise.
        if (forced) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                event.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION);
                header.sendAccessibilityEventUnchecked(event);
            }
        }
    }

    public swMainPageWidgetHeader getHeader() { return header; }
    public LinearLayout getBody() { return body; }

    public void setOpen(boolean b) { setOpen(b, false); }
    public void setOpen(boolean b, boolean sendEvents) {
        // True only when the value changes. For example, setOpen(true, true) while already open
        // gives false, and no event is sent.
        final boolean forced = b != mOpen;
        mOpen = b;

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                syncView(forced & sendEvents);
            }
        });

    }
    public boolean getIsOpen() { return mOpen; }
}
