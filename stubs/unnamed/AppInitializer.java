package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the realtime database's start-up: the database's paths live as JSON files in
 * files/realtime-database of the app (see RealtimeDatabase).
 */
public final class AppInitializer {

    public static void initialize(Context context) {
        RealtimeDatabase.getInstance().folder = new File(context.getFilesDir(), "realtime-database");
    }

    private AppInitializer() {
    }
}
