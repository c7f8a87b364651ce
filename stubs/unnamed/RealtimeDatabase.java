package unnamed;

import java.io.File;

/**
 * Stand-in for the realtime database (a server that can't be had here): the value of each path is
 * the JSON file PATH.json in the folder that AppInitializer sets, written by hand or by a test.
 */
public final class RealtimeDatabase {
    private static final RealtimeDatabase instance = new RealtimeDatabase();
    File folder;

    public static RealtimeDatabase getInstance() {
        return instance;
    }

    /**
     * The root's value is the file ".json".
     */
    public DataRef getRootReference() {
        return getReference("");
    }

    public DataRef getReference(String path) {
        // Paths are not checked here, while the realtime database rejects . # $ [ and ].
        return new DataRef(new File(folder, path + ".json"));
    }
}
