package su.eldelio.eve.dsp;

/**
 * A fingerprint of the query found in the index: matchTime is its frame in the track, queryTime its
 * frame in the query, timeDifference = matchTime - queryTime.
 */
public class FPHit {
    public int identifier;
    public int matchTime;
    public int xhash;
    public int timeDifference;
    public int queryTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FPHit)) return false;
        FPHit h = (FPHit) o;
        return identifier == h.identifier && matchTime == h.matchTime && xhash == h.xhash
                && timeDifference == h.timeDifference && queryTime == h.queryTime;
    }

    @Override
    public int hashCode() {
        int r = identifier;
        r = 31 * r + matchTime;
        r = 31 * r + xhash;
        r = 31 * r + timeDifference;
        r = 31 * r + queryTime;
        return r;
    }
}
