/*
 * Gives typed access to the views of the current_translation_layout layout: a FrameLayout holding
 * title, tags and year texts, a socket display text, an image placeholder view, a stop button and
 * a muted icon. The inflate overloads build the tree and pass it to bind, which looks up each
 * child by id in a fixed order and throws on the first one absent. The root FrameLayout is exposed
 * twice, through getRoot and through the currentTranslationLayout field. bind fills that field
 * from the root itself instead of a lookup.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;

public final class CurrentTranslationLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Refers to the same object as rootView, because bind assigns the root view to it rather than
     * searching for it.
     */
    @NonNull
    public final FrameLayout currentTranslationLayout;

    @NonNull
    public final TextView libRTCSocketDisplay;

    /**
     * Typed as plain View, so any view class carrying this id is accepted and only its absence
     * makes bind fail.
     */
    @NonNull
    public final View libRTCTileImagePlaceholderCurrent;

    @NonNull
    public final TextView mediaViewMediaTags2;

    @NonNull
    public final TextView mediaViewMediaTitle2;

    @NonNull
    public final TextView mediaViewMediaYear2;

    /**
     * Typed as Button, so the view with this id must be a Button or subclass. Otherwise the
     * assignment from the generic lookup in bind throws ClassCastException.
     */
    @NonNull
    public final Button mediaViewStopButton;

    @NonNull
    public final ImageView mutedIcon;

    private CurrentTranslationLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout currentTranslationLayout, @NonNull TextView libRTCSocketDisplay,
            @NonNull View libRTCTileImagePlaceholderCurrent, @NonNull TextView mediaViewMediaTags2,
            @NonNull TextView mediaViewMediaTitle2, @NonNull TextView mediaViewMediaYear2,
            @NonNull Button mediaViewStopButton, @NonNull ImageView mutedIcon) {
        this.rootView = rootView;
        this.currentTranslationLayout = currentTranslationLayout;
        this.libRTCSocketDisplay = libRTCSocketDisplay;
        this.libRTCTileImagePlaceholderCurrent = libRTCTileImagePlaceholderCurrent;
        this.mediaViewMediaTags2 = mediaViewMediaTags2;
        this.mediaViewMediaTitle2 = mediaViewMediaTitle2;
        this.mediaViewMediaYear2 = mediaViewMediaYear2;
        this.mediaViewStopButton = mediaViewStopButton;
        this.mutedIcon = mutedIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CurrentTranslationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CurrentTranslationLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and attaches below, so bind sees the inflated root
        // rather than the parent.
        View root = inflater.inflate(R.layout.current_translation_layout, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CurrentTranslationLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing breaks out with its id.
        int id;
        missingId: {
            // The cast happens before any lookup. A root that is not a FrameLayout therefore
            // throws ClassCastException before missing children are checked.
            FrameLayout currentTranslationLayout = (FrameLayout) rootView;

            // id tracks the lookup in progress; after a break it names the absent view used in the
            // message below.
            id = R.id.libRTCSocketDisplay;
            TextView libRTCSocketDisplay = ViewBindings.findChildViewById(rootView, id);
            if (libRTCSocketDisplay == null) {
                break missingId;
            }

            id = R.id.libRTCTileImagePlaceholderCurrent;
            View libRTCTileImagePlaceholderCurrent = ViewBindings.findChildViewById(rootView, id);
            if (libRTCTileImagePlaceholderCurrent == null) {
                break missingId;
            }

            id = R.id.media_view_media_tags2;
            TextView mediaViewMediaTags2 = ViewBindings.findChildViewById(rootView, id);
            if (mediaViewMediaTags2 == null) {
                break missingId;
            }

            id = R.id.media_view_media_title_2;
            TextView mediaViewMediaTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (mediaViewMediaTitle2 == null) {
                break missingId;
            }

            id = R.id.media_view_media_year2;
            TextView mediaViewMediaYear2 = ViewBindings.findChildViewById(rootView, id);
            if (mediaViewMediaYear2 == null) {
                break missingId;
            }

            id = R.id.media_view_stop_button;
            Button mediaViewStopButton = ViewBindings.findChildViewById(rootView, id);
            if (mediaViewStopButton == null) {
                break missingId;
            }

            id = R.id.mutedIcon;
            ImageView mutedIcon = ViewBindings.findChildViewById(rootView, id);
            if (mutedIcon == null) {
                break missingId;
            }

            // Passes the root twice, once as the root and once as currentTranslationLayout. This
            // second cast cannot fail after the one at the top of the block.
            return new CurrentTranslationLayoutBinding((FrameLayout) rootView,
                    currentTranslationLayout, libRTCSocketDisplay, libRTCTileImagePlaceholderCurrent,
                    mediaViewMediaTags2, mediaViewMediaTitle2, mediaViewMediaYear2,
                    mediaViewStopButton, mutedIcon);
        }
        // Converts the id to its resource name; for example, a missing stop button reports a name
        // ending in id/media_view_stop_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
