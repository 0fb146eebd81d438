/*
 * Produces sine waves cached as one generator per frequency in a static map, each keeping its own
 * sample counter. refill_buffer resets every counter and fills a buffer with eight fixed weighted
 * sines at an assumed 8000 samples per second.
 */
package su.eldelio.eve.dsp;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

 public class SignalGenerator {
  private static Map<Integer, SignalGenerator> instances;
  private int frequency;
  private float sample_rate, period;
  private int step=0;

  public static SignalGenerator F(int frequency) {
      // The map is created lazily; the constructor registers each new generator, so later calls
      // with the same frequency return it.
      if (instances == null) instances = new HashMap<Integer, SignalGenerator>();
      return ( instances.get(frequency) != null )
                ? instances.get(frequency) : new SignalGenerator(frequency);

  }

  public static void reset_phases()
  {
      // Nothing to reset before any generator has been made.
      if (instances == null) return;
      for (Integer i : instances.keySet()) {
          instances.get(i).reset_phase();
      }
  }


    public static void refill_buffer(float[] buff)
    {
        // Resetting first makes every fill start at sample 0, so repeated calls produce identical
        // buffers.
        reset_phases();
        final int[] fqs = new int[]{1200, 400, 530, 80, 1005, 75, 865, 636};
        // The weights sum to 0.481, which bounds every output sample to at most 0.481 in
        // magnitude.
        final float [] weights = {0.05f,0.035f,0.1f,0.150f,0.027f,0.045f,0.032f,0.042f};

        SignalGenerator[] gens = new SignalGenerator[8];
        for (int i = 0; i < 8; i++) {
            gens[i] = SignalGenerator.F(fqs[i]);
        }

        for (int i = 0; i < buff.length; i++) {
            float this_s = 0;
            for (int j = 0; j < 8; j++) {
                this_s += gens[j].gen() * weights[j];
            }
            buff[i] = this_s;
        }
    }

    public float gen() {
      // period holds half a cycle in samples, so this equals sin(2π·f·step/8000); for 400 Hz the
      // period is 10 and one full cycle takes 20 steps.
      float i = (float)Math.sin( (float)step * Math.PI / period);
      step++;
      return i;
  }


  public void reset_phase()
  {
      step = 0;
  }

  private SignalGenerator(int frequency) {
      instances.put(frequency, this);
      this.frequency = frequency;
      try {
          this.sample_rate = 8000;
          // Float division cannot throw here; a frequency of 0 gives an infinite period, and gen
          // then always returns 0.
          this.period = 8000f / frequency / 2f;
      } catch (Exception e) {
          Logger.getLogger("SignalGenerator").log(Level.SEVERE, e.getMessage());
      }
  }
}
