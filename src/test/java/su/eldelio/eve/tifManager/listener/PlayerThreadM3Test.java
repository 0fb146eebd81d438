/*
 * Drives PlayerThreadM3 through its handler and reads back what its listener reports. The first
 * test plays a served Ogg track and sends position matches (MESSAGE_PSS) to see drift corrected by
 * a speed change or a seek. The second checks that MuteAudioProcessor turns mono into stereo with
 * one side silent. send() needs the handler from onLooperReady, so the test waits for it before
 * sending anything.
 */
package su.eldelio.eve.tifManager.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.audio.AudioProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.storageDriver;

@RunWith(RobolectricTestRunner.class)
public class PlayerThreadM3Test {
    /**
     * Written by the listener callbacks and polled by the test thread, hence volatile; -1 means
     * nothing has been reported yet.
     */
    private volatile float speed = 1f;
    private volatile long position = -1;
    private volatile int state = -1;
    private volatile PlayerThreadM3 ready;

    /** Runs the clock until the condition holds (the player's position stands still meanwhile only if nothing plays). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms real sleep, about 2 s, each also advancing the paused main
        // looper by 1 ms. The final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertEquals(true, condition.getAsBoolean());
    }

    private void send(int what, Object obj) {
        Message m = new Message();
        m.what = what;
        m.obj = obj;
        ready.getHandler().sendMessage(m);
    }

    /** A match that puts the film the given milliseconds ahead of the player. */
    private long sync(long ahead, float expectedSpeed) throws InterruptedException {
        long to = position + ahead;
        send(PlayerThreadM3.MESSAGE_PSS, to);
        until(() -> Math.abs(speed - expectedSpeed) < 1e-4);
        return to;
    }

    @Test
    public void driftWithinTheWindowChangesTheSpeedInItsLimitsBeyondItSeeks() throws Exception {
        MediaSid sid = new MediaSid(101, "3f2a9c1e-7b41-4d2a-9e0f-5c1b8a7d1001");
        // The player reads the track from the path storageDriver gives this sid, so the served Ogg
        // file is copied there first.
        File track = storageDriver.F(RuntimeEnvironment.getApplication()).getMediaFile(sid, storageDriver.MEDIA_FILE.TRACK);
        track.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/audio/" + sid.mediaUid + ".ogg").toPath(), track.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PlayerThreadM3 thread = new PlayerThreadM3(RuntimeEnvironment.getApplication(), new PlayerThreadM3.Listener() {
            public void onPlayerStateChangedExtended(long max, long progress, int playerState, boolean playWhenReady) {
                position = progress;
                state = playerState;
            }
            public void onLooperReady(PlayerThreadM3 t) { ready = t; }
            public void onPlaybackParametersChanged(PlaybackParameters p) { speed = p.speed; }
        });
        thread.start();
        until(() -> ready != null);
        send(PlayerThreadM3.MESSAGE_PLAY, sid);
        until(() -> state == Player.STATE_READY);
        // 3 s behind the film speeds up by 0.03 a match, up to 1.2; 5 s ahead slows down to 0.8.
        sync(3000, 1.03f);
        sync(3000, 1.06f);
        // Six more matches are sent without waiting: 1.06 + 6 × 0.03 = 1.24 would pass the 1.2
        // limit, so the next sync finds the speed held at 1.2.
        for (int i = 0; i < 6; i++) send(PlayerThreadM3.MESSAGE_PSS, position + 3000);
        sync(3000, 1.2f);
        sync(50, 1f); // within 100 ms
        sync(-5000, 0.95f);
        // If each match lowered the speed by 0.05 as the first did, 0.95 − 6 × 0.05 = 0.65 would
        // fall below 0.8, the floor the next sync expects.
        for (int i = 0; i < 6; i++) send(PlayerThreadM3.MESSAGE_PSS, position - 5000);
        sync(-5000, 0.8f);
        long to = sync(30000, 1f); // beyond 10 s it seeks
        // After the seek the speed is back at 1, and the reported position must come within 100 ms
        // of the target.
        until(() -> Math.abs(position - to) < 100);
        thread.quitSafely();
    }

    @Test
    public void theHeadsetChannelMutesOneSideOfTheMonoTrack() throws Exception {
        // Two mono 16-bit samples, 100 and −7, in native byte order.
        ByteBuffer in = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        in.putShort((short) 100).putShort((short) -7).flip();
        for (int code : new int[] {MuteAudioProcessor.HEADSET_CHANNEL_LEFT, MuteAudioProcessor.HEADSET_CHANNEL_RIGHT}) {
            MuteAudioProcessor p = new MuteAudioProcessor(code);
            assertEquals(2, p.configure(new AudioProcessor.AudioFormat(8000, 1, C.ENCODING_PCM_16BIT)).channelCount);
            // A fresh duplicate per pass re-reads the same input. duplicate() resets the byte
            // order to big-endian, so native order is set again.
            p.queueInput(in.duplicate().order(ByteOrder.nativeOrder()));
            ByteBuffer out = p.getOutput();
            short[] s = new short[4];
            out.asShortBuffer().get(s);
            // left, right of each frame: "left" (16) mutes the left side, "right" (1) the right one
            short[] expected = code == MuteAudioProcessor.HEADSET_CHANNEL_LEFT ? new short[] {0, 100, 0, -7} : new short[] {100, 0, -7, 0};
            assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(s));
        }
        // Built with no channel code and given stereo input, the processor returns NOT_SET, which
        // under Media3's AudioProcessor contract means it stays inactive.
        assertEquals(AudioProcessor.AudioFormat.NOT_SET, new MuteAudioProcessor().configure(new AudioProcessor.AudioFormat(8000, 2, C.ENCODING_PCM_16BIT)));
    }
}
