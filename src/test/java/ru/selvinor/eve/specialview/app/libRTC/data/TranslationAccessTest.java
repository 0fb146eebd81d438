/*
 * Checks when a parsed translation access counts as valid, and how the lenient and strict readers
 * treat bad input. FULL has every field a valid access needs, and it is reused for the round trip
 * through toJSONString.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationAccessTest {
    private static final String FULL = "{\"id\":102,\"name\":\"Figaro\",\"serverName\":\"https://localhost\",\"signature\":\"ab12\"}";

    @Test
    public void accessIsValidOnlyWithAPositiveIdANameAServerAndASignature() {
        TranslationAccess a = TranslationAccess.F(FULL);
        assertTrue(a.valid);
        assertEquals(102, a.id);
        // A zero id, a missing serverName and a null signature each leave the access invalid, even
        // though the JSON parses.
        assertFalse(TranslationAccess.F("{\"id\":0,\"name\":\"Figaro\",\"serverName\":\"s\",\"signature\":\"x\"}").valid);
        assertFalse(TranslationAccess.F("{\"id\":5,\"name\":\"Figaro\",\"signature\":\"x\"}").valid);
        assertFalse(TranslationAccess.F("{\"id\":5,\"name\":\"Figaro\",\"serverName\":\"s\",\"signature\":null}").valid);
    }

    @Test
    public void strictReadingDropsWhatIsNotValidAndBothDropWhatIsNotJson() {
        // The strict reader gives null for an access that parses but is invalid. The lenient
        // reader gives null for text that is not JSON and for null.
        assertNull(TranslationAccess.FStrict("{\"id\":5,\"name\":\"Figaro\"}"));
        assertTrue(TranslationAccess.FStrict(FULL).valid);
        assertNull(TranslationAccess.F("not json"));
        assertNull(TranslationAccess.F(null));
        // Serialising the access and reading it back strictly keeps the signature.
        assertEquals(TranslationAccess.F(FULL).signature, TranslationAccess.FStrict(TranslationAccess.F(FULL).toJSONString()).signature);
    }
}
