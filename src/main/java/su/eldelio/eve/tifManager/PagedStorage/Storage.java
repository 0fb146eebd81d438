/*
 * Answers fingerprint queries against a validated index and paged data store. Construction checks
 * the index seal through Validator before Index and PageManager are built, and reads the filter
 * hardness from Config. getMatches looks up each query hash through Index and PageManager and
 * turns every stored time into a hit carrying its time lag. filter_results then groups these hits,
 * finds the most common lag and ranks candidates by how many hits line up at it. After
 * releasePages no lookups are made and queries return no matches.
 */
package su.eldelio.eve.tifManager.PagedStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.Utils;
import su.eldelio.eve.dsp.FPHit;
import su.eldelio.eve.dsp.FingerPrint;
import su.eldelio.eve.dsp.QueryMatch;

public class Storage {

    //region constants
    private static final String logTag = "PagedStorage:Storage";
    private static final boolean outLog = false;
    /**
     * Factor that filterResults applies to a lag before passing it to Utils.formatIntervalSec.
     */
    private static final float FftHopSize = 0.032F;
    /**
     * Minimum aligned-pair count a candidate needs to be reported; set from CFKEY_FILTER_HARDNESS,
     * default 4.
     */
    private int mFilterLevel = 0x0;
    //endregion constants

    //region members
    private Index mIndex;
    private PageManager mPageManager;
    //endregion members

    public Storage(File aDir) throws IOException, RuntimeException {
        validate(aDir);
        mIndex = new Index(aDir);
        mPageManager = new PageManager(aDir);
        mFilterLevel = Config.F().getInt("CFKEY_FILTER_HARDNESS", 0x4);
    }

    public Storage(MediaSid sid) throws IOException {
        validate(sid);
        mIndex = new Index(sid);
        mPageManager = new PageManager(sid);
        mFilterLevel = Config.F().getInt("CFKEY_FILTER_HARDNESS", 0x4);
    }

    public void releasePages(){
        mPageManager.releasePages();
        // With the manager nulled, get_times_of_fingerprint returns null, so later getMatches
        // calls collect no hits.
        mPageManager = null;
    }

    /**
     * Descending order, so TreeMaps keyed by score iterate from best to worst.
     */
    private Comparator<Integer> reverseIntegerOrder = new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    };

    private void validate(File dir) throws RuntimeException {
        new Validator().validate_t(dir);
    }

    private void validate(MediaSid item) throws RuntimeException {
        new Validator().validate_t(item);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public List<QueryMatch> getMatches(List<FingerPrint> fp, int max_results) {
        Set<FPHit> hits = new HashSet<>();
        try {
            for (FingerPrint print : fp) {
                int xhash = print.hash();
                // Each stored time for the hash becomes a hit whose lag is matchTime minus the
                // print's t1; for example, stored time 250 against t1 40 gives lag 210.
                List<Integer> xtime = this.get_times_of_fingerprint(xhash);
                if (xtime != null) {
                    for (int i = 0; i < xtime.size(); i++) {
                        FPHit hit = new FPHit();
                        int time = print.t1;
                        // Every hit gets identifier 0, so filter_results handles all hits as a
                        // single candidate.
                        hit.identifier = 0;
                        hit.matchTime = xtime.get(i);
                        hit.xhash = xhash;
                        hit.timeDifference = hit.matchTime - time;
                        hit.queryTime = time;
                        hits.add(hit);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure stops collecting, but the hits gathered so far are still filtered and
            // returned.
            System.out.println(ex.getMessage());
        }
        return filter_results(hits, max_results);
    }

    /**
     * Tallies hits by lag, logs each hit of the most frequent lag when it holds more than two, and
     * always returns an empty list.
     */
    private List<QueryMatch> filterResults(Set<FPHit> hits, long start) {
        HashMap<Integer, List<FPHit>> timelag = new HashMap<>();
        int mostPopularTimeLag = -1;
        int tlcount = 0;
        for (FPHit hit : hits) {
            if (!timelag.containsKey(hit.timeDifference)) {
                timelag.put(hit.timeDifference, new ArrayList<FPHit>());
            }
            timelag.get(hit.timeDifference).add(hit);
            int count = timelag.get(hit.timeDifference).size();
            if (count > tlcount) {
                mostPopularTimeLag = hit.timeDifference;
                tlcount = count;
            }
        }
        if (tlcount > 2) {
            for (FPHit hit : timelag.get(mostPopularTimeLag)) {
                Logger.getGlobal().log(Level.SEVERE, String.format("detected time match: %s", Utils.formatIntervalSec(hit.timeDifference * FftHopSize)));
            }
        }
        return new ArrayList<>();
    }

    private List<QueryMatch> filter_results(Set<FPHit> hits, int max_results) {
        // Align matches that belong to the same song.
        HashMap<Integer, List<FPHit>> header = new HashMap<>();
        for (FPHit hit : hits) {
            if (!header.containsKey(hit.identifier)) {
                header.put(hit.identifier, new ArrayList<FPHit>());
            }
            header.get(hit.identifier).add(hit);
        }
        // Iterates a copy of the keys so that groups with fewer than three hits can be removed
        // during the loop.
        for (Integer todel : new HashSet<>(header.keySet())) {
            if (header.get(todel).size() < 3) {
                header.remove(todel);
            }
        }
        // Find the most popular timelag for each song.
        TreeMap<Integer, List<Integer>> identifiers = new TreeMap<>(reverseIntegerOrder);
        HashMap<Integer, Integer> mostPopular = new HashMap<>();
        for (Integer key : header.keySet()) {
            HashMap<Integer, Integer> timelag = new HashMap<>();
            // Find the maximum.
            int maxScore = 0;
            for (FPHit hit : header.get(key)) {
                if (!timelag.containsKey(hit.timeDifference))
                    timelag.put(hit.timeDifference, 0);
                timelag.put(hit.timeDifference, timelag.get(hit.timeDifference) + 1);

                // The strict comparison keeps the first lag to reach the top count, in the set's
                // iteration order, when lags tie.
                if (timelag.get(hit.timeDifference) > maxScore) {
                    mostPopular.put(key, hit.timeDifference);
                    maxScore = timelag.get(hit.timeDifference);
                }
            }
            // Candidates whose best lag occurs only once are dropped; the rest are listed under
            // their score in descending order.
            if (maxScore < 2)
                continue;
            if (!identifiers.containsKey(maxScore))
                identifiers.put(maxScore, new ArrayList<Integer>());
            identifiers.get(maxScore).add(key);
        }
        TreeMap<Integer, List<Integer>> scores = new TreeMap<>(reverseIntegerOrder);
        // Now align with the time offset.
        Iterator<Integer> it = identifiers.keySet().iterator();
        while (it.hasNext()) {
            int iterator = it.next();
            for (Integer mapKey : identifiers.get(iterator)) {
                HashMap<Integer, FPHit> hitMap = new HashMap<>();
                // Keeps only hits at the candidate's most common lag, one per query time; a later
                // hit with the same queryTime replaces the earlier one.
                for (FPHit hit : header.get(mapKey)) {
                    if (hit.timeDifference == mostPopular.get(mapKey))
                        hitMap.put(hit.queryTime, hit);
                }
                List<FPHit> byQueryTime = new ArrayList<>(hitMap.values());
                List<FPHit> byMatchTime = new ArrayList<>(hitMap.values());
                Comparator<FPHit> comparator = new Comparator<FPHit>() {
                    @Override
                    public int compare(FPHit object1, FPHit object2) {
                        Integer t1 = object1.queryTime;
                        Integer t2 = object2.queryTime;
                        return t1.compareTo(t2);
                    }
                };
                Collections.sort(byQueryTime, comparator);
                Collections.sort(byMatchTime, new Comparator<FPHit>() {
                    @Override
                    public int compare(FPHit object1, FPHit object2) {
                        Integer t1 = object1.matchTime;
                        Integer t2 = object2.matchTime;
                        return t1.compareTo(t2);
                    }
                });
                // Counts positions where both orderings hold the same hit. Every kept hit shares
                // one lag, so matchTime is queryTime plus that lag and the two orders agree. Pairs
                // therefore equals the number of distinct query times at that lag.
                int pairs = 0; // Collect matches.
                for (int i = 0; i < byQueryTime.size(); i++) {
                    if (byQueryTime.get(i).equals(byMatchTime.get(i))) {
                        pairs++;
                    }
                }
                // Example: lags 10, 10, 10 and 12 give best lag 10 with three distinct query
                // times, so pairs is 3 and the candidate is dropped at the default level 4.
                if (pairs >= mFilterLevel) {
                    if (!scores.containsKey(pairs)) {
                        scores.put(pairs, new ArrayList<Integer>());
                    }
                    scores.get(pairs).add(mapKey);
                }
            }
        }
        List<QueryMatch> result = new ArrayList<>();
        for (Integer score : scores.keySet()) {
            for (Integer result_element : scores.get(score)) {
                QueryMatch qm = new QueryMatch();
                qm.identifier = result_element;
                qm.score = score;
                qm.mostPopularOffset = mostPopular.get(result_element);
                // Scores are visited from highest down, so the list keeps the best max_results
                // candidates; max_results of 0 or less yields an empty list.
                if (result.size() < max_results) {
                    result.add(qm);
                }
            }
            // already have enough result
            if (result.size() >= max_results) {
                break;
            }
        }
        return result;
    }

    private List<Integer> get_times_of_fingerprint(int hash) {
        // Returns null once releasePages has run; NO_PAGE from the index also means no times.
        if (null == mPageManager) return null;
        int page = mIndex.get_page_for(hash);
        if (page != Index.NO_PAGE) {
            return mPageManager.get_times_for(hash, page);
        }
        return null;
    }
}
