/*
 * Unpacks a package built for episode 102 with ZipUtils.extract_map, which writes each expected
 * entry under its name in NAMES. It then checks the progress reports, and the messages for a file
 * that is no zip and for a zip whose track entry is not the expected one.
 */
package su.eldelio.eve.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A package unpacks under its track's names, as DownloadTask asks. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    static final Map<String, String> NAMES = Map.of("_seal.md", "abc.md", "_data.tt", "abc.tt", "_index.ti", "abc.ti", "_track.ogg", "abc.ogg");

    @Test
    public void thePackageEntriesTakeTheTrackNamesAndProgressEndsAt100() throws Exception {
        File zip = File.createTempFile("package", ".zip"), out = Files.createTempDirectory("track").toFile();
        Files.write(zip.toPath(), stubserver.mediaPackage.build(102, "3f2a9c1e-7b41-4d2a-9e0f-5c1b8a7d1021"));
        List<Integer> progress = new ArrayList<>();
        // Only the int progress callback is recorded; the double one is ignored.
        new ZipUtils(zip, out, new ZipUtils.IZipProgressCallback() {
            public void IZipProgressCallbackProgress(double pr) { }
            public void IZipProgressCallbackProgress(int pr) { progress.add(pr); }
        }).extract_map(NAMES);
        for (String name : NAMES.values()) assertTrue(name, new File(out, name).length() > 0);
        // Four entries at 25 each give 0, 25, 50, 75, 100, followed by a further 100.
        assertEquals(List.of(0, 25, 50, 75, 100, 100), progress);
    }

    @Test
    public void aMissingEntryOrAnotherFileIsRefused() throws Exception {
        File zip = File.createTempFile("package", ".zip"), out = Files.createTempDirectory("track").toFile();
        Files.write(zip.toPath(), "{\"status\":\"ok\"}".getBytes());
        // Bytes that form no zip give this message, here with a null callback.
        assertEquals("bad-zt-file:not-zt-or-corrupted", assertThrows(IOException.class, () -> new ZipUtils(zip, out, null).extract_map(NAMES)).getMessage());
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            // The same names but _track.mp3 in place of _track.ogg, one byte each, give the other
            // message.
            for (String name : new String[] {"_seal.md", "_data.tt", "_index.ti", "_track.mp3"}) {
                z.putNextEntry(new java.util.zip.ZipEntry(name));
                z.write(1);
            }
        }
        assertEquals("invalid zt file", assertThrows(IOException.class, () -> new ZipUtils(zip, out, null).extract_map(NAMES)).getMessage());
    }
}
