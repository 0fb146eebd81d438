/*
 * Checks how the filter Storage of one category reads and writes its Config keys. A key is
 * RTC-FILTER, then the category id, then G for genres, T for tag values or L for the location.
 * Category 77 is used, and after each test all its keys are reset, including C.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final int CATEGORY = 77;

    @After
    public void clear() {
        // Empty strings and location 0 leave the next test with no stored filter for category 77.
        for (String k : new String[]{"G", "T", "C"}) Config.F(RuntimeEnvironment.getApplication()).setString("RTC-FILTER" + CATEGORY + k, "");
        Config.F().setInteger("RTC-FILTER" + CATEGORY + "L", 0);
    }

    @Test
    public void storedFiltersAreReadSkippingWhatIsNotAPositiveId() {
        Config c = Config.F(RuntimeEnvironment.getApplication());
        // Genres are a comma list in which x, -1 and the empty tail are skipped. Tags are
        // tag:values groups separated by semicolons. The group bad and the group for tag 0 are
        // dropped, and in 8:1, 2 the spaced 2 is not read as a value.
        c.setString("RTC-FILTER" + CATEGORY + "G", "2,5,x,-1,");
        c.setString("RTC-FILTER" + CATEGORY + "T", "3:10,12;7:4;bad;0:1;8:1, 2");
        c.setInteger("RTC-FILTER" + CATEGORY + "L", 4);
        Storage s = Storage.loadCategory(CATEGORY);
        assertTrue(s.isCheckedGenre(2) && s.isCheckedGenre(5));
        assertFalse(s.isCheckedGenre(-1));
        assertTrue(s.isCheckedValue(3, 10) && s.isCheckedValue(3, 12) && s.isCheckedValue(7, 4) && s.isCheckedValue(8, 1));
        assertFalse(s.isCheckedValue(8, 2));
        assertFalse(s.isCheckedValue(0, 1));
        assertTrue(s.isCheckedLocation(4));
        assertEquals("4", Storage.getLocationPreferenceStr(CATEGORY));
    }

    @Test
    public void savingWritesTheRequestsFilterStringsAndOneLocation() {
        Storage s = Storage.loadCategory(CATEGORY);
        // The last two booleans are false in every call. Only checked entries are written, so the
        // unchecked 3:11 and 5:1 leave no trace and the tags save as 3:10. Setting location 1 and
        // then 2 keeps only 2.
        s.setGenre(2, true, false);
        s.setValueChecked(3, 10, true, false);
        s.setValueChecked(3, 11, false, false);
        s.setValueChecked(5, 1, false, false);
        s.setLocation(1, true, false);
        s.setLocation(2, true, false);
        s.save();
        assertEquals("2", Storage.getGenresPreference(CATEGORY));
        assertEquals("3:10", Storage.getTagsPreference(CATEGORY));
        assertEquals(2, Storage.getLocationPreference(CATEGORY));
        // Clearing tags and genres also clears the location, which then reads back as an empty
        // string.
        s.clearTagsAndGenres();
        s.save();
        assertEquals("", Storage.getGenresPreference(CATEGORY));
        assertEquals("", Storage.getLocationPreferenceStr(CATEGORY));
    }
}
