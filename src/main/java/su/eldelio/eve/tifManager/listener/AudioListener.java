/*
 * Listens to the default microphone on its own thread, fingerprints each incoming block of audio
 * and looks it up in the storage that the callback supplies. run drives monitor. The microphone
 * dispatcher in monitor hands every block to processMonitorQuery, which reports either one
 * on_time_found call per match or a single on_not_found. The loop ends when stop sets the shared
 * volatile flag or when the running thread is interrupted, and this is checked at the start of
 * each block. After that the callback is dropped.
 */
package su.eldelio.eve.tifManager.listener;

import android.util.Log;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import su.eldelio.eve.dsp.QueryMatch;
import su.eldelio.eve.dsp.QueryResult;
import su.eldelio.eve.dsp.StreamProcessor;
import su.eldelio.eve.dsp.TarsosDspMemoryInputStream;
import su.eldelio.eve.tifManager.PagedStorage.Storage;

public class AudioListener
        implements Runnable {

    private static final Logger LOG = Logger.getLogger(Listener.class.getName());

    /**
     * stop writes this from another thread and the audio loop reads it, so it is volatile.
     */
    private volatile boolean stopped=false;

    private Listener callback;

    public AudioListener(Listener callback)
    {
        this.callback=callback;
    }


    /**
     * Blocks until the microphone dispatcher stops, so callers must start it on a separate thread.
     */
    public void run() {
       try {
            monitor(1, new HashSet<>());
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
       Log.d("audioListener","Thread terminatsd");
       callback=null;
    }

    private static boolean big_buffer_sended =false;


    private void monitor(final int numberOfResults, Set<Integer> avoidMatch)
            throws Exception {

        // Captures at 8000 Hz in blocks of 24000 samples that overlap by 8000, so each block holds
        // 3 s of audio and a new block arrives every 2 s.
        final AudioDispatcher dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(8000, 24000, 8000);

        // dispatcher.run() below runs the processor on this same thread, so the processor can see
        // an interrupt sent to it.
        final Thread list_tread = Thread.currentThread();

        dispatcher.addAudioProcessor(new AudioProcessor() {
            @Override
            public void processingFinished() {

            }

            @Override
            public boolean process(AudioEvent ae) {
                double startSecond = ae.getTimeStamp()-1.0;
                // A stop request is only noticed when the next block arrives, which can be up to
                // about 2 s later.
                if(list_tread.isInterrupted()
                 ||AudioListener.this.stopped)
                {
                    dispatcher.stop();
                    return false;
                }
                try {
                   // Copied so that the fingerprint pass works on an array of its own rather than
                   // on the dispatcher's buffer.
                   byte[] buf = ae.getByteBuffer().clone();

                   processMonitorQuery(buf, numberOfResults, startSecond, avoidMatch);
                } catch (Exception ex) {
                    Logger.getLogger(Listener.class.getName()).log(Level.SEVERE, null, ex);
                }
                return true;
            }
        });

        dispatcher.run();
    }

    private void processMonitorQuery(byte[] buffer, int numberOfResults, double startSecond, Set<Integer> avoidMatch) throws Exception
    {
        // Replays the copied bytes through an in-memory dispatcher with 512-sample windows that
        // overlap by 256. d.run() is synchronous, so the fingerprints are complete when they are
        // read.
        AudioDispatcher d = AudioDispatcherFromByteArray(buffer, 8000, 512, 256);
        StreamProcessor processor = new StreamProcessor(512, 256, 8000);
        d.addAudioProcessor(processor);
        d.run();
        ArrayList f1 = new ArrayList<>(processor.getFingerprints());

        List<QueryMatch> matches = new ArrayList<QueryMatch>();

        Storage s = callback.get_storage();
        // The timer starts here, so elapsedTime covers the storage lookup but not the
        // fingerprinting.
        long searchStart = System.currentTimeMillis();
        // With no storage the match list stays empty and the block is reported as not found.
        if(s!=null) {
            matches.addAll(s.getMatches(f1, numberOfResults));
        }
        
        double querySeconds = d.secondsProcessed();
        // For example, a startSecond of 4.0 plus 3.0 s processed gives an endSecond of 7.0.
        double endSecond = startSecond + querySeconds;
        long elapsedTime = System.currentTimeMillis()-searchStart;

        if (matches.isEmpty()) {
            QueryResult qr = QueryResult.emptyQueryResult(startSecond, endSecond);
            this.callback.on_not_found(qr);
        } else {
            for (QueryMatch qm : matches) {
                double matchStart = qm.getStartTime();

                // The score and start time come from the match. The two 100.0 values are fixed.
                QueryResult qr = new QueryResult(startSecond, endSecond,
                        null,
                        null,
                        qm.score, matchStart, 100.0, 100.0);

                this.callback.on_time_found(qr, elapsedTime);
            }
        }
    }

    /**
     * Only raises the flag. The thread exits when process next checks it.
     */
    public synchronized void stop()
    {
        this.stopped=true;
    }

    /**
     * Wraps the byte array in an in-memory stream so TarsosDSP can read it like any other audio
     * source.
     */
    public static AudioDispatcher AudioDispatcherFromByteArray
    (final byte[] buffer, final int targetSampleRate, final int audioBufferSize, final int bufferOverlap) {

        AudioDispatcher adp = new AudioDispatcher(new TarsosDspMemoryInputStream(buffer), audioBufferSize, bufferOverlap);
        return adp;
    }

     /**
      * get_storage is called on every block, so the storage may change or be null from one block
      * to the next.
      */
     public interface Listener
    {
        Storage get_storage();
        void on_not_found(QueryResult qr);
        void on_time_found(QueryResult qr, long searchTime);
    }
}
