package ru.selvinor.eve.specialview.app.screenFragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.selvinor.eve.specialview.app.host.Device;
import su.eldelio.eve.storageDriver;

@RunWith(RobolectricTestRunner.class)
public class libraryFragmentTest {

    @Before
    public void serve() throws Exception {
        Device.serve();
    }

    @Test
    public void theLibraryListsWhatStorageHoldsFetchesWhatItLacksAndRemoveAllEmptiesIt() throws Exception {
        Device d = mainPageFragmentTest.films();
        storageDriver storage = storageDriver.F(d.app);
        try {
            // 101 downloaded with its info; 102's folder lacks the info for the language
            storage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF, "101/en.json",
                    new JSONObject("{\"id\":101,\"name\":\"The Lighthouse Keeper\",\"published\":true,\"year\":2019}"));
            storage.getDir(storageDriver.DATA_TYPE.DIR_ZIPTIF, "102", true);
            String screen = d.tap("menuitem_library").waitFor(1).screen();
            assertTrue(screen.contains("\"The Lighthouse Keeper\""));
            assertTrue(screen.contains("\"River Towns\""));
            assertTrue(storage.fileExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, "102/en.json"));

            assertTrue(d.tap("rmall_button").screen().contains("\"Delete the audio description of all downloaded films from this device?\""));
            screen = d.tap("Delete all").waitFor(1).screen();
            assertTrue(screen.contains("\"The library is empty.\""));
            assertFalse(storage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, "101"));
        } finally {
            storage.rmDirRecursive(storageDriver.DATA_TYPE.DIR_ZIPTIF, "101");
            storage.rmDirRecursive(storageDriver.DATA_TYPE.DIR_ZIPTIF, "102");
        }
    }
}
