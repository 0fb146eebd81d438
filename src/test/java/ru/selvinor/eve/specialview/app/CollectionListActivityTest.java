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

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.screenFragment.mainPageFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void theListSearchesACollectionShowsItsFilmsAndShareSendsItsLink() {
        Device d = mainPageFragmentTest.films().tap("Collections").waitFor(1);
        assertTrue(d.top() instanceof CollectionListActivity);
        assertTrue(d.type("search", "ha").enter("search").screen().contains("\"The search text is too short.\""));
        String screen = d.type("search", "famil").enter("search").waitFor(1).screen();
        assertTrue(screen.contains("\"Family evening\""));
        assertFalse(screen.contains("\"Journeys\""));

        screen = d.tap("Family evening").waitFor(1).screen();
        assertTrue(d.top() instanceof CollectionContentActivity);
        assertTrue(screen.contains("\"Paper Kites\""));
        Intent chooser = d.tap("listButtonButton").outside.get(d.outside.size() - 1);
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://links.example/sls/c2e", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnknownCollectionTellsSoThroughItsDictionaryKey() {
        Device d = new Device().open(new Intent(Intent.ACTION_VIEW, Uri.parse("specialviewapp://collection/99"))).waitFor(1);
        assertTrue(d.top() instanceof CollectionContentActivity);
        String screen = d.screen();
        assertTrue(screen.contains("toast: Error\nThis collection is not available."));
        assertTrue(screen.contains("\"The collection could not be loaded.\""));
    }
}
