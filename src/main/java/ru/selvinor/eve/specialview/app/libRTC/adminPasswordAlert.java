/*
 * Shows a modal dialog that asks for a numeric password and reports the result to a callback. It
 * reports success only when the typed text exactly equals the verification password. It reports
 * failure on a mismatch, on Cancel, and when the dialog is cancelled. run builds and shows the
 * dialog, and nothing is checked until the user presses a button or cancels.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class adminPasswordAlert {
	private iAdminPasswordAlertCallback callback;
	private String verifyPassword;
	private Context context;

	/**
	 * vPass is compared with String.equals, so the match is exact, with no trimming of the typed
	 * text.
	 */
	public adminPasswordAlert(Context context, iAdminPasswordAlertCallback cb, String vPass) {
		callback = cb;
		verifyPassword = vPass;
		this.context = context;
	}

	public adminPasswordAlert(Context context, iAdminPasswordAlertCallback cb) {
		this(context, cb, "");
	}

	public void run() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(langDriver.F().T("rtc-kiosk-presets-password"));
		alert.setMessage(langDriver.F().T("rtc-kiosk-password-prompt"));

		final EditText input = new EditText(context);
		// Shows a number keyboard, and the transformation masks the characters as they are typed.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// 16dp of side padding and a 42dp field height are converted to pixels for the current
		// screen density. The field fills the available width.
		layout.setPadding(
				(int) Utils.convertDpToPixel(16.0F, context), 0,
				(int) Utils.convertDpToPixel(16.0F, context), 0);
		layout.setGravity(Gravity.CENTER);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(42.0F, context));
		input.setLayoutParams(lp);
		layout.addView(input);

		alert.setView(layout);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if( input.getText().toString().equals( verifyPassword ) ) {
					callback.onAdminPasswordAlertSuccess();
				} else {
					callback.onAdminPasswordAlertFail();
				}
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				callback.onAdminPasswordAlertFail();
			}
		});

		// Pressing back or touching outside cancels the dialog without any button, so this path
		// also reports failure, and every way of closing the dialog ends in a callback.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onAdminPasswordAlertFail();
			}
		});

		alert.show();
	}

	public interface iAdminPasswordAlertCallback {
		void onAdminPasswordAlertSuccess();

		void onAdminPasswordAlertFail();
	}


}
