package ru.selvinor.eve.specialview.app.screenFragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.CollectionContentActivity;
import ru.selvinor.eve.specialview.app.CollectionListActivity;
import ru.selvinor.eve.specialview.app.MediaViewActivity;
import ru.selvinor.eve.specialview.app.PopaActivity;
import ru.selvinor.eve.specialview.app.TutorialActivity;
import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class mainPageFragmentTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    /** The films part as a user reaches it: the app selector, the Films tile, the tutorial when it shows. */
    public static Device films() {
        Device d = new Device().open(new Intent(Intent.ACTION_MAIN).setClassName("ru.selvinor.eve.specialview.app",
                AppSelectorActivity.class.getName())).waitFor(1).tap("Films");
        if (d.top() instanceof TutorialActivity) d.tap("tutorial_done_button");
        return d.waitFor(1);
    }

    @Test
    public void theWidgetsFillFromTheMainPageReloadAndOpenTheirListsFilmsAndCollections() {
        Device d = films();
        String screen = d.screen();
        for (String s : new String[]{"\"New releases\"", "\"Popular films\"", "\"Collections\"", "\"Paper Kites\"", "\"Journeys\""})
            assertTrue(s, screen.contains(s));
        assertTrue(d.pull("swipe_refresh").screen().contains("\"Loading\""));
        assertFalse(d.waitFor(1).screen().contains("\"Loading\""));

        assertTrue(d.tap("New releases").top() instanceof PopaActivity);
        assertTrue(d.back().waitFor(1).tap("Popular films").top() instanceof PopaActivity);
        assertTrue(d.back().waitFor(1).tap("Collections").top() instanceof CollectionListActivity);
        assertTrue(d.back().waitFor(1).tap("Journeys").top() instanceof CollectionContentActivity);
        assertTrue(d.waitFor(1).screen().contains("\"River Towns\""));
        assertTrue(d.back().waitFor(1).tap("Paper Kites").top() instanceof MediaViewActivity);
    }
}
