// Plain stand-in for org.webrtc (its native engine can't load on a JVM): creates peer connections,
// audio sources and tracks, and owns the signalling thread on which every PeerConnection call is
// carried out and every observer is called, as in the real library. No media flows.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;

            private Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Builder {
        private AudioDeviceModule audioDeviceModule;

        private Builder() {
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(audioDeviceModule);
        }
    }

    /**
     * The real one loads the native library; the stand-in has none to load.
     */
    public static void initialize(InitializationOptions options) {
    }

    public static Builder builder() {
        return new Builder();
    }

    private final AudioDeviceModule audioDeviceModule;
    private final ExecutorService signaling;
    private volatile Thread signalingThread;

    private PeerConnectionFactory(AudioDeviceModule audioDeviceModule) {
        this.audioDeviceModule = audioDeviceModule;
        this.signaling = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "signaling_thread");
            thread.setDaemon(true);
            signalingThread = thread;
            return thread;
        });
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(this, rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /**
     * Stops the signalling thread once the work already queued on it is done.
     */
    public void dispose() {
        signaling.shutdown();
    }

    /**
     * Queues a task on the signalling thread.
     */
    void post(Runnable task) {
        signaling.execute(task);
    }

    /**
     * Runs a task on the signalling thread and waits for its result, as the real library's
     * synchronous calls do; on that thread itself the task runs at once.
     */
    <T> T call(Supplier<T> task) {
        if (Thread.currentThread() == signalingThread) {
            return task.get();
        }
        Future<T> result = signaling.submit(task::get);
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return result.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                } catch (ExecutionException e) {
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (RuntimeException) e.getCause();
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
