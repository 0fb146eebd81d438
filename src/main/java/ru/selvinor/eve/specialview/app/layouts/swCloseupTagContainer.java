/*
 * A collapsible section for one filter tag item from FilterAdapter. setData puts the tag's title
 * in the header, copies the tag's stored open state, and places the tag's own view in the body. A
 * header click writes the new open state back to the tag through onOpenStateChanged. Unlike the
 * season section, the body keeps its view while closed, and only visibility changes. The header's
 * accessibility delegate marks it as a heading and labels its click action by state.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import ru.selvinor.eve.specialview.app.adapters.FilterAdapter;

import su.eldelio.eve.langDriver;

public class swCloseupTagContainer extends swCloseupContainer {
    /**
     * Set by setData, which must run before the header can be clicked, because onOpenStateChanged
     * reads it.
     */
    private FilterAdapter.tagDriverContainerItem mTag;
    private AccessibilityNodeInfoCompat.AccessibilityActionCompat mLastHeaderAction;
    private String mHeaderAccessibilityDescription;

    public swCloseupTagContainer(@NonNull Context context) {
        super(context);
    }

    public swCloseupTagContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public swCloseupTagContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public swCloseupTagContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onOpenStateChanged() {
        // The tag stores the state that setData later applies when the container is bound to it
        // again.
        super.onOpenStateChanged();

        mTag.setOpen(getIsOpen());
    }

    public void setData(FilterAdapter.tagDriverContainerItem newTag) {
        mTag = newTag;

        getBody().removeAllViews();

        // Reads the description into a field and then passes the tag's description straight to the
        // header.
        mHeaderAccessibilityDescription = mTag.tagAccessibilityDescription();

        getHeader().setHeaderDirect(mTag.tagTitle(), mTag.tagAccessibilityDescription());

        // Called without events, so binding does not send an accessibility announcement.
        // Visibility is applied later on the main thread.
        setOpen(mTag.getOpen());

        getBody().removeAllViews();

        // The tag supplies its view; detaching it from any earlier parent avoids
        // IllegalStateException when a reused view is moved here.
        View view = newTag.getView(getContext());
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(view);
        }

        getBody().addView(view);

    }

    @Override
    protected void init_view() {
        super.init_view();

        // Rebuilt on each node request, so the state description and click label follow getIsOpen.
        ViewCompat.setAccessibilityDelegate(getHeader(), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                info.setHeading(true);
                info.setHintText(langDriver.F().T("filter-closeup-header-type"));

                // Removes the previous action so the open and close labels are never both on the
                // node.
                if (mLastHeaderAction != null) info.removeAction(mLastHeaderAction);

                if (getIsOpen()) {
                    info.setStateDescription(langDriver.F().T("filter-closeup-state-description-opened"));
                    mLastHeaderAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, langDriver.F().T("filter-closeup--action-to-close"));
                } else {
                    info.setStateDescription(langDriver.F().T("filter-closeup-state-description-closed"));
                    mLastHeaderAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, langDriver.F().T("filter-closeup--action-to-open"));
                }

                info.addAction(mLastHeaderAction);
            }
        });
    }
}
