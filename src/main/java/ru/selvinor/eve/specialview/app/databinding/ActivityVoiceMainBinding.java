/*
 * Binds the activity_voice_main layout: a ConstraintLayout root holding a BottomNavigationView, a
 * FrameLayout with id fragment_host and the included common app bar. inflate inflates the layout
 * and hands the root to bind. bind checks each of the three ids in turn and throws a
 * NullPointerException naming the first one missing.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.selvinor.eve.specialview.app.R;

/**
 * ViewBinding для activity_voice_main.xml.
 */
public final class ActivityVoiceMainBinding implements ViewBinding {
    @NonNull
    public final BottomNavigationView bottomNavigationView2;
    @NonNull
    public final FrameLayout fragmentHost;
    @NonNull
    public final CommonAppbarBinding incCommonBar;
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityVoiceMainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull BottomNavigationView bottomNavigationView2,
            @NonNull FrameLayout fragmentHost,
            @NonNull CommonAppbarBinding incCommonBar
    ) {
        this.rootView = rootView;
        this.bottomNavigationView2 = bottomNavigationView2;
        this.fragmentHost = fragmentHost;
        this.incCommonBar = incCommonBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() { return rootView; }

    @NonNull
    public static ActivityVoiceMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVoiceMainBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // attachToRoot false keeps root as the layout itself; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_voice_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Each lookup is checked inline rather than through a helper. The casts are applied to a
     * possibly null result, which is harmless because casting null never throws. inc_common_bar is
     * checked last and its view is wrapped by CommonAppbarBinding.bind.
     */
    @NonNull
    public static ActivityVoiceMainBinding bind(@NonNull View rootView) {
        BottomNavigationView bottomNavigationView2 = (BottomNavigationView) ViewBindings.findChildViewById(rootView, R.id.bottomNavigationView2);
        if (bottomNavigationView2 == null) {
            throw missing(rootView, R.id.bottomNavigationView2);
        }
        FrameLayout fragmentHost = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_host);
        if (fragmentHost == null) {
            throw missing(rootView, R.id.fragment_host);
        }
        View incRoot = ViewBindings.findChildViewById(rootView, R.id.inc_common_bar);
        if (incRoot == null) {
            throw missing(rootView, R.id.inc_common_bar);
        }
        CommonAppbarBinding incCommonBar = CommonAppbarBinding.bind(incRoot);

        return new ActivityVoiceMainBinding(
                (ConstraintLayout) rootView,
                bottomNavigationView2,
                fragmentHost,
                incCommonBar
        );
    }

    /**
     * Same message format as the login binding's missingId, for example ending in
     * :id/fragment_host. It is returned rather than thrown so that callers can write throw
     * missing(...).
     */
    @NonNull
    private static NullPointerException missing(@NonNull View root, int id) {
        String resName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
