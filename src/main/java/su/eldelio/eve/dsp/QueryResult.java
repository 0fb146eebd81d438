package su.eldelio.eve.dsp;

/**
 * The outcome of one query: the query window in seconds, the match and its start time in the track.
 */
public class QueryResult {
    public final double queryTimeOffsetStart;
    public final double queryTimeOffsetStop;
    public final String identifier;
    public final String description;
    public final double score;
    public final double time;
    public final double timeFactor;
    public final double frequencyFactor;

    public QueryResult(double queryTimeOffsetStart, double queryTimeOffsetStop, String identifier,
                       String description, double score, double time, double timeFactor,
                       double frequencyFactor) {
        this.queryTimeOffsetStart = queryTimeOffsetStart;
        this.queryTimeOffsetStop = queryTimeOffsetStop;
        this.identifier = identifier;
        this.description = description;
        this.score = score;
        this.time = time;
        this.timeFactor = timeFactor;
        this.frequencyFactor = frequencyFactor;
    }

    /**
     * No match for the window: no identifier, score 0 and time -1.
     */
    public static QueryResult emptyQueryResult(double queryTimeOffsetStart, double queryTimeOffsetStop) {
        return new QueryResult(queryTimeOffsetStart, queryTimeOffsetStop, null, null, 0, -1, 1.0, 1.0);
    }
}
