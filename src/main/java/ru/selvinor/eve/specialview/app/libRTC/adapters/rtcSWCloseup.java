/*
 * A collapsible container that displays one enCapsItem from rtcFilterAdapter: it shows the item's
 * title in the header, restores the item's open state, and puts the item's cached checkbox panel
 * in the body. Opening or closing the container is copied back into the item, which records it in
 * Storage. The header gets an accessibility delegate that marks it as a heading and describes its
 * state and click action from the current open state, using localized strings from langDriver.
 */
package ru.selvinor.eve.specialview.app.libRTC.adapters;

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

import ru.selvinor.eve.specialview.app.layouts.swCloseupContainer;

import su.eldelio.eve.langDriver;

public class rtcSWCloseup extends swCloseupContainer {

    /**
     * Assigned by setData; onOpenStateChanged uses it, so data is expected before any open-state
     * change.
     */
    private rtcFilterAdapter.enCapsItem mItem;
    /**
     * Holds the click action added most recently, so the next node initialization can remove it
     * before adding one with the current label.
     */
    private AccessibilityNodeInfoCompat.AccessibilityActionCompat mLastHeaderAction;
    private String mHeaderAccessibilityDescription;

    public rtcSWCloseup(@NonNull Context context) {
        super(context);
    }

    public rtcSWCloseup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public rtcSWCloseup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public rtcSWCloseup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onOpenStateChanged() {
        super.onOpenStateChanged();
        // Runs after the base class has handled the change, then passes the new state to the item,
        // which stores it.
        mItem.setOpen(getIsOpen());
    }


    /**
     * The body is rebuilt around the item's cached panel, not a new one, so checkbox state and
     * listeners carry over between bindings.
     */
    public void setData(rtcFilterAdapter.enCapsItem new_item){
        mItem = new_item;
        getBody().removeAllViews();

        mHeaderAccessibilityDescription = mItem.accessibilityDescription();
        getHeader().setHeaderDirect(mItem.title(), mItem.accessibilityDescription());
        // The saved open state is applied before the panel is attached.
        setOpen(mItem.getOpen());

        getBody().removeAllViews();

        View v = mItem.getView(getContext());
        // the cached view may still be attached to a recycled container
        ViewParent parent = v.getParent();
        // The cached panel can still sit in a recycled container that last showed this item.
        // Android's addView throws if a child already has a parent, so the panel is detached
        // first.
        if(parent != null){
            if(parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(v);
            }
        }
        getBody().addView(v);

    }

    @Override
    protected void init_view(){
        super.init_view();
        // The delegate is installed once in init_view but reads getIsOpen on every node
        // initialization, so it follows later open and close changes without being reinstalled.
        ViewCompat.setAccessibilityDelegate(getHeader(), new AccessibilityDelegateCompat(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHeading(true);
                info.setHintText(langDriver.F().T("filter-closeup-header-type"));
                if(mLastHeaderAction!=null)
                {
                    // Without removal, each initialization would add another click action with a
                    // possibly stale label.
                    info.removeAction(mLastHeaderAction);
                }
                // The open state chooses both the spoken state and the click label: opened offers
                // "to close", closed offers "to open".
                if(getIsOpen())
                {
                    info.setStateDescription(langDriver.F().T("filter-closeup-state-description-opened"));
                    mLastHeaderAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK,langDriver.F().T("filter-closeup--action-to-close"));
                }else{
                    info.setStateDescription(langDriver.F().T("filter-closeup-state-description-closed"));
                    mLastHeaderAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK,langDriver.F().T("filter-closeup--action-to-open"));
                }

                info.addAction(mLastHeaderAction);

            }
        });
    }
}
