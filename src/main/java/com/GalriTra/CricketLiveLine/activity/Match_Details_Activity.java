/*
 * Shows one live cricket match and keeps it current from three realtime database references.
 * "Game_Data" is handled by the activity itself in onDataChange and fills the score board;
 * "LiveLine" and "Last6Ball" use their own listeners for the ball-by-ball text and the six
 * recent-ball chips. A live-line change can play a matching sound clip or be spoken by
 * text-to-speech. The gates for this are speechMuted, canPlaySound and speakCount, which the
 * speech switch and the lifecycle callbacks update. Two minutes after opening, a dialog offers a
 * live video in a WebView; a page reporting 404 makes the activity fetch a new stream URL, cache
 * it encrypted and reload it. A repeating timer shows interstitial ads, checking activityState on
 * every tick.
 */
package com.GalriTra.CricketLiveLine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GalriTra.CricketLiveLine.R;
import com.GalriTra.CricketLiveLine.VideoEnabledWebView;
import com.GalriTra.CricketLiveLine.model.GameData;
import com.GalriTra.CricketLiveLine.model.Last6Ball;
import com.GalriTra.CricketLiveLine.model.LiveLine;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.GeneralSecurityException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConstants;
import unnamed.ApiUtils;
import unnamed.AppInitializer;
import unnamed.Crypto;
import unnamed.DataRef;
import unnamed.JsonResponseListener;
import unnamed.Networking;
import unnamed.NetworkUtil;
import unnamed.PrefManager;
import unnamed.Priority;
import unnamed.ReadError;
import unnamed.RealtimeDatabase;
import unnamed.RequestError;
import unnamed.Snapshot;
import unnamed.UrlDatabase;
import unnamed.UrlRecord;
import unnamed.ValueListener;
import unnamed.VideoChromeClient;

public class Match_Details_Activity extends AppCompatActivity implements ValueListener {
    /**
     * Filled from the "season_key" intent extra in onCreate; a missing extra leaves it null.
     */
    String seasonKey = "";
    String matchName = "";
    private Handler handler = new Handler();
    /**
     * Lifecycle state: "1" resumed, "0" paused, "2" destroyed.
     */
    private String activityState = "1";
    /**
     * Persisted launch counter: onCreate adds one and saves it, and showShareDialog sets the
     * stored value back to "0".
     */
    private int launchCount = 0;
    private PrefManager prefs;
    /**
     * Day-month-year pattern for the timestamp stored with each cached URL response; month
     * abbreviations follow the default locale, because none is given.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private UrlDatabase store;
    private int spareCounter = 0;
    private boolean whatsappInstalled;
    private String rateValue = "0.0";
    /**
     * Shared counter for text-to-speech readiness and live-line sound events: onInit adds one on
     * success and playBallSound adds one per call. Because both raise the same number, a
     * successful engine start already lets the first live-line change play a clip (1 becomes 2,
     * which passes the greater-than-one test).
     */
    private int speakCount = 0;


    /**
     * Stream id returned by the latest SoundPool.play call; it is only ever written.
     */
    int lastStreamId = 0;
    /**
     * True while the speech switch is off; set by the switch click and set again from the switch
     * in onResume.
     */
    boolean speechMuted = false;
    /**
     * Cleared in onPause; set again in onCreate, onResume, on each spoken live-line change and
     * when an interstitial closes.
     */
    boolean canPlaySound = false;
    Timer adTimer;
    AdTimerTask adTask;

    /**
     * Timer ticks run on the Timer's own thread, so the work is posted to the UI thread, where the
     * ad and the activity fields are used. In state "1" it shows a loaded ad, in "2" it stops the
     * timer for good, and in "0" the tick does nothing.
     */
    class AdTimerTask extends TimerTask {

        @Override
        public void run() {
            Match_Details_Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activityState.equals("1")) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } else if (activityState.equals("2")) {
                        adTimer.cancel();
                    }
                }
            });
        }
    }

    private VideoEnabledWebView webView;
    private VideoChromeClient webChromeClient;
    private RelativeLayout liveLayout;
    private ImageView closeLiveButton;
    private ImageView backButton;
    private SwitchCompat speechSwitch;

    /**
     * Mirrors the switch's checked state; when false, the live-line listener skips sound and
     * speech entirely and speakLiveLine says nothing.
     */
    private boolean speechEnabled;

    private InterstitialAd interstitialAd;
    private PowerManager.WakeLock wakeLock;
    private TextToSpeech textToSpeech;
    private DataRef rootRef;
    /**
     * The references and listener objects are kept so that onDestroy can remove exactly the
     * listeners added in onCreate.
     */
    private DataRef gameDataRef;
    private DataRef liveLineRef;
    private DataRef last6BallRef;
    private ValueListener liveLineListener;
    private ValueListener last6BallListener;

    private TextView headerText;
    private TextView venueText;
    private TextView liveLineText;
    private TextView battingTeamText;
    private TextView runsText;
    private TextView wicketText;
    private TextView oversText;
    private TextView teamBNameText;
    private TextView runsBText;
    private TextView wicketBText;
    private TextView oversBText;
    private TextView rateAText;
    private TextView rateBText;
    private TextView favouriteText;
    private TextView crrText;
    private TextView sessionText;
    private TextView sessionOversText;
    private TextView oversInSessionText;
    private TextView rboxText;
    private TextView bboxText;
    private TextView strikerNameText;
    private TextView strikerRunsText;
    private TextView strikerBallsText;
    private TextView nonStrikerNameText;
    private TextView nonStrikerRunsText;
    private TextView nonStrikerBallsText;
    private TextView bowlerText;
    private TextView commentsText;
    private TextView msgText;
    private TextView ball1Text;
    private TextView ball2Text;
    private TextView ball3Text;
    private TextView ball4Text;
    private TextView ball5Text;
    private TextView ball6Text;
    private TextView requiredRateText;
    private TextView ballsRemainingText;
    private TextView runsNeededText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Implementing strict mode for feching data from server.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_demo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on, ACQUIRE_CAUSES_WAKEUP turns it on at acquire time,
        // and ON_AFTER_RELEASE restarts the user-activity timer on release. The lock has no
        // timeout and is held until onDestroy.
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP), "WakeLock");
        wakeLock.acquire();

        store = new UrlDatabase(this);
        // Checked before anything else is built; the early finish leaves adTimer null, and
        // wakeLock already exists, so onDestroy can still run.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        AppInitializer.initialize(Match_Details_Activity.this);
        rootRef = RealtimeDatabase.getInstance().getRootReference();
        prefs = new PrefManager(this);
        // Counts launches; the share dialog appears when the count reaches the stored threshold.
        launchCount = Integer.parseInt(prefs.getValue(prefs.launchCountKey, "")) + 1;
        prefs.setValue(prefs.launchCountKey, String.valueOf(launchCount));
        if (prefs.getValue(prefs.shareCountKey, "").equals(prefs.getValue(prefs.launchCountKey, ""))) {
            showShareDialog();
        }

        // Sounds are loaded before canPlaySound is raised, so the sound ids exist before any
        // live-line event can use them.
        loadSounds();
        canPlaySound = true;

        loadInterstitial();

        adTimer = new Timer();
        adTask = new AdTimerTask();
        // First tick after 10,000 ms, then every 300,000 ms (5 × 60 × 1000).
        adTimer.schedule(adTask, 10 * 1000, 5 * 60 * 1000);

        // Must come before any listener is added and before headerText is used, because the
        // callbacks write straight into these TextViews.
        initViews();
        Intent intent = getIntent();
        seasonKey = intent.getStringExtra("season_key");
        matchName = intent.getStringExtra("match_name");
        //Initialize web view

        webView = findViewById(R.id.webView);
        headerText.setText(matchName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the video area and points the WebView at an empty URL instead of the
                // stream.
                liveLayout.setVisibility(View.GONE);
                webView.loadUrl("");
            }
        });
        loadBannerAd();
        // Computed after showShareDialog may already have run, but the share button reads this
        // flag only when clicked, which happens later.
        whatsappInstalled = isPackageInstalled("com.whatsapp");
        gameDataRef = RealtimeDatabase.getInstance().getReference("Game_Data");

        // The activity is the Game_Data listener, so every snapshot goes to onDataChange below.
        gameDataRef.addListener(this);
        liveLineRef = RealtimeDatabase.getInstance().getReference("LiveLine");

        // Message HTML is turned into a Spanned, and LinkMovementMethod makes its links clickable.
        // The live line reacts only when its text differs from the text on screen, so a snapshot
        // that repeats the same ball never replays a sound. canPlaySound is forced true here, so a
        // change arriving while paused can still play.
        liveLineListener = liveLineRef.addListener(new ValueListener() {
            @Override
            public void onDataChange(Snapshot dataSnapshot) {
                LiveLine liveLine = dataSnapshot.getValue(LiveLine.class);
                msgText.setText(Html.fromHtml(liveLine.getMsg()));
                msgText.setMovementMethod(LinkMovementMethod.getInstance());
                String live = liveLine.getLiveLine();

                if (!live.equals(liveLineText.getText().toString())) {
                    liveLineText.setText(liveLine.getLiveLine());
                    if (speechEnabled) {
                        String speechText = liveLineText.getText().toString();
                        canPlaySound = true;
                        playBallSound(speechText);
                    }
                }
            }

            @Override
            public void onCancelled(ReadError databaseError) {

            }
        });

        last6BallRef = RealtimeDatabase.getInstance().getReference("Last6Ball");

        // Each of the six chips is styled on its own from its slot; an empty slot shows a
        // placeholder.
        last6BallListener = last6BallRef.addListener(new ValueListener() {
            @Override
            public void onDataChange(Snapshot dataSnapshot) {
                Last6Ball last6Ball = dataSnapshot.getValue(Last6Ball.class);
                styleBallView(last6Ball.getBall1(), ball1Text);
                styleBallView(last6Ball.getBall2(), ball2Text);
                styleBallView(last6Ball.getBall3(), ball3Text);
                styleBallView(last6Ball.getBall4(), ball4Text);
                styleBallView(last6Ball.getBall5(), ball5Text);
                styleBallView(last6Ball.getBall6(), ball6Text);

            }

            @Override
            public void onCancelled(ReadError databaseError) {

            }
        });

    }

    private SoundPool soundPool;
    private int startSoundId, emptySoundId, singleSoundId, doubleSoundId, fourSoundId, threeSoundId, sixSoundId,
            wideSoundId, wicketSoundId, noBallSoundId, freeHitSoundId;
    private AudioManager audioManager;
    private float volume;

    /**
     * SoundPool allows 10 streams at once on the music stream. load returns an id at once, but a
     * clip plays only after its asynchronous load finishes.
     */
    private void loadSounds() {
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener());

        startSoundId = soundPool.load(this, R.raw.chalu, 1);
        emptySoundId = soundPool.load(this, R.raw.khali, 1);
        singleSoundId = soundPool.load(this, R.raw.single, 1);
        doubleSoundId = soundPool.load(this, R.raw.double_run, 1);
        fourSoundId = soundPool.load(this, R.raw.chauka, 1);
        threeSoundId = soundPool.load(this, R.raw.teen, 1);
        sixSoundId = soundPool.load(this, R.raw.six, 1);
        wideSoundId = soundPool.load(this, R.raw.wide, 1);
        wicketSoundId = soundPool.load(this, R.raw.wicket, 1);
        noBallSoundId = soundPool.load(this, R.raw.noball, 1);
        freeHitSoundId = soundPool.load(this, R.raw.freehit, 1);


        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // Volume is a 0–1 fraction read once: stream level 6 of a maximum of 15 gives 0.4. Later
        // changes to the volume do not change it.
        volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    /**
     * Gets the asynchronous load results but does nothing with them, so nothing waits for a clip
     * to finish loading.
     */
    class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * result is true only when the lookup succeeds.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Runs each time the watch dialog is confirmed while the live status is "1". It wires the
     * fullscreen-capable chrome client, the page client and the "HTMLOUT" bridge before loadUrl,
     * so the first page already reports back through onPageFinished.
     */
    private void setupLiveVideo() {
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // The chrome client swaps the video between nonVideoLayout and videoLayout and shows
        // loadingView while the video buffers; progress updates are ignored.
        webChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        webChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenToggled(boolean isFullscreen) {
                // Entering fullscreen adds FULLSCREEN and KEEP_SCREEN_ON to the window; leaving
                // clears both flags and restores normal system UI visibility.
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility only exists from API 14 on; LOW_PROFILE dims the
                    // system bars.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "HTMLOUT" must match window.HTMLOUT in the script injected by onPageFinished.
        webView.addJavascriptInterface(new HtmlOutInterface(), "HTMLOUT");
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(HomeActivity.liveUrl);
    }

    /**
     * Besides finding the views, it wires the speech switch, schedules the watch dialog and starts
     * the text-to-speech engine.
     */
    private void initViews() {
        headerText = findViewById(R.id.tv_header);
        backButton = findViewById(R.id.img_back);
        speechSwitch = findViewById(R.id.speech);
        // After a click, speechEnabled and speechMuted are always opposite; speechEnabled is also
        // read once below, so a switch that starts checked enables speech at once.
        speechSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speechEnabled = speechSwitch.isChecked();
                if (speechSwitch.isChecked()) {
                    speechMuted = false;
                } else {
                    speechMuted = true;
                }
            }
        });
        speechEnabled = speechSwitch.isChecked();
        venueText = findViewById(R.id.venuDetails);
        liveLineText = findViewById(R.id.valueToDisplay);
        battingTeamText = findViewById(R.id.battingTeam);
        runsText = findViewById(R.id.runs);
        wicketText = findViewById(R.id.wicket);
        oversText = findViewById(R.id.overs);
        teamBNameText = findViewById(R.id.teamBName);
        runsBText = findViewById(R.id.runsB);
        wicketBText = findViewById(R.id.wicketB);
        oversBText = findViewById(R.id.overB);
        rateAText = findViewById(R.id.marketValueTeamA);
        rateBText = findViewById(R.id.marketValueTeamB);
        favouriteText = findViewById(R.id.favouriteTeam);
        crrText = findViewById(R.id.crr);
        sessionText = findViewById(R.id.session);
        sessionOversText = findViewById(R.id.sessionOvers);
        oversInSessionText = findViewById(R.id.OversInSession);
        rboxText = findViewById(R.id.runsx);
        bboxText = findViewById(R.id.ballsx);
        strikerNameText = findViewById(R.id.strikerName);
        strikerRunsText = findViewById(R.id.strikerruns);
        strikerBallsText = findViewById(R.id.strikerballs);
        nonStrikerNameText = findViewById(R.id.nonStrikerName);
        nonStrikerRunsText = findViewById(R.id.nonStrikerruns);
        nonStrikerBallsText = findViewById(R.id.nonStrikerballs);
        bowlerText = findViewById(R.id.bowlername);
        commentsText = findViewById(R.id.comments);
        msgText = findViewById(R.id.msg);
        ball1Text = findViewById(R.id.txtBall1);
        ball2Text = findViewById(R.id.txtBall2);
        ball3Text = findViewById(R.id.txtBall3);
        ball4Text = findViewById(R.id.txtBall4);
        ball5Text = findViewById(R.id.txtBall5);
        ball6Text = findViewById(R.id.txtBall6);
        requiredRateText = findViewById(R.id.rrr);
        ballsRemainingText = findViewById(R.id.ballremaining);
        runsNeededText = findViewById(R.id.runneeded);
        liveLayout = findViewById(R.id.live_layout);
        closeLiveButton = findViewById(R.id.img_close_livematch);
        // Replaces the Handler made by the field initializer; onBackPressed and onDestroy clear
        // this one's queue, which drops the pending watch dialog.
        handler = new Handler();
        // The watch dialog appears once, two minutes after opening.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showWatchDialog();
            }
        }, 120000);

        // Engine start-up is asynchronous. onInit speaks only when speakCount is above 2, that is
        // when two live-line events already arrived before the engine was ready (2 becomes 3). The
        // current line is then read out once.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    speakCount++;

                    if (!speechMuted) {
                        if (speakCount > 2) {
                            speakLiveLine();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads whatever is on screen, not a passed value; QUEUE_FLUSH drops any speech still queued.
     * The UK locale is set again on every call.
     */
    private void speakLiveLine() {
        if (speechEnabled) {
            textToSpeech.setLanguage(Locale.UK);
            textToSpeech.speak(liveLineText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * The first matching branch wins, so order matters. "4NB" is not "4 Runs" or exactly "4", so
     * it reaches the no-ball branch; "Catch Out" reaches the wicket branch. Text that matches no
     * branch, such as a plain message, is spoken instead. When clips are gated off (speakCount
     * still 1 or canPlaySound false), the line is spoken unless speech is muted.
     */
    private void playBallSound(String speechText) {

        speakCount++;

        if (!speechMuted && speakCount > 1 && canPlaySound) {
            if (speechText.contains("Ball Started") || speechText.equals("Ball") || speechText.equals("BALL")) {
                lastStreamId = soundPool.play(startSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("0 Run") || speechText.equals("0")) {
                lastStreamId = soundPool.play(emptySoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("1 Run") || speechText.equals("1")) {
                lastStreamId = soundPool.play(singleSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("2 Runs") || speechText.equals("2")) {
                lastStreamId = soundPool.play(doubleSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("3 Runs") || speechText.equals("3")) {
                lastStreamId = soundPool.play(threeSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("4 Runs") || speechText.equals("4") || speechText.equals("4-4-4-4") || speechText.equals("4-4-4")) {
                lastStreamId = soundPool.play(fourSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("6 Runs") || speechText.equals("6") || speechText.equals("6-6-6-6") || speechText.equals("6-6-6")) {
                lastStreamId = soundPool.play(sixSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("NB") ||
                    speechText.contains("0NB") || speechText.contains("1NB") ||
                    speechText.contains("2NB") || speechText.contains("3NB") ||
                    speechText.contains("4NB") || speechText.contains("6NB")) {
                lastStreamId = soundPool.play(noBallSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.equals("WIDE") || speechText.contains("Wide") || speechText.contains("0 Wide") ||
                    speechText.contains("1 Wide") || speechText.contains("2 Wide") || speechText.contains("3 Wide") ||
                    speechText.contains("4 Wide")

                    ) {
                lastStreamId = soundPool.play(wideSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.contains("Freehit") || speechText.equals("freehit")) {
                lastStreamId = soundPool.play(freeHitSoundId, volume, volume, 1, 0, 1f);
            } else if (speechText.equals("Wicket") || speechText.equals("WICKET") ||
                    speechText.contains("Catch Out") ||
                    speechText.contains("L B W Out") ||
                    speechText.contains("Bowled Out") ||
                    speechText.contains("Out Stumpped") ||
                    speechText.contains("Hit-Wicket Out") ||
                    speechText.contains("Retired Hurt Out")) {
                lastStreamId = soundPool.play(wicketSoundId, volume, volume, 1, 0, 1f);
            } else {
                // No sound for this text, so it is spoken instead.
                speakLiveLine();
            }
        } else if (!speechMuted) {
            speakLiveLine();
        }
    }


    /**
     * Back to state "1", so the next timer tick may show an ad; muting is read again from the
     * switch in case it changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityState = "1";
        canPlaySound = true;
        if (speechSwitch.isChecked()) {
            speechMuted = false;
        } else {
            speechMuted = true;
        }
    }

    @Override
    public void onCancelled(ReadError databaseError) {

    }

    /**
     * Handles each Game_Data snapshot. The first-innings row is always filled, while bowler, run
     * rate and batsmen come from whichever innings getCurrentInning selects. Appending "" turns
     * each value into text, so a number goes to setText(CharSequence) and is never taken for a
     * resource id.
     */
    @Override
    public void onDataChange(Snapshot dataSnapshot) {
        GameData gameData = dataSnapshot.getValue(GameData.class);
        DecimalFormat format = new DecimalFormat();
        // At most two decimals: a run rate of 7.456 becomes "7.46".
        format.setMaximumFractionDigits(2);

        DecimalFormat oversFormat = new DecimalFormat();
        // At most one decimal and no trailing zero: 12.3 overs stays "12.3", while 12.0 shows as
        // "12".
        oversFormat.setMaximumFractionDigits(1);

        venueText.setText(gameData.getName());
        favouriteText.setText(gameData.getFavorite());
        rateAText.setText(gameData.getRate1() + "");
        rateBText.setText(gameData.getRate2() + "");
        sessionText.setText(gameData.getSsn1() + "");
        sessionOversText.setText(gameData.getSsn2() + "");
        oversInSessionText.setText(gameData.getSsnOver() + "");
        commentsText.setText(gameData.getCustomMessage() + "\n" + gameData.getCustomMessage1() + "\n" + gameData.getCustomMessage2() + "\n" + gameData.getCustomMessage3() + "\n" + gameData.getCustomMessage4());
        battingTeamText.setText(gameData.getFirstInning().getCountry());
        oversText.setText(oversFormat.format(gameData.getFirstInning().getOver()));
        runsText.setText(gameData.getFirstInning().getScore() + "");
        wicketText.setText("/" + gameData.getFirstInning().getWicket());
        rboxText.setText(gameData.getRbox() + "");
        bboxText.setText(gameData.getBbox() + "");
        if (gameData.getCurrentInning() == 1) {
            bowlerText.setText(gameData.getFirstInning().getBowler());
            crrText.setText(format.format(gameData.getFirstInning().getRunRate()));

            // Whichever batsman is flagged as striker goes in the striker row with a "*" after the
            // name; the other fills the non-striker row.
            if (gameData.getFirstInning().getBatsman1().isStriker()) {
                strikerNameText.setText(gameData.getFirstInning().getBatsman1().getName() + "*");
                strikerRunsText.setText(gameData.getFirstInning().getBatsman1().getRuns() + "");
                strikerBallsText.setText(gameData.getFirstInning().getBatsman1().getBall() + "");
                nonStrikerNameText.setText(gameData.getFirstInning().getBatsman2().getName());
                nonStrikerRunsText.setText(gameData.getFirstInning().getBatsman2().getRuns() + "");
                nonStrikerBallsText.setText(gameData.getFirstInning().getBatsman2().getBall() + "");
            } else {
                nonStrikerNameText.setText(gameData.getFirstInning().getBatsman1().getName());
                nonStrikerRunsText.setText(gameData.getFirstInning().getBatsman1().getRuns() + "");
                nonStrikerBallsText.setText(gameData.getFirstInning().getBatsman1().getBall() + "");
                strikerNameText.setText(gameData.getFirstInning().getBatsman2().getName() + "*");
                strikerRunsText.setText(gameData.getFirstInning().getBatsman2().getRuns() + "");
                strikerBallsText.setText(gameData.getFirstInning().getBatsman2().getBall() + "");
            }
        } else {
            // Second innings: team B's row, balls left and required rate are filled only here, so
            // they keep their old text during the first innings.
            teamBNameText.setText(gameData.getSecondInning().getCountry());
            oversBText.setText(oversFormat.format(gameData.getSecondInning().getOver()));
            runsBText.setText(gameData.getSecondInning().getScore() + "");
            wicketBText.setText("/" + gameData.getSecondInning().getWicket());
            ballsRemainingText.setText(gameData.getSecondInning().getBallRemaining() + "");
            bowlerText.setText(gameData.getSecondInning().getBowler());
            crrText.setText(format.format(gameData.getSecondInning().getRunRate()));
            requiredRateText.setText(format.format(gameData.getSecondInning().getRrr()));

            if (gameData.getSecondInning().getBatsman1().isStriker()) {
                strikerNameText.setText(gameData.getSecondInning().getBatsman1().getName() + "*");
                strikerRunsText.setText(gameData.getSecondInning().getBatsman1().getRuns() + "");
                strikerBallsText.setText(gameData.getSecondInning().getBatsman1().getBall() + "");
                nonStrikerNameText.setText(gameData.getSecondInning().getBatsman2().getName());
                nonStrikerRunsText.setText(gameData.getSecondInning().getBatsman2().getRuns() + "");
                nonStrikerBallsText.setText(gameData.getSecondInning().getBatsman2().getBall() + "");
            } else {
                nonStrikerNameText.setText(gameData.getSecondInning().getBatsman1().getName());
                nonStrikerRunsText.setText(gameData.getSecondInning().getBatsman1().getRuns() + "");
                nonStrikerBallsText.setText(gameData.getSecondInning().getBatsman1().getBall() + "");
                strikerNameText.setText(gameData.getSecondInning().getBatsman2().getName() + "*");
                strikerRunsText.setText(gameData.getSecondInning().getBatsman2().getRuns() + "");
                strikerBallsText.setText(gameData.getSecondInning().getBatsman2().getBall() + "");
            }
            // Runs needed to win is the first-innings score plus one minus the chase score: 180 +
            // 1 − 150 = 31.
            runsNeededText.setText((gameData.getFirstInning().getScore() + 1 - gameData.getSecondInning().getScore()) + "");
        }

    }

    /**
     * activityState becomes "2" whenever isDestroyed() is called, not in onDestroy; only this
     * value makes the ad task cancel its timer.
     */
    @Override
    public boolean isDestroyed() {
        activityState = "2";
        return super.isDestroyed();
    }

    @Override
    protected void onDestroy() {
        // The wake lock was acquired before the connection check, so it is held on every path that
        // reaches here.
        wakeLock.release();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // Drops the pending two-minute watch dialog so that it cannot open on a finished activity.
        handler.removeCallbacksAndMessages(null);
        // Nothing below was started when onCreate closed the screen for want of a connection.
        if (adTimer != null) {
            adTimer.cancel();
            soundPool.release();
            gameDataRef.removeListener(this);
            liveLineRef.removeListener(liveLineListener);
            last6BallRef.removeListener(last6BallListener);
        }

        // Cleared before super.onDestroy so that no late live-line callback plays or speaks.
        speechEnabled = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // State "0" makes ad ticks do nothing; canPlaySound is false until resumed.
        activityState = "0";
        canPlaySound = false;
    }


    /**
     * Prints the raw time to standard output and returns it in the dd-MMM-yyyy form used by the
     * URL cache.
     */
    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * POSTs the push token to "/getliveurl" with the API header. On success the store keeps a
     * single cached row: the first existing record is updated, otherwise one is inserted. The JSON
     * is encrypted with the key from ApiUtils. An encryption failure is only printed, and the
     * response is still applied. Request errors are only logged, so the page stays as it was.
     */
    private void fetchLiveUrl(String token) {
        Networking.post(ApiUtils.buildUrl("/getliveurl"))
                .addHeader(ApiConstants.headerName, ApiConstants.headerValue)
                .addParameter(ApiConstants.tokenParam, token)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJsonObject(new JsonResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<UrlRecord> list = store.getRecords(Match_Details_Activity.this);
                        UrlRecord data = null;
                        if (list != null && list.size() > 0) {
                            data = list.get(0);
                        }
                        // Cache the encrypted response, updating the existing record if there is one.
                        if (data != null) {
                            try {
                                store.update(data.getId(), getCurrentDate(), Crypto.encrypt(response.toString(), ApiUtils.getKey(Match_Details_Activity.this)));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                store.insert(getCurrentDate(), Crypto.encrypt(response.toString(), ApiUtils.getKey(Match_Details_Activity.this)));
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                        }
                        applyUrlResponse(response);
                    }

                    @Override
                    public void onError(RequestError error) {
                        Log.e("Error", "" + error);
                    }
                });
    }


    /**
     * Acts only when ResponseState.error is the string "false". Each entry in "Url" overwrites
     * HomeActivity.liveUrl and reloads the WebView with the cache cleared, so with several entries
     * the last one stays loaded.
     */
    private void applyUrlResponse(JSONObject response) {
        try {
            if ((response.getJSONObject("ResponseState").getString("error")).equals("false")) {
                JSONArray jsonArray = response.getJSONArray("Url");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Its value is discarded, but getString throws JSONException when "key" is
                    // missing, which stops the loop before that entry's URL is used.
                    jsonObject1.getString("key");
                    HomeActivity.liveUrl = jsonObject1.getString("value2");
                    // Every backslash becomes a forward slash, so "a\b\c" turns into "a/b/c".
                    HomeActivity.liveUrl = HomeActivity.liveUrl.replace("\\", "/");
                    webView.clearCache(true);
                    webView.loadUrl(HomeActivity.liveUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one recent-ball value to a chip. The literal text "null" and an empty string both show
     * "-" on a plain ball; a wicket shows red, a four blue and a six green. Matching ignores case,
     * so "w" and "W" look the same.
     */
    void styleBallView(String val, TextView textView) {
        if (!"null".equals(val) && val.length() > 0) {
            textView.setText(val);
            if (val.equalsIgnoreCase("W")) {
                textView.setBackgroundResource(R.drawable.ic_ball_red);
                textView.setTextColor(getResources().getColor(R.color.black));
            } else if (val.equalsIgnoreCase("HW") || val.equalsIgnoreCase("HW") ||
                    val.equalsIgnoreCase("LB") || val.equalsIgnoreCase("CO") ||
                    val.equalsIgnoreCase("BO") || val.equalsIgnoreCase("RO") || val.equalsIgnoreCase("SO")) {
                textView.setBackgroundResource(R.drawable.ic_ball_red);
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setText("W");
            } else if (val.equalsIgnoreCase("4")) {
                textView.setBackgroundResource(R.drawable.ic_ball_blue);
                textView.setTextColor(getResources().getColor(R.color.black));
            } else if (val.equalsIgnoreCase("6")) {
                textView.setBackgroundResource(R.drawable.ic_ball_green);
                textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            } else {
                textView.setBackgroundResource(R.drawable.ic_ball);
                textView.setTextColor(getResources().getColor(R.color.dark_gray_2));
            }
        } else {
            textView.setText("-");
            textView.setBackgroundResource(R.drawable.ic_ball);
            textView.setTextColor(getResources().getColor(R.color.dark_gray_2));

        }
    }


    /**
     * Banner ad with a default request; any failure only leaves the banner empty.
     */
    private void loadBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds a fresh interstitial on each call. onAdClosed calls it again, so a loaded ad is ready
     * for the next timer tick or back press; closing also re-enables sound that was paused while
     * the ad covered the screen.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
                canPlaySound = true;
            }
        });
    }

    /**
     * super finishes the activity first; the WebView is then emptied, the watch dialog cancelled
     * and a loaded interstitial shown on the way out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webView.loadUrl("");
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Shows the dialog for sharing the app link.
     */

    private void showShareDialog() {
        // Resets the launch counter at once, whether or not the user shares, so the count starts
        // over.
        prefs.setValue(prefs.launchCountKey, "0");

        final Dialog dialog = new Dialog(Match_Details_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_dialog);
        TextView shareNow = dialog.findViewById(R.id.txtRateNow);

        shareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Both branches send the same text; setPackage limits the WhatsApp branch to that
                // app, while the other lets the chooser list every share target.
                if (whatsappInstalled) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    sendIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    getString(R.string.sharing)
                                            + " "
                                            + "https://play.google.com/store/apps/details?id="
                                            + getApplicationContext()
                                            .getPackageName());
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(Intent.createChooser(sendIntent, "Share link!"));
                } else {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    sendIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    getString(R.string.sharing)
                                            + " "
                                            + "https://play.google.com/store/apps/details?id="
                                            + getApplicationContext()
                                            .getPackageName());

                    startActivity(Intent.createChooser(sendIntent, "Share link!"));

                }
            }
        });

        dialog.show();

    }

    /**
     * The dialog cannot be dismissed by touching outside it, and its window background is
     * transparent so that only the layout's own shape shows. Confirming starts the video only when
     * HomeActivity.liveStatus is "1"; otherwise it hides the live area and shows a busy message.
     */
    private void showWatchDialog() {
        final Dialog dialog = new Dialog(Match_Details_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.watch_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView watchNow = dialog.findViewById(R.id.txtRateNow);
        watchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (HomeActivity.liveStatus.equals("1")) {
                    setupLiveVideo();
                    liveLayout.setVisibility(View.VISIBLE);
                } else {
                    liveLayout.setVisibility(View.GONE);
                    Toast.makeText(Match_Details_Activity.this, "Server is busy, due to heavy traffic", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }


    /**
     * Called from page JavaScript, which WebView runs off the UI thread. The "404 Not Found" check
     * runs on the page HTML that onPageFinished passes in.
     */
    class HtmlOutInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            // When the page reports 404, request a fresh live URL.
            if (html.contains("404 Not Found")) {
                SharedPreferences shpref = getSharedPreferences("GCM", MODE_PRIVATE);
                // The token comes from the "GCM" preferences; if none is stored, an empty token is
                // sent.
                String token = shpref.getString(ApiConstants.tokenPrefKey, "");
                fetchLiveUrl(token);
            }
        }
    }


    /**
     * Only URLs that start with the stream host prefix stay in the WebView; anything else is
     * opened with ACTION_VIEW in another app.
     */
    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            try {
                if (url.startsWith("http://stream-host.example")) {

                } else {
                    // A page that starts on another host hides the live area and is opened
                    // externally; failures such as no app to handle it are printed and ignored.
                    liveLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page: the injected script hands the page's html innerHTML,
            // wrapped in head tags, to HTMLOUT.processHTML, which is how a 404 page is detected.
            webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays false for the stream host, which lets the WebView load it itself; a failed
            // external launch also leaves it false.
            boolean handled = false;
            try {
                if (url.startsWith("http://stream-host.example")) {
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    handled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True when the url was handed to another app instead of this WebView.
            return handled;
        }


    }
}
