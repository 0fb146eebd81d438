/*
 * Drives a listener's translation card end to end under Robolectric against the stub server. Each
 * test opens a card through the app selector and the Theatre list, taps views by id or label, and
 * checks the text dump that Device returns from screen(). The tests cover the details, the poster,
 * the share chooser and the favourite toggle, then the access-code pin flow and the access it
 * stores. They also cover muting without a headset, the commentator's print and finish messages,
 * and rating a finished translation. Tests that switch a Config flag on restore it in a finally
 * block, so later tests start from the off value.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.accessCode.AccessCodeDBWrapper;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.favorite.FavoriteStorageWrapper;
import ru.selvinor.eve.specialview.app.ui.starSelector;
import stubserver.broker;
import stubserver.telemetryApi;
import su.eldelio.eve.Config;
import su.eldelio.eve.db.rtcGradeStorage.rtcGrade;
import su.eldelio.eve.db.rtcGradeStorage.rtcGradeStorage;

@RunWith(RobolectricTestRunner.class)
public class TranslationCardTest {

    /**
     * Lists and cards are loaded from the stub server, so it is started before every test.
     */
    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    /** The card of a Theatre translation, from the app selector through the list. */
    private static Device openCard(String name) {
        Device d = TranslationListTest.openCategory("Theatre");
        // The tile may lie below the visible part of the list, so the list is scrolled up to six
        // times until a view labelled name appears. After six scrolls the loop stops and the tap
        // is tried anyway.
        for (int i = 0; i < 6 && d.find(name) == null; i++) d.scroll("recycler");
        // The two-second wait lets the card load its details before callers read the screen.
        return d.tap(name).waitFor(2);
    }

    /**
     * A translation counts as playing while the screen dump holds the current-translation frame.
     * The player tests check this both ways.
     */
    private static boolean playing(Device d) {
        return d.screen().contains("currentTranslationLayout FrameLayout");
    }

    @Test
    public void cardShowsDetailsTagsPosterAndShareLinkAndKeepsAFavourite() throws Exception {
        // Favourite 101 is removed first and its callback is awaited, so the card starts in the
        // add state whatever an earlier test stored. If no callback comes within five seconds, get
        // throws and the test fails.
        CompletableFuture<Long> removed = new CompletableFuture<>();
        FavoriteStorageWrapper.F(Config.F().getContext()).removeFavorite(101, new FavoriteStorageWrapper.FavoriteStorageCallback() {
            @Override
            public void favoriteDidRemoved(long id) {
                removed.complete(id);
            }
        });
        removed.get(5, TimeUnit.SECONDS);
        Device d = openCard("Hamlet");
        String screen = d.screen();
        // Each expected string is quoted the way the dump prints a view's text. The trailing
        // period and space of the age and language lines are part of it. The string itself doubles
        // as the failure message.
        for (String shown : new String[]{"\"Voice: Anna Petrova\"", "\"Age: 16+. \"", "\"Language: Russian. \"",
                "\"Moscow, Theatre Square 1\"", "\"Shakespeare's tragedy in a new staging, described live from the stalls.\"",
                "libRTCButton MaterialButton \"Connect\""})
            assertTrue(shown, screen.contains(shown));
        // The poster counts as loaded once the placeholder's background has become a bitmap
        // drawable.
        assertTrue(d.find("libRTCTileImagePleceholder").getBackground() instanceof BitmapDrawable);

        // Share hands an intent to the outside, and the last one recorded is the chooser. The
        // chooser wraps the real intent, whose text extra must be the card's share link.
        Intent chooser = d.tap("libRTCButtonShare").outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://links.example/sls/r101e", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The favourite button toggles. One tap turns its label into Remove from my list and shows
        // the heart, and a second tap brings back Add to my list, which leaves 101 not favoured
        // for other tests.
        assertTrue(d.tap("libRTCButtonFavor").waitFor(1).screen().contains("libRTCButtonFavor AppCompatImageButton \"Remove from my list\""));
        assertTrue(d.screen().contains("heartView"));
        assertTrue(d.tap("libRTCButtonFavor").waitFor(1).screen().contains("libRTCButtonFavor AppCompatImageButton \"Add to my list\""));
    }

    @Test
    public void listeningAsksThePinShowsTheServersErrorAndKeepsTheAccess() throws Exception {
        // Connect on this card opens the pin screen before any playback.
        Device d = openCard("The Marriage of Figaro").tap("Connect").waitFor(1);
        assertTrue(d.top() instanceof PinCodeActivity);
        // The wrong code 1234 gets the server's message as a toast and leaves the pin screen open.
        for (String key : new String[]{"1", "2", "3", "4", "Continue"}) d.tap(key);
        assertTrue(d.waitFor(2).screen().contains("== toast: The access code is wrong. Check it and try again."));
        assertTrue(d.top() instanceof PinCodeActivity);
        // C is tapped before 2468 is entered. The right code opens the player and posts a
        // notification with a Stop action.
        for (String key : new String[]{"C", "2", "4", "6", "8", "Continue"}) d.tap(key);
        assertTrue(d.waitFor(3).top() instanceof translationDisplayActivity);
        assertTrue(playing(d));
        assertTrue(d.screen().contains("== notification: Live broadcast / Listening to The Marriage of Figaro [Stop]"));

        // The granted access is stored under translation id 102 with the server it names. The
        // later Connect uses it and does not ask for the pin again.
        CompletableFuture<TranslationAccess> stored = new CompletableFuture<>();
        AccessCodeDBWrapper.F().readAccessCodeObject(102, new AccessCodeDBWrapper.Callback() {
            @Override
            public void accessCodeStorageDidRead(TranslationAccess code) {
                stored.complete(code);
            }
        });
        assertEquals("https://localhost", stored.get(5, TimeUnit.SECONDS).serverName);

        // Stopping from the media view and tapping Connect again must play within three seconds
        // without the pin screen. The display activity's own stop button then ends playback.
        assertFalse(playing(d.tap("media_view_stop_button").waitFor(1)));
        assertTrue(playing(d.tap("Connect").waitFor(3)));
        assertTrue(d.top() instanceof translationDisplayActivity);
        assertFalse(playing(d.tap("stop_button").waitFor(1)));
    }

    @Test
    public void withoutHeadphonesThePlayerIsMutedAndTheNotificationStopsIt() {
        // With the headset-only flag on and no headset plugged in, playback starts muted. Plugging
        // a headset in clears the muted icon. Stop in the notification ends playback and removes
        // the notification.
        Config.F().setBool("CFKEY_MUTE_HEADSET", true);
        try {
            Device d = openCard("Hamlet").tap("Connect").waitFor(3);
            assertTrue(playing(d));
            assertTrue(d.screen().contains("mutedIcon"));
            assertFalse(d.headset(true).screen().contains("mutedIcon"));
            assertFalse(playing(d.notification("Stop").waitFor(1)));
            assertFalse(d.screen().contains("== notification:"));
        } finally {
            Config.F().setBool("CFKEY_MUTE_HEADSET", false);
        }
    }

    @Test
    public void theCommentatorsMessageShowsAndIsSpokenAndFinishStopsThePlayer() {
        // Its own translation: after finish the app keeps the translation stopped. Concerts, not
        // enabled yet and with no description, shows in the admin preview.
        Config.F().setBool("CFKEY_ADMIN_PREVIEW", true);
        try {
            // Symphony evening is reached only through the admin preview set above. Broker channel
            // 301 used below is this translation's.
            Device d = TranslationListTest.openCategory("Concerts").tap("Symphony evening").waitFor(2).tap("Connect").waitFor(3);
            assertTrue(playing(d));
            // A print command shows its text in the socket display and is spoken with the
            // commentator prefix.
            broker.publish(301, "print", "The curtain rises");
            String screen = d.waitFor(1).screen();
            assertTrue(screen.contains("libRTCSocketDisplay MaterialTextView \"The curtain rises\""));
            assertTrue(screen.contains("== spoken: [Message from the commentator: The curtain rises]"));
            // A finish command with empty data stops the player within a second.
            broker.publish(301, "finish", "");
            assertFalse(playing(d.waitFor(1)));
        } finally {
            Config.F().setBool("CFKEY_ADMIN_PREVIEW", false);
        }
    }

    @Test
    public void ratingAfterTheEndStoresTheGradeAndSendsTheVote() throws Exception {
        // Twelfth Night is translation 104, past its window, so its card is rated through the star
        // button.
        Device d = openCard("Twelfth Night").tap("star_button").waitFor(1);
        // The selector is touched at 50 and the resulting star count is read back rather than
        // fixed. The test only requires at least one star.
        d.touch("starSelect", 50).type("grade_info", "Clear and calm voice");
        int stars = ((starSelector) d.find("starSelect")).getValue();
        d.tap("Send").waitFor(1);

        CompletableFuture<rtcGrade> stored = new CompletableFuture<>();
        // The grade is stored locally under 104, with the same stars and message as were entered.
        rtcGradeStorage.F(d.app).getGradeFor(104, new rtcGradeStorage.callback() {
            @Override
            public void gradeDidReaden(long id, rtcGrade item) {
                stored.complete(item);
            }
        });
        rtcGrade grade = stored.get(5, TimeUnit.SECONDS);
        assertTrue(stars >= 1);
        assertEquals(stars, grade.grade);
        assertEquals("Clear and calm voice", grade.message);

        Map<String, Object> vote = null;
        // A copy of the telemetry list is iterated, and the last vote event found wins. It must
        // carry 104 as a Long, the stars as a string, and the comment.
        for (Map<String, Object> e : new java.util.ArrayList<>(telemetryApi.events)) if ("vote".equals(e.get("event"))) vote = e;
        assertNotNull(vote);
        assertEquals(104L, vote.get("argument"));
        assertEquals(String.valueOf(stars), vote.get("vote"));
        assertEquals("Clear and calm voice", vote.get("comment"));
    }
}
