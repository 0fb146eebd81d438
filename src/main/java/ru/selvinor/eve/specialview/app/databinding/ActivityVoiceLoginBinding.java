/*
 * Maps the inflated activity_voice_login layout onto typed, final fields, so callers reach each
 * widget without their own findViewById calls. A binding comes from inflate, which inflates the
 * layout and forwards the new root to bind, or from bind called directly on an already-inflated
 * tree. bind resolves the included app bar first, then every widget by id, casting each to its
 * declared type. Only after all lookups succeed are the views passed to the private constructor. A
 * missing id stops binding with a NullPointerException built by missingId, so a binding never
 * holds a null widget.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.ui.framedButton;

/**
 * ViewBinding для activity_voice_login.xml.
 */
public final class ActivityVoiceLoginBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed through getRoot, which narrows the
     * ViewBinding return type to ConstraintLayout. bind casts the view it is given to this type,
     * so binding a tree whose root is another kind of view fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding for the view with id inc_common_bar, so app bar widgets are reached as
     * incCommonBar's own fields rather than directly on this class.
     */
    @NonNull
    public final CommonAppbarBinding incCommonBar;
    /**
     * Typed as the app's framedButton class, so the layout must declare this widget, like the
     * other framedButton fields, with that class or a subclass, or the cast in bind fails.
     */
    @NonNull
    public final framedButton voiceButtonForgot;
    @NonNull
    public final Button voiceButtonLogin;
    @NonNull
    public final framedButton voiceButtonRegister;
    @NonNull
    public final framedButton voiceButtonRestoreCancel;
    @NonNull
    public final FrameLayout voiceContentLoader;
    @NonNull
    public final ProgressBar voiceContentLoaderProgress;
    /**
     * voiceContentLogin, voiceContentRegister, voiceContentRegisterForm and voiceContentRestore
     * are separate containers that all must exist in the same tree, because bind requires every
     * one of them.
     */
    @NonNull
    public final ConstraintLayout voiceContentLogin;
    @NonNull
    public final ScrollView voiceContentRegister;
    @NonNull
    public final ScrollView voiceContentRegisterForm;
    @NonNull
    public final ConstraintLayout voiceContentRestore;
    @NonNull
    public final EditText voiceLoginLoginEmail;
    @NonNull
    public final EditText voiceLoginLoginPassword;
    @NonNull
    public final framedButton voiceLoginRegisterCancelButton;
    @NonNull
    public final framedButton voiceLoginRegisterCancelButtonForm;
    @NonNull
    public final EditText voiceLoginRegisterCityInput;
    @NonNull
    public final TextView voiceLoginRegisterCityLabel;
    @NonNull
    public final EditText voiceLoginRegisterEldernameInput;
    @NonNull
    public final TextView voiceLoginRegisterEldernameLabel;
    @NonNull
    public final EditText voiceLoginRegisterEmailInput;
    @NonNull
    public final TextView voiceLoginRegisterEmailLabel;
    @NonNull
    public final EditText voiceLoginRegisterFamilyInput;
    @NonNull
    public final TextView voiceLoginRegisterFamilyLabel;
    @NonNull
    public final LinearLayout voiceLoginRegisterFormFields;
    @NonNull
    public final EditText voiceLoginRegisterNameInput;
    @NonNull
    public final TextView voiceLoginRegisterNameLabel;
    @NonNull
    public final EditText voiceLoginRegisterPhoneInput;
    @NonNull
    public final TextView voiceLoginRegisterPhoneLabel;
    @NonNull
    public final Button voiceLoginRegisterRegisterButton;
    @NonNull
    public final Button voiceLoginRegisterRegisterButtonForm;
    @NonNull
    public final TextView voiceLoginRegisterTitle;
    @NonNull
    public final TextView voiceLoginRegisterTitleForm;
    @NonNull
    public final EditText voiceLoginRestoreCode;
    @NonNull
    public final LinearLayout voiceLoginRestoreCodeBlock;
    @NonNull
    public final TextView voiceLoginRestoreCodeIntro;
    @NonNull
    public final EditText voiceLoginRestoreEmail;
    @NonNull
    public final TextView voiceLoginRestoreHeader;
    @NonNull
    public final TextView voiceLoginRestoreIntro;
    @NonNull
    public final TextView voiceLoginScreenHeader;
    @NonNull
    public final TextView voiceRegisterIntroText;
    @NonNull
    public final Button voiceRestoreSendEmail;

    /**
     * Private, so instances come only from bind, after every argument has been checked non-null;
     * it only stores references and does no lookups itself. The parameter order must match the
     * argument list in bind exactly: many neighbouring parameters share a type (EditText,
     * TextView, framedButton), so a swap would still compile and silently wire the wrong widget.
     */
    private ActivityVoiceLoginBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CommonAppbarBinding incCommonBar,
            @NonNull framedButton voiceButtonForgot,
            @NonNull Button voiceButtonLogin,
            @NonNull framedButton voiceButtonRegister,
            @NonNull framedButton voiceButtonRestoreCancel,
            @NonNull FrameLayout voiceContentLoader,
            @NonNull ProgressBar voiceContentLoaderProgress,
            @NonNull ConstraintLayout voiceContentLogin,
            @NonNull ScrollView voiceContentRegister,
            @NonNull ScrollView voiceContentRegisterForm,
            @NonNull ConstraintLayout voiceContentRestore,
            @NonNull EditText voiceLoginLoginEmail,
            @NonNull EditText voiceLoginLoginPassword,
            @NonNull framedButton voiceLoginRegisterCancelButton,
            @NonNull framedButton voiceLoginRegisterCancelButtonForm,
            @NonNull EditText voiceLoginRegisterCityInput,
            @NonNull TextView voiceLoginRegisterCityLabel,
            @NonNull EditText voiceLoginRegisterEldernameInput,
            @NonNull TextView voiceLoginRegisterEldernameLabel,
            @NonNull EditText voiceLoginRegisterEmailInput,
            @NonNull TextView voiceLoginRegisterEmailLabel,
            @NonNull EditText voiceLoginRegisterFamilyInput,
            @NonNull TextView voiceLoginRegisterFamilyLabel,
            @NonNull LinearLayout voiceLoginRegisterFormFields,
            @NonNull EditText voiceLoginRegisterNameInput,
            @NonNull TextView voiceLoginRegisterNameLabel,
            @NonNull EditText voiceLoginRegisterPhoneInput,
            @NonNull TextView voiceLoginRegisterPhoneLabel,
            @NonNull Button voiceLoginRegisterRegisterButton,
            @NonNull Button voiceLoginRegisterRegisterButtonForm,
            @NonNull TextView voiceLoginRegisterTitle,
            @NonNull TextView voiceLoginRegisterTitleForm,
            @NonNull EditText voiceLoginRestoreCode,
            @NonNull LinearLayout voiceLoginRestoreCodeBlock,
            @NonNull TextView voiceLoginRestoreCodeIntro,
            @NonNull EditText voiceLoginRestoreEmail,
            @NonNull TextView voiceLoginRestoreHeader,
            @NonNull TextView voiceLoginRestoreIntro,
            @NonNull TextView voiceLoginScreenHeader,
            @NonNull TextView voiceRegisterIntroText,
            @NonNull Button voiceRestoreSendEmail
    ) {
        // Each field is final and set exactly once here, so the references never change after bind
        // returns.
        this.rootView = rootView;
        this.incCommonBar = incCommonBar;
        this.voiceButtonForgot = voiceButtonForgot;
        this.voiceButtonLogin = voiceButtonLogin;
        this.voiceButtonRegister = voiceButtonRegister;
        this.voiceButtonRestoreCancel = voiceButtonRestoreCancel;
        this.voiceContentLoader = voiceContentLoader;
        this.voiceContentLoaderProgress = voiceContentLoaderProgress;
        this.voiceContentLogin = voiceContentLogin;
        this.voiceContentRegister = voiceContentRegister;
        this.voiceContentRegisterForm = voiceContentRegisterForm;
        this.voiceContentRestore = voiceContentRestore;
        this.voiceLoginLoginEmail = voiceLoginLoginEmail;
        this.voiceLoginLoginPassword = voiceLoginLoginPassword;
        this.voiceLoginRegisterCancelButton = voiceLoginRegisterCancelButton;
        this.voiceLoginRegisterCancelButtonForm = voiceLoginRegisterCancelButtonForm;
        this.voiceLoginRegisterCityInput = voiceLoginRegisterCityInput;
        this.voiceLoginRegisterCityLabel = voiceLoginRegisterCityLabel;
        this.voiceLoginRegisterEldernameInput = voiceLoginRegisterEldernameInput;
        this.voiceLoginRegisterEldernameLabel = voiceLoginRegisterEldernameLabel;
        this.voiceLoginRegisterEmailInput = voiceLoginRegisterEmailInput;
        this.voiceLoginRegisterEmailLabel = voiceLoginRegisterEmailLabel;
        this.voiceLoginRegisterFamilyInput = voiceLoginRegisterFamilyInput;
        this.voiceLoginRegisterFamilyLabel = voiceLoginRegisterFamilyLabel;
        this.voiceLoginRegisterFormFields = voiceLoginRegisterFormFields;
        this.voiceLoginRegisterNameInput = voiceLoginRegisterNameInput;
        this.voiceLoginRegisterNameLabel = voiceLoginRegisterNameLabel;
        this.voiceLoginRegisterPhoneInput = voiceLoginRegisterPhoneInput;
        this.voiceLoginRegisterPhoneLabel = voiceLoginRegisterPhoneLabel;
        this.voiceLoginRegisterRegisterButton = voiceLoginRegisterRegisterButton;
        this.voiceLoginRegisterRegisterButtonForm = voiceLoginRegisterRegisterButtonForm;
        this.voiceLoginRegisterTitle = voiceLoginRegisterTitle;
        this.voiceLoginRegisterTitleForm = voiceLoginRegisterTitleForm;
        this.voiceLoginRestoreCode = voiceLoginRestoreCode;
        this.voiceLoginRestoreCodeBlock = voiceLoginRestoreCodeBlock;
        this.voiceLoginRestoreCodeIntro = voiceLoginRestoreCodeIntro;
        this.voiceLoginRestoreEmail = voiceLoginRestoreEmail;
        this.voiceLoginRestoreHeader = voiceLoginRestoreHeader;
        this.voiceLoginRestoreIntro = voiceLoginRestoreIntro;
        this.voiceLoginScreenHeader = voiceLoginScreenHeader;
        this.voiceRegisterIntroText = voiceRegisterIntroText;
        this.voiceRestoreSendEmail = voiceRestoreSendEmail;
    }

    /**
     * Returns the view that was passed to bind, which for inflate is the freshly inflated layout
     * root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() { return rootView; }

    /**
     * Equivalent to inflate(inflater, null, false): with no parent, the root gets no layout
     * parameters from a container and is not attached anywhere.
     */
    @NonNull
    public static ActivityVoiceLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_voice_login and binds it. When attachToParent is true, parent must be
     * non-null because addView is called on it directly. When it is false, parent may be null and,
     * if given, only supplies layout parameters for the root.
     */
    @NonNull
    public static ActivityVoiceLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is always false here so that LayoutInflater returns the inflated layout
        // root itself rather than parent. Attaching is done explicitly on the next line, which
        // keeps root pointing at the layout that bind expects.
        View root = inflater.inflate(R.layout.activity_voice_login, parent, false);
        // The root is appended as the last child of parent before bind runs, so a failure in bind
        // leaves the view already attached.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Works on any already-inflated tree whose root is a ConstraintLayout. Lookups run in field
     * order and the first missing id throws, so the error message names only that first missing
     * view and no partial binding is ever returned.
     */
    @NonNull
    public static ActivityVoiceLoginBinding bind(@NonNull View rootView) {
        // The include is resolved first and handed to CommonAppbarBinding.bind, so a layout
        // without inc_common_bar fails before any other widget is checked.
        View incViewIncCommonBar = ViewBindings.findChildViewById(rootView, R.id.inc_common_bar);
        if (incViewIncCommonBar == null) {
            throw missingId(rootView, R.id.inc_common_bar);
        }
        CommonAppbarBinding incCommonBar = CommonAppbarBinding.bind(incViewIncCommonBar);

        // Each remaining widget goes through lookup, which throws for a missing id. The cast then
        // throws ClassCastException if the view under that id is of another class than the field
        // expects.
        framedButton voiceButtonForgot = (framedButton) lookup(rootView, R.id.voiceButtonForgot);
        Button voiceButtonLogin = (Button) lookup(rootView, R.id.voiceButtonLogin);
        framedButton voiceButtonRegister = (framedButton) lookup(rootView, R.id.voiceButtonRegister);
        framedButton voiceButtonRestoreCancel = (framedButton) lookup(rootView, R.id.voiceButtonRestoreCancel);
        FrameLayout voiceContentLoader = (FrameLayout) lookup(rootView, R.id.voiceContentLoader);
        ProgressBar voiceContentLoaderProgress = (ProgressBar) lookup(rootView, R.id.voiceContentLoaderProgress);
        ConstraintLayout voiceContentLogin = (ConstraintLayout) lookup(rootView, R.id.voiceContentLogin);
        ScrollView voiceContentRegister = (ScrollView) lookup(rootView, R.id.voiceContentRegister);
        ScrollView voiceContentRegisterForm = (ScrollView) lookup(rootView, R.id.voiceContentRegisterForm);
        ConstraintLayout voiceContentRestore = (ConstraintLayout) lookup(rootView, R.id.voiceContentRestore);
        EditText voiceLoginLoginEmail = (EditText) lookup(rootView, R.id.voiceLoginLoginEmail);
        EditText voiceLoginLoginPassword = (EditText) lookup(rootView, R.id.voiceLoginLoginPassword);
        framedButton voiceLoginRegisterCancelButton = (framedButton) lookup(rootView, R.id.voiceLoginRegisterCancelButton);
        framedButton voiceLoginRegisterCancelButtonForm = (framedButton) lookup(rootView, R.id.voiceLoginRegisterCancelButtonForm);
        EditText voiceLoginRegisterCityInput = (EditText) lookup(rootView, R.id.voiceLoginRegisterCityInput);
        TextView voiceLoginRegisterCityLabel = (TextView) lookup(rootView, R.id.voiceLoginRegisterCityLabel);
        EditText voiceLoginRegisterEldernameInput = (EditText) lookup(rootView, R.id.voiceLoginRegisterEldernameInput);
        TextView voiceLoginRegisterEldernameLabel = (TextView) lookup(rootView, R.id.voiceLoginRegisterEldernameLabel);
        EditText voiceLoginRegisterEmailInput = (EditText) lookup(rootView, R.id.voiceLoginRegisterEmailInput);
        TextView voiceLoginRegisterEmailLabel = (TextView) lookup(rootView, R.id.voiceLoginRegisterEmailLabel);
        EditText voiceLoginRegisterFamilyInput = (EditText) lookup(rootView, R.id.voiceLoginRegisterFamilyInput);
        TextView voiceLoginRegisterFamilyLabel = (TextView) lookup(rootView, R.id.voiceLoginRegisterFamilyLabel);
        LinearLayout voiceLoginRegisterFormFields = (LinearLayout) lookup(rootView, R.id.voiceLoginRegisterFormFields);
        EditText voiceLoginRegisterNameInput = (EditText) lookup(rootView, R.id.voiceLoginRegisterNameInput);
        TextView voiceLoginRegisterNameLabel = (TextView) lookup(rootView, R.id.voiceLoginRegisterNameLabel);
        EditText voiceLoginRegisterPhoneInput = (EditText) lookup(rootView, R.id.voiceLoginRegisterPhoneInput);
        TextView voiceLoginRegisterPhoneLabel = (TextView) lookup(rootView, R.id.voiceLoginRegisterPhoneLabel);
        Button voiceLoginRegisterRegisterButton = (Button) lookup(rootView, R.id.voiceLoginRegisterRegisterButton);
        Button voiceLoginRegisterRegisterButtonForm = (Button) lookup(rootView, R.id.voiceLoginRegisterRegisterButtonForm);
        TextView voiceLoginRegisterTitle = (TextView) lookup(rootView, R.id.voiceLoginRegisterTitle);
        TextView voiceLoginRegisterTitleForm = (TextView) lookup(rootView, R.id.voiceLoginRegisterTitleForm);
        EditText voiceLoginRestoreCode = (EditText) lookup(rootView, R.id.voiceLoginRestoreCode);
        LinearLayout voiceLoginRestoreCodeBlock = (LinearLayout) lookup(rootView, R.id.voiceLoginRestoreCodeBlock);
        TextView voiceLoginRestoreCodeIntro = (TextView) lookup(rootView, R.id.voiceLoginRestoreCodeIntro);
        EditText voiceLoginRestoreEmail = (EditText) lookup(rootView, R.id.voiceLoginRestoreEmail);
        TextView voiceLoginRestoreHeader = (TextView) lookup(rootView, R.id.voiceLoginRestoreHeader);
        TextView voiceLoginRestoreIntro = (TextView) lookup(rootView, R.id.voiceLoginRestoreIntro);
        TextView voiceLoginScreenHeader = (TextView) lookup(rootView, R.id.voiceLoginScreenHeader);
        TextView voiceRegisterIntroText = (TextView) lookup(rootView, R.id.voiceRegisterIntroText);
        Button voiceRestoreSendEmail = (Button) lookup(rootView, R.id.voiceRestoreSendEmail);

        // rootView is cast only here, after all lookups have passed. The arguments are grouped by
        // screen section, but they still follow the constructor's parameter order one to one.
        return new ActivityVoiceLoginBinding(
                (ConstraintLayout) rootView,
                incCommonBar,
                voiceButtonForgot, voiceButtonLogin, voiceButtonRegister, voiceButtonRestoreCancel,
                voiceContentLoader, voiceContentLoaderProgress,
                voiceContentLogin, voiceContentRegister, voiceContentRegisterForm, voiceContentRestore,
                voiceLoginLoginEmail, voiceLoginLoginPassword,
                voiceLoginRegisterCancelButton, voiceLoginRegisterCancelButtonForm,
                voiceLoginRegisterCityInput, voiceLoginRegisterCityLabel,
                voiceLoginRegisterEldernameInput, voiceLoginRegisterEldernameLabel,
                voiceLoginRegisterEmailInput, voiceLoginRegisterEmailLabel,
                voiceLoginRegisterFamilyInput, voiceLoginRegisterFamilyLabel,
                voiceLoginRegisterFormFields,
                voiceLoginRegisterNameInput, voiceLoginRegisterNameLabel,
                voiceLoginRegisterPhoneInput, voiceLoginRegisterPhoneLabel,
                voiceLoginRegisterRegisterButton, voiceLoginRegisterRegisterButtonForm,
                voiceLoginRegisterTitle, voiceLoginRegisterTitleForm,
                voiceLoginRestoreCode, voiceLoginRestoreCodeBlock, voiceLoginRestoreCodeIntro,
                voiceLoginRestoreEmail, voiceLoginRestoreHeader, voiceLoginRestoreIntro,
                voiceLoginScreenHeader, voiceRegisterIntroText, voiceRestoreSendEmail
        );
    }

    /**
     * Shared null check for the plain widget lookups: returns the found view, otherwise throws the
     * exception built by missingId, so bind needs no separate if block per widget.
     */
    @NonNull
    private static View lookup(@NonNull View root, int id) {
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw missingId(root, id);
        }
        return v;
    }

    /**
     * Builds rather than throws the exception, so call sites read throw missingId(...) and the
     * compiler sees that branch end. getResourceName turns the numeric id into its
     * package:type/entry name; a missing voiceButtonLogin, for example, gives a message ending in
     * :id/voiceButtonLogin. For an id unknown to the root's resources it throws
     * Resources.NotFoundException instead.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String resName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
