/*
 * Checks that app links and web links land on the right screens: Device.open resolves each intent
 * through the package manager and starts the matching activity, so the top activity shows where a
 * link leads.
 */
package ru.selvinor.eve.specialview.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    private static Activity open(String link) {
        // There is no waitFor here, because the assertions need only the started activity and its
        // intent, not data loaded from the server.
        return new Device().open(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).top();
    }

    @Test
    public void appAndWebLinksOpenTheirScreens() {
        assertEquals(101, open("specialviewapp://media/101").getIntent().getIntExtra("id", 0));
        assertEquals(3, open("specialviewapp://news/3").getIntent().getIntExtra("id", 0));
        assertEquals(3, open("specialviewapp://collection/3").getIntent().getIntExtra("collectionID", 0));
        assertTrue(open("https://links.example/sls/m104e") instanceof MediaViewActivity);
        assertTrue(open("https://links.example/sls/n6e") instanceof NewsItemViewActivity);
        assertTrue(open("https://links.example/sls/c2e") instanceof CollectionContentActivity);
        // A media link whose id is not a number lands on the app selector instead of the film
        // card.
        assertTrue(open("specialviewapp://media/x101") instanceof AppSelectorActivity);
    }
}
