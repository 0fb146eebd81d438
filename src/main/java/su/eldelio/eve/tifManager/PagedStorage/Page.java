/*
 * Reads one fixed-size page of a fingerprint data file, located by page number, and parses it into
 * a map from hash to its stored times. Each record is a big-endian hash, a count, then that many
 * time values. A count equal to FILL_VALUE marks the padding that ends the page.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.storageDriver;

public class Page {
    //region constants
    public static final int PAGE_SIZE_INTS = 16384;
    /**
     * Pages are 16384 ints, or 65536 bytes, so page n starts at byte n * 65536 of the data file.
     */
    public static final int PAGE_SIZE_BYTES = PAGE_SIZE_INTS * 4;
    public static final int PAGE_HEADER_SIZE_INTS = 2;
    public static final int PAGE_HEADER_SIZE_BYTES = PAGE_HEADER_SIZE_INTS * 4;
    public static final int INT_SIZE_BYTES = 4;
    public static final int FILL_VALUE = -1;
    private static final boolean outLog = false;
    private static final String logTag = "PagedStorage:page";
    //endregion constants

    private static final byte[] mBuf = new byte[PAGE_SIZE_BYTES];
    private final int mIndex;
    private final int mOffset;
    private final Map<Integer, List<Integer>> mPrints;

    public Page(int idx, File aDir) throws IOException, BufferUnderflowException {
        mIndex = idx;
        mOffset = idx * PAGE_SIZE_BYTES;
        mPrints = new HashMap<>();
        File data_dump = new File(aDir, "_data.tt");
        if (!data_dump.exists() || !data_dump.isFile() || !data_dump.canRead()) {
            throw new FileNotFoundException("data file not found");
        }
        load(data_dump);
    }

    public Page(int index, MediaSid sid) throws IOException, BufferUnderflowException {
        mIndex = index;
        mOffset = index * PAGE_SIZE_BYTES;
        mPrints = new HashMap<>();
        File data_dump = storageDriver.F(Config.F().getContext()).getMediaFile(sid, storageDriver.MEDIA_FILE.DATA);
        if (data_dump == null || (!data_dump.exists() || !data_dump.isFile() || !data_dump.canRead()) ) {
            throw new FileNotFoundException("data file not found");
        }
        load(data_dump);
    }

    private void load(File dump) throws IOException, BufferUnderflowException {
        RandomAccessFile raf = new RandomAccessFile(dump, "r");
        try {
        raf.seek(mOffset);
        // Only the bytes actually read are wrapped, so the last page of a file may be shorter than
        // PAGE_SIZE_BYTES.
        ByteBuffer wrapData = ByteBuffer.wrap(mBuf, 0, raf.read(mBuf));
        wrapData.order(ByteOrder.BIG_ENDIAN);
        IntBuffer data_page = wrapData.asIntBuffer();

        // A record needs at least its hash and count, so parsing stops once two or fewer ints
        // remain.
        while (data_page.remaining() > Page.PAGE_HEADER_SIZE_INTS) {
            int hash = data_page.get();
            int times_length = data_page.get();
            if (Page.FILL_VALUE == times_length) break;
            // A negative count, or one running past the bytes read, aborts the whole page as
            // corrupt data.
            if (times_length < 0 || times_length > data_page.remaining()) {
                throw new BufferUnderflowException();
            }
            int[] times_buf = new int[times_length];
            data_page.get(times_buf, 0, times_length);
            ArrayList<Integer> taggedTimes = new ArrayList<>();
            for (int time : times_buf) {
                taggedTimes.add(time);
            }
            mPrints.put(hash, taggedTimes);
        }
        } finally {
            raf.close();
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public int getOffset() {
        return mOffset;
    }

    /**
     * Returns the page's own list, or null when this page has no record for the hash.
     */
    public List<Integer> getTimes(int hash) {
        return mPrints.containsKey(hash) ? mPrints.get(hash) : null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
