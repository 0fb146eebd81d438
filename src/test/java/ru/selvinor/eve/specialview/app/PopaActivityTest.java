/*
 * Covers the popular and new-release lists opened from the films screen: their order, a pull to
 * refresh and opening a film. It also checks that the filter presets screen starts on its own.
 */
package ru.selvinor.eve.specialview.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.screenFragment.mainPageFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class PopaActivityTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void popularAndNewListsReloadOnPullAndATapOpensTheFilm() {
        Device d = mainPageFragmentTest.films().tap("Popular films").waitFor(2);
        String screen = d.screen();
        assertTrue(screen.contains("\"Popular\""));
        // The order of the titles is checked through their positions in the screen dump, which
        // lists views in layout order.
        assertTrue(screen.indexOf("\"The Clockmaker's Daughter\"") < screen.indexOf("\"Winter Orchard\""));
        // Right after the pull, before any wait, the list shows its loading state.
        assertTrue(d.pull("swipe_refresh").screen().contains("\"Loading\""));
        assertTrue(d.waitFor(2).tap("Winter Orchard").top() instanceof MediaViewActivity);

        // Two backs leave the film card and then the popular list, which returns to the films
        // screen.
        screen = d.back().back().waitFor(2).tap("New releases").waitFor(2).screen();
        assertTrue(screen.indexOf("\"Paper Kites\"") < screen.indexOf("\"River Towns\""));
    }

    @Test
    public void theFilterPresetsScreenOpens() {
        Device d = new Device().open(new Intent().setClassName(RuntimeEnvironment.getApplication(), FilterPresetsActivity.class.getName()));
        assertTrue(d.waitFor(1).screen().contains("\"Filter presets\""));
    }
}
