package unnamed;

/**
 * Stand-in for the realtime database's read error: says which file failed and why.
 */
public class ReadError {
    private final String message;

    ReadError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
