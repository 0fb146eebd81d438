/*
 * Tests the commentator's home screen, reached from the app selector's Commentator tile. It lists
 * the signed-in commentator's translations and offers settings and sign-out. It closes when a
 * reload fails, and an expired or unverifiable identity sends the user to the login screen. Tokens
 * are saved through Auth before the screen opens and cleared after each test, so no signed-in
 * state carries over.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice;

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

import java.util.Base64;

import ru.selvinor.eve.specialview.app.TutorialActivity;
import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.loginActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceMainTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @After
    public void signOut() {
        Auth.F(app).saveToken(app, null);
    }

    @Test
    public void ownTranslationsThenSettingsAndSigningOutBackToTheAppSelector() {
        // A token for user 21 with a lifetime of 3600. The expired case below uses -60.
        Auth.F(app).saveToken(app, stubserver.identity.token(21, 3600));
        Device d = new Device().open(new Intent().setClassName(app, AppSelectorActivity.class.getName())).waitFor(2);
        d.tap("Commentator");
        // When the tutorial comes up first, it is dismissed through its done button id.
        if (d.top() instanceof TutorialActivity) d.tap("tutorial_done_button");
        d.waitFor(2);
        assertTrue(d.top() instanceof VoiceMainActivity);
        assertTrue(d.screen().contains("libRTCTileTitleDisplay MaterialTextView \"Hamlet\""));
        d.tap("menu_settings").waitFor(1);
        // Venue time is on by default in the commentator's settings.
        assertTrue(d.screen().contains("switch1 SwitchCompat \"Venue time\" checked"));
        // Signing out returns to the app selector and leaves the user id at 0.
        d.tap("Sign out").waitFor(1);
        assertTrue(d.top() instanceof AppSelectorActivity);
        assertEquals(0, Auth.F().getUserId());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndClosesTheList() throws Exception {
        Auth.F(app).saveToken(app, stubserver.identity.token(21, 3600));
        // Opening the list directly works with only a saved token. With the server stopped, a pull
        // to refresh shows the error toast and the list activity closes. The server is started
        // again on 8443 for later tests.
        Device d = new Device().open(new Intent().setClassName(app, VoiceMainActivity.class.getName())).waitFor(2);
        assertTrue(d.screen().contains("\"Hamlet\""));
        Device.server.stop();
        try {
            String screen = d.pull("swipe_refresh").waitFor(2).screen();
            assertTrue(screen, screen.contains("== toast: Error"));
            assertFalse(d.top() instanceof VoiceMainActivity);
        } finally {
            Device.server.start(8443);
        }
    }

    @Test
    public void anExpiredOrForeignIdentityOpensTheLogin() {
        // A hand-built three-part token whose middle part encodes id 21 and whose signature part
        // is a literal. getUserId reads 21 from it and from the expired token alike, yet opening
        // the list must still lead to login for both.
        String foreign = "eyJhbGciOiJIUzI1NiJ9." + Base64.getUrlEncoder().withoutPadding().encodeToString("{\"id\":21}".getBytes()) + ".c2lnbmVk";
        for (String token : new String[]{stubserver.identity.token(21, -60), foreign}) {
            Auth.F(app).saveToken(app, token);
            assertEquals(21, Auth.F().getUserId());
            Device d = new Device().open(new Intent().setClassName(app, VoiceMainActivity.class.getName())).waitFor(1);
            assertTrue(token, d.top() instanceof loginActivity);
        }
    }
}
