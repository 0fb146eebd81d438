/*
 * Serves an in-memory PCM buffer as a TarsosDSP audio stream. read copies successive chunks and
 * advances one position that skip also moves, and it returns -1 once the end is reached. The fixed
 * format makes each frame 2 bytes.
 */
package su.eldelio.eve.dsp;

import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

/**
 * Plays back a byte array of 8000 Hz mono 16-bit signed little-endian PCM.
 */
public class TarsosDspMemoryInputStream implements TarsosDSPAudioInputStream {
    private final byte[] data;
    private final TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(8000, 16, 1, true, false);
    private int position = 0;

    public TarsosDspMemoryInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public long skip(long n) {
        // Clamped to between 0 and the bytes left, so a negative n or a skip past the end keeps
        // position inside the array.
        long skipped = Math.max(0, Math.min(n, data.length - position));
        position += skipped;
        return skipped;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (position >= data.length) return -1;
        int count = Math.min(len, data.length - position);
        System.arraycopy(data, position, b, off, count);
        position += count;
        return count;
    }

    @Override
    public void close() {
    }

    @Override
    public TarsosDSPAudioFormat getFormat() {
        return format;
    }

    @Override
    public long getFrameLength() {
        // An odd trailing byte is not counted: 5 bytes give 2 frames.
        return data.length / format.getFrameSize();
    }
}
