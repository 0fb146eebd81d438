/*
 * Robolectric tests of helpers in su.eldelio.eve. They cover the language dictionary specViewApp
 * holds, the Utils date, JSON and duration helpers, storageDriver's media file names and
 * cacheDriver's age check. Each test uses the Robolectric application as its context and checks a
 * few inputs with known results.
 */
package su.eldelio.eve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

import ru.selvinor.eve.specialview.app.specViewApp;
import su.eldelio.eve.MediaContent.MediaSid;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void dictionaryLoadsInTheAppAndAnswersLateCallbacksAtOnce() {
        langDriver lang = ((specViewApp) ctx).getLang();
        assertEquals("Language texts are loaded.", lang.T("test-input-string"));
        // An unknown key comes back unchanged.
        assertEquals("no-such-key", lang.T("no-such-key"));
        boolean[] ready = {false};
        // The dictionary is already loaded, so the callback runs inside addCallback; ready is an
        // array so the lambda can set it.
        lang.addCallback(l -> ready[0] = true);
        assertTrue(ready[0]);
    }

    @Test
    public void datesAndJsonValues() throws Exception {
        Calendar c = Calendar.getInstance();
        // parseXMLDate reads the form year-month-day hour:minute:second; the day-first form gives
        // null.
        c.setTime(Utils.parseXMLDate("2024-03-05 14:30:00"));
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
        assertNull(Utils.parseXMLDate("05.03.2024"));
        // getDate is the day of the month, 5 from "05".
        assertEquals(5, Utils.parseDMYDateOnly("05.03.2024").getDate());

        JSONObject js = new JSONObject("{\"a\":null,\"b\":\"1\",\"c\":2.5}");
        // A JSON null counts as missing and gives the default, and the string "1" reads as true.
        assertEquals("x", Utils.readJSONString(js, "a", "x"));
        assertEquals("x", Utils.readJSONString(js, "missing", "x"));
        assertTrue(Utils.readJSONBool(js, "b", false));
        assertEquals(2.5f, Utils.readJSONFloat(js, "c", 0f), 0f);
        // 75500 ms is 1 min 15.5 s, shown as "01:15" with the half second dropped; 3725000 ms is 1
        // h 2 min 5 s, shown as "1:02:05" with the hour unpadded.
        assertEquals("01:15", Utils.formatIntervalMSec(75500));
        assertEquals("1:02:05", Utils.formatIntervalMSec(3725000));
    }

    @Test
    public void packageFilesAreNamedByMediaIdAndUid() {
        File f = storageDriver.F(ctx).getMediaFile(new MediaSid(7, "abc"), storageDriver.MEDIA_FILE.DATA);
        // The path ends in the media id as a folder, then the uid with .tt for DATA.
        assertTrue(f.getPath(), f.getPath().endsWith("/7/abc.tt"));
    }

    @Test
    public void cachedFileExpiresWithAge() {
        cacheDriver cache = cacheDriver.F(ctx);
        assertTrue(cache.writeAsString("t.json", "{}"));
        assertTrue(cache.fileExists("t.json", 60000));
        // A maximum age of 0 treats the file just written as expired, and a missing file is not
        // found at any age.
        assertFalse(cache.fileExists("t.json", 0));
        assertFalse(cache.fileExists("none.json", 60000));
    }
}
