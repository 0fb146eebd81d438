/*
 * A collapsible section for one media season. The header shows a localized season title, and the
 * body lists one inflated swSeasonSerieControl for each MediaSerie. The nested swSeasonInfo builds
 * the title texts and builds the list view on first use, then keeps it. The container puts that
 * kept view into its body when a header click opens it and empties the body when it closes. A
 * weakly held callback is passed to every control when the list is first built. The header gets an
 * accessibility delegate that marks it as a heading and switches its click label between open and
 * close.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.lang.ref.WeakReference;
import java.util.Locale;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.MediaContent.MediaSeason;
import su.eldelio.eve.MediaContent.MediaSerie;
import su.eldelio.eve.langDriver;

public class swCloseupSeasonContainer extends swCloseupContainer {
    public static class swSeasonInfo {
        /**
         * Holds the season and its list view, which is built once and reused on each reopen.
         */
        private final MediaSeason mSeason;
        private ViewGroup mInnerView;

        public swSeasonInfo(MediaSeason season) { mSeason = season; }

        /**
         * Fills the localized template with the zero-based index and the one-based number: index 2
         * gives "2" and "3". The replacement order does not matter, because no placeholder
         * contains another.
         */
        public String getHeaderText() {
            String text = langDriver.F().T("season-title-template-%index%-%index1%");
            text = text.replace("%index%", String.valueOf(mSeason.index));
            text = text.replace("%index1%", String.valueOf(mSeason.index + 1));
            return text;
        }

        public String getAccessibilityDescription() {
            String text = langDriver.F().T("season-title-template-%index%-%index1%-%0index%-%0index1%");
            text = text.replace("%index%", String.valueOf(mSeason.index));
            text = text.replace("%index1%", String.valueOf(mSeason.index + 1));
            // Locale.US with %02d pads to two digits: index 4 gives "04", and index 12 stays "12".
            text = text.replace("%0index%", String.format(Locale.US, "%02d", mSeason.index));
            text = text.replace("%0index1%", String.format(Locale.US, "%02d", mSeason.index + 1));
            return text;
        }

        private void createInnerView(Context context, swSeasonSerieControl.callback callback) {
            mInnerView = new LinearLayout(context);
            ((LinearLayout)mInnerView).setOrientation(LinearLayout.VERTICAL);
            mInnerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A season with null series gets an empty list view instead of failing.
            if (mSeason.series != null) {
                for (MediaSerie serie : mSeason.series) {
                    // The layout's root must be a swSeasonSerieControl or the cast throws.
                    // Inflating against mInnerView without attaching gives the control matching
                    // layout params before addView.
                    swSeasonSerieControl control = (swSeasonSerieControl)inflater.inflate(R.layout.layout_season_serie, mInnerView, false);
                    control.setSerie(mSeason, serie);
                    control.setCallback(callback);
                    mInnerView.addView(control);
                }
            }
        }

        /**
         * Context and callback are used only on the first call. Later calls return the cached view
         * with the callback it was built with.
         */
        public ViewGroup getView(Context context, swSeasonSerieControl.callback callback) {
            if (mInnerView == null) createInnerView(context, callback);
            return mInnerView;
        }
    }

    private swSeasonInfo mSeason;
    /**
     * Held weakly, so this container does not keep the callback alive; get() may return null after
     * it is collected.
     */
    private WeakReference<swSeasonSerieControl.callback> mCallback;
    private AccessibilityNodeInfoCompat.AccessibilityActionCompat mLastHeaderAction;

    /**
     * Replacing the callback affects only lists built afterwards, not the cached view of the
     * current season.
     */
    public void setCallback(swSeasonSerieControl.callback cb) {
        if (cb != null) {
            mCallback = new WeakReference<>(cb);
        } else {
            mCallback = null;
        }
    }

    @Override
    public void onOpenStateChanged() {
        super.onOpenStateChanged();

        // setOpen has already changed the flag synchronously, so this branch sees the state the
        // click just chose.
        if (this.getIsOpen())
            createSeriesViews();
        else {
            // Closing detaches the list, but swSeasonInfo keeps it, so reopening reuses the same
            // controls.
            getBody().removeAllViews();
        }
    }

    private void createSeriesViews() {
        getBody().removeAllViews();

        // Passes null when no callback was set or it has been collected.
        ViewGroup view = mSeason.getView(getContext(), mCallback == null ? null : mCallback.get());
        // The cached view may still sit in another parent, and a view can have only one. addView
        // would throw IllegalStateException if it were not detached first.
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        getBody().addView(view);
    }

    /**
     * A new swSeasonInfo drops any list cached for the previous season. The callback is wrapped
     * even when it is null.
     */
    public void setData(MediaSeason season, swSeasonSerieControl.callback callback) {
        mCallback = new WeakReference<>(callback);
        mSeason = new swSeasonInfo(season);

        getBody().removeAllViews();

        getHeader().setHeaderDirect(mSeason.getHeaderText(), mSeason.getAccessibilityDescription());
        // Binding always starts the section closed, so the list is built only when the header is
        // clicked.
        setOpen(false);
        if (getIsOpen())
            createSeriesViews();
    }

    public swCloseupSeasonContainer(@NonNull Context context) {
        super(context);
    }

    public swCloseupSeasonContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public swCloseupSeasonContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init_view() {
        super.init_view();

        // The delegate reads getIsOpen each time the node is rebuilt, so the spoken state follows
        // the current flag.
        ViewCompat.setAccessibilityDelegate(getHeader(), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                info.setHeading(true);
                info.setHintText(langDriver.F().T("season-closeup-header-type"));

                // Removes the action added last time, so only the label that matches the current
                // state stays on the node.
                if (mLastHeaderAction != null) info.removeAction(mLastHeaderAction);

                if (getIsOpen()) {
                    info.setStateDescription(langDriver.F().T("season-closeup-state-description-opened"));
                    mLastHeaderAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, langDriver.F().T("filter-closeup--action-to-close"));
                } else {
                    info.setStateDescription(langDriver.F().T("season-closeup-state-description-closed"));
                    mLastHeaderAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, langDriver.F().T("filter-closeup--action-to-open"));
                }

                info.addAction(mLastHeaderAction);
            }
        });

    }
}
