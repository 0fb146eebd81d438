/*
 * Gives typed access to the grade_popup_layout dialog under a FrameLayout root. It holds title and
 * intro texts, three buttons in a constraint panel with a Flow helper, an edit field, an icon,
 * progress views and a starSelector widget. The inflate overloads build the tree and pass it to
 * bind. bind looks up all fourteen children by id in a fixed order and throws naming the first one
 * absent. Four of the ids come from the platform's android.R.id namespace rather than the app's,
 * so the layout must declare those with android ids.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.ui.starSelector;

public final class GradePopupLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView alertIntro;

    @NonNull
    public final TextView alertTitle;

    @NonNull
    public final Button button1;

    @NonNull
    public final Button button2;

    @NonNull
    public final Button button3;

    @NonNull
    public final ConstraintLayout buttonPanel;

    /**
     * Flow is a ConstraintLayout helper view; it is still looked up and must exist under the root
     * like any other child.
     */
    @NonNull
    public final Flow flow2;

    @NonNull
    public final EditText gradeInfo;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout starDialogContent;

    /**
     * Typed as the app's starSelector class; bind accepts only a view of that class or a subclass
     * with this id.
     */
    @NonNull
    public final starSelector starSelect;

    @NonNull
    public final FrameLayout starprogress;

    @NonNull
    public final LinearLayout topPanel;

    private GradePopupLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView alertIntro,
            @NonNull TextView alertTitle, @NonNull Button button1, @NonNull Button button2,
            @NonNull Button button3, @NonNull ConstraintLayout buttonPanel, @NonNull Flow flow2,
            @NonNull EditText gradeInfo, @NonNull ImageView icon, @NonNull ProgressBar progressBar,
            @NonNull LinearLayout starDialogContent, @NonNull starSelector starSelect,
            @NonNull FrameLayout starprogress, @NonNull LinearLayout topPanel) {
        this.rootView = rootView;
        this.alertIntro = alertIntro;
        this.alertTitle = alertTitle;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.buttonPanel = buttonPanel;
        this.flow2 = flow2;
        this.gradeInfo = gradeInfo;
        this.icon = icon;
        this.progressBar = progressBar;
        this.starDialogContent = starDialogContent;
        this.starSelect = starSelect;
        this.starprogress = starprogress;
        this.topPanel = topPanel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GradePopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GradePopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. Attaching happens below so bind gets the inflated root, and
        // a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.grade_popup_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GradePopupLayoutBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first one missing breaks out with its id.
        int id;
        // id is set before each of the fourteen lookups, so on a break it holds the absent view's
        // id. For example, with alertIntro and alertTitle present but button1 missing, the message
        // names the android id button1.
        missingId: {
            id = R.id.alertIntro;
            TextView alertIntro = ViewBindings.findChildViewById(rootView, id);
            if (alertIntro == null) {
                break missingId;
            }

            id = R.id.alertTitle;
            TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertTitle == null) {
                break missingId;
            }

            // Platform id: the layout must give this button an android-namespace id for the lookup
            // to find it. The same holds for button2, button3 and icon.
            id = android.R.id.button1;
            Button button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }

            id = android.R.id.button2;
            Button button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = android.R.id.button3;
            Button button3 = ViewBindings.findChildViewById(rootView, id);
            if (button3 == null) {
                break missingId;
            }

            id = R.id.buttonPanel;
            ConstraintLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
            if (buttonPanel == null) {
                break missingId;
            }

            id = R.id.flow2;
            Flow flow2 = ViewBindings.findChildViewById(rootView, id);
            if (flow2 == null) {
                break missingId;
            }

            id = R.id.grade_info;
            // The field is an EditText; a view with this id of another type fails with
            // ClassCastException at this assignment.
            EditText gradeInfo = ViewBindings.findChildViewById(rootView, id);
            if (gradeInfo == null) {
                break missingId;
            }

            id = android.R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.starDialogContent;
            LinearLayout starDialogContent = ViewBindings.findChildViewById(rootView, id);
            if (starDialogContent == null) {
                break missingId;
            }

            id = R.id.starSelect;
            starSelector starSelect = ViewBindings.findChildViewById(rootView, id);
            if (starSelect == null) {
                break missingId;
            }

            id = R.id.starprogress;
            FrameLayout starprogress = ViewBindings.findChildViewById(rootView, id);
            if (starprogress == null) {
                break missingId;
            }

            id = R.id.topPanel;
            LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }

            // Reached only after all fourteen views are found; the root cast throws
            // ClassCastException if the root is not a FrameLayout.
            return new GradePopupLayoutBinding((FrameLayout) rootView, alertIntro, alertTitle,
                    button1, button2, button3, buttonPanel, flow2, gradeInfo, icon, progressBar,
                    starDialogContent, starSelect, starprogress, topPanel);
        }
        // For platform ids the resource name is in the android package, so the message tells, for
        // example, android:id/icon apart from an app id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
