// A small replacement for the TarsosDSP Android factory (be.tarsos.dsp.io.android), written for
// this project: the served TarsosDSP jar has no Android classes. It records from the microphone
// with android.media.AudioRecord and hands the samples to a be.tarsos.dsp.AudioDispatcher.
package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

public class AudioDispatcherFactory {

    /**
     * Starts recording mono 16-bit PCM from the microphone at sampleRate and returns a dispatcher
     * of audioBufferSize-sample buffers overlapping by bufferOverlap samples. Stopping the
     * dispatcher stops and releases the recorder.
     */
    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBytes, audioBufferSize * 2));
        TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        record.startRecording();
        return new AudioDispatcher(new RecordInputStream(record, format), audioBufferSize, bufferOverlap);
    }

    private static class RecordInputStream implements TarsosDSPAudioInputStream {
        private final AudioRecord record;
        private final TarsosDSPAudioFormat format;

        RecordInputStream(AudioRecord record, TarsosDSPAudioFormat format) {
            this.record = record;
            this.format = format;
        }

        @Override
        public long skip(long n) {
            byte[] scratch = new byte[(int) Math.min(n, 4096)];
            long skipped = 0;
            while (skipped < n) {
                int r = read(scratch, 0, (int) Math.min(scratch.length, n - skipped));
                if (r < 0) break;
                skipped += r;
            }
            return skipped;
        }

        // Blocks until len bytes arrive; an error or a released recorder ends the stream.
        @Override
        public int read(byte[] b, int off, int len) {
            int r = record.read(b, off, len);
            return r < 0 ? -1 : r;
        }

        @Override
        public void close() {
            record.stop();
            record.release();
        }

        @Override
        public TarsosDSPAudioFormat getFormat() {
            return format;
        }

        @Override
        public long getFrameLength() {
            return -1;
        }
    }
}
