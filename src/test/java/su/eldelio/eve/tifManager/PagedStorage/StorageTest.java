/*
 * Tests the paged fingerprint storage against the package stubserver.mediaPackage builds for film
 * 101. unpacked() writes the zip's entries into a temp directory, soundtrack() turns a served WAV
 * into PCM, and heard() fingerprints three seconds of it. The tests check three things: Storage
 * finds a heard excerpt at its offset and nothing for silence or another track; _index.ti maps
 * hashes to the pages of _data.tt; and one changed index byte is refused.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import be.tarsos.dsp.AudioDispatcher;
import su.eldelio.eve.dsp.AudioPoint;
import su.eldelio.eve.dsp.FingerPrint;
import su.eldelio.eve.dsp.QueryMatch;
import su.eldelio.eve.dsp.StreamProcessor;
import su.eldelio.eve.dsp.TarsosDspMemoryInputStream;

/** The package of "The Lighthouse Keeper" as the server replacement builds it, read by the app's storage. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    static final String FILM = "3f2a9c1e-7b41-4d2a-9e0f-5c1b8a7d1001", EPISODE = "3f2a9c1e-7b41-4d2a-9e0f-5c1b8a7d1021";

    static File unpacked() throws Exception {
        File dir = Files.createTempDirectory("package").toFile();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stubserver.mediaPackage.build(101, FILM)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) Files.write(new File(dir, e.getName()).toPath(), zip.readAllBytes());
        }
        return dir;
    }

    static byte[] soundtrack(String uid) throws Exception {
        return stubserver.mediaPackage.pcm(Files.readAllBytes(new File("stubs/server/data/audio/" + uid + ".wav").toPath()));
    }

    /** What the listener makes of 3 s heard from the given sample on. */
    static List<FingerPrint> heard(byte[] pcm, int fromSample) {
        // Two bytes per 16-bit sample: 48000 bytes are 24000 samples, the 3 s at 8000 Hz, cut into
        // 512-sample buffers that overlap by 256. copyOfRange pads with zeros past the track's
        // end.
        AudioDispatcher d = new AudioDispatcher(new TarsosDspMemoryInputStream(Arrays.copyOfRange(pcm, 2 * fromSample, 2 * fromSample + 48000)), 512, 256);
        StreamProcessor p = new StreamProcessor(512, 256, 8000);
        d.addAudioProcessor(p);
        d.run();
        return new ArrayList<>(p.getFingerprints());
    }

    @Test
    public void aShiftedSoundtrackMatchesAtItsOffsetSilenceAndAnotherSoundDoNot() throws Exception {
        assertEquals(165125, new FingerPrint(new AudioPoint(7, 10, 0), new AudioPoint(12, 20, 0)).hash());
        Storage storage = new Storage(unpacked());
        byte[] film = soundtrack(FILM);
        // Offsets in samples: 8000 × 20 + 123 = 160123 is 20.015 s and 8000 × 41 + 77 = 328077 is
        // 41.010 s. Each must give exactly one match starting within 0.07 s of that time.
        for (int from : new int[] {0, 8000 * 20 + 123, 8000 * 41 + 77}) {
            List<QueryMatch> m = storage.getMatches(heard(film, from), 1);
            assertEquals(1, m.size());
            assertEquals(from / 8000.0, m.get(0).getStartTime(), 0.07);
        }
        // An all-zero buffer: heard() takes its first 48000 bytes, 3 s of silence, which must
        // match nothing.
        assertTrue(storage.getMatches(heard(new byte[96000], 0), 1).isEmpty());
        List<FingerPrint> other = heard(soundtrack(EPISODE), 8000 * 4);
        assertFalse(other.isEmpty());
        assertTrue(storage.getMatches(other, 1).isEmpty());
    }

    @Test
    public void theIndexNamesThePageOfEachHash() throws Exception {
        File dir = unpacked();
        ByteBuffer ti = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "_index.ti").toPath()));
        assertEquals(16, ti.limit()); // two pages
        // The int opening each 8-byte entry is the lowest hash of its page.
        int first = ti.getInt(0), second = ti.getInt(8);
        assertEquals(2 * Page.PAGE_SIZE_BYTES, new File(dir, "_data.tt").length());
        Index index = new Index(dir);
        // A hash below page 0's first gives NO_PAGE, one just below page 1's first gives page 0,
        // and page 1 runs from its first hash up to Integer.MAX_VALUE.
        assertEquals(Index.NO_PAGE, index.get_page_for(first - 1));
        assertEquals(0, index.get_page_for(second - 1));
        assertEquals(1, index.get_page_for(second));
        assertEquals(1, index.get_page_for(Integer.MAX_VALUE));
        Page page = new Page(1, dir);
        assertTrue(page.getTimes(second).size() > 0);
        // Page 0's first hash is absent from page 1, and getTimes gives null, not an empty list.
        assertEquals(null, page.getTimes(first));
    }

    @Test
    public void theSealCoversTheIndex() throws Exception {
        File dir = unpacked();
        assertTrue(new Validator().validate(dir));
        File ti = new File(dir, "_index.ti");
        byte[] b = Files.readAllBytes(ti.toPath());
        // Flips the low bit of byte 3, the last byte of the first entry's big-endian hash. Both
        // Validator and the Storage constructor must notice it.
        b[3] ^= 1;
        Files.write(ti.toPath(), b);
        assertFalse(new Validator().validate(dir));
        assertEquals("index signature is broken", assertThrows(RuntimeException.class, () -> new Storage(dir)).getMessage());
    }
}
