/*
 * Runs HomeActivity against an HttpServer that Screens.startServer builds from a data file. The
 * test checks the parsed status and URL, and that the match screen opens with every View field
 * bound.
 */
package com.GalriTra.CricketLiveLine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startTakesTheLiveUrlFromTheServerAndOpensTheMatch() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "live-url.json");
        // The Java literal puts four backslashes and then two into the file. JSON reading leaves
        // two and then one, and the activity's replace turns each into a slash, giving the
        // expected URL.
        Files.write(data.toPath(), "{\"key\":\"1\",\"value2\":\"http:\\\\\\\\stream-host.example\\\\live.m3u8\"}".getBytes());
        HttpServer server = Screens.startServer(data);
        try {
            final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The answer arrives asynchronously and finish() is called only after it is handled,
            // so waiting on isFinishing avoids a race.
            Screens.waitUntil(home::isFinishing);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(Match_Details_Activity.class.getName(), next.getComponent().getClassName());
            assertEquals("1", HomeActivity.liveStatus);
            assertEquals("http://stream-host.example/live.m3u8", HomeActivity.liveUrl);

            Match_Details_Activity match = Robolectric.buildActivity(Match_Details_Activity.class, next).setup().get();
            // Reflection catches any View field that the match screen left null after setup.
            for (Field field : Match_Details_Activity.class.getDeclaredFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    assertNotNull(field.getName(), field.get(match));
                }
            }
        } finally {
            // Stopping with zero delay frees the port for the next test.
            server.stop(0);
        }
    }
}
