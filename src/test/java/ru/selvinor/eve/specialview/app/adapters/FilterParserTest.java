/*
 * Checks FilterParser's text form, tag:value,value groups split by semicolons, both when it is
 * read and when it is written back; no Android runtime is needed.
 */
package ru.selvinor.eve.specialview.app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterParserTest {

    @Test
    public void readsTagsAndValuesSkippingWhatIsNotAPositiveNumber() {
        // The tags "x" and "0", the tag "9" with no values, and the values "a" and "-1" are all
        // dropped. The value " 3 " still counts despite its spaces.
        FilterParser p = new FilterParser("5:1,2;8:4;x:3;0:6;9;7:a,-1, 3 ;5:9");
        assertTrue(p.isSet(5, 1));
        assertTrue(p.isSet(5, 2));
        assertTrue(p.isSet(5, 9)); // a repeated tag adds to the first
        assertTrue(p.isSet(8, 4));
        assertTrue(p.isSet(7, 3));
        assertFalse(p.isSet(7, -1));
        assertFalse(p.isSet(0, 6));
        assertFalse(p.isSet(9, 0));
        assertFalse(p.isSet(8, 1));
    }

    @Test
    public void writesOnlyTheSetValuesAndClears() {
        FilterParser p = new FilterParser("");
        assertEquals("", p.toString());
        p.setValue(3, 7, true);
        assertEquals("3:7", p.toString());
        p.setValue(3, 7, false);
        p.setValue(4, 1, false); // unsetting an unknown tag leaves nothing behind
        assertEquals("", p.toString());
        p.setValue(1, 2, true);
        p.clear();
        assertFalse(p.isSet(1, 2));
        // A null string reads the same as an empty one and writes back as "".
        assertEquals("", new FilterParser((String) null).toString());
    }
}
