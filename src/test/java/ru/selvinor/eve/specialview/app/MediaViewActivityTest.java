/*
 * Exercises the film card opened from a media link: showing and refreshing it, series episodes,
 * downloading into storageDriver's DIR_ZIPTIF folder and removing the download, a failed download,
 * playback following a wav fed to the microphone, auto stop, and rating. serve() resets the stored
 * files of films 101 and 102, the kept grade of 101 and the recorded telemetry, so every test
 * starts from the Download button.
 */
package ru.selvinor.eve.specialview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.selvinor.eve.specialview.app.host.Device;
import stubserver.telemetryApi;
import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.db.gradeStorage.Grade;
import su.eldelio.eve.db.gradeStorage.GradeStorage;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.PlayerServiceMailslot;

/** The film card's jobs from a link to it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewActivityTest {
    /**
     * FILM is the track uid of film 101 and EPISODE that of an episode of series 102; stored files
     * are named <mediaId>/<uid>.<ext> after them.
     */
    static final String FILM = "3f2a9c1e-7b41-4d2a-9e0f-5c1b8a7d1001", EPISODE = "3f2a9c1e-7b41-4d2a-9e0f-5c1b8a7d1021";
    static final String SOUNDTRACK = "stubs/server/data/audio/" + FILM + ".wav";
    /**
     * storageDriver.F returns a process-wide instance, so this is the same driver the app writes
     * through.
     */
    private final storageDriver storage = storageDriver.F(RuntimeEnvironment.getApplication());

    @Before
    public void serve() throws Exception {
        Device.serve();
        // Each film's whole folder is removed, including the track files and the language json;
        // the result of rmDirRecursive is not checked.
        storage.rmDirRecursive(storageDriver.DATA_TYPE.DIR_ZIPTIF, "101");
        storage.rmDirRecursive(storageDriver.DATA_TYPE.DIR_ZIPTIF, "102");
        // removeGrade answers through a callback, so setup waits up to 5 seconds on the future,
        // and a timeout fails setup.
        CompletableFuture<Long> removed = new CompletableFuture<>();
        GradeStorage.F(RuntimeEnvironment.getApplication()).removeGrade(101, new GradeStorage.GradeStorageCallback() {
            public void gradeDidRemoved(long id) { removed.complete(id); }
        });
        removed.get(5, TimeUnit.SECONDS);
        // The recorded events are shared statics, so clearing them keeps an earlier test's events
        // from satisfying telemetry().
        telemetryApi.events.clear();
    }

    private static Device card(int id) {
        return new Device().open(new Intent(Intent.ACTION_VIEW, Uri.parse("specialviewapp://media/" + id))).waitFor(2);
    }

    private static Device downloaded() {
        // The Download tap first asks for permissions. permissions(true) grants the last request
        // and answers the activity, and then 4 seconds let the download and unpacking finish so
        // that the button reads Play.
        Device d = card(101).permissions(true).tap("media_view_button").waitFor(4);
        assertTrue(d.screen().contains("media_view_button MaterialButton \"Play\""));
        return d;
    }

    private boolean stored(String file) {
        return storage.fileExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, file);
    }

    /** Whether the event reached the server replacement, signed, within 3 s (the app sends it on its own thread). */
    private static boolean telemetry(String event, long id) throws InterruptedException {
        // Polls up to 30 times, 100 ms apart, for an event whose app, event and argument join to
        // "tif <event> <id>"; the first check comes before any sleep.
        for (int i = 0; i < 30; i++, Thread.sleep(100))
            if (telemetryApi.events.stream().anyMatch(e -> ("tif " + event + " " + id).equals(e.get("app") + " " + e.get("event") + " " + e.get("argument"))))
                return true;
        return false;
    }

    @Test
    public void theCardShowsTheFilmRefreshesAndSharesItsLink() {
        Device d = card(101);
        String s = d.screen();
        assertTrue(s.contains("media_view_title MaterialTextView \"The Lighthouse Keeper\""));
        assertTrue(s.contains("media_view_year MaterialTextView \"Year: 2019\""));
        assertTrue(s.contains("media_tag_line_text MaterialTextView \"Genre: Drama United Kingdom, Norway\""));
        assertTrue(s.contains("media_tag_line_text MaterialTextView \"Director: Ingrid Lund\""));
        assertTrue(s.contains("where the lighthouse is about to be automated."));
        assertTrue(s.contains("media_view_button MaterialButton \"Download\""));
        // pull() calls the refresh listener directly; after 2 seconds the shimmer placeholder must
        // be gone and the title shown again.
        s = d.pull("media_view_swipe_to_refresh").waitFor(2).screen();
        assertTrue(s.contains("media_view_title MaterialTextView \"The Lighthouse Keeper\""));
        assertFalse(s.contains("placeholder ShimmerFrameLayout"));
        d.tap("mediaShareButton");
        Intent shared = d.outside.get(d.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://links.example/sls/m101e", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSeriesShowsItsSeasonsAndAnEpisodeDownloadsAndGoesFromItsRow() {
        Device d = card(102);
        assertTrue(d.screen().contains("\"Season 2\""));
        String s = d.tap("Season 1").screen();
        for (String episode : new String[] {"Upstream", "The Old Mills", "Bridges"})
            assertTrue(episode, s.contains("season_serie_label MaterialTextView \"" + episode + "\""));
        // Right after the tap, the row's button is disabled and reads "Downloading"; 3 seconds
        // later the episode's track is stored and the button offers Play.
        assertTrue(d.tap("season_start_stop_button").screen().contains("season_start_stop_button MaterialButton \"Downloading\" disabled"));
        assertTrue(d.waitFor(3).screen().contains("season_start_stop_button MaterialButton \"Play\""));
        assertTrue(stored("102/" + EPISODE + ".ogg"));
        d.tap("season_remove_button");
        assertFalse(stored("102/" + EPISODE + ".ti") || stored("102/" + EPISODE + ".ogg"));
        assertTrue(d.screen().contains("season_start_stop_button MaterialButton \"Download\""));
    }

    @Test
    public void aDownloadShowsItsProgressUnpacksThenOffersPlayAndRemoveDeletesTheFilm() throws Exception {
        Device d = card(101).permissions(true).tap("media_view_button");
        String s = d.screen();
        // Directly after the tap the download may still be waiting or may already be running, so
        // either label is accepted.
        assertTrue(s, s.matches("(?s).*media_view_button MaterialButton \"(Waiting to download|Downloading)\" disabled.*"));
        assertTrue(s.contains("== notification: Downloads / Downloading: 0 percent done"));
        assertTrue(d.waitFor(4).screen().contains("media_view_button MaterialButton \"Play\""));
        // A finished download leaves all four MEDIA_FILE extensions for the track uid, plus the
        // English media info json.
        for (String ext : new String[] {"ti", "tt", "md", "ogg"}) assertTrue(ext, stored("101/" + FILM + "." + ext));
        assertTrue(stored("101/en.json"));
        assertTrue(telemetry("downloadComplete", 101));
        // For a film without a kept grade, the trash button offers a rating first, and "Just
        // delete" skips it; the last test shows the plain question for a rated film.
        d.tap("trash_button").waitFor(0.5);
        assertTrue(d.screen().contains("Before the download is deleted, you can rate the audio description."));
        d.tap("Just delete");
        assertFalse(storage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, "101"));
        assertTrue(d.screen().contains("media_view_button MaterialButton \"Download\""));
        assertTrue(telemetry("mediaRemoved", 101));
    }

    @Test
    public void aServerErrorEndsInItsMessageLeavesNothingStoredAndTheButtonComesBack() {
        // For film 103 the server replacement fails the download, and no folder for it may remain
        // afterwards.
        Device d = card(103).permissions(true).tap("media_view_button").waitFor(3);
        String s = d.screen();
        assertTrue(s.contains("== notification: Download failed / The download failed: this film has no audio description yet"));
        assertTrue(s.contains("media_view_button MaterialButton \"Download\"\n"));
        assertFalse(storage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, "103"));
    }

    @Test
    public void playFollowsTheFilmTheMicrophoneHearsUntilStopped() throws Exception {
        // The microphone plays the soundtrack from second 20 and 7 seconds pass, so the time shown
        // must lie between 22 and 29 seconds.
        Device d = downloaded().mic(SOUNDTRACK, 20).tap("media_view_button").waitFor(7);
        Matcher time = Pattern.compile("media_view_time_label MaterialTextView \"00:(\\d\\d)\"").matcher(d.screen());
        assertTrue(time.find());
        assertTrue(time.group(1), Integer.parseInt(time.group(1)) >= 22 && Integer.parseInt(time.group(1)) <= 29);
        assertTrue(PlayerServiceMailslot.F().isPlayingNow(new MediaSid(101, FILM)));
        assertTrue(telemetry("syncStarted", 101));
        assertTrue(d.tap("stop_button").screen().contains("media_view_button MaterialButton \"Play\""));
        assertFalse(PlayerServiceMailslot.F().isServiceStarted());
        assertTrue(telemetry("syncStopped", 101));
    }

    @Test
    public void playStopsItselfAfterTheSetTimeWithoutAMatch() throws Exception {
        // Config outlives a single test, so the auto-stop value set here is put back to 0 in
        // finally.
        Config.F().setInteger("CFKEY_AUTO_STOP_AFTER_V2", 3);
        try {
            // The soundtrack plays from second 53: the service must be running after 5 seconds and
            // stopped after 11 more.
            Device d = downloaded().mic(SOUNDTRACK, 53).tap("media_view_button").waitFor(5);
            assertTrue(PlayerServiceMailslot.F().isServiceStarted());
            assertTrue(d.waitFor(11).screen().contains("media_view_button MaterialButton \"Play\""));
            assertFalse(PlayerServiceMailslot.F().isServiceStarted());
            assertTrue(telemetry("syncStopped", 101));
        } finally {
            Config.F().setInteger("CFKEY_AUTO_STOP_AFTER_V2", 0);
        }
    }

    @Test
    public void theStarDialogSendsTheGradeWhichIsKeptAndARatedFilmIsRemovedAfterOneQuestion() throws Exception {
        Device d = downloaded().tap("star_button").waitFor(0.5);
        d.tap("Send");
        // Sending without stars is refused with a toast, and a touch at 90 percent of the star
        // bar's width selects the fifth star.
        assertEquals("Choose a rating from 1 to 5 stars first.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.touch("starSelect", 90).screen().contains("starSelect starSelector \"Rating\" [5 of 5 stars]"));
        d.type("grade_info", "Clear and calm").tap("Send").waitFor(2);
        assertEquals("Thank you, your rating has been sent.", ShadowToast.getTextOfLatestToast());
        CompletableFuture<Grade> kept = new CompletableFuture<>();
        GradeStorage.F(d.app).getGradeFor(101, new GradeStorage.GradeStorageCallback() {
            public void gradeDidReaden(long id, Grade g) { kept.complete(g); }
        });
        assertEquals(5, kept.get(5, TimeUnit.SECONDS).grade);
        // Because a grade is now kept, the trash button asks the plain delete question instead of
        // offering a rating.
        assertTrue(d.tap("trash_button").waitFor(0.5).screen().contains("Delete the audio description of The Lighthouse Keeper from this device?"));
        d.tap("Delete");
        assertFalse(storage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, "101"));
    }
}
