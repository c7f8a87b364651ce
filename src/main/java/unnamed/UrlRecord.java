/*
 * An immutable row id from UrlDatabase.getRecords, which a caller passes back to update.
 */
package unnamed;

/**
 * A row of UrlDatabase, a cached live-URL answer: the activity needs only its id.
 */
public class UrlRecord {
    private final int id;

    public UrlRecord(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
