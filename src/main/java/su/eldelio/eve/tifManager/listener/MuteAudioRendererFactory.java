/*
 * A renderer factory that adds a MuteAudioProcessor to the default audio sink when the stored
 * headset setting does not have both channel bits set. Otherwise it builds the sink unchanged.
 */
package su.eldelio.eve.tifManager.listener;

import android.content.Context;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

import su.eldelio.eve.Config;

public class MuteAudioRendererFactory extends DefaultRenderersFactory {

    private Boolean mute_headset_enabled=false;
    private int channelMask;

    public MuteAudioRendererFactory(Context context) {
        super(context);
        // Keeps only the two channel bits of the stored value, which defaults to BOTH.
        channelMask=Config.F(context).getInt("CFKEY_HEADSET_CHANNEL",MuteAudioProcessor.HEADSET_CHANNEL_BOTH)&MuteAudioProcessor.HEADSET_CHANNEL_BOTH;
        // For example, 0b10001 adds no processor, while 0b1, 0b10000 or 0 each add one.
        mute_headset_enabled = (channelMask&MuteAudioProcessor.HEADSET_CHANNEL_BOTH)!=MuteAudioProcessor.HEADSET_CHANNEL_BOTH;
    }

    @Override
    protected AudioSink buildAudioSink(Context context,
                                       boolean enableFloatOutput,
                                       boolean enableAudioTrackPlaybackParams) {
        DefaultAudioSink.Builder builder = new DefaultAudioSink.Builder(context)
                        .setEnableFloatOutput(  enableFloatOutput  )
                        .setEnableAudioTrackPlaybackParams(  enableAudioTrackPlaybackParams );

        // The processor gets the masked value, so its LEFT bit decides which side is silenced.
        if(mute_headset_enabled)
            builder.setAudioProcessors(new AudioProcessor[] { new MuteAudioProcessor(channelMask) });
        return builder.build();
    }

}
