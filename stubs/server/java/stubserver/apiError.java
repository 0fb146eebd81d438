package stubserver;

/**
 * An answer {"status":"error","error_info":{"message":...}} (HTTP 200), the form the app reads
 * its error text from.
 */
public class apiError extends Exception {
    public apiError(String message) {
        super(message);
    }
}
