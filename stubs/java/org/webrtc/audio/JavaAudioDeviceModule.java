// Plain stand-in for org.webrtc (its native engine can't load on a JVM): the builder of the Java
// audio device module. It keeps the settings the microphone would be opened with; the stand-in
// opens none, since no media flows.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.MediaRecorder;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    private final Context context;
    private final int audioSource;
    private final int audioFormat;
    private final boolean useLowLatency;
    private final AudioAttributes audioAttributes;

    private JavaAudioDeviceModule(Builder builder) {
        this.context = builder.context;
        this.audioSource = builder.audioSource;
        this.audioFormat = builder.audioFormat;
        this.useLowLatency = builder.useLowLatency;
        this.audioAttributes = builder.audioAttributes;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Only four of the library builder's settings exist here, so others such as sample rates,
     * hardware echo cancelling and noise suppression, and error callbacks cannot be set on this
     * builder.
     */
    public static class Builder {
        private final Context context;
        private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private boolean useLowLatency;
        private AudioAttributes audioAttributes;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public Builder setUseLowLatency(boolean useLowLatency) {
            this.useLowLatency = useLowLatency;
            return this;
        }

        public Builder setAudioAttributes(AudioAttributes audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }
}
