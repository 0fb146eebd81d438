/*
 * Gives typed access to the views of the content_rtc_favorites layout: two radio buttons with
 * their radio group, a recycler list, a shimmer placeholder and a swipe-to-refresh container, all
 * under a LinearLayout root. Either inflate overload builds the view tree and hands it to bind,
 * which finds each child by id and fails on the first one absent. bind can also be called directly
 * on a tree inflated elsewhere. Every field is final and set once in the private constructor, so
 * an instance only ever points at the views bind found.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;

public final class ContentRtcFavoritesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton libRtcFutureRadio;

    @NonNull
    public final RadioButton libRtcPastRadio;

    @NonNull
    public final RadioGroup libRtcRadiogroup;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final ShimmerFrameLayout shimmer;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private ContentRtcFavoritesBinding(@NonNull LinearLayout rootView,
            @NonNull RadioButton libRtcFutureRadio, @NonNull RadioButton libRtcPastRadio,
            @NonNull RadioGroup libRtcRadiogroup, @NonNull RecyclerView recycler,
            @NonNull ShimmerFrameLayout shimmer, @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.libRtcFutureRadio = libRtcFutureRadio;
        this.libRtcPastRadio = libRtcPastRadio;
        this.libRtcRadiogroup = libRtcRadiogroup;
        this.recycler = recycler;
        this.shimmer = shimmer;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentRtcFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentRtcFavoritesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent so the root's layout params are built from it, but with attach always
        // false. Attaching is done separately below, so bind receives the inflated root itself
        // rather than the parent that LayoutInflater returns when it attaches.
        View root = inflater.inflate(R.layout.content_rtc_favorites, parent, false);
        // With attachToParent true a non-null parent is required, as addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentRtcFavoritesBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing breaks out with its id.
        int id;
        // id is reassigned before each lookup, so when a check breaks out of this block it still
        // holds the id that was not found. The lookups run in a fixed order, so only the first
        // absent view is reported.
        missingId: {
            id = R.id.lib_rtc_future_radio;
            RadioButton libRtcFutureRadio = ViewBindings.findChildViewById(rootView, id);
            if (libRtcFutureRadio == null) {
                break missingId;
            }

            id = R.id.lib_rtc_past_radio;
            RadioButton libRtcPastRadio = ViewBindings.findChildViewById(rootView, id);
            if (libRtcPastRadio == null) {
                break missingId;
            }

            id = R.id.lib_rtc_radiogroup;
            RadioGroup libRtcRadiogroup = ViewBindings.findChildViewById(rootView, id);
            if (libRtcRadiogroup == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.shimmer;
            ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
            if (shimmer == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the cast throws ClassCastException if
            // the root is not a LinearLayout.
            return new ContentRtcFavoritesBinding((LinearLayout) rootView, libRtcFutureRadio,
                    libRtcPastRadio, libRtcRadiogroup, recycler, shimmer, swipeRefresh);
        }
        // Turns the numeric id into its resource name for the message; for example, a missing
        // recycler yields a name ending in id/recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
