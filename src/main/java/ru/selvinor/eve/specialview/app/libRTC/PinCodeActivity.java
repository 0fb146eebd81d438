/*
 * Collects a four-digit PIN on an on-screen keypad and exchanges it, together with a translation
 * id, for a TranslationAccess that is handed back to the caller. The id and name come from intent
 * extras, and a parcelable header overrides both. Keypad taps edit the shared input string, and
 * each change goes through updateUI, which redraws the four digit cells and the container's spoken
 * description. Pressing send with exactly four characters starts a TranslationAccess.Loader with
 * this activity as its callback. The success callback stores the item, and the finished callback,
 * on the UI thread, returns it as an OK result and closes the screen.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItemHeader;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;

import su.eldelio.eve.langDriver;

public class PinCodeActivity extends BasicActivity implements TranslationAccess.Loader.Callback {

    /**
     * Typed PIN characters. It is set to the empty string at the end of onCreate, before any click
     * can read it, and only the keypad listener changes it afterwards.
     */
    private String input;

    private boolean kbShown = false;

    private TextView mD1;
    private TextView mD2;
    private TextView mD3;
    private TextView mD4;

    private TextView mPinButton1;
    private TextView mPinButton2;
    private TextView mPinButton3;
    private TextView mPinButton4;
    private TextView mPinButton5;
    private TextView mPinButton6;
    private TextView mPinButton7;
    private TextView mPinButton8;
    private TextView mPinButton9;
    private TextView mPinButton0;
    private TextView mPinButtonClr;
    private TextView mPinButtonDel;
    private TextView mIntro;
    private Button mButton;

    /**
     * The four display cells in order; updateUI writes one character of the padded input into
     * each.
     */
    private TextView[] digits;

    private TranslationAccess.Loader mLoader = null;
    /**
     * Set by the success callback and cleared by the fail callback. The finished callback returns
     * a result and closes the screen only when this is non-null.
     */
    private TranslationAccess mAccessItem = null;
    private ViewGroup mContainer;

    private EditText mIn;

    /**
     * Target translation passed to the loader; it stays 0 when no extra supplies it.
     */
    private long translationId;
    private String translationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_rtc_pin_view);
        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            translationId = intent.getIntExtra("id", 0);
        }
        if (intent.hasExtra("name")) {
            translationName = intent.getStringExtra("name");
        }
        // The header is read last, so its id and name win over the separate "id" and "name" extras
        // when all of them are present.
        if (intent.hasExtra("header")) {
            RTCItemHeader header = intent.getParcelableExtra("header");
            if (header != null) {
                translationId = header.id;
                translationName = header.name;
            }
        }


        mIntro = findViewById(R.id.lib_rtc_pin_intro);
        mD1 = (TextView) findViewById(R.id.libRTCPinCodePin1);
        mD2 = (TextView) findViewById(R.id.libRTCPinCodePin2);
        mD3 = (TextView) findViewById(R.id.libRTCPinCodePin3);
        mD4 = (TextView) findViewById(R.id.libRTCPinCodePin4);


        mPinButton1 = (TextView) findViewById(R.id.rtc_pin_button_1);
        mPinButton2 = (TextView) findViewById(R.id.rtc_pin_button_2);
        mPinButton3 = (TextView) findViewById(R.id.rtc_pin_button_3);
        mPinButton4 = (TextView) findViewById(R.id.rtc_pin_button_4);
        mPinButton5 = (TextView) findViewById(R.id.rtc_pin_button_5);
        mPinButton6 = (TextView) findViewById(R.id.rtc_pin_button_6);
        mPinButton7 = (TextView) findViewById(R.id.rtc_pin_button_7);
        mPinButton8 = (TextView) findViewById(R.id.rtc_pin_button_8);
        mPinButton9 = (TextView) findViewById(R.id.rtc_pin_button_9);

        mPinButton0 = (TextView) findViewById(R.id.rtc_pin_button_0);
        mPinButtonDel = (TextView) findViewById(R.id.rtc_pin_button_del);
        mPinButtonClr = (TextView) findViewById(R.id.rtc_pin_button_reset);
        mPinButtonClr.setContentDescription(langDriver.F().T("rtc-pin-clr-button"));
        mPinButtonDel.setContentDescription(langDriver.F().T("rtc-pin-del-button"));

        mButton = (Button) findViewById(R.id.button2);

        // One listener serves all twelve keypad views, which are told apart by their tag. "clr"
        // and "del" (in any case) edit the input, any other String tag is appended as a digit, and
        // an Integer tag is appended through String.valueOf.
        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    Object t = v.getTag();
                    if (t instanceof String) {
                        Logger.getGlobal().log(Level.FINE, "tag-s");
                        if (("clr".equalsIgnoreCase((String) t))) {
                            input = "";
                            updateUI();
                            return;
                        }

                        if (("del".equalsIgnoreCase((String) t))) {
                            // Deleting from an empty input leaves it empty and only refreshes the
                            // display.
                            if (input.length() > 0) {
                                input = input.substring(0, input.length() - 1);
                            }
                            updateUI();
                            return;
                        }

                        // Caps the input at four characters. With "1234" already typed, a further
                        // digit is spoken as an error and the input stays "1234".
                        if (input.trim().length() == 4) {
                            speakText(langDriver.F().T("lib-rtc-pin-input-input-too-match"));
                        } else
                            input = input + (String) t;
                        updateUI();
                        return;
                    } else if (t instanceof Integer) {
                        input = input + String.valueOf((Integer) t);
                        Logger.getGlobal().log(Level.FINE, "tag-i");
                        updateUI();
                        return;
                    }
                }
            }
        };

        TextView[] vs = new TextView[]{
                mPinButton1,
                mPinButton2,
                mPinButton3,
                mPinButton4,
                mPinButton5,
                mPinButton6,
                mPinButton7,
                mPinButton8,
                mPinButton9,
                mPinButton0,
                mPinButtonClr,
                mPinButtonDel,
        };
        digits = new TextView[]{mD1, mD2, mD3, mD4};

        // Each keypad view is made clickable and exposed to accessibility, so it can be activated
        // by touch or by an accessibility service.
        for (int i = 0; i < vs.length; i++) {
            TextView v = vs[i];
                v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                v.setOnClickListener(oc);
                v.setClickable(true);
        }

        // The digit cells only show the PIN, so they are kept from taking focus. This setFocusable
        // call is made only on API 26 and above, while the touch-mode variant below is applied on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mD1.setFocusable(false);
            mD2.setFocusable(false);
            mD3.setFocusable(false);
            mD4.setFocusable(false);
        }
        mD1.setFocusableInTouchMode(false);
        mD2.setFocusableInTouchMode(false);
        mD3.setFocusableInTouchMode(false);
        mD4.setFocusableInTouchMode(false);

        mContainer = (ViewGroup) findViewById(R.id.lib_rtc_pin_code_container);
        // The container carries the spoken summary of the PIN that updateUI builds.
        mContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);


        mIn = (EditText) findViewById(R.id.pin_hidden_edittext);
        mD1.setText("");
        mD2.setText("");
        mD3.setText("");
        mD4.setText("");


        Toolbar toolbar = findViewById(R.id.toolbar);
        String q = langDriver.F().T("rtc-activity-pin");
        toolbar.setTitle(q);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle(q);

        // Only a trimmed input of exactly four characters is sent. Anything shorter is announced
        // with a spoken message and no request is made.
        mButton.setOnClickListener(view -> {
            String t = input.trim();
            if (t.length() == 4)
                obtainLink(t);
            else
                speakText(langDriver.F().T("lib-rtc-pin-input-input-too-short"));

        });
        mButton.setText(langDriver.F().T("lib-rtc-pin-send-pin"));
        mButton.setContentDescription(langDriver.F().T("lib-rtc-pin-send-pin-info"));

        mIntro.setText(langDriver.F().T("lib-rtc-pin-intro-text").replace("%name%", translationName));
        // Must be initialised before updateUI, which trims and pads it.
        input="";
        updateUI();
    }

    /**
     * Starts the lookup with this activity as the callback and keeps whatever run() returns in
     * mLoader.
     */
    private void obtainLink(String pin) {
        mLoader = new TranslationAccess.Loader(translationId, pin, this)
                .run();
    }

    /**
     * Pads the trimmed input with spaces to four characters so each cell gets exactly one. For
     * example, "12" becomes "12  " and fills the cells with "1", "2", " " and " ". The same padded
     * string replaces %pin% in the container's description.
     */
    private void updateUI() {
        String s = input.trim();
        while (s.length() < 4) s = s + " ";

        for (int i = 0; i < 4; ) {
            digits[i].setText(s.substring(i, i + 1));
            i = i + 1;
        }

        mContainer.setContentDescription(langDriver.F().T("lib-rtc-pin-view-display-%pin%").replace("%pin%", s));
    }

    @Override
    public void onBackPressed() {

        // When this activity is the task root, back opens AppSelectorActivity with a slide
        // animation and finishes instead of leaving the app. Otherwise the normal back handling
        // applies.
        if (this.isTaskRoot() == true) {
            Intent intent = new Intent(this, AppSelectorActivity.class);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same back logic.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false without navigating; the home arrow is handled in onOptionsItemSelected.
        return false;
    }

    @Override
    public void translationAccessLoaderCallbackStart(final TranslationAccess.Loader loader) {
        TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackStart(loader);
        // View calls are posted to the UI thread. The send button stays disabled while the request
        // runs, so a second PIN cannot be submitted meanwhile.
        runOnUiThread(()->{
            loader.showAlertDialog(this);
            mButton.setEnabled(false);
        });

    }

    @Override
    public void translationAccessLoaderCallbackFinished(TranslationAccess.Loader loader) {
        TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackFinished(loader);
        runOnUiThread(()->{
            loader.hideAlertDialog();
            mButton.setEnabled(true);
            // Only a stored access item ends the screen. Without one the button is simply
            // re-enabled and the user can try another PIN.
            if (mAccessItem != null) {
                Intent i = new Intent();
                // The item goes back to the launching activity under the key "accessItem" with
                // RESULT_OK.
                i.putExtra("accessItem", mAccessItem);
                this.setResult(Activity.RESULT_OK, i);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

   @Override
    public void translationAccessLoaderCallbackSuccess(TranslationAccess item) {
        TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackSuccess(item);
        // Only stored here; the result is delivered when the finished callback runs.
        mAccessItem = item;
    }

    @Override
    public void translationAccessLoaderCallbackFail(Exception e) {
        TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackFail(e);
        // Clearing the item keeps a later finished callback from returning an earlier success.
        mAccessItem = null;
        runOnUiThread(()->{
            // A message starting with "T:" is looked up as the translation key "lib-rtc-error:"
            // plus that message. For example "T:x" becomes "lib-rtc-error:T:x". Any other message
            // shows the literal "cant-obtain-link", as does a null message.
            Toast.makeText(this, e.getMessage() != null && e.getMessage().startsWith("T:")?
                    langDriver.F().T(String.format("lib-rtc-error:%s",e.getMessage()))
                    :"cant-obtain-link", Toast.LENGTH_SHORT).show();
        });

    }
}
