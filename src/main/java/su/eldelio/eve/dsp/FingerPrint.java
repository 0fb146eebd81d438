package su.eldelio.eve.dsp;

/**
 * A pair of spectral peaks: the anchor (t1, f1) and a later peak (t2, f2). Times are frame indexes
 * (32 ms each), frequencies FFT bins 0..255 of a 512-sample frame.
 */
public class FingerPrint {
    // t2 - t1 is kept in 6 bits, so a pair spans at most 63 frames (about 2 s).
    public static final int MAX_TIME_DELTA = 63;

    public final int t1;
    public final int f1;
    public final int t2;
    public final int f2;

    public FingerPrint(AudioPoint p1, AudioPoint p2) {
        t1 = (int) p1.t;
        f1 = (int) p1.f;
        t2 = (int) p2.t;
        f2 = (int) p2.f;
    }

    /**
     * Bits 21..14 hold f1, bits 13..6 f2 and bits 5..0 t2 - t1, so the value is never negative.
     * Example: f1 10, f2 20, t2 - t1 5 gives (10 << 14) | (20 << 6) | 5 = 165125.
     */
    public int hash() {
        return (f1 << 14) | (f2 << 6) | (t2 - t1);
    }
}
