/*
 * Shared helpers for the Match_Details_Activity tests: they start the activity under Robolectric,
 * write JSON files where the stub realtime database reads them, run the live-URL server on a free
 * port, and wait while other threads post results to the main looper.
 */
package com.GalriTra.CricketLiveLine.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import unnamed.ApiConstants;
import unnamed.LiveUrlServer;

/**
 * What the tests share: the realtime database's files, the live-URL server stand-in, and waiting for the network.
 */
final class Screens {

    static Match_Details_Activity startMatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Match_Details_Activity.class);
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // when returned.
        return Robolectric.buildActivity(Match_Details_Activity.class, intent).setup().get();
    }

    /** Writes a realtime database path's value (single quotes stand for double ones). */
    static void writeValue(String path, String json) throws IOException {
        // This must be the same folder AppInitializer gives the stub database, or no DataRef will
        // see these files.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "realtime-database");
        folder.mkdirs();
        Files.write(new File(folder, path + ".json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the live-URL server on a free port with the given data file, and points the API at it. */
    static HttpServer startServer(File dataFile) throws IOException {
        // Port 0 lets the system pick a free port, which the next line reads back for the base
        // URL.
        HttpServer server = LiveUrlServer.start(0, dataFile);
        ApiConstants.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // idle() runs what other threads posted to the main looper. It allows up to 500 rounds of
        // 10 ms, about five seconds, before the assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Screens() {
    }
}
