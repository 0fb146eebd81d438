/*
 * Tests of the JSON readers in MediaContent: list items, media info with seasons and series, news
 * items and collections. Each test builds objects from literal JSON and checks which entries are
 * kept and which flags are set. This pins down the rules each reader applies to bad or partial
 * input.
 */
package su.eldelio.eve.MediaContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaContentReadersTest {

    @Test
    public void aListItemNeedsAnIdAndANameAndListsArePaddedWithTheFirst() throws Exception {
        // Only the first entry has a nonzero id and a name; the entry with id 0, the one missing a
        // name and the bare string "x" are dropped.
        JSONArray a = new JSONArray("[{\"id\":7,\"name\":\"A\",\"tags\":[{\"id\":1,\"name\":\"Genre\",\"values\":[]}]},"
                + "{\"id\":0,\"name\":\"B\"},{\"id\":8},\"x\"]");
        java.util.List<MediaListerItem> items = MediaListerItem.mkArray(a);
        // The one valid item is repeated to reach 3 entries, so positions 0 and 2 hold the same
        // object.
        assertEquals(3, items.size());
        assertSame(items.get(0), items.get(2));
        assertTrue(items.get(0).tags.isEmpty()); // a tag without values is dropped
        // With 0 as the second argument, no padding happens and the list keeps its one item.
        assertEquals(1, MediaListerItem.mkArray(a, 0).size());
        // With no valid item the result is empty rather than padded.
        assertTrue(MediaListerItem.mkArray(new JSONArray("[{\"id\":0}]")).isEmpty());
    }

    @Test
    public void anInfoKeepsSeasonsWithSeriesAndASeriesHasNoSidOfItsOwn() throws Exception {
        // Season 1 keeps its named series and drops the one without a name; season 2 has no series
        // and season 3 has media_id 0, so both are dropped.
        MediaInfo info = new MediaInfo(new JSONObject("{\"id\":102,\"name\":\"River Towns\",\"is_series\":true,\"media_uid\":\"\","
                + "\"seasons\":[{\"id\":1,\"index\":1,\"media_id\":102,\"series\":[{\"id\":1,\"name\":\"Upstream\",\"media_uid\":\"u1\"},{\"id\":2}]},"
                + "{\"id\":2,\"index\":2,\"media_id\":102,\"series\":[]},{\"id\":3,\"media_id\":0,\"series\":[{\"id\":3,\"name\":\"X\"}]}]}"));
        assertTrue(info.valid);
        assertEquals(1, info.seasons.size());
        assertEquals(1, info.seasons.get(0).series.size());
        assertTrue(info.hasSomeSeasons());
        assertFalse(info.hasManySeasons());
        // An empty media_uid reads as null, and a series info has no sid of its own.
        assertNull(info.mediaUid);
        assertNull(info.getSid());
        assertFalse(new MediaInfo(new JSONObject("{\"id\":5}")).valid);
    }

    @Test
    public void newsNeedPublishedTitleIntroAndADateAndAFilmNeedsItsName() throws Exception {
        // ok holds the fields shared by every case, and each case adds or alters one.
        String ok = "\"id\":4,\"lang\":\"en\",\"title\":\"T\",\"intro\":\"I\",\"datum\":\"2024-11-20 12:00:00\"";
        assertTrue(new newsListItem(new JSONObject("{" + ok + ",\"published\":true}")).valid);
        assertFalse(new newsListItem(new JSONObject("{" + ok + ",\"published\":false}")).valid);
        // A date that cannot be parsed makes the item invalid.
        assertFalse(new newsListItem(new JSONObject("{" + ok.replace("2024-11-20 12:00:00", "soon") + ",\"published\":true}")).valid);
        // movie_id alone is not enough: hasMovie also needs movie_name.
        assertFalse(new newsListItem(new JSONObject("{" + ok + ",\"published\":true,\"movie_id\":101}")).hasMovie);
        assertTrue(new newsListItem(new JSONObject("{" + ok + ",\"published\":true,\"movie_id\":101,\"movie_name\":\"M\"}")).hasMovie);
        // Without hasinfo set to true, info takes the intro text; with it, the info field is used.
        assertEquals("I", new newsFullItem(new JSONObject("{" + ok + ",\"published\":true,\"info\":\"Full\"}")).info);
        assertEquals("Full", new newsFullItem(new JSONObject("{" + ok + ",\"published\":true,\"hasinfo\":true,\"info\":\"Full\"}")).info);
    }

    @Test
    public void aCollectionNeedsAnIdAndAName() throws Exception {
        // Only the first entry has both an id and a name, and the number 3 is not an object, so it
        // is dropped.
        JSONArray a = new JSONArray("[{\"id\":1,\"name\":\"By the sea\",\"p18\":false},{\"id\":2},{\"name\":\"X\"},3]");
        assertEquals(1, MediaCollectionListerItem.fromJSONArray(a).size());
        assertEquals("By the sea", MediaCollectionListerItem.fromJSONArray(a).get(0).name);
    }
}
