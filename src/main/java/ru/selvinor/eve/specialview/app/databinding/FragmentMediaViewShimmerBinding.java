/*
 * Gives typed access to the fragment_media_view_shimmer layout, whose root is a ShimmerFrameLayout
 * holding three plain views. bind casts the root first, then looks up each child by id and throws
 * on the first one absent. The inflate overloads feed bind a freshly inflated tree, attaching it
 * to a parent only when asked.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import ru.selvinor.eve.specialview.app.R;

public final class FragmentMediaViewShimmerBinding implements ViewBinding {
    @NonNull
    private final ShimmerFrameLayout rootView;

    /**
     * Same object as rootView, filled from the cast root rather than by a lookup.
     */
    @NonNull
    public final ShimmerFrameLayout placeholder;

    @NonNull
    public final View view;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    private FragmentMediaViewShimmerBinding(@NonNull ShimmerFrameLayout rootView,
            @NonNull ShimmerFrameLayout placeholder, @NonNull View view, @NonNull View view2,
            @NonNull View view3) {
        this.rootView = rootView;
        this.placeholder = placeholder;
        this.view = view;
        this.view2 = view2;
        this.view3 = view3;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMediaViewShimmerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMediaViewShimmerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here and done by hand below, so bind gets the inflated root; a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_media_view_shimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMediaViewShimmerBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type throws ClassCastException
        // even if children are also missing.
        ShimmerFrameLayout placeholder = (ShimmerFrameLayout) rootView;

        // Looks up each required child; the first one missing breaks out with its id.
        int id;
        missingId: {
            // The three children are typed as plain View, so any view class with the matching id
            // passes and only absence fails.
            id = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = ViewBindings.findChildViewById(rootView, id);
            if (view2 == null) {
                break missingId;
            }

            id = R.id.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            // The cast root is passed for both rootView and placeholder.
            return new FragmentMediaViewShimmerBinding(placeholder, placeholder, view, view2,
                    view3);
        }
        // For example, a layout that has view but lacks view2 reports a name ending in id/view2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
