/*
 * Robolectric tests drive the commentator sign-in screens through the Device helper against the
 * test server that Device.serve starts before each test. They check toasts, screen text and the
 * user id that Auth keeps. Each test opens VoiceMainActivity with no saved token, so loginActivity
 * comes on top first. The token is cleared after every test, so the next test starts signed out
 * again. The last test calls Auth directly with hand-made tokens to pin down how the user id is
 * taken from the middle part of a token.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.voice.VoiceMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The Robolectric application, used as the context for Auth in the cleanup and in the token
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @After
    public void signOut() {
        // Saving null clears the token that a successful sign-in leaves, so the next test's
        // openCommentator finds no identity, as its Javadoc requires.
        Auth.F(app).saveToken(app, null);
    }

    /** The commentator's section, which asks for the login while there is no identity. */
    private Device openCommentator() {
        // The wait before returning lets the caller's first check see the settled screen.
        return new Device().open(new Intent().setClassName(app, VoiceMainActivity.class.getName())).waitFor(1);
    }

    private static String toast() {
        // Reading and then resetting means each assertion sees only the toast from its own tap,
        // and an earlier toast cannot match twice.
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    @Test
    public void signInWithEmailAndPasswordShowsTheOwnTranslations() {
        Device d = openCommentator();
        assertTrue(d.top() instanceof loginActivity);
        // The wrong password reaches the server and fails with a toast, but the form stays, so the
        // next line only retypes the password.
        d.type("voiceLoginLoginEmail", "anna.petrova@example.com").type("voiceLoginLoginPassword", "wrong99").tap("voiceButtonLogin").waitFor(1);
        assertEquals("Sign-in failed. Check your email and password.", toast());
        d.type("voiceLoginLoginPassword", "river42").tap("voiceButtonLogin").waitFor(2);
        assertTrue(d.top() instanceof VoiceMainActivity);
        assertTrue(d.screen().contains("\"Hamlet\""));
        // The user id is read back through Auth once the sign-in has stored a token.
        assertEquals(21, Auth.F().getUserId());
    }

    @Test
    public void addressPasswordAndCodeAreCheckedBeforeAnyRequest() {
        Device d = openCommentator();
        // The domain has no dot, so the check fails locally; no waitFor is needed because no
        // request goes out.
        d.type("voiceLoginLoginEmail", "anna.petrova@example").type("voiceLoginLoginPassword", "river42").tap("voiceButtonLogin");
        assertEquals("Enter a valid email address.", toast());
        d.type("voiceLoginLoginEmail", "anna.petrova@example.com");
        // Too short, containing a space, containing a hyphen: each must fail the same rule, and
        // the password is the assertion message so a failure names its case.
        for (String password : new String[]{"river", "river 42", "river-42"}) {
            d.type("voiceLoginLoginPassword", password).tap("voiceButtonLogin");
            assertEquals(password, "The password needs at least 6 letters or digits.", toast());
        }
        d.tap("voiceButtonForgot");
        // Seven digits, nine digits, and eight characters that include a letter all fail the
        // eight-digit rule.
        for (String code : new String[]{"1234567", "123456789", "1234567a"}) {
            d.type("voiceLoginRestoreCode", code).tap("voiceRestoreSendEmail");
            assertEquals(code, "The code has 8 digits.", toast());
        }
        // The loader never appearing shows that none of the checks above sent a request.
        assertFalse(d.screen().contains("voiceContentLoader"));
    }

    @Test
    public void aForgottenPasswordGivesWayToTheEmailedCode() {
        Device d = openCommentator().tap("voiceButtonForgot");
        d.type("voiceLoginRestoreEmail", "nobody@example.com").tap("voiceRestoreSendEmail").waitFor(1);
        assertEquals("The code could not be sent. Check your email address.", toast());
        // The server prints the one-time code to System.err, so the stream is captured for this
        // one send and restored in finally even if the tap throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            d.type("voiceLoginRestoreEmail", "anna.petrova@example.com").tap("voiceRestoreSendEmail").waitFor(1);
        } finally {
            System.setErr(err);
        }
        // The eight digits captured here are typed back later as the correct code.
        Matcher m = Pattern.compile("one-time code for anna.petrova@example.com: (\\d{8})").matcher(printed.toString());
        assertTrue(m.find());
        assertTrue(d.screen().contains("Code sent"));
        // Picks a code that is certain to be wrong: if the printed code is 00000000 it types
        // 11111111, otherwise it types 00000000.
        d.tap("OK").type("voiceLoginRestoreCode", m.group(1).equals("00000000") ? "11111111" : "00000000").tap("voiceRestoreSendEmail").waitFor(1);
        assertEquals("The code is wrong or has expired.", toast());
        d.type("voiceLoginRestoreCode", m.group(1)).tap("voiceRestoreSendEmail").waitFor(1);
        assertTrue(d.screen().contains("Signed in"));
        // Dismissing the "Signed in" dialog leads to the main voice screen, now signed in with the
        // account's id.
        d.tap("OK").waitFor(2);
        assertTrue(d.top() instanceof VoiceMainActivity);
        assertEquals(21, Auth.F().getUserId());
    }

    @Test
    public void theRegisterFormIsTheOneTheServerDescribes() {
        Device d = openCommentator().tap("voiceButtonRegister").waitFor(1);
        assertTrue(d.screen().contains("lib_field_label MaterialTextView \"Family name\""));
        d.type("Ivanova", "Petrova").type("Maria", "Elena").type("+79000000000", "8 912 345 67 89")
                .type("name@example.com", "elena@example").type("Kazan", "Kazan").tap("voiceLoginRegisterRegisterButtonForm");
        assertEquals("Enter a valid email address.", toast());
        assertTrue(d.screen().contains("\"+7 (912) 345-67-89\""));
        d.type("name@example.com", "elena@example.com").tap("voiceLoginRegisterRegisterButtonForm").waitFor(1);
        assertEquals("Fill in every required field and tick the consent.", toast());
        d.tap("I agree to the processing of my personal data").tap("voiceLoginRegisterRegisterButtonForm").waitFor(1);
        assertTrue(d.screen().contains("Request sent"));
    }

    @Test
    public void theUserIdIsReadFromTheTokensMiddlePart() {
        Auth auth = Auth.F(app);
        // The token has three parts: a header, a Base64url JSON payload and a signature; only the
        // id in the middle part should matter, here 21.
        auth.saveToken(app, "h." + b64("{\"id\":21,\"exp\":1}") + ".s");
        assertEquals(21, auth.getUserId());
        // A payload without an id, a payload that is not JSON, a token with only two parts, and
        // null each give user id 0; String.valueOf makes the null case print as a readable
        // message.
        for (String token : new String[]{"h." + b64("{\"name\":\"x\"}") + ".s", "h." + b64("not json") + ".s", "h." + b64("{\"id\":21}"), null}) {
            auth.saveToken(app, token);
            assertEquals(String.valueOf(token), 0, auth.getUserId());
        }
        // After null is saved as the last token, getToken is expected to return the literal
        // "--nope--" rather than null.
        assertEquals("--nope--", auth.getToken());
    }

    private static String b64(String s) {
        // URL-safe Base64 without padding, the alphabet used for the parts of a JWT-style token.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes());
    }
}
