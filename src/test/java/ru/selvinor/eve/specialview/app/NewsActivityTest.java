package ru.selvinor.eve.specialview.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    private static Device appSelector() {
        return new Device().open(new Intent(Intent.ACTION_MAIN).setClassName("ru.selvinor.eve.specialview.app",
                AppSelectorActivity.class.getName())).waitFor(1);
    }

    @Test
    public void theWidgetOpensTheListAndAnItemWithItsTextAndItsFilmButton() {
        Device d = appSelector().tap("News");
        assertTrue(d.top() instanceof NewsActivity);
        assertTrue(d.waitFor(1).screen().contains("\"All episodes of the travel series River Towns are described.\""));

        String item = d.tap("Live translations").waitFor(1).screen();
        assertTrue(d.top() instanceof NewsItemViewActivity);
        assertTrue(item.contains("\"Open the translations screen, choose a category"));
        assertFalse(item.contains("news_go_button"));

        item = d.back().waitFor(1).scroll("recycler").tap("Winter Orchard: notes from the describers").waitFor(1).screen();
        assertTrue(item.contains("\"The film has long silent scenes in the orchard."));
        assertTrue(item.contains("news_go_button framedButton \"Open the film Winter Orchard\""));
        assertTrue(d.tap("news_go_button").top() instanceof MediaViewActivity);
    }

    @Test
    public void aWidgetItemOpensTheNewsItem() {
        Device d = appSelector().tap("Live translations").waitFor(1);
        assertTrue(d.top() instanceof NewsItemViewActivity);
        assertTrue(d.screen().contains("news_title MaterialTextView \"Live translations\""));
    }
}
