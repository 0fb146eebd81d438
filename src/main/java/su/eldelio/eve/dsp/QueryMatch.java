package su.eldelio.eve.dsp;

public class QueryMatch {
    public int identifier;
    public double starttime;
    public int score;
    public int mostPopularOffset;


    public double getStartTime() throws Exception {
        // Scales the offset by 0.032 in float. An offset of 100 gives about 3.2; the starttime
        // field is not read.
        return mostPopularOffset * 0.032f;
    }
}
