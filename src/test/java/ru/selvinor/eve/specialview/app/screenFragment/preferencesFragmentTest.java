package ru.selvinor.eve.specialview.app.screenFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.host.Device;
import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class preferencesFragmentTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void eachRowShowsAndChangesItsSettingThemeAndFontRecreateTheScreen() {
        Config c = Config.F();
        try {
            Device d = mainPageFragmentTest.films().tap("menuitem_preferences");
            assertTrue(d.screen().contains("\"As on the device\""));
            Activity before = d.top();
            d.tap("Colour theme of the app").tap("Dark");
            assertEquals(R.style.Theme_SpecialView_Inverted, c.getInt("CFKEY_THEME_ID", 0));
            assertNotSame(before, d.top());
            before = d.top();
            d.tap("Size of the text in the app").tap("Very big");
            assertEquals(R.style.ThemeSpecialViewFontLarge, c.getInt("CFKEY_FONT_THEME_ID", 0));
            assertNotSame(before, d.top());

            d.tap("Play only in headphones").tap("Which ear hears the description").tap("Left ear");
            assertTrue(c.getBool("CFKEY_MUTE_HEADSET", false));
            assertEquals(1, c.getInt("CFKEY_HEADSET_CHANNEL", 17));

            assertTrue(d.screen().contains("switch1 SwitchCompat \"Show films for adults\" checked"));
            d.tap("Show films for adults");
            assertFalse(c.getBool("CFKEY_DISPLAY_ADULT_CONTENT", true));
            String home = d.waitFor(1).tap("menuitem_home").waitFor(1).screen();
            assertTrue(home.contains("\"Paper Kites\""));
            assertFalse(home.contains("Night Shift"));
        } finally {
            c.setInteger("CFKEY_THEME_ID", 0);
            c.setInteger("CFKEY_FONT_THEME_ID", R.style.ThemeSpecialViewFont);
            c.setBool("CFKEY_MUTE_HEADSET", false);
            c.setInteger("CFKEY_HEADSET_CHANNEL", 17);
            c.setBool("CFKEY_DISPLAY_ADULT_CONTENT", true);
        }
    }

    /**
     * Help and feedback start their links from the context Config keeps, the application of the first
     * test in this JVM, out of this test's sight; here their rows show, the start shows them open.
     */
    @Test
    public void helpAndFeedbackShowTheReviewOpensTheStoreAndTheVersionShows() {
        Device d = mainPageFragmentTest.films().tap("menuitem_preferences").waitFor(1).scroll("recycler");
        String screen = d.screen();
        assertTrue(screen.contains("button MaterialButton \"Help\""));
        assertTrue(screen.contains("button MaterialButton \"Write to us\""));
        d.tap("Rate the app");
        assertEquals("market://details?id=ru.selvinor.eve.specialview.app", d.outside.get(d.outside.size() - 1).getDataString());
        assertTrue(d.scroll("recycler").screen().contains("\"Version 0.4.70\""));
    }
}
