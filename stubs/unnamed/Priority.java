package unnamed;

/**
 * Stand-in for the HTTP request library's request priority.
 */
public enum Priority {
    MEDIUM
}
