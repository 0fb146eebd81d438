/*
 * Runs sign-in, password recovery by emailed code, and registration for the voice section inside
 * one activity, switching among four screen containers under a loader overlay. onCreate loads the
 * layout, finds the views, translates tagged views, wires click handlers, and then shows the login
 * screen. Each action checks its input locally and reports failures as toasts built from
 * "T:"-prefixed exception messages. It then posts a form-encoded request to Auth/Login/API on the
 * configured server, and its callbacks use runOnUiThread to hide the loader and show the outcome.
 * A successful password or code login saves the X-identity response header through Auth and
 * returns RESULT_OK to the caller. The dynamic registration form is fetched as a JSON description
 * on first use and built by FormFactory, which hands each field to onFieldCreated for styling.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice.authorization;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.libFieldV0.AbstractField;
import su.eldelio.eve.libFieldV0.BoolField;
import su.eldelio.eve.libFieldV0.FormFactory;
import su.eldelio.eve.libFieldV0.StaticTextField;
import su.eldelio.eve.libFieldV0.StringField;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;
import su.eldelio.eve.storageDriver;

/**
 * Implements FormFactory.Delegate so that the form factory built in loadRegisterFieldsDescriptions
 * can pass each generated field back to onFieldCreated for theming.
 */
public class loginActivity extends BasicActivity implements FormFactory.Delegate {
    /**
     * Login screen container, plus its email and password inputs and its three action buttons.
     */
    private ViewGroup mLoginDisplay;
    private EditText mLoginEmail;
    private EditText mLoginPassword;
    private Button mLoginLoginButton;
    private Button mLoginForgotButton;
    private Button mLoginRegisterButton;

    /**
     * Restore screen. The code field decides which recovery stage doRestorSend runs: an empty
     * field requests a code, and a filled field logs in with that code.
     */
    private ViewGroup mRestoreDisplay;
    private EditText mRestoreEmail;
    private EditText mRestoreCode;
    private Button mRestoreSendButton;
    private Button mRestoreCancelButton;

    /**
     * Fixed-field registration screen, read by doCommandRegister through getTextOf.
     */
    private ViewGroup mRegisterDisplay;
    private EditText mRegisterFamily;
    private EditText mRegisterName;
    private EditText mRegisterEldername;
    private EditText mRegisterPhone;
    private EditText mRegisterEmail;
    private EditText mRegisterCity;
    private Button mRegisterRegisterButton;
    private Button mRegisterCancelButton;

    /**
     * Dynamic registration screen. Its fields are generated into mFormFieldsContainer by
     * formFactory.
     */
    private ViewGroup mRegisterDisplayForm;
    private Button mRegisterFormSendButton;
    private Button mRegisterFormCancelButton;
    private ViewGroup mFormFieldsContainer;
    /**
     * Null until a field-description request completes. It is replaced by each load and read by
     * the register button and doCommandRegisterForm.
     */
    private FormFactory formFactory;

    private TextView mRegisterIntroText;

    /**
     * Full-screen overlay with a progress bar, shown over the current screen while a request is
     * running.
     */
    private ViewGroup mLoaderDisplay;
    private ProgressBar mLoaderElement;
    private langDriver mLang;
    /**
     * Holds the most recent auth request. Each login, restore or register action overwrites it.
     */
    private NetworkRequest mRequest;
    private NetworkRequest mFormRequest;

    /**
     * The screens showScreen toggles. The loader is not in this array, so it stays visible over
     * whichever screen is shown.
     */
    private ViewGroup[] screens;

    /**
     * Views must be looked up before translation and handler wiring, because both read the fields
     * set here. showLoader is called after init_screen_vars for the same reason, and onCreate
     * later calls hideLoader to undo it.
     */
    private void init_views_vars() {
        init_screen_vars();
        init_login_vars();
        init_restore_vars();
        init_register_vars();
        init_register_form_vars();

        // translate
        showLoader();
        // android.R.id.content is the root that setContentView fills, so the whole layout,
        // including the toolbar, is walked.
        translate_view((ViewGroup) findViewById(android.R.id.content));
        // handlers
        init_handlers();
    }

    /**
     * Matches screens by view id. For example, mRestoreDisplay.getId() makes only the restore
     * screen visible and sets the other three to GONE. An id that matches none hides all four.
     */
    private void showScreen(int id) {
        for (ViewGroup screen : screens) {
            if (screen.getId() == id) {
                screen.setVisibility(View.VISIBLE);
            } else {
                screen.setVisibility(View.GONE);
            }
        }
    }

    private void init_handlers() {
        // login
        mLoginLoginButton.setOnClickListener(view -> {
            doCommandLogin();
        });
        mLoginForgotButton.setOnClickListener(view -> {
            doCommandRestoreStep0();
        });
        // Fetches field descriptions only when no factory exists yet or the factory is empty;
        // otherwise the fields already mounted are reused. The form screen is shown at once, with
        // the loader over it until setupFormFactory hides the loader.
        mLoginRegisterButton.setOnClickListener(view -> {
            if (formFactory == null || formFactory.isEmpty()) {
                showLoader();
                loadRegisterFieldsDescriptions();
            }
            showScreen(mRegisterDisplayForm.getId());
        });
        // restore
        mRestoreSendButton.setOnClickListener(view -> {
            doCommandRestorSend();
        });
        mRestoreCancelButton.setOnClickListener(view -> {
            showScreen(mLoginDisplay.getId());
        });
        // register
        mRegisterCancelButton.setOnClickListener(view -> {
            showScreen(mLoginDisplay.getId());
        });
        mRegisterRegisterButton.setOnClickListener(view -> {
            doCommandRegister();
        });

        // form
        mLoaderDisplay.setOnTouchListener((view, ev) -> true);
        // Reformats the phone number when the field loses focus. The text is rewritten only when
        // the formatted value differs, ignoring case.
        mRegisterPhone.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                // Any exception from reading or formatting is swallowed, leaving the number as
                // typed. Validation happens later in doCommandRegister.
                try {
                    String text = getTextOf(mRegisterPhone, false, "");
                    if (text != null) {
                        String formatted = formatPhone(text);
                        if (!text.equalsIgnoreCase(formatted)) {
                            mRegisterPhone.setText(formatted);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        mRegisterFormCancelButton.setOnClickListener(view -> {
            showScreen(mLoginDisplay.getId());
        });
        mRegisterFormSendButton.setOnClickListener(view -> {
            doCommandRegisterForm();
        });
    }

    /**
     * Walks the view tree recursively and translates only leaf views whose tag is a String. For
     * example, a TextView tagged "title" gets the text for key "voice-login-title". An EditText
     * with that tag and an existing hint gets the hint for "voice-login-title-hint". Tags on
     * ViewGroups are ignored; only their children are visited.
     */
    private void translate_view(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                translate_view((ViewGroup) view);
            } else {
                if (view.getTag() instanceof String) {
                    String tid = Utils.NEString((String) view.getTag(), null);
                    if (tid != null) {
                        // EditText extends TextView, so it is excluded here to keep its input text
                        // untouched and is handled by the hint branch below.
                        if (view instanceof TextView && !(view instanceof EditText)) {
                            ((TextView) view).setText(mLang.T("voice-login-" + tid));
                        } else if (view instanceof EditText) {
                            EditText ev = ((EditText) view);
                            CharSequence hint = ev.getHint();
                            // The hint is replaced only when the layout already gave the field a
                            // hint.
                            if (hint != null && Utils.NEString(hint.toString(), null) != null) {
                                ev.setHint(langDriver.F().T("voice-login-" + tid + "-hint"));
                            }
                        } else if (view instanceof Button) {
                            Button bto = (Button) view;
                            bto.setText(mLang.T("voice-login-" + tid));
                        }
                    }
                }
            }
        }
    }

    /**
     * Screen containers are hidden from accessibility services, with their descendants, so that a
     * screen reader focuses only on the progress bar. Screen visibility itself is not changed.
     */
    private void showLoader() {
        mLoginDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRestoreDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRegisterDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mRegisterDisplayForm.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mLoaderDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mLoaderElement.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mLoaderDisplay.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoader: the overlay is hidden, and the screens become reachable again while the
     * loader subtree is hidden from accessibility. Calling it when the loader is already hidden
     * does no harm.
     */
    private void hideLoader() {
        mLoaderDisplay.setVisibility(View.GONE);
        mLoginDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mRestoreDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mRegisterDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mRegisterDisplayForm.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mLoaderDisplay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mLoaderElement.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void init_screen_vars() {
        mLoginDisplay = findViewById(R.id.voiceContentLogin);
        mRestoreDisplay = findViewById(R.id.voiceContentRestore);
        mRegisterDisplay = findViewById(R.id.voiceContentRegister);
        mRegisterDisplayForm = findViewById(R.id.voiceContentRegisterForm);
        mLoaderDisplay = findViewById(R.id.voiceContentLoader);
        mLoaderElement = findViewById(R.id.voiceContentLoaderProgress);
        // The order in this array does not matter to showScreen, which matches by id.
        screens = new ViewGroup[] {mLoginDisplay, mRestoreDisplay, mRegisterDisplay, mRegisterDisplayForm};
    }

    private void init_login_vars() {
        mLoginEmail = findViewById(R.id.voiceLoginLoginEmail);
        mLoginPassword = findViewById(R.id.voiceLoginLoginPassword);
        mLoginLoginButton = findViewById(R.id.voiceButtonLogin);
        mLoginForgotButton = findViewById(R.id.voiceButtonForgot);
        mLoginRegisterButton = findViewById(R.id.voiceButtonRegister);
    }

    private void init_restore_vars() {
        mRestoreEmail = findViewById(R.id.voiceLoginRestoreEmail);
        // The code intro text is looked up only to be hidden. This class never references it
        // again.
        TextView voiceLoginRestoreCodeIntro = findViewById(R.id.voiceLoginRestoreCodeIntro);
        mRestoreCode = findViewById(R.id.voiceLoginRestoreCode);
        mRestoreSendButton = findViewById(R.id.voiceRestoreSendEmail);
        mRestoreCancelButton = findViewById(R.id.voiceButtonRestoreCancel);
        voiceLoginRestoreCodeIntro.setVisibility(View.GONE);
    }

    private void init_register_vars() {
        mRegisterFamily = findViewById(R.id.voiceLoginRegisterFamilyInput);
        mRegisterName = findViewById(R.id.voiceLoginRegisterNameInput);
        mRegisterEldername = findViewById(R.id.voiceLoginRegisterEldernameInput);
        mRegisterPhone = findViewById(R.id.voiceLoginRegisterPhoneInput);
        mRegisterEmail = findViewById(R.id.voiceLoginRegisterEmailInput);
        mRegisterCity = findViewById(R.id.voiceLoginRegisterCityInput);
        mRegisterRegisterButton = findViewById(R.id.voiceLoginRegisterRegisterButton);
        mRegisterCancelButton = findViewById(R.id.voiceLoginRegisterCancelButton);
    }

    private void init_register_form_vars() {
        mFormFieldsContainer = findViewById(R.id.voiceLoginRegisterFormFields);
        mRegisterFormSendButton = findViewById(R.id.voiceLoginRegisterRegisterButtonForm);
        mRegisterFormCancelButton = findViewById(R.id.voiceLoginRegisterCancelButtonForm);
        mRegisterIntroText = findViewById(R.id.voiceRegisterIntroText);
    }

    /**
     * Touches views, so both network callbacks post it with runOnUiThread. It mounts the generated
     * fields and then hides the loader that the register button showed.
     */
    private void setupFormFactory() {
        formFactory.mountTo(mFormFieldsContainer, true);
        hideLoader();
    }

    private void loadRegisterFieldsDescriptions() {
        // The host comes from the CFKEY_RTC_SERVER config value, falling back to the default key
        // constant. The current millisecond time in the "_" parameter makes each URL unique.
        String URL = String.format("https://%s/assets/json/register_form_description.json?_=%d&evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F(getApplicationContext()).getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER), System.currentTimeMillis());
        mFormRequest = new GetJSONNetworkRequest(URL, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest request) throws Exception {
                // The result is cast to JSONObject, and a missing "fields" array raises an
                // exception instead of building a form.
                JSONArray fields = ((JSONObject) request.getResult()).optJSONArray("fields");
                if (fields == null) throw new Exception("cant load fields");
                formFactory = new FormFactory(fields, loginActivity.this, loginActivity.this, null);
                runOnUiThread(() -> setupFormFactory());
            }
            @Override public void INetworkCallbackFail(NetworkRequest request) {
                // On failure, a factory built from an empty array is mounted, so the loader still
                // disappears. The second constructor argument is null here, while the success path
                // passes the activity.
                formFactory = new FormFactory(new JSONArray(), null, loginActivity.this, null);
                runOnUiThread(() -> {
                    setupFormFactory();
                    // нам надо тут показать пустую форму:)
                });
            }
        }, true);
        mFormRequest.run();
    }

    /**
     * Called by the factory for each created field. String, bool and static-text fields get the
     * theme foreground colour and a theme text size applied as raw pixels. Other field types are
     * left as the factory made them.
     */
    @Override
    public void onFieldCreated(AbstractField field) {
        if (field instanceof StringField) {
            StringField sf = (StringField) field;
            sf.getLabelView().setTextColor(Utils.getThemeAttributeValue(loginActivity.this, R.attr.colorTextForeground));
            float txt_size = Utils.getThemeAttributeValueDimension(this, R.attr.attrTextSizeNORMAL);
            sf.getLabelView().setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_size);
            sf.getEditorView().setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_size);
        } else if (field instanceof BoolField) {
            BoolField bf = (BoolField) field;
            bf.getCheckbox().setButtonDrawable(R.drawable.checkbox);
            bf.getCheckbox().setTextColor(Utils.getThemeAttributeValue(loginActivity.this, R.attr.colorTextForeground));
            float txt_size = Utils.getThemeAttributeValueDimension(this, R.attr.attrTextSizeNORMAL);
            bf.getCheckbox().setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_size);
            // Adds 10 px on the start side. Because setPaddingRelative is used, this is the
            // right-hand side in right-to-left layouts.
            bf.getCheckbox().setPaddingRelative(10,0,0,0);
        } else if (field instanceof StaticTextField) {
            StaticTextField stf = (StaticTextField) field;
            stf.getLabelView().setTextColor(Utils.getThemeAttributeValue(loginActivity.this, R.attr.colorTextForeground));
            // Static text uses the MEDIUM size attribute, where the other two field types use
            // NORMAL.
            float txt_size = Utils.getThemeAttributeValueDimension(this, R.attr.attrTextSizeMEDIUM);
            stf.getLabelView().setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_size);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Config.F and langDriver.F are first called here with a context or storage argument.
        // Later code in this class calls Config.F() and langDriver.F() with no argument.
        Config.F(this);
        langDriver.F(storageDriver.F(this));

        // content
        setContentView(R.layout.activity_voice_login);
        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar that was just set on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // vars
        mLang = langDriver.F(storageDriver.F(getApplicationContext()));
        // UI
        init_views_vars();
        // Login is the starting screen, and hideLoader undoes the showLoader call made in
        // init_views_vars.
        showScreen(mLoginDisplay.getId());
        hideLoader();
    }

    private boolean isEmail(String email) {
        return Utils.isEmail(email);
    }

    /**
     * Accepts six or more ASCII letters or digits in any case. "abc123" and "ABCDEF7" pass, while
     * "abc12" (too short) and "abc-123" (hyphen) fail. The pattern is compiled on every call.
     */
    private boolean isGoodPassword(String password) {
        if (password == null) return false;
        final Pattern pa = Pattern.compile("^[0-9a-z]{6,}$", Pattern.CASE_INSENSITIVE);
        return pa.matcher(password).matches();
    }

    /**
     * Accepts exactly eight digits: "12345678" passes, while "1234567" and "1234567a" fail. The
     * CASE_INSENSITIVE flag has no effect on digits.
     */
    private boolean isGoodCode(String code) {
        if (code == null) return false;
        final Pattern pa = Pattern.compile("^[0-9]{8}$", Pattern.CASE_INSENSITIVE);
        return pa.matcher(code).matches();
    }

    private boolean isPhone(String phone) {
        return Utils.isPhone(phone);
    }

    private String formatPhone(String phone) {
        return Utils.formatPhone(phone);
    }

    /**
     * Returns RESULT_OK with the extra loginSuccess=true to the launching activity, closes this
     * one, and applies the slide transition.
     */
    private void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("loginSuccess", true);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // ========================================
    // login
    // ========================================
    private void doCommandLogin() {
        try {
            // Both inputs are trimmed, so surrounding spaces in a password are not sent.
            String email = mLoginEmail.getText().toString().trim();
            String password = mLoginPassword.getText().toString().trim();
            // The device UUID from Config is sent as the x-device-type header.
            String uuid = Config.F(getApplicationContext()).getUUID();
            // Validation errors are thrown as "T:" keys so that the catch below can show the
            // matching translated toast. Any other message falls back to the general error key. No
            // loader is shown until sendLoginData.
            if (!isEmail(email)) throw new Exception("T:voice-login-invalid-email-address");
            if (!isGoodPassword(password)) throw new Exception("T:voice-login-bad-passwords-chars");
            sendLoginData(email, password, uuid);
        } catch (Exception e) {
            String err_message = Utils.NEString(e.getMessage(), null);
            if (err_message != null && err_message.startsWith("T:")) {
                runOnUiThread(() -> Toast.makeText(loginActivity.this, langDriver.F().T(err_message), Toast.LENGTH_SHORT).show());
            } else {
                runOnUiThread(() -> Toast.makeText(loginActivity.this, langDriver.F().T("voice-login-general-error"), Toast.LENGTH_SHORT).show());
            }
        }
    }

    private void sendLoginData(String email, String password, String uuid) {
        // The loader is shown before the request. On success it is not hidden, because sendResult
        // finishes the activity.
        showLoader();
        String URL = String.format("https://%s/Auth/Login/API?evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
        mRequest = new GetJSONNetworkRequest(URL, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest request) throws Exception {
                if (request.getResult() instanceof JSONObject) {
                    // LOGIN SUCESS ONLY
                    String token = Utils.NEString(request.getResponseObject().header("X-identity"), null);
                    if (token != null) {
                        // save token...
                        Auth.F(loginActivity.this).saveToken(loginActivity.this, token);
                        // send result to parent...
                        runOnUiThread(() -> sendResult());
                    } else {
                        throw new Exception("T:login-request-bad-response");
                    }
                } else {
                    throw new Exception("T:login-request-bad-response");
                }
            }
            @Override
            public void INetworkCallbackFail(NetworkRequest request) {
                // Starts from the general error key and switches to the exception's own message
                // only when the result is an Exception whose message starts with "T:".
                String err_message = "voice-login-general-error";
                if (request.getResult() instanceof Exception) {
                    String s1 = Utils.NEString(((Exception)request.getResult()).getMessage(), null);
                    if (s1 != null && s1.startsWith("T:")) err_message = s1;
                }
                final String finalErr_message = err_message;
                runOnUiThread(() -> {
                    Toast.makeText(loginActivity.this, langDriver.F().T(finalErr_message), Toast.LENGTH_SHORT).show();
                    hideLoader();
                });
            }
        }, true, NetworkRequest.RequestMethod.POST);
        ((GetJSONNetworkRequest)mRequest).setBody(new FormBody.Builder()
                .add("action", "authentificateApp")
                .add("login", email)
                .add("pwd", password)
                .add("app", "voice")
                .add("source", "android-app")
                .add("sm-reduction-policy", "strict")
                .add("sm-digest", UUID.randomUUID().toString().replace("-", ""))
                .build());
        ((GetJSONNetworkRequest)mRequest).addHeader("x-device-type", uuid);
        ((GetJSONNetworkRequest)mRequest).run();
    }

    // ========================================
    // restore
    // ========================================
    private void doCommandRestoreStep0() {
        // Pre-fills the restore email with the login email, or with an empty string when there is
        // none. Any code already typed in the restore code field is kept.
        CharSequence prev_email = mLoginEmail.getText();
        String sp_email;
        if (prev_email == null) sp_email = "";
        else sp_email = Utils.NEString(prev_email.toString(),"");
        String s_email = sp_email;

        mRestoreEmail.setText(s_email);
        showScreen(mRestoreDisplay.getId());
    }

    private void doCommandRestorSend() {
        try {
            CharSequence prev_email = mRestoreEmail.getText();
            String s_email;
            if (prev_email == null) s_email = "";
            else s_email = Utils.NEString(prev_email.toString().trim(),"");

            CharSequence prev_code = mRestoreCode.getText();
            String s_code = null;
            if (prev_code != null) {
                s_code = Utils.NEString(prev_code.toString().trim(), null);
            }
            String uuid = Config.F(getApplicationContext()).getUUID();
            // The email is checked before branching, so both stages require a valid address.
            if (!isEmail(s_email)) throw new Exception("T:voice-login-invalid-email-address");

            if (s_code == null) {
                // stage 1 of otp...
                restoreSendS1(s_email, uuid);

            } else {
                // check code...
                if (!isGoodCode(s_code)) throw new Exception("T:voice-login-bad-code-chars");

                // code is valid! can try get login!
                restoreSendS2(s_email, s_code, uuid);
            }

        } catch (Exception e) {
            String err_message = Utils.NEString(e.getMessage(), null);
            if (err_message != null && err_message.startsWith("T:")) {
                runOnUiThread(() -> Toast.makeText(loginActivity.this, langDriver.F().T(err_message), Toast.LENGTH_SHORT).show());
            } else {
                runOnUiThread(() -> Toast.makeText(loginActivity.this, langDriver.F().T("voice-login-general-error"), Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Asks the server to email a one-time code. Success requires a JSON body whose "sendSuccess"
     * equals "ok" in any case. The dialog's button only dismisses it, leaving the user on the
     * restore screen to enter the code.
     */
    private void restoreSendS1(String email, String uuid) {
        showLoader();
        String URL = String.format("https://%s/Auth/Login/API?evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
        mRequest = new GetJSONNetworkRequest(URL, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest request) throws Exception {
                // Any other response throws the restore-1 error key.
                if (!(request.getResult() instanceof JSONObject) || !"ok".equalsIgnoreCase(Utils.NEString(((JSONObject)request.getResult()).optString("sendSuccess", ""), null))) throw new Exception("T:login-restore-1-bad-response");
                runOnUiThread(() -> {
                    hideLoader();
                    new AlertDialog.Builder(loginActivity.this)
                            .setTitle(mLang.T("voice-login-code-sent-alert-title"))
                            .setMessage(mLang.T("voice-login-code-sent-alert-text"))
                            .setCancelable(false)
                            .setPositiveButton(mLang.T("voice-login-code-send-button"), null).show();
                });
            }
            @Override
            public void INetworkCallbackFail(NetworkRequest request) {
                String err_message = "voice-login-general-error";
                if (request.getResult() instanceof Exception) {
                    String s1 = Utils.NEString(((Exception)request.getResult()).getMessage(), null);
                    if (s1 != null && s1.startsWith("T:")) err_message = s1;
                }
                final String finalErr_message = err_message;
                runOnUiThread(() -> {
                    Toast.makeText(loginActivity.this, langDriver.F().T(finalErr_message), Toast.LENGTH_SHORT).show();
                    hideLoader();
                });
            }
        }, true, NetworkRequest.RequestMethod.POST);
        ((GetJSONNetworkRequest)mRequest).setBody(new FormBody.Builder()
                .add("action", "restorePassword")
                .add("email", email)
                .add("app", "voice")
                .add("source", "android-app")
                .add("sm-reduction-policy", "strict")
                .add("sm-digest", UUID.randomUUID().toString().replace("-", ""))
                .build());
        ((GetJSONNetworkRequest)mRequest).addHeader("x-device-type", uuid);
        ((GetJSONNetworkRequest)mRequest).run();
    }

    /**
     * Logs in with email and code, asking for a timeless token. The X-identity token is saved as
     * soon as it arrives, but the result reaches the caller only when the user presses the dialog
     * button, because that button calls sendResult.
     */
    private void restoreSendS2(String email, String code, String uuid) {
        showLoader();
        String URL = String.format("https://%s/Auth/Login/API?evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
        mRequest = new GetJSONNetworkRequest(URL, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest request) throws Exception {
                if (request.getResult() instanceof JSONObject) {
                    // LOGIN SUCESS ONLY
                    String token = Utils.NEString(request.getResponseObject().header("X-identity"), null);
                    if (token != null) {
                        // save token...
                        Auth.F(loginActivity.this).saveToken(loginActivity.this, token);
                        runOnUiThread(() -> {
                            hideLoader();
                            new AlertDialog.Builder(loginActivity.this)
                                .setCancelable(false)
                                .setTitle(mLang.T("voice-login-otp-success-title"))
                                .setMessage(mLang.T("voice-login-otp-success-text"))
                                .setPositiveButton(mLang.T("voice-login-otp-success-button"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendResult();
                                    }
                                })
                                .show();
                        });
                    } else {
                        throw new Exception("T:login-request-bad-response");
                    }
                } else {
                    // A response that is not a JSONObject throws the restore-1 error key.
                    throw new Exception("T:login-restore-1-bad-response");
                }
            }
            @Override
            public void INetworkCallbackFail(NetworkRequest request) {
                String err_message = "voice-login-general-error";
                if (request.getResult() instanceof Exception) {
                    String s1 = Utils.NEString(((Exception)request.getResult()).getMessage(), null);
                    if (s1 != null && s1.startsWith("T:")) err_message = s1;
                }
                final String finalErr_message = err_message;
                runOnUiThread(() -> {
                    Toast.makeText(loginActivity.this, langDriver.F().T(finalErr_message), Toast.LENGTH_SHORT).show();
                    hideLoader();
                });
            }
        }, true, NetworkRequest.RequestMethod.POST);
        ((GetJSONNetworkRequest)mRequest).setBody(new FormBody.Builder()
                .add("action", "loginByOTP")
                .add("email", email)
                .add("app", "voice")
                .add("code", code)
                .add("obtain-timeless-token", "1")
                .add("source", "android-app")
                .add("sm-reduction-policy", "strict")
                .add("sm-digest", UUID.randomUUID().toString().replace("-", ""))
                .build());
        ((GetJSONNetworkRequest)mRequest).addHeader("x-device-type", uuid);
        ((GetJSONNetworkRequest)mRequest).run();
    }

    // ========================================
    // register
    // ========================================
    private String getTextOf(EditText editText, boolean required, String name) throws Exception {
        String out = null;
        CharSequence seq = editText.getText();
        if (seq != null) {
            out = Utils.NEString(seq.toString(), null);
        }
        if (out == null && required) {
            throw new Exception(String.format("T:voice-register-field-%s-is-required", name));
        }
        return out;
    }

    private void doCommandRegister() {
        // The loader is shown before validation, so the catch below has to hide it again.
        showLoader();
        String family;
        String name;
        String elder;   // optional
        String phone;
        String email;
        String city;

        try {
            // Fields are checked in this order, and the first missing required one stops the
            // method and is the only one reported.
            family = getTextOf(mRegisterFamily, true, "family");
            name = getTextOf(mRegisterName, true, "name");
            elder = getTextOf(mRegisterEldername, false, "elder");
            phone = getTextOf(mRegisterPhone, true, "phone");
            email = getTextOf(mRegisterEmail, true, "email");
            city = getTextOf(mRegisterCity, true, "city");

            // Format checks run only after every required field is present, email first and then
            // phone.
            if (!isEmail(email)) throw new Exception("T:voice-register-bad-email");
            if (!isPhone(phone)) throw new Exception("T:voice-register-bad-phone");

            String URL = String.format("https://%s/Auth/Login/API?evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
            mRequest = new GetJSONNetworkRequest(URL, new NetworkRequest.INetworkCallback() {

                @Override
                public void INetworkCallbackDone(NetworkRequest request) throws Exception {
                    // Success requires the "request" value to equal "ok" in any case. The dialog
                    // button finishes the activity without setting a result.
                    if (!(request.getResult() instanceof JSONObject) || !"ok".equalsIgnoreCase(Utils.NEString(((JSONObject)request.getResult()).optString("request", ""), null))) throw new Exception("T:login-register-bad-response");
                    runOnUiThread(() -> {
                        hideLoader();
                        new AlertDialog.Builder(loginActivity.this)
                                .setTitle(mLang.T("voice-register-sent-alert-title"))
                                .setMessage(mLang.T("voice-register-sent-alert-text"))
                                .setCancelable(false)
                                .setPositiveButton(mLang.T("voice-register-send-button"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    });
                }

                @Override
                public void INetworkCallbackFail(NetworkRequest request) {
                    String err_message = "voice-login-general-error";
                    if (request.getResult() instanceof Exception) {
                        String s1 = Utils.NEString(((Exception)request.getResult()).getMessage(), null);
                        if (s1 != null && s1.startsWith("T:")) err_message = s1;
                    }
                    final String finalErr_message = err_message;
                    runOnUiThread(() -> {
                        Toast.makeText(loginActivity.this, langDriver.F().T(finalErr_message), Toast.LENGTH_SHORT).show();
                        hideLoader();
                    });
                }
            }, false, NetworkRequest.RequestMethod.POST);
            ((GetJSONNetworkRequest)mRequest).setBody(new FormBody.Builder()
                    .add("family", family)
                    .add("action", "registerVoice")
                    .add("name", name)
                    .add("eldername", Utils.NEString(elder,""))
                    .add("phone", phone)
                    .add("email", email)
                    .add("city", city)
                    .add("device", "android")
                    .build());
            ((GetJSONNetworkRequest)mRequest).addHeader("x-device-type", Config.F().getUUID());
            ((GetJSONNetworkRequest)mRequest).run();
        } catch (Exception e) {
            hideLoader();
            final String err_message = Utils.NEString(e.getMessage(), null);
            if (err_message != null && err_message.startsWith("T:")) {
                runOnUiThread(() -> Toast.makeText(loginActivity.this, langDriver.F().T(err_message), Toast.LENGTH_SHORT).show());
            } else {
                runOnUiThread(() -> Toast.makeText(loginActivity.this, langDriver.F().T("voice-login-general-error"), Toast.LENGTH_SHORT).show());
            }
        }
    }

    // ========================================
    // register form
    // ========================================
    private void doCommandRegisterForm() {
        // Same request and response handling as doCommandRegister, except that every field value
        // comes from formFactory.collectData and is sent as one JSON string in the "data"
        // parameter.
        showLoader();
        try {
            JSONObject data = new JSONObject();
            formFactory.collectData(data, true);
            String URL = String.format("https://%s/Auth/Login/API?evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
            mRequest = new GetJSONNetworkRequest(URL, new NetworkRequest.INetworkCallback() {

                @Override
                public void INetworkCallbackDone(NetworkRequest request) throws Exception {
                    if (!(request.getResult() instanceof JSONObject) || !"ok".equalsIgnoreCase(Utils.NEString(((JSONObject)request.getResult()).optString("request", ""), null))) throw new Exception("T:login-register-bad-response");
                    runOnUiThread(() -> {
                        hideLoader();
                        new AlertDialog.Builder(loginActivity.this)
                                .setTitle(mLang.T("voice-register-sent-alert-title"))
                                .setMessage(mLang.T("voice-register-sent-alert-text"))
                                .setCancelable(false)
                                .setPositiveButton(mLang.T("voice-register-send-button"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    });
                }

                @Override
                public void INetworkCallbackFail(NetworkRequest request) {
                    String err_message = "voice-login-general-error";
                    if (request.getResult() instanceof Exception) {
                        String s1 = Utils.NEString(((Exception)request.getResult()).getMessage(), null);
                        if (s1 != null && s1.startsWith("T:")) err_message = s1;
                    }
                    final String finalErr_message = err_message;
                    runOnUiThread(() -> {
                        Toast.makeText(loginActivity.this, langDriver.F().T(finalErr_message), Toast.LENGTH_SHORT).show();
                        hideLoader();
                    });
                }
            }, true, NetworkRequest.RequestMethod.POST);
            ((GetJSONNetworkRequest)mRequest).setBody(new FormBody.Builder()
                    .add("data", data.toString())
                    .add("action", "registerVoiceDForm")
                    .add("device", "android")
                    .build());
            ((GetJSONNetworkRequest)mRequest).addHeader("x-device-type", Config.F().getUUID());
            ((GetJSONNetworkRequest)mRequest).run();

        } catch (Exception e) {
            hideLoader();
            String mess;
            // Exception messages starting with "lib-field" are passed straight to translation. Any
            // other failure shows the general error.
            if (e.getMessage() != null && e.getMessage().startsWith("lib-field")) {
                mess = e.getMessage();
            } else {
                mess = "voice-login-general-error";
            }
            // Runs on the UI thread because it comes from the send button's click handler, so no
            // runOnUiThread is needed.
            Toast.makeText(loginActivity.this, langDriver.F().T(mess), Toast.LENGTH_SHORT).show();
        }
    }
    // ========================================
    // system interface
    // ========================================
    @Override
    public void onBackPressed() {
        // When this activity is the only one in its task, the app selector is opened before
        // finishing, so backing out lands there instead of closing the task.
        if (isTaskRoot()) {
            startActivity(new Intent(this, AppSelectorActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_right);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button is sent to onBackPressed, so it follows the same task-root
        // rule as the back key.
        if (id == android.R.id.home) { onBackPressed();return true; }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Home clicks are already consumed in onOptionsItemSelected, so this performs no up
        // navigation of its own.
        return false;
    }
}
