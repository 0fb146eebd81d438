/*
 * Drives the app under Robolectric through Device, against the stub server that Device.serve
 * starts before each test, and checks the screen text Device renders. The tests cover the splash
 * handing off to the app selector, placeholder tiles while a silent socket never answers, tiles
 * and news once the server replies, pull-to-refresh, hidden tiles with the server stopped, and
 * parsing of categories. Tests that change the RTC server setting or stop the server set it back
 * in a finally block, so later tests see the usual setup.
 */
package ru.selvinor.eve.specialview.app.libRTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import ru.selvinor.eve.specialview.app.MediaViewActivity;
import ru.selvinor.eve.specialview.app.SplashScreenActivity;
import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.data.contentCategory;
import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;

@RunWith(RobolectricTestRunner.class)
public class AppSelectorTest {

    /**
     * Runs before every test, so each one starts with the stub server serving.
     */
    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void splashWaitsForTextsThenOpensTheAppSelectorAndLeavesTheStack() {
        // The launch starts at the splash; after one second the selector is on top, and back then
        // leaves nothing, so the splash has left the stack.
        Device d = new Device().launch();
        assertTrue(d.top() instanceof SplashScreenActivity);
        d.waitFor(1);
        assertTrue(d.top() instanceof AppSelectorActivity);
        d.back();
        assertNull(d.top());
    }

    /**
     * Opens the selector directly by class name in the app's package, skipping the splash.
     */
    private Device openAppSelector() {
        return new Device().open(new Intent(Intent.ACTION_MAIN).setClassName("ru.selvinor.eve.specialview.app",
                AppSelectorActivity.class.getName()));
    }

    @Test
    public void placeholderTilesWhileTheServerHasNotAnswered() throws Exception {
        // Port 0 lets the system pick a free port; the socket is never accepted from or answered,
        // so the app stays waiting.
        try (ServerSocket silent = new ServerSocket(0)) {
            Config.F().setString("CFKEY_RTC_SERVER", "localhost:" + silent.getLocalPort());
            String screen = openAppSelector().waitFor(0.5).screen();
            assertTrue(screen.contains("Loading, please wait"));
            assertFalse(screen.contains("\" Theatre \""));
        } finally {
            Config.F().setString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER);
        }
    }

    @Test
    public void oneTilePerCategoryAndTheNewsThenPullReloadsAndAFilmsNewsOpensItsCard() {
        Device d = openAppSelector();
        String screen = d.waitFor(2).screen();
        for (String tile : new String[]{"Films", "Commentator", "Theatre", "Sport"})
            assertTrue(tile, screen.contains("\" " + tile + " \""));
        assertFalse(screen.contains("\" Concerts \"")); // not enabled yet
        assertTrue(screen.contains("Live translations. 15 October 2024"));
        assertFalse(screen.contains("Loading, please wait"));
        // While reloading, the refresh layout is listed as disabled; two seconds later it is
        // listed again without that mark.
        assertTrue(d.pull("swipe_refresh").screen().contains("swipe_refresh SwipeRefreshLayout disabled"));
        screen = d.waitFor(2).screen();
        assertTrue(screen.contains("swipe_refresh SwipeRefreshLayout\n"));
        assertTrue(screen.contains("\" Theatre \""));
        assertTrue(d.tap("New in the catalog").waitFor(1).top() instanceof MediaViewActivity);
    }

    @Test
    public void withTheServerStoppedTheCategoryTilesHide() throws Exception {
        Device.server.stop();
        try {
            Device d = openAppSelector().waitFor(2);
            assertFalse(d.screen().contains("Commentator"));
            assertFalse(d.screen().contains("Loading, please wait"));
        } finally {
            Device.server.start(8443);
        }
    }

    @Test
    public void categoriesNeedAnIdAndAName() throws Exception {
        // The test expects only the first entry to survive: id 0, a missing name and a bare string
        // each leave the list.
        JSONArray a = new JSONArray("[{\"id\":3,\"name\":\"Theatre\"},{\"id\":0,\"name\":\"Local\"},{\"id\":4},\"x\"]");
        assertEquals(1, contentCategory.fromJSONArray(a).size());
        assertEquals("Theatre", contentCategory.fromJSONArray(a).get(0).name);
    }
}
