package unnamed;

/**
 * A row of UrlDatabase: a cached live-URL answer (data, encrypted) and the date it came.
 */
public class UrlRecord {
    private final int id;
    private final String date;
    private final String data;

    public UrlRecord(int id, String date, String data) {
        this.id = id;
        this.date = date;
        this.data = data;
    }

    public int getId() {
        return id;
    }
}
