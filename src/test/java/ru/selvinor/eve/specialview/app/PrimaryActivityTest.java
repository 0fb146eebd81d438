package ru.selvinor.eve.specialview.app;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.host.Device;
import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;
import ru.selvinor.eve.specialview.app.screenFragment.mainPageFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class PrimaryActivityTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void backAndUpFromTheFilmsReturnToTheAppSelector() {
        Device d = mainPageFragmentTest.films().tap("menuitem_catalog").waitFor(1);
        assertTrue(d.back().top() instanceof AppSelectorActivity);
        d = mainPageFragmentTest.films().tap("Popular films").waitFor(1);
        assertTrue(d.tap("Navigate up").top() instanceof PrimaryActivity);
        assertTrue(d.tap("Navigate up").top() instanceof AppSelectorActivity);
    }
}
