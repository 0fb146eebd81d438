package su.eldelio.eve.dsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.util.fft.FFT;
import be.tarsos.dsp.util.fft.HannWindow;

/**
 * Landmark fingerprinter. Each audio buffer is one frame: its Hann-windowed FFT magnitudes are
 * kept for a few frames. A peak is a bin louder than every other bin within PEAK_FRAMES frames and
 * PEAK_BINS bins around it and well above the mean of its frame. Each peak (the anchor) is paired
 * with the next FAN_OUT peaks at most FingerPrint.MAX_TIME_DELTA frames later and MAX_BIN_DELTA
 * bins away. Frames are counted from 0, so with buffers of 512 samples stepping 256 at 8000 Hz (the
 * dispatcher sets the step) a frame index is a 32 ms unit. Fingerprints are complete once
 * processingFinished has run.
 */
public class StreamProcessor implements AudioProcessor {
    private static final int PEAK_FRAMES = 4;
    private static final int PEAK_BINS = 8;
    private static final int MIN_BIN = 4;
    // Frames that hold only digital silence or near it give no peaks.
    private static final float MIN_MAGNITUDE = 0.05f;
    // A peak must also be this many times the mean magnitude of its frame, which keeps noise out.
    private static final float MIN_PEAK_TO_MEAN = 4f;
    private static final int FAN_OUT = 5;
    private static final int MAX_BIN_DELTA = 64;
    private static final int WINDOW = 2 * PEAK_FRAMES + 1;

    private final int size;
    private final float sampleRate;
    private final FFT fft;
    private final float[] fftBuffer;
    private final int bins;
    private final int maxBin;
    // Ring of the last WINDOW frames: magnitudes, per bin the loudest bin within PEAK_BINS, and the
    // mean magnitude of the frame.
    private final float[][] magnitudes;
    private final float[][] neighbourMax;
    private final float[] means = new float[WINDOW];
    private int frames = 0;
    private int nextPeakFrame = 0;
    private final List<AudioPoint> pending = new ArrayList<>();
    private final List<FingerPrint> fingerprints = new ArrayList<>();

    public StreamProcessor(int size, int overlap, int sampleRate) {
        this.size = size;
        this.sampleRate = sampleRate;
        fft = new FFT(size, new HannWindow());
        fftBuffer = new float[size];
        bins = size / 2;
        maxBin = bins - 2;
        magnitudes = new float[WINDOW][bins];
        neighbourMax = new float[WINDOW][bins];
    }

    @Override
    public boolean process(AudioEvent audioEvent) {
        float[] samples = audioEvent.getFloatBuffer();
        Arrays.fill(fftBuffer, 0);
        System.arraycopy(samples, 0, fftBuffer, 0, Math.min(samples.length, size));
        fft.forwardTransform(fftBuffer);
        int slot = frames % WINDOW;
        float[] mags = magnitudes[slot];
        fft.modulus(fftBuffer, mags);
        float sum = 0;
        for (int b = MIN_BIN; b <= maxBin; b++) sum += mags[b];
        means[slot] = sum / (maxBin - MIN_BIN + 1);
        float[] nmax = neighbourMax[slot];
        for (int b = 0; b < bins; b++) {
            float m = 0;
            for (int k = Math.max(0, b - PEAK_BINS); k <= Math.min(bins - 1, b + PEAK_BINS); k++) {
                if (mags[k] > m) m = mags[k];
            }
            nmax[b] = m;
        }
        frames++;
        // The frame PEAK_FRAMES back now has all its neighbours.
        while (nextPeakFrame <= frames - 1 - PEAK_FRAMES) {
            findPeaks(nextPeakFrame++);
        }
        pairAnchors(false);
        return true;
    }

    @Override
    public void processingFinished() {
        while (nextPeakFrame < frames) {
            findPeaks(nextPeakFrame++);
        }
        pairAnchors(true);
    }

    public List<FingerPrint> getFingerprints() {
        return fingerprints;
    }

    private void findPeaks(int t) {
        float[] mags = magnitudes[t % WINDOW];
        float minPeak = Math.max(MIN_MAGNITUDE, MIN_PEAK_TO_MEAN * means[t % WINDOW]);
        int first = Math.max(0, t - PEAK_FRAMES);
        int last = Math.min(frames - 1, t + PEAK_FRAMES);
        for (int b = MIN_BIN; b <= maxBin; b++) {
            float m = mags[b];
            if (m < minPeak || m < neighbourMax[t % WINDOW][b]) continue;
            boolean peak = true;
            // Within its own frame the peak must be strictly the loudest, so ties give no peak.
            for (int k = Math.max(0, b - PEAK_BINS); peak && k <= Math.min(bins - 1, b + PEAK_BINS); k++) {
                if (k != b && mags[k] >= m) peak = false;
            }
            for (int u = first; peak && u <= last; u++) {
                if (u != t && neighbourMax[u % WINDOW][b] >= m) peak = false;
            }
            if (peak) {
                pending.add(new AudioPoint(t, b, estimateFrequency(mags, b)));
            }
        }
    }

    // Parabola through the log magnitudes of the bin and its neighbours.
    private double estimateFrequency(float[] mags, int b) {
        double a = Math.log(mags[b - 1] + 1e-9);
        double c = Math.log(mags[b] + 1e-9);
        double e = Math.log(mags[b + 1] + 1e-9);
        double d = a - 2 * c + e;
        double shift = d == 0 ? 0 : 0.5 * (a - e) / d;
        return (b + shift) * sampleRate / size;
    }

    /**
     * Pairs the anchors whose target frames are all known (or all of them once the input ended) and
     * drops them; pending stays ordered by frame, then bin.
     */
    private void pairAnchors(boolean all) {
        int known = nextPeakFrame - 1;
        int done = 0;
        while (done < pending.size()) {
            AudioPoint anchor = pending.get(done);
            int t1 = (int) anchor.t;
            if (!all && t1 + FingerPrint.MAX_TIME_DELTA > known) break;
            int paired = 0;
            for (int j = done + 1; j < pending.size() && paired < FAN_OUT; j++) {
                AudioPoint target = pending.get(j);
                int dt = (int) target.t - t1;
                if (dt == 0) continue;
                if (dt > FingerPrint.MAX_TIME_DELTA) break;
                if (Math.abs((int) target.f - (int) anchor.f) > MAX_BIN_DELTA) continue;
                fingerprints.add(new FingerPrint(anchor, target));
                paired++;
            }
            done++;
        }
        pending.subList(0, done).clear();
    }
}
