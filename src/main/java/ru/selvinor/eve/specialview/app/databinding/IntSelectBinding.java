/*
 * Gives typed access to the int_select layout, a label and a Spinner under a FrameLayout root. The
 * inflate overloads inflate the tree and hand it to bind. bind looks both children up by id and
 * throws naming the first one absent.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class IntSelectBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView preferenceLabel;

    /**
     * Must be a Spinner or subclass; otherwise the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Spinner spinner;

    private IntSelectBinding(@NonNull FrameLayout rootView, @NonNull TextView preferenceLabel,
            @NonNull Spinner spinner) {
        this.rootView = rootView;
        this.preferenceLabel = preferenceLabel;
        this.spinner = spinner;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and attaches by hand, so bind gets the root. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.int_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IntSelectBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing breaks out with its id.
        int id;
        // The label is checked before the spinner, so if both are missing only preferenceLabel is
        // reported.
        missingId: {
            id = R.id.preferenceLabel;
            TextView preferenceLabel = ViewBindings.findChildViewById(rootView, id);
            if (preferenceLabel == null) {
                break missingId;
            }

            id = R.id.spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new IntSelectBinding((FrameLayout) rootView, preferenceLabel, spinner);
        }
        // The name comes from the id left by the failed check, so it always matches the view that
        // broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
