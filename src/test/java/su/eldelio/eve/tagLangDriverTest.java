/*
 * Parses four JSON tags with Tag.mkArray and checks that only Genre survives: Country's one value
 * has no id, the third tag has no name and Age has no id, while within Genre the value with id 0
 * and the one with no name are dropped.
 */
package su.eldelio.eve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class tagLangDriverTest {

    @Test
    public void aFilterTagNeedsAnIdANameAndAValueWithBoth() throws Exception {
        List<tagLangDriver.Tag> tags = tagLangDriver.Tag.mkArray(new JSONArray("[{\"i\":1,\"n\":\"Genre\",\"f\":171,\"v\":[{\"i\":1,\"n\":\"Drama\",\"p\":\"drama\"},{\"i\":0,\"n\":\"Bad\"},{\"i\":2}]},"
                + "{\"i\":2,\"n\":\"Country\",\"v\":[{\"n\":\"France\"}]},{\"i\":3,\"v\":[{\"i\":1,\"n\":\"X\"}]},{\"n\":\"Age\",\"v\":[{\"i\":1,\"n\":\"0+\"}]}]"));
        assertEquals(1, tags.size());
        // The key is "#" plus the id; the tag carries no "p", so its pron stays null while its
        // value's pron is "drama".
        assertEquals("#1", tags.get(0).key());
        assertEquals(171, tags.get(0).flags);
        assertNull(tags.get(0).pron);
        assertEquals(1, tags.get(0).values.size());
        assertEquals("drama", tags.get(0).values.get(0).pron);
    }
}
