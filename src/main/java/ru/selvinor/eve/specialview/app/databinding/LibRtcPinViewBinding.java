/*
 * Binds the views of the lib_rtc_pin_view layout to typed final fields, so callers reach them
 * without repeated id lookups. Either inflate overload creates the layout and passes its root to
 * bind, and bind can also take a root that was inflated elsewhere. bind looks up twenty-two child
 * ids in a fixed order and wraps the app bar subtree in its own CommonAppbarBinding. It then
 * passes every result to the private constructor. After that the object does no further work: each
 * field stays tied to the view tree it was bound from.
 */
package ru.selvinor.eve.specialview.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.ui.framedButton;

/**
 * Instances come only from bind, because the constructor is private; every field is final and set
 * once there.
 */
public final class LibRtcPinViewBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to LinearLayout, so a root of any
   * other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's framedButton class, so the view found at this id must be that class or a
   * subclass.
   */
  @NonNull
  public final framedButton button2;

  @NonNull
  public final TextView libRTCPinCodePin1;

  @NonNull
  public final TextView libRTCPinCodePin2;

  @NonNull
  public final TextView libRTCPinCodePin3;

  @NonNull
  public final TextView libRTCPinCodePin4;

  /**
   * Not a view but a nested binding built from the app bar view, so the app bar's children are
   * reached through it rather than through this class.
   */
  @NonNull
  public final CommonAppbarBinding libRtcPinAppBar;

  @NonNull
  public final LinearLayout libRtcPinCodeContainer;

  @NonNull
  public final TextView libRtcPinIntro;

  @NonNull
  public final ConstraintLayout libRtcPinKeyboard;

  @NonNull
  public final EditText pinHiddenEdittext;

  @NonNull
  public final TextView rtcPinButton0;

  @NonNull
  public final TextView rtcPinButton1;

  @NonNull
  public final TextView rtcPinButton2;

  @NonNull
  public final TextView rtcPinButton3;

  @NonNull
  public final TextView rtcPinButton4;

  @NonNull
  public final TextView rtcPinButton5;

  @NonNull
  public final TextView rtcPinButton6;

  @NonNull
  public final TextView rtcPinButton7;

  @NonNull
  public final TextView rtcPinButton8;

  @NonNull
  public final TextView rtcPinButton9;

  @NonNull
  public final TextView rtcPinButtonDel;

  @NonNull
  public final TextView rtcPinButtonReset;

  /**
   * Stores the views with no checks of its own; bind calls it only after every lookup has returned
   * non-null.
   */
  private LibRtcPinViewBinding(@NonNull LinearLayout rootView, @NonNull framedButton button2,
      @NonNull TextView libRTCPinCodePin1, @NonNull TextView libRTCPinCodePin2,
      @NonNull TextView libRTCPinCodePin3, @NonNull TextView libRTCPinCodePin4,
      @NonNull CommonAppbarBinding libRtcPinAppBar, @NonNull LinearLayout libRtcPinCodeContainer,
      @NonNull TextView libRtcPinIntro, @NonNull ConstraintLayout libRtcPinKeyboard,
      @NonNull EditText pinHiddenEdittext, @NonNull TextView rtcPinButton0,
      @NonNull TextView rtcPinButton1, @NonNull TextView rtcPinButton2,
      @NonNull TextView rtcPinButton3, @NonNull TextView rtcPinButton4,
      @NonNull TextView rtcPinButton5, @NonNull TextView rtcPinButton6,
      @NonNull TextView rtcPinButton7, @NonNull TextView rtcPinButton8,
      @NonNull TextView rtcPinButton9, @NonNull TextView rtcPinButtonDel,
      @NonNull TextView rtcPinButtonReset) {
    this.rootView = rootView;
    this.button2 = button2;
    this.libRTCPinCodePin1 = libRTCPinCodePin1;
    this.libRTCPinCodePin2 = libRTCPinCodePin2;
    this.libRTCPinCodePin3 = libRTCPinCodePin3;
    this.libRTCPinCodePin4 = libRTCPinCodePin4;
    this.libRtcPinAppBar = libRtcPinAppBar;
    this.libRtcPinCodeContainer = libRtcPinCodeContainer;
    this.libRtcPinIntro = libRtcPinIntro;
    this.libRtcPinKeyboard = libRtcPinKeyboard;
    this.pinHiddenEdittext = pinHiddenEdittext;
    this.rtcPinButton0 = rtcPinButton0;
    this.rtcPinButton1 = rtcPinButton1;
    this.rtcPinButton2 = rtcPinButton2;
    this.rtcPinButton3 = rtcPinButton3;
    this.rtcPinButton4 = rtcPinButton4;
    this.rtcPinButton5 = rtcPinButton5;
    this.rtcPinButton6 = rtcPinButton6;
    this.rtcPinButton7 = rtcPinButton7;
    this.rtcPinButton8 = rtcPinButton8;
    this.rtcPinButton9 = rtcPinButton9;
    this.rtcPinButtonDel = rtcPinButtonDel;
    this.rtcPinButtonReset = rtcPinButtonReset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibRtcPinViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibRtcPinViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built against it; attach stays
    // false here because attaching inside inflate would return the parent instead of the layout
    // root that bind needs.
    View root = inflater.inflate(R.layout.lib_rtc_pin_view, parent, false);
    if (attachToParent) {
      // Adds the already inflated root, which keeps the layout params it got from the parent
      // during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibRtcPinViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so on break it names the first missing view, and ids
    // after it are never checked.
    missingId: {
      id = R.id.button2;
      // The generic result is cast on assignment, so a view of the wrong class at this id throws
      // ClassCastException instead of reaching the missing-id branch.
      framedButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.libRTCPinCodePin1;
      TextView libRTCPinCodePin1 = ViewBindings.findChildViewById(rootView, id);
      if (libRTCPinCodePin1 == null) {
        break missingId;
      }

      id = R.id.libRTCPinCodePin2;
      TextView libRTCPinCodePin2 = ViewBindings.findChildViewById(rootView, id);
      if (libRTCPinCodePin2 == null) {
        break missingId;
      }

      id = R.id.libRTCPinCodePin3;
      TextView libRTCPinCodePin3 = ViewBindings.findChildViewById(rootView, id);
      if (libRTCPinCodePin3 == null) {
        break missingId;
      }

      id = R.id.libRTCPinCodePin4;
      TextView libRTCPinCodePin4 = ViewBindings.findChildViewById(rootView, id);
      if (libRTCPinCodePin4 == null) {
        break missingId;
      }

      id = R.id.lib_rtc_pin_app_bar;
      // Kept as a plain View because its own subviews are bound by CommonAppbarBinding.bind on the
      // next step.
      View libRtcPinAppBar = ViewBindings.findChildViewById(rootView, id);
      if (libRtcPinAppBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure inside the app bar binding surfaces
      // before a missing view further down this list is noticed.
      CommonAppbarBinding binding_libRtcPinAppBar = CommonAppbarBinding.bind(libRtcPinAppBar);

      id = R.id.lib_rtc_pin_code_container;
      LinearLayout libRtcPinCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (libRtcPinCodeContainer == null) {
        break missingId;
      }

      id = R.id.lib_rtc_pin_intro;
      TextView libRtcPinIntro = ViewBindings.findChildViewById(rootView, id);
      if (libRtcPinIntro == null) {
        break missingId;
      }

      id = R.id.lib_rtc_pin_keyboard;
      ConstraintLayout libRtcPinKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (libRtcPinKeyboard == null) {
        break missingId;
      }

      id = R.id.pin_hidden_edittext;
      EditText pinHiddenEdittext = ViewBindings.findChildViewById(rootView, id);
      if (pinHiddenEdittext == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_0;
      TextView rtcPinButton0 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton0 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_1;
      TextView rtcPinButton1 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton1 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_2;
      TextView rtcPinButton2 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton2 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_3;
      TextView rtcPinButton3 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton3 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_4;
      TextView rtcPinButton4 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton4 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_5;
      TextView rtcPinButton5 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton5 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_6;
      TextView rtcPinButton6 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton6 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_7;
      TextView rtcPinButton7 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton7 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_8;
      TextView rtcPinButton8 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton8 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_9;
      TextView rtcPinButton9 = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButton9 == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_del;
      TextView rtcPinButtonDel = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButtonDel == null) {
        break missingId;
      }

      id = R.id.rtc_pin_button_reset;
      TextView rtcPinButtonReset = ViewBindings.findChildViewById(rootView, id);
      if (rtcPinButtonReset == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null.
      return new LibRtcPinViewBinding((LinearLayout) rootView, button2, libRTCPinCodePin1,
          libRTCPinCodePin2, libRTCPinCodePin3, libRTCPinCodePin4, binding_libRtcPinAppBar,
          libRtcPinCodeContainer, libRtcPinIntro, libRtcPinKeyboard, pinHiddenEdittext,
          rtcPinButton0, rtcPinButton1, rtcPinButton2, rtcPinButton3, rtcPinButton4, rtcPinButton5,
          rtcPinButton6, rtcPinButton7, rtcPinButton8, rtcPinButton9, rtcPinButtonDel,
          rtcPinButtonReset);
    }
    // Turns the numeric id into its resource name. For example, if rtc_pin_button_3 is absent, the
    // first thirteen lookups succeed and this yields the name in the form
    // package:id/rtc_pin_button_3.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path; the resource name in the message says which view the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
