package unnamed;

/**
 * Stand-in for the HTTP request library's error: says which request failed and why.
 */
public class RequestError extends Exception {

    RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
