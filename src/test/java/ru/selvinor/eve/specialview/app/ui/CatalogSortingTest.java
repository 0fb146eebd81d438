/*
 * Tests of CatalogSorting: the text each constant gives the server, the adapter the sort dialog
 * uses, and how Config stores the chosen order.
 */
package ru.selvinor.eve.specialview.app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import su.eldelio.eve.Config;

@RunWith(RobolectricTestRunner.class)
public class CatalogSortingTest {

    @Test
    public void theServerNameIsFieldDashDirectionAndTheDialogOffersTheEnabledSix() {
        // toString joins the field name with 0 for ascending or 1 for descending.
        assertEquals("published-0", CatalogSorting.SORT_PUBLISHED_ASC.toString());
        assertEquals("year-1", CatalogSorting.SORT_YEAR_DESC.toString());
        assertEquals("name-1", CatalogSorting.SORT_NAME_DESC.toString());
        CatalogSorting.SortingAdapter a = CatalogSorting.createAdapter();
        assertEquals(6, a.getCount());
        // Lookup by string ignores case: NAME-1 is found at the last position, 5, while popular-0
        // is not a known order.
        assertEquals(5, a.getIndexOfString("NAME-1"));
        assertEquals(-1, a.getIndexOfString("popular-0"));
        // SORT_NAT_ASC exists but is not among the six offered.
        assertEquals(-1, a.getIndexOf(CatalogSorting.SORT_NAT_ASC));
        // Ids need not equal positions: position 3 has id 4.
        assertEquals(4, a.getItemId(3));
    }

    @Test
    public void theChoiceIsStoredUnderItsConstantName() {
        CatalogSorting was = Config.F().getCatalogSorting();
        try {
            Config.F().setCatalogSorting(CatalogSorting.SORT_YEAR_ASC);
            // Stored as the enum constant's name, not its server text.
            assertEquals("SORT_YEAR_ASC", Config.F().getString("CFKEY_CATALOG_SORTING", ""));
            assertEquals(CatalogSorting.SORT_YEAR_ASC, Config.F().getCatalogSorting());
        } finally {
            Config.F().setCatalogSorting(was);
        }
    }
}
