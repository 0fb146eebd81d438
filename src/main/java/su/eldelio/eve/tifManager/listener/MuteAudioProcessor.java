/*
 * A Media3 audio processor that turns mono 16-bit PCM into stereo, putting each sample in one
 * channel and silence in the other. configure decides whether the processor is active. queueInput
 * then rewrites each input buffer into a reused direct buffer, and getOutput hands that buffer out
 * once. The side that gets silence is fixed at construction from the headset code.
 */
package su.eldelio.eve.tifManager.listener;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MuteAudioProcessor  implements AudioProcessor {

    /**
     * These are bit flags, and BOTH is the OR of RIGHT and LEFT.
     */
    public static final int HEADSET_CHANNEL_RIGHT = 0b1;
    public static final int HEADSET_CHANNEL_LEFT = 0b10000;
    public static final int HEADSET_CHANNEL_BOTH = 0b10001;


    private final int output_channel_count = 2;
    private boolean active;
    /**
     * When this is true, the first slot of each output frame gets zero and the sample goes into
     * the second slot.
     */
    private boolean mute_left = false;

    private ByteBuffer input_buffer = EMPTY_BUFFER;
    private ByteBuffer output_buffer = EMPTY_BUFFER;
    private boolean input_ended;

    private int input_channel_count = Format.NO_VALUE;
    private int encoding;
    private int sample_rate = Format.NO_VALUE;

    public MuteAudioProcessor(int headset_code)
    {
        super();
        // For example, codes 0b10001 and 0b10000 set mute_left, while 0b1 and 0 leave it false.
        mute_left=(headset_code&HEADSET_CHANNEL_LEFT) == HEADSET_CHANNEL_LEFT;
    }

    public MuteAudioProcessor()
    {
        this(HEADSET_CHANNEL_LEFT);
    }

    @Override
    public AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        input_channel_count = inputAudioFormat.channelCount;
        encoding = inputAudioFormat.encoding;
        sample_rate = inputAudioFormat.sampleRate;
        // Only mono 16-bit PCM input is turned into stereo with one channel silent.
        if (input_channel_count == 1 && encoding == C.ENCODING_PCM_16BIT)
        {
            active=true;
            // Reports two-channel output so that downstream stages size their buffers for the
            // doubled data. Returning NOT_SET in the other branch leaves the processor inactive.
            return new AudioFormat(sample_rate, 2, encoding);
        }
        else
        {
            active=false;
            return AudioFormat.NOT_SET;
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        // Each mono frame is 2 bytes. For example, 1000 input bytes give 500 frames and 2000
        // output bytes.
        int frameCount = (limit - position) / (2 * input_channel_count);

        int outputSize = frameCount * 2 * output_channel_count;
        // The buffer only grows and is reused, so the previous output must be taken with getOutput
        // before the next queueInput.
        if (input_buffer.capacity() < outputSize) {
            input_buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        } else {
            input_buffer.clear();
        }

        // Each input sample goes to one stereo channel, the other one gets silence.
        for (int frame = position; frame < limit; frame+=2)
        {
             if(mute_left)
                 input_buffer.putShort((short) 0);
             input_buffer.putShort(inputBuffer.getShort(frame));
             if(!mute_left)
                input_buffer.putShort((short) 0);
        }

        // Marks the whole input as consumed.
        inputBuffer.position(limit);
        input_buffer.flip();
        output_buffer = input_buffer;
    }

    @Override
    public void queueEndOfStream() {
        input_ended = true;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer temp = output_buffer;
        // Each output is handed out once. Later calls return EMPTY_BUFFER until new input is
        // queued.
        output_buffer = EMPTY_BUFFER;
        return temp;
    }

    @Override
    public boolean isEnded() {
        // Reports ended only after end of stream has been queued and the last output has been
        // taken.
        return input_ended && output_buffer == EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        output_buffer = EMPTY_BUFFER;
        input_ended = false;
    }

    @Override
    public void reset() {
        flush();
        // Dropping the buffer makes the next queueInput allocate a new one.
        input_buffer = EMPTY_BUFFER;
        input_channel_count = Format.NO_VALUE;
        sample_rate = Format.NO_VALUE;
        active=false;
    }
}
