/*
 * Tests the commentator's broadcast card. Connecting publishes through the RTC service and shows
 * the connection, microphone and headset state. A translation outside its window refuses access,
 * and messages reach MessageBroker listeners until finishing stops the broadcast. A token for user
 * 21 is saved before each test and cleared after it. card(id) opens the card activity directly and
 * passes the translation id as the id extra.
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast.RTCService;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast.ServiceLink;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;
import ru.selvinor.eve.specialview.app.libRTC.websocket.MessageBroker;
import ru.selvinor.eve.specialview.app.libRTC.websocket.WSCommand;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        Device.serve();
        Auth.F(app).saveToken(app, stubserver.identity.token(21, 3600));
    }

    @After
    public void signOut() {
        Auth.F(app).saveToken(app, null);
    }

    /** The commentator's card of a translation, as the list opens it. */
    private Device card(int id) {
        return new Device().open(new Intent().setClassName(app, voiceTranslationActivity.class.getName()).putExtra("id", id)).waitFor(2);
    }

    @Test
    public void connectPublishesThroughWhipAndShowsPeerMicrophoneAndHeadset() {
        // Here the card is reached by tapping Hamlet in the commentator's list rather than through
        // card(id).
        Device d = new Device().open(new Intent().setClassName(app, VoiceMainActivity.class.getName())).waitFor(2);
        d.tap("Hamlet").waitFor(2);
        assertTrue(d.screen().contains("libRTCButton MaterialButton \"Connect\""));
        try {
            // After connecting, the state icon shows connected, the microphone is on and the
            // button panel is hidden. Mute then switches the microphone text.
            String screen = d.tap("libRTCButton").waitFor(3).screen();
            assertTrue(screen.contains("rtcConnectionState AppCompatImageView [ic_v2_state_connected]"));
            assertTrue(screen.contains("voiceMicStateText MaterialTextView \"Microphone on\""));
            assertFalse(screen.contains("libRTCButtonPanel"));
            assertTrue(d.tap("micMuteButton").screen().contains("voiceMicStateText MaterialTextView \"Microphone muted\""));
            // Plugging a headset in and out swaps the microphone mode icon between headset and
            // speaker.
            assertTrue(d.headset(true).waitFor(2).screen().contains("rtcHeadsetState AppCompatImageView [ic_v2_micmode_headset]"));
            assertTrue(d.headset(false).waitFor(2).screen().contains("rtcHeadsetState AppCompatImageView [ic_v2_micmode_speaker]"));
        } finally {
            // The stop broadcast is sent in finally, so the service is asked to end even when an
            // assertion fails. Afterwards the service must not be running and Connect must be
            // back.
            app.sendBroadcast(new Intent(RTCService.SA_STOP_ACTION));
            d.waitFor(0.5);
        }
        assertFalse(ServiceLink.F().isServiceStarted());
        assertTrue(d.screen().contains("libRTCButton MaterialButton \"Connect\""));
    }

    @Test
    public void beforeItsWindowTheTranslationGivesNoAccess() {
        // Translation 103 is before its window, so Connect shows the could-not-connect toast and
        // the service does not start.
        Device d = card(103);
        assertTrue(d.screen().contains("libRTCButton MaterialButton \"Connect\""));
        d.tap("libRTCButton").waitFor(1);
        assertEquals("Could not connect to the broadcast. Try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceLink.F().isServiceStarted());
    }

    @Test
    public void aMessageReachesTheListenersAndFinishingEndsTheBroadcast() {
        // The listener is registered on channel 107 before the card opens, so it hears both the
        // message and the finish.
        List<WSCommand> heard = new CopyOnWriteArrayList<>();
        MessageBroker.listener listener = heard::add;
        MessageBroker.F(107).on(listener);
        Device d = card(107).tap("libRTCButton").waitFor(3);
        assertTrue(d.screen().contains("[ic_v2_state_connected]"));
        // A typed message goes out as a print command that holds the text under message, and it
        // also shows in the socket display.
        d.tap("libRTCMessageButton").type("socketMessageInputRTC", "The curtain rises").tap("Send").waitFor(2);
        assertEquals("print", heard.get(heard.size() - 1).command);
        assertEquals("The curtain rises", heard.get(heard.size() - 1).data.optString("message"));
        assertTrue(d.screen().contains("libRTCSocketDisplay MaterialTextView \"The curtain rises\""));
        // The first Stop only asks for confirmation. The Stop in the dialog sends finish, ends the
        // service and brings Connect back.
        d.tap("Stop");
        assertTrue(d.screen().contains("Stop broadcasting? Your listeners will be disconnected."));
        d.tap("Stop").waitFor(2);
        assertEquals("finish", heard.get(heard.size() - 1).command);
        assertFalse(ServiceLink.F().isServiceStarted());
        assertTrue(d.screen().contains("libRTCButton MaterialButton \"Connect\""));
        MessageBroker.F(107).off(listener);
    }
}
