package ru.selvinor.eve.specialview.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;
import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void theFirstEntryIntoFilmsShowsTheTutorialAndTheSecondSkipsIt() {
        boolean shown = Config.F().getBool("CFKEY_TUTORIAL_SHOWN", false);
        Config.F().setBool("CFKEY_TUTORIAL_SHOWN", false);
        try {
            Device d = new Device().open(new Intent(Intent.ACTION_MAIN).setClassName("ru.selvinor.eve.specialview.app",
                    AppSelectorActivity.class.getName())).waitFor(1).tap("Films");
            assertTrue(d.top() instanceof TutorialActivity);
            assertTrue(d.screen().contains("\"How to use the app\""));
            assertTrue(d.screen().contains("Use headphones so that people around you are not disturbed."));
            assertTrue(d.tap("tutorial_done_button").top() instanceof PrimaryActivity);
            assertTrue(d.back().top() instanceof AppSelectorActivity);
            assertTrue(d.waitFor(1).tap("Films").top() instanceof PrimaryActivity);
        } finally {
            Config.F().setBool("CFKEY_TUTORIAL_SHOWN", shown);
        }
    }
}
