package su.eldelio.eve;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

// Files in the app's cache dir, named by the caller; the system may drop them at any time
public class cacheDriver {
    private static cacheDriver instance;
    private final File mCacheDir;

    private cacheDriver(Context ctx) {
        mCacheDir = ctx.getCacheDir();
    }

    public static synchronized cacheDriver F(Context ctx) {
        if (null == instance) instance = new cacheDriver(ctx);
        return instance;
    }

    /**
     * True when the file exists and was written less than maxAgeMs milliseconds ago.
     */
    public boolean fileExists(String name, long maxAgeMs) {
        File f = new File(mCacheDir, name);
        return f.isFile() && System.currentTimeMillis() - f.lastModified() < maxAgeMs;
    }

    /**
     * An open stream on the file, null when it is missing.
     */
    public InputStream readStream(String name) {
        try {
            return new FileInputStream(new File(mCacheDir, name));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the stream to the end into the file (the stream is not closed). The data goes to a
     * temporary file first and replaces the file whole, so readers never see part of it.
     */
    public boolean writeStream(String name, InputStream is) {
        File tmp = null;
        try {
            tmp = File.createTempFile(name, ".part", mCacheDir);
            try (OutputStream os = new FileOutputStream(tmp)) {
                byte[] data = new byte[8192];
                int count;
                while ((count = is.read(data)) != -1) os.write(data, 0, count);
            }
            if (tmp.renameTo(new File(mCacheDir, name))) return true;
        } catch (Exception e) {
        }
        if (tmp != null) tmp.delete();
        return false;
    }

    /**
     * Null when the file is missing or holds no JSON object.
     */
    public JSONObject readAsJSONObject(String name) {
        InputStream is = readStream(name);
        if (is == null) return null;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int count;
            while ((count = is.read(data)) != -1) buf.write(data, 0, count);
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the text as UTF-8; false when it fails.
     */
    public boolean writeAsString(String name, String text) {
        try {
            try (OutputStream os = new FileOutputStream(new File(mCacheDir, name))) {
                os.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
