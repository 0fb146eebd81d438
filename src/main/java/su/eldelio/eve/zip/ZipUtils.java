/*
 * Extracts chosen zip entries into a directory under new names, reporting percentage progress.
 * extract_map opens the archive as a ZipFile only to count entries, then streams it, writing each
 * requested entry through extractFile, and throws IOException when the archive is unreadable, too
 * small, or lacks a requested name.
 */
package su.eldelio.eve.zip;

import android.os.Build;

import dalvik.system.ZipPathValidator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public interface IZipProgressCallback {
        void IZipProgressCallbackProgress(double pr);
        void IZipProgressCallbackProgress(int pr);
    }

    private static final int BUFFER_SIZE = 4096;
    private File zipFile;
    private File outDir;
    private final IZipProgressCallback rCallback;

    public ZipUtils(File zip, File out, IZipProgressCallback xcb) {
        super();

        rCallback = xcb;

        zipFile = zip;
        outDir = out;
    }

    /**
     * Copies the current entry until read returns -1 at its end; the destination is relative to
     * outDir and is created or overwritten.
     */
    private void extractFile(ZipInputStream in, String outFileName) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        File out_file = new File(outDir, outFileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out_file));
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
        } finally {
            bos.close();
        }
    }

    // Extracts the entries named by the map keys into outDir under the names given by the map values
    public void extract_map(Map<String, String> files) throws IOException {
        // Percentage divisor: with 4 requested files total is 0.04, so one extracted entry gives 1
        // / 0.04 = 25.
        double total = (files.keySet().size()) / 100.0;

        if (Build.VERSION.SDK_INT >= 34) {
            // On API 34 and later this removes the platform's zip path validation callback before
            // entry names are read.
            ZipPathValidator.clearCallback();
        }

        int zip_files_len = 0;

        try (ZipFile zf = new ZipFile(zipFile);) {
            zip_files_len = zf.size();
        } catch (ZipException e) {
            throw new IOException("bad-zt-file:not-zt-or-corrupted");
        }

        if (zip_files_len < files.keySet().size())
            throw new IOException("bad-zt-file:not-zt-or-corrupted");

        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));

        ZipEntry ze;
        long pr = 0;

        try {
            if (rCallback != null) {
                rCallback.IZipProgressCallbackProgress(0);
            }

            while ((ze = zis.getNextEntry()) != null) {
                String original = ze.getName();
                // Directory entries are skipped even when named in the map.
                if (files.containsKey(original) && !ze.isDirectory()) {
                    String destination = files.get(original);
                    extractFile(zis, destination);

                    pr++;
                    if (rCallback != null) {
                        rCallback.IZipProgressCallbackProgress((int)(pr / total));
                    }
                }
            }
        } finally {
            zis.close();
        }

        // A requested name that never appeared fails here, after the other entries were already
        // written.
        if (pr < files.keySet().size()) {
            throw new IOException("invalid zt file");
        }

        if (rCallback != null) {
            rCallback.IZipProgressCallbackProgress(100);
        }
    }

}
