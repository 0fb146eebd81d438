/*
 * Loads pages on demand and caches them by page number, for data found either in a directory or
 * through a MediaSid. Each page number is tried at most once: a load that fails or finds nothing
 * is still recorded, and later lookups for that page return null.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import su.eldelio.eve.MediaContent.MediaSid;

public class PageManager {

    //region constants
    private static final String logTag = "PagedStorage:PageManager";
    private static final boolean outLog = false;
    //endregion constants

    //region members
    private final Map<Integer, Page> mPages = new HashMap<>();
    /**
     * Page numbers already attempted, kept even when loading failed, so a failing page is not read
     * again on every lookup.
     */
    private final Map<Integer, Boolean> mLoadedPages = new HashMap<>();
    private final File dir;
    private final MediaSid mSid;
    //endregion members

    public PageManager(File aDir) {
        dir = new File(aDir.getAbsolutePath());
        mSid = null;
    }

    public PageManager(MediaSid sid) {
        dir = null;
        mSid = sid;
    }

    /**
     * Clears cached pages but keeps mLoadedPages, so pages loaded before are not loaded again and
     * lookups on them return null.
     */
    public void releasePages() { mPages.clear(); }
    public List<Integer> get_times_for(int hash, int for_page) {
        if (null == mPages) return null;
        if (!mPages.containsKey(for_page)) {
            if (!mLoadedPages.containsKey(for_page)) {
                loadPage(for_page);
            }
        }
        if (mPages.containsKey(for_page)) {
            return mPages.get(for_page).getTimes(hash);
        }
        return null;
    }

    private void loadPage(int index) {
        mLoadedPages.put(index, true);
        Page adding = null;
        try {
            // The constructors set exactly one of dir and mSid, and that choice picks the Page
            // constructor.
            if (mSid != null && null == dir) {
                adding = new Page(index, mSid);
            }
            else if (dir != null && null == mSid) {
                adding = new Page(index, dir);
            }
            if (null != adding) {
                mPages.put(adding.getIndex(), adding);
            }
        }
        catch (Exception ex) {
            // Any load error, including corrupt page data, is logged and leaves the page absent.
            Log.d("PageManager", "page load failed", ex);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
