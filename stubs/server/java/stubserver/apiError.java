// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

/**
 * An answer {"status":"error","error_info":{"message":...}} (HTTP 200, or the status given), the
 * form the app reads its error text from.
 */
public class apiError extends Exception {
    public final int status;

    public apiError(String message) {
        this(200, message);
    }

    public apiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
