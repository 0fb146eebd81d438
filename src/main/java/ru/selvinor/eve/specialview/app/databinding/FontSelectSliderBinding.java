/*
 * Gives typed access to the font_select_slider layout: a label, a sample text and a SeekBar under
 * a FrameLayout root. The inflate overloads build the tree and pass it to bind. bind looks the
 * three children up by id and throws NullPointerException naming the first one absent.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class FontSelectSliderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView preferenceLabel;

    @NonNull
    public final TextView sampleText1;

    /**
     * Must be a SeekBar or subclass; a view of another type with this id makes the assignment in
     * bind throw ClassCastException.
     */
    @NonNull
    public final SeekBar seekBar;

    private FontSelectSliderBinding(@NonNull FrameLayout rootView,
            @NonNull TextView preferenceLabel, @NonNull TextView sampleText1,
            @NonNull SeekBar seekBar) {
        this.rootView = rootView;
        this.preferenceLabel = preferenceLabel;
        this.sampleText1 = sampleText1;
        this.seekBar = seekBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FontSelectSliderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FontSelectSliderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and attaches below, so bind receives the root itself. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.font_select_slider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FontSelectSliderBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing breaks out with its id.
        int id;
        // Lookups run label, then sample text, then seek bar. If the label is absent, the message
        // names preferenceLabel even when the other two are absent too.
        missingId: {
            id = R.id.preferenceLabel;
            TextView preferenceLabel = ViewBindings.findChildViewById(rootView, id);
            if (preferenceLabel == null) {
                break missingId;
            }

            id = R.id.sampleText1;
            TextView sampleText1 = ViewBindings.findChildViewById(rootView, id);
            if (sampleText1 == null) {
                break missingId;
            }

            id = R.id.seekBar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            // Reached only with all three views found; the cast throws ClassCastException if the
            // root is not a FrameLayout.
            return new FontSelectSliderBinding((FrameLayout) rootView, preferenceLabel, sampleText1,
                    seekBar);
        }
        // The resource name of the id left by the failed check becomes part of the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
