/*
 * Tests the listener's translation list. A category is opened from the app selector, then the
 * tests check the filter sheet and the filter strings it saves in Config, a failed reload, the My
 * tab's split of favourites into coming and past, and the settings tab. openCategory is also the
 * way TranslationCardTest reaches a card. Config keys changed by a test are reset in finally
 * blocks, so other tests see the defaults.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import ru.selvinor.eve.specialview.app.TutorialActivity;
import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.favorite.FavoriteStorageWrapper;
import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class TranslationListTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    /** A category tile of the app selector, past the tutorial when it shows. */
    static Device openCategory(String tile) {
        // The selector is launched by explicit component name with a MAIN intent. After the tile
        // tap the tutorial may come up, and it is dismissed only when it is the top activity.
        Device d = new Device().open(new Intent(Intent.ACTION_MAIN).setClassName("ru.selvinor.eve.specialview.app",
                AppSelectorActivity.class.getName())).waitFor(2);
        d.tap(tile);
        if (d.top() instanceof TutorialActivity) d.tap("Got it, continue");
        return d.waitFor(2);
    }

    @Test
    public void theCategoryListsItsTranslationsAndTheFiltersNarrowIt() {
        Device d = openCategory("Theatre");
        assertTrue(d.top() instanceof TranslationListActivity);
        assertTrue(d.screen().contains("libRTCTileTitleDisplay MaterialTextView \"Hamlet\""));
        try {
            // Age 6+ and genre Comedy keep Twelfth Night and drop Hamlet. Theatre's filters are
            // saved under category 1 as genre list 2 and tag pair 1:1, in the key format
            // StorageTest covers.
            d.tap("filter_button").waitFor(1).tap("Age").tap("6+").tap("Genre").tap("Comedy").tap("applyButton").waitFor(2);
            assertEquals("2", Config.F().getString("RTC-FILTER1G", ""));
            assertEquals("1:1", Config.F().getString("RTC-FILTER1T", ""));
            String screen = d.screen();
            assertTrue(screen.contains("\"Twelfth Night\""));
            assertFalse(screen.contains("\"Hamlet\""));
            // A pull to refresh reloads the list with the saved filter still applied.
            assertTrue(d.pull("swipe_refresh").waitFor(2).screen().contains("\"Twelfth Night\""));
        } finally {
            // All three keys of category 1 are emptied, including C, which this test never sets,
            // so the list returns to unfiltered.
            for (String key : new String[]{"RTC-FILTER1G", "RTC-FILTER1T", "RTC-FILTER1C"}) Config.F().setString(key, "");
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorAndAnEmptyList() throws Exception {
        Device d = openCategory("Theatre");
        // With the stub server stopped, the refresh fails and shows a toast, the adapter's
        // connection message and no tiles. The finally block starts the server again on 8443 so
        // later tests can reach it.
        Device.server.stop();
        try {
            String screen = d.pull("swipe_refresh").waitFor(2).screen();
            assertTrue(screen.contains("== toast: Error"));
            assertTrue(screen.contains("commonAdapterMessage \"Failed to connect"));
            assertFalse(screen.contains("commonTile"));
        } finally {
            Device.server.start(8443);
        }
    }

    @Test
    public void myTabShowsTheFavouritesComingAndPast() {
        long now = System.currentTimeMillis();
        FavoriteStorageWrapper favourites = FavoriteStorageWrapper.F(Config.F().getContext());
        // Favourite 101 started 30 minutes ago, inside the 240-minute window, so it counts as
        // coming. Favourite 104 started two days ago, well past the window, so it counts as past.
        // Both callbacks are empty, so the results are ignored.
        favourites.setFavorite(101, 1, new Date(now - 30 * 60_000L), new FavoriteStorageWrapper.FavoriteStorageCallback() {});
        favourites.setFavorite(104, 1, new Date(now - 2 * 24 * 3600_000L), new FavoriteStorageWrapper.FavoriteStorageCallback() {});
        Device d = openCategory("Theatre").tap("menu_my").waitFor(2);
        String screen = d.screen();
        assertTrue(screen.contains("\"Hamlet\""));
        assertFalse(screen.contains("\"Twelfth Night\""));
        screen = d.tap("lib_rtc_past_radio").waitFor(2).screen();
        assertTrue(screen.contains("\"Twelfth Night\""));
        assertFalse(screen.contains("\"Hamlet\""));
        // back from the list, the tab kept is what loads
        screen = d.tap("menu_main").waitFor(1).tap("menu_my").waitFor(2).screen();
        assertTrue(screen.contains("lib_rtc_past_radio MaterialRadioButton \"Past\" checked"));
        assertTrue(screen.contains("\"Twelfth Night\""));
        assertFalse(screen.contains("\"Hamlet\""));
    }

    @Test
    public void settingsTabShowsItsRowsAndChangesThem() {
        Device d = openCategory("Theatre").tap("menu_settings").waitFor(1);
        String screen = d.screen();
        // The trailing newline pins the headset row as unchecked, since a checked row would print
        // checked before the line end. Reading aloud is on by default.
        assertTrue(screen.contains("switch1 SwitchCompat \"Play only in headphones\"\n"));
        assertTrue(screen.contains("switch1 SwitchCompat \"Read messages aloud\" checked"));
        try {
            // Tapping the row by its label writes CFKEY_MUTE_HEADSET, the flag that
            // TranslationCardTest uses for muting.
            assertTrue(d.tap("Play only in headphones").screen().contains("\"Play only in headphones\" checked"));
            assertTrue(Config.F().getBool("CFKEY_MUTE_HEADSET", false));
        } finally {
            Config.F().setBool("CFKEY_MUTE_HEADSET", false);
        }
    }
}
