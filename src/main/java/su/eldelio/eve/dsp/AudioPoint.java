package su.eldelio.eve.dsp;

/**
 * A spectral peak: t is the frame index (one frame every 256 samples, 32 ms at 8000 Hz), f the FFT
 * bin and frequencyEstimate the peak frequency in Hz, refined between bins.
 */
public class AudioPoint {
    public final double t;
    public final double f;
    public final double frequencyEstimate;

    public AudioPoint(int t, int f, double frequencyEstimate) {
        this.t = t;
        this.f = f;
        this.frequencyEstimate = frequencyEstimate;
    }
}
