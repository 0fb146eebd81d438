/*
 * Wraps the layout_filter_placeholder layout, a LinearLayout with no children exposed, so bind
 * only checks and casts the root.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.selvinor.eve.specialview.app.R;

public final class LayoutFilterPlaceholderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LayoutFilterPlaceholderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFilterPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFilterPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and attached below; a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_filter_placeholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFilterPlaceholderBinding bind(@NonNull View rootView) {
        // Explicit null check. With no child lookups nothing else dereferences rootView, and
        // casting null succeeds. A null root would otherwise yield a binding whose getRoot returns
        // null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new LayoutFilterPlaceholderBinding((LinearLayout) rootView);
    }
}
