package su.eldelio.eve.dsp;

/**
 * Receives query outcomes; empty results arrive through their own method.
 */
public interface QueryResultHandler {
    public void handleQueryResult(QueryResult result);
    public void handleEmptyResult(QueryResult result);
}
