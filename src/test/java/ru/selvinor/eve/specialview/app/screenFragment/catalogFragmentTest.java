/*
 * Robolectric tests of the catalog screen, reached through mainPageFragmentTest.films() and the
 * catalog menu item, against the test server. They cover search on Enter, live search, the
 * adult-content setting, the sort dialog, the filter screen and the text shown when loading fails.
 * Config values persist between tests in the same JVM, so each test that changes one restores it
 * in finally. The server-failure test restarts the server the same way.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.filterSelectorActivity;
import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.ui.CatalogSorting;
import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class catalogFragmentTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    private static Device catalog() {
        return mainPageFragmentTest.films().tap("menuitem_catalog").waitFor(2);
    }

    @Test
    public void searchRunsOnEnterAfterThreeLettersAndClearBringsTheWholeList() {
        Device d = catalog();
        assertTrue(d.screen().contains("\"Harbour Lights\""));
        String screen = d.type("search", "ri").enter("search").screen();
        // Two letters are refused: the list shows a message and a toast appears; screen() renders
        // a toast as "toast: " followed by its title and text.
        assertTrue(screen.contains("\"The search text is too short.\""));
        assertTrue(screen.contains("toast: Error\nType at least 3 letters to search."));
        // Five letters pass the limit, so the list then holds only matches and a title that does
        // not match disappears.
        screen = d.type("search", "river").enter("search").waitFor(2).screen();
        assertTrue(screen.contains("\"River Towns\""));
        assertFalse(screen.contains("\"Harbour Lights\""));
        // Clearing the search reloads the whole list without another Enter.
        assertTrue(d.tap("clearButton").waitFor(2).screen().contains("\"Harbour Lights\""));
    }

    @Test
    public void filmsForAdultsAreLeftOutWhenTheSettingIsOff() {
        Config.F().setBool("CFKEY_DISPLAY_ADULT_CONTENT", false);
        try {
            // With adult content hidden, a search that would match the adult title does not show
            // it.
            assertFalse(catalog().type("search", "night").enter("search").waitFor(2).screen().contains("\"Night Shift\""));
        } finally {
            Config.F().setBool("CFKEY_DISPLAY_ADULT_CONTENT", true);
        }
    }

    @Test
    public void withLiveSearchTheListFollowsTheTyping() {
        Config.F().setBool("CFKEY_LIVE_SEARCH", true);
        try {
            // With live search on, typing alone runs the search, with no enter() call.
            String screen = catalog().type("search", "orchard").waitFor(2).screen();
            assertTrue(screen.contains("\"Winter Orchard\""));
            assertFalse(screen.contains("\"Harbour Lights\""));
        } finally {
            Config.F().setBool("CFKEY_LIVE_SEARCH", false);
        }
    }

    @Test
    public void theSortDialogSavesTheOrderAndReloads() {
        // The current order is read first so that finally can put it back whatever happens.
        CatalogSorting sorting = Config.F().getCatalogSorting();
        try {
            Device d = catalog().tap("sort_button");
            assertTrue(d.screen().contains("\"Sort by\""));
            // Choosing Z to A stores SORT_NAME_DESC and reloads; the next check compares the
            // positions of two titles, with W before T.
            String screen = d.tap("Name, Z to A").waitFor(2).screen();
            assertEquals(CatalogSorting.SORT_NAME_DESC, Config.F().getCatalogSorting());
            assertTrue(screen.indexOf("\"Winter Orchard\"") < screen.indexOf("\"The Lighthouse Keeper\""));
            assertFalse(screen.contains("\"Harbour Lights\""));
        } finally {
            Config.F().setCatalogSorting(sorting);
        }
    }

    @Test
    public void theFilterScreenShowsTheTagsAppliesAndResets() {
        // The adapter's saved closeup state is kept here and restored in finally, along with the
        // filters.
        String closeup = Config.F().getString("ru.selvinor.eve.specialview.app.adapters.FilterCloseupState", "");
        try {
            // Waits longer than elsewhere before the tags are checked.
            Device d = catalog().tap("filter_button").waitFor(6);
            assertTrue(d.top() instanceof filterSelectorActivity);
            for (String tag : new String[]{"\"Genre\"", "\"Country\"", "\"Age\""}) assertTrue(tag, d.screen().contains(tag));
            assertFalse(d.screen().contains("Director"));
            String screen = d.tap("Genre").tap("Drama").tap("applyButton").waitFor(2).screen();
            // Picking one value under Genre stores "1:1" in CFKEY_CATALOG_FILTERS, and the list
            // narrows to the matching films.
            assertEquals("1:1", Config.F().getString("CFKEY_CATALOG_FILTERS", ""));
            assertTrue(screen.contains("\"The Clockmaker's Daughter\""));
            assertFalse(screen.contains("\"Harbour Lights\""));
            // Reset followed by apply empties the stored filters and brings back the full list.
            screen = d.tap("filter_button").waitFor(2).tap("filterResetButton").tap("applyButton").waitFor(2).screen();
            assertEquals("", Config.F().getString("CFKEY_CATALOG_FILTERS", ""));
            assertTrue(screen.contains("\"Harbour Lights\""));
        } finally {
            Config.F().setString("CFKEY_CATALOG_FILTERS", "");
            Config.F().setString("ru.selvinor.eve.specialview.app.adapters.FilterCloseupState", closeup);
        }
    }

    @Test
    public void aFilterNoFilmMatchesSaysSo() {
        // The filters are written straight into Config before the catalog opens, as colon-joined
        // pairs separated by a semicolon; this combination matches no film.
        Config.F().setString("CFKEY_CATALOG_FILTERS", "1:5;2:22");
        try {
            assertTrue(catalog().screen().contains("\"No films match the search and filters.\""));
        } finally {
            Config.F().setString("CFKEY_CATALOG_FILTERS", "");
        }
    }

    @Test
    public void aFailureWithoutATKeyShowsTheCommonText() throws Exception {
        Device d = catalog();
        // Stops the shared server after the catalog has loaded, so the pull-to-refresh request
        // fails.
        Device.server.stop();
        try {
            String screen = d.pull("swipe_refresh").waitFor(2).screen();
            assertTrue(screen.contains("toast: Error\nThe list could not be loaded."));
            assertTrue(screen.contains("\"The catalog could not be loaded.\""));
        } finally {
            // Restarted on 8443 in finally, so later tests in the JVM find the server running
            // again.
            Device.server.start(8443);
        }
    }
}
