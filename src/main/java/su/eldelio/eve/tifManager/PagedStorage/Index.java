/*
 * Loads a page index from a file of big-endian int pairs, each a hash followed by a page number.
 * The file comes from a directory or from the storageDriver entry for a MediaSid, and its pairs go
 * into a sorted map. get_page_for maps any hash to the page whose first stored hash is the largest
 * one not above it, so the index needs only one entry per page.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.TreeMap;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.storageDriver;

public class Index {

    //region constants
    public static final int NO_PAGE = -1;
    private static final String logTag = "pagedStorage:index";
    private static final boolean outLog = false;
    //endregion constants

    //region members
    TreeMap<Integer, Integer> index;
    private File mIndexFile;
    private File dir;
    private int mMinHash;
    //endregion members

    public Index(File aDir) throws IOException {
        dir = new File(aDir.getAbsolutePath());
        mIndexFile = new File(dir, "_index.ti");
        if (!mIndexFile.exists() || !mIndexFile.isFile() || !mIndexFile.canRead()) {
            throw new FileNotFoundException("No index file found!");
        }
        initIndexFile();
    }

    public Index(MediaSid sid) throws IOException {
        mIndexFile = storageDriver.F(Config.F().getContext()).getMediaFile(sid, storageDriver.MEDIA_FILE.INDEX);
        if (mIndexFile == null || !mIndexFile.exists() || !mIndexFile.isFile() || !mIndexFile.canRead()) {
            throw new FileNotFoundException("No index file found!");
        }
        initIndexFile();
    }

    private void initIndexFile() throws IOException {
        FileInputStream fis = new FileInputStream(mIndexFile);
        byte[] data = new byte[(int) mIndexFile.length()];
        fis.read(data);
        fis.close();
        ByteBuffer wrapData = ByteBuffer.wrap(data);
        wrapData.order(ByteOrder.BIG_ENDIAN);
        index = new TreeMap<>();

        IntBuffer page_index = wrapData.asIntBuffer();
        // Pairs are read while at least two ints remain, so a trailing odd int is ignored; a file
        // with no pairs leaves the map empty and firstKey throws NoSuchElementException.
        while (page_index.remaining() > 1) {
            int hash = page_index.get();
            int page = page_index.get();
            index.put(hash, page);
        }
        mMinHash = index.firstKey();
    }

    public int get_page_for(int hash) {
        if (hash < mMinHash) return NO_PAGE;
        // Example with entries 100→0 and 500→1: hash 300 gives page 0, hash 900 gives page 1, and
        // hash 50 was already answered NO_PAGE above.
        Map.Entry<Integer, Integer> found = index.floorEntry(hash);
        if (found == null) {
            return NO_PAGE;
        }
        return found.getValue();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
