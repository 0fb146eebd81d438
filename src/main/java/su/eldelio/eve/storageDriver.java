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
import java.util.Locale;

import su.eldelio.eve.MediaContent.MediaSid;

// Persistent storage in the app's files dir; each DATA_TYPE has its own root folder there,
// names are paths relative to that root ("42/abc.ti")
public class storageDriver {
    private static storageDriver instance;
    private final File mFilesDir;

    public enum DATA_TYPE {
        // downloaded packages and media info: <mediaId>/<uid>.ti|.tt|.md|.ogg, <mediaId>/<lang>.json
        DIR_ZIPTIF("ziptif"),
        // language data (tags-<lang>.json)
        DIR_LANGUAGE("language");

        private final String dirName;

        DATA_TYPE(String dirName) {
            this.dirName = dirName;
        }
    }

    // the files a package unpacks to, one set per track uid
    public enum MEDIA_FILE {
        INDEX("ti"),
        DATA("tt"),
        DIGEST("md"),
        TRACK("ogg");

        private final String extension;

        MEDIA_FILE(String extension) {
            this.extension = extension;
        }
    }

    private storageDriver(Context ctx) {
        mFilesDir = ctx.getFilesDir();
    }

    public static synchronized storageDriver F(Context ctx) {
        if (null == instance) instance = new storageDriver(ctx);
        return instance;
    }

    /**
     * The root folder of the type, created when missing.
     */
    public File getRootDir(DATA_TYPE type) {
        File root = new File(mFilesDir, type.dirName);
        if (!root.isDirectory()) root.mkdirs();
        return root;
    }

    /**
     * The file may not exist.
     */
    public File getFile(DATA_TYPE type, String name) {
        return new File(getRootDir(type), name);
    }

    /**
     * The folder, made when create is set; null when it does not exist and cannot be made.
     */
    public File getDir(DATA_TYPE type, String name, boolean create) {
        File dir = getFile(type, name);
        if (dir.isDirectory()) return dir;
        if (create && dir.mkdirs()) return dir;
        return null;
    }

    /**
     * DIR_ZIPTIF/<mediaId>/<mediaUid>.<ti|tt|md|ogg>; the file may not exist.
     */
    public File getMediaFile(MediaSid sid, MEDIA_FILE file) {
        return getFile(DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s.%s", sid.mediaId, sid.mediaUid, file.extension));
    }

    public boolean dirExists(DATA_TYPE type, String name) {
        return getFile(type, name).isDirectory();
    }

    public boolean fileExists(DATA_TYPE type, String name) {
        return getFile(type, name).isFile();
    }

    /**
     * Null when the file is missing or holds no JSON object.
     */
    public JSONObject readAsJSONObject(DATA_TYPE type, String name) {
        File f = getFile(type, name);
        if (!f.isFile()) return null;
        try (InputStream is = new FileInputStream(f)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int count;
            while ((count = is.read(data)) != -1) buf.write(data, 0, count);
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the object as UTF-8 text, making missing folders; false when it fails.
     */
    public boolean writeAsJSONObject(DATA_TYPE type, String name, JSONObject json) {
        File f = getFile(type, name);
        File parent = f.getParentFile();
        if (parent != null && !parent.isDirectory()) parent.mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            os.write(json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the folder and everything in it; true when nothing is left.
     */
    public boolean rmDirRecursive(DATA_TYPE type, String name) {
        File dir = getFile(type, name);
        rmRecursive(dir);
        return !dir.exists();
    }

    private static void rmRecursive(File f) {
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) {
            for (File c : children) rmRecursive(c);
        }
        f.delete();
    }

    /**
     * Deletes one file; true when it is gone.
     */
    public boolean removeFile(DATA_TYPE type, String name) {
        File f = getFile(type, name);
        if (f.isFile()) f.delete();
        return !f.exists();
    }
}
