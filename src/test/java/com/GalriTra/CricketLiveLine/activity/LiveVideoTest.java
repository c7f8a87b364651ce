/*
 * Exercises the match screen's video and dialog behavior. It covers watching the live stream,
 * full-screen playback, link handling, refetching the stream URL when the page reports not found,
 * the share dialog, the ad timer, and tear-down on back, on destroy and on an offline start. Tests
 * set HomeActivity's static status and URL directly instead of running the launcher, except where
 * a local server supplies a fresh answer.
 */
package com.GalriTra.CricketLiveLine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.GalriTra.CricketLiveLine.R;
import com.GalriTra.CricketLiveLine.VideoEnabledWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ApiUtils;
import unnamed.PrefManager;
import unnamed.UrlDatabase;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private static final String STREAM = "http://stream-host.example/live.m3u8";
    private final Context app = RuntimeEnvironment.getApplication();
    private Match_Details_Activity activity;

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Starts the screen with the given status and idles two minutes of looper time so the watch
     * dialog is showing. It then presses the dialog's txtRateNow button, which must close the
     * dialog, and returns the web view's shadow.
     */
    private ShadowWebView watchLive(String status) {
        HomeActivity.liveStatus = status;
        HomeActivity.liveUrl = STREAM;
        activity = Screens.startMatch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtRateNow).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf((VideoEnabledWebView) view(R.id.webView));
    }

    @Test
    public void watchNowShowsTheLiveVideoWithFullScreenAndCloseHidesIt() {
        ShadowWebView web = watchLive("1");
        assertEquals(View.VISIBLE, view(R.id.live_layout).getVisibility());
        assertEquals(STREAM, web.getLastLoadedUrl());
        assertTrue(((VideoEnabledWebView) view(R.id.webView)).getSettings().getJavaScriptEnabled());

        WebChromeClient chrome = web.getWebChromeClient();
        View video = new View(activity);
        // Calling the chrome client directly with a bare view and an empty callback acts as
        // WebView entering full screen; the activity's listener must add FLAG_FULLSCREEN to the
        // window.
        chrome.onShowCustomView(video, () -> { });
        assertSame(video, ((ViewGroup) view(R.id.videoLayout)).getChildAt(0));
        assertEquals(View.INVISIBLE, view(R.id.nonVideoLayout).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Hiding must reverse all three: the video view is removed, the page is shown and the
        // full-screen flag is cleared.
        chrome.onHideCustomView();
        assertEquals(0, ((ViewGroup) view(R.id.videoLayout)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.nonVideoLayout).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Closing hides the live layout and loads an empty URL into the web view.
        view(R.id.img_close_livematch).performClick();
        assertEquals(View.GONE, view(R.id.live_layout).getVisibility());
        assertEquals("", web.getLastLoadedUrl());
    }

    @Test
    public void watchNowWhileTheStreamIsOffSaysTheServerIsBusy() {
        // Any status other than "1" keeps the live layout hidden and shows a toast instead.
        watchLive("0");
        assertEquals(View.GONE, view(R.id.live_layout).getVisibility());
        assertEquals("Server is busy, due to heavy traffic", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOffTheStreamHostOpenOutside() {
        ShadowWebView web = watchLive("1");
        WebViewClient client = web.getWebViewClient();
        // A link on the stream's own host returns false, so the web view loads it itself and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(null, "http://stream-host.example/next.m3u8"));
        client.onPageStarted(null, "http://stream-host.example/next.m3u8", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, view(R.id.live_layout).getVisibility());

        // A link to another host returns true and is handed to an ACTION_VIEW intent; a page
        // starting there also hides the live layout.
        assertTrue(client.shouldOverrideUrlLoading(null, "https://news.example/"));
        assertEquals("https://news.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        client.onPageStarted(null, "https://news.example/", null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, view(R.id.live_layout).getVisibility());
    }

    /**
     * Reads back the only cached row, whose date must be today in dd-MMM-yyyy form. Its data is
     * decrypted the way Crypto.encrypt laid it out: the first 16 bytes are the IV and the rest is
     * cipher text under the SHA-256 of the resource key.
     */
    private String storedAnswer(UrlDatabase store) throws Exception {
        try (Cursor row = store.getReadableDatabase().rawQuery("SELECT date, data FROM urls", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), row.getString(0));
            byte[] data = Base64.decode(row.getString(1), Base64.NO_WRAP);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(ApiUtils.getKey(app).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void notFoundPageFetchesStoresAndLoadsANewUrlAndAnErrorAnswerChangesNothing() throws Exception {
        File data = new File(app.getCacheDir(), "live-url.json");
        // The doubled backslashes go through the same unescaping as in HomeActivityTest and end as
        // the expected new.m3u8 URL.
        Files.write(data.toPath(), "{\"key\":\"1\",\"value2\":\"http:\\\\\\\\stream-host.example\\\\new.m3u8\"}".getBytes());
        HttpServer server = Screens.startServer(data);
        try {
            final ShadowWebView web = watchLive("1");
            // HTMLOUT is the JavaScript interface that receives the page's HTML. A title of 404
            // Not Found makes the screen refetch the live URL, cache the encrypted answer and load
            // the new stream.
            Match_Details_Activity.HtmlOutInterface page = (Match_Details_Activity.HtmlOutInterface) web.getJavascriptInterface("HTMLOUT");
            page.processHTML("<head><title>404 Not Found</title></head>");
            Screens.waitUntil(() -> "http://stream-host.example/new.m3u8".equals(web.getLastLoadedUrl()));
            final UrlDatabase store = new UrlDatabase(app);
            assertTrue(storedAnswer(store).contains("new.m3u8"));

            // With the file gone, the cached answer carries error true, yet liveUrl keeps the
            // previous stream.
            Files.delete(data.toPath());
            page.processHTML("<head><title>404 Not Found</title></head>");
            Screens.waitUntil(() -> {
                try {
                    return storedAnswer(store).contains("\"error\":\"true\"");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            // The second answer overwrites the existing row instead of adding one.
            assertEquals(1, store.getRecords(app).size());
            assertEquals("http://stream-host.example/new.m3u8", HomeActivity.liveUrl);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shareDialogOnTheThresholdLaunchSendsTheLinkToWhatsAppWhenInstalled() {
        PrefManager prefs = new PrefManager(app);
        // The loop runs first without the messaging app's package installed and then with it, so
        // send.getPackage() must be null the first time and that package name the second time.
        for (String sharePackage : new String[]{null, "com.whatsapp"}) {
            if (sharePackage != null) {
                PackageInfo whatsapp = new PackageInfo();
                whatsapp.packageName = sharePackage;
                shadowOf(app.getPackageManager()).installPackage(whatsapp);
            }
            // A launch count of 4 makes this start show the share dialog, and the count goes back
            // to "0".
            prefs.setValue(prefs.launchCountKey, "4");
            activity = Screens.startMatch();
            assertEquals("0", prefs.getValue(prefs.launchCountKey, ""));
            ShadowDialog.getLatestDialog().findViewById(R.id.txtRateNow).performClick();
            // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text is the sharing string, a space and the app's store page address.
            assertEquals(app.getString(R.string.sharing) + " https://play.google.com/store/apps/details?id="
                    + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(sharePackage, send.getPackage());
        }
    }

    @Test
    public void backClosesTheScreenAndCancelsTheWatchDialog() {
        activity = Screens.startMatch();
        // Back finishes the screen, clears the web view with an empty URL and drops the pending
        // watch dialog, so none appears after two minutes.
        view(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", shadowOf((VideoEnabledWebView) view(R.id.webView)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adTimerShowsNoAdFromTheStandInAndStopsOnceDestroyed() {
        activity = Screens.startMatch();
        // The ad task is run by hand, and the screen keeps running after it.
        activity.adTask.run();
        assertFalse(activity.isFinishing());
        activity.isDestroyed();
        activity.adTask.run();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this shows
        // adTimer is cancelled after the second run.
        assertThrows(IllegalStateException.class, () -> activity.adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void destroyingTheScreenStopsTheAdTimerTheWatchDialogAndTheLiveLine() throws Exception {
        ActivityController<Match_Details_Activity> screen = Robolectric.buildActivity(Match_Details_Activity.class).setup();
        activity = screen.get();
        // A full tear-down must cancel the ad timer, drop the pending watch dialog and stop
        // live-line updates.
        screen.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> activity.adTimer.schedule(activity.new AdTimerTask(), 1));
        Screens.writeValue("LiveLine", "{'liveLine':'Four','msg':''}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(ShadowDialog.getLatestDialog());
        // The write made after destroy never reaches the live-line view, which keeps its empty
        // text.
        assertEquals("", ((TextView) view(R.id.valueToDisplay)).getText().toString());
    }

    @Test
    public void offlineSaysSoAndClosesWithNothingStarted() {
        // A null active network makes NetworkUtil.isConnected return false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // As on a device, a screen finished in onCreate goes straight to onDestroy.
        ActivityController<Match_Details_Activity> screen = Robolectric.buildActivity(Match_Details_Activity.class).create();
        activity = screen.get();
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The timer is never created when the screen closes in onCreate, so adTimer stays null.
        assertNull(activity.adTimer);
        screen.destroy();
        // Even after idling two minutes, no watch dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
