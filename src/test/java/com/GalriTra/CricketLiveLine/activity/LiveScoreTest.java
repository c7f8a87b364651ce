/*
 * Drives the match screen's scoreboard, live line and last-six-balls views by writing values
 * through Screens.writeValue and advancing the main looper. It then reads the views' text and
 * backgrounds, the played sounds and the spoken text through Robolectric shadows. Each test starts
 * the screen with Screens.startMatch after the first value is written, so both the first read and
 * later changes are covered.
 */
package com.GalriTra.CricketLiveLine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.GalriTra.CricketLiveLine.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest {
    /**
     * The two %b slots set each batsman's striker flag; gameData fills them with opposite values
     * so exactly one batsman is on strike.
     */
    private static final String BATSMEN = "'batsman1':{'name':'Rohit','runs':30,'ball':20,'striker':%b},"
            + "'batsman2':{'name':'Gill','runs':12,'ball':13,'striker':%b}";
    private Match_Details_Activity activity;

    private static String gameData(int inning, boolean firstBatsmanOnStrike) {
        String batsmen = String.format(BATSMEN, firstBatsmanOnStrike, !firstBatsmanOnStrike);
        // Both innings carry the same batsmen; only the first innings leaves out rrr and
        // ballRemaining.
        return "{'name':'Eden Gardens','favorite':'IND','rate1':'45','rate2':'47','ssn1':'52','ssn2':'54','ssnOver':'6',"
                + "'rbox':'8','bbox':'3','customMessage':'a','customMessage1':'b','customMessage2':'c',"
                + "'customMessage3':'d','customMessage4':'e','currentInning':" + inning + ","
                + "'firstInning':{'country':'IND','over':5.3,'score':48,'wicket':2,'bowler':'Starc','runRate':8.727,"
                + batsmen + "},'secondInning':{'country':'AUS','over':10.25,'score':40,'wicket':4,'bowler':'Bumrah',"
                + "'runRate':7.8,'rrr':9.456,'ballRemaining':57," + batsmen + "}}";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances main-looper time by one second, which lets the screen pick up the value just
     * written before the next assertion.
     */
    private void nextCheck() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void scoreboardShowsTheFirstInnings() throws Exception {
        Screens.writeValue("Game_Data", gameData(1, true));
        activity = Screens.startMatch();
        assertEquals("Eden Gardens", text(R.id.venuDetails));
        assertEquals("IND", text(R.id.favouriteTeam));
        assertEquals("45 47", text(R.id.marketValueTeamA) + " " + text(R.id.marketValueTeamB));
        assertEquals("52 54 6", text(R.id.session) + " " + text(R.id.sessionOvers) + " " + text(R.id.OversInSession));
        assertEquals("a\nb\nc\nd\ne", text(R.id.comments));
        assertEquals("8 3", text(R.id.runsx) + " " + text(R.id.ballsx));
        assertEquals("IND 48 /2 5.3", text(R.id.battingTeam) + " " + text(R.id.runs) + " " + text(R.id.wicket)
                + " " + text(R.id.overs));
        // A run rate of 8.727 shows rounded to two decimals, 8.73.
        assertEquals("Starc 8.73", text(R.id.bowlername) + " " + text(R.id.crr));
        // The striker's name gains a trailing asterisk.
        assertEquals("Rohit* 30 20", text(R.id.strikerName) + " " + text(R.id.strikerruns) + " " + text(R.id.strikerballs));
        assertEquals("Gill 12 13", text(R.id.nonStrikerName) + " " + text(R.id.nonStrikerruns) + " "
                + text(R.id.nonStrikerballs));
        // While currentInning is 1, the second-innings team name stays empty.
        assertEquals("", text(R.id.teamBName));
    }

    @Test
    public void secondInningsAndStrikerSwapReachTheScreenAndABadFileLeavesIt() throws Exception {
        Screens.writeValue("Game_Data", gameData(1, true));
        activity = Screens.startMatch();
        Screens.writeValue("Game_Data", gameData(2, false));
        nextCheck();
        assertEquals("AUS 40 /4 10.2", text(R.id.teamBName) + " " + text(R.id.runsB) + " " + text(R.id.wicketB)
                + " " + text(R.id.overB));
        // The required rate 9.456 rounds to 9.46, while 7.8 keeps its single decimal.
        assertEquals("57 Bumrah 7.8 9.46", text(R.id.ballremaining) + " " + text(R.id.bowlername) + " "
                + text(R.id.crr) + " " + text(R.id.rrr));
        // With the flags swapped, the second batsman takes the striker views and the asterisk.
        assertEquals("Gill* Rohit", text(R.id.strikerName) + " " + text(R.id.nonStrikerName));
        // Runs needed: the first innings made 48, so the target is 49, and 49 minus the second
        // innings' 40 gives 9.
        assertEquals("9", text(R.id.runneeded));

        // A truncated value cannot be parsed, so the screen keeps its last good data and the team
        // name is still shown.
        Screens.writeValue("Game_Data", "{'name': ");
        nextCheck();
        assertEquals("AUS", text(R.id.teamBName));
    }

    @Test
    public void liveLineShowsTheMessageAndSoundsOrSpeaksEachChange() throws Exception {
        Screens.writeValue("LiveLine", "{'liveLine':'Ball Started','msg':'Watch <a href=http://x.example>here</a>'}");
        activity = Screens.startMatch();
        // The anchor tag is rendered as plain text, and the link movement method makes it
        // clickable.
        assertEquals("Watch here", text(R.id.msg));
        assertTrue(((TextView) activity.findViewById(R.id.msg)).getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("Ball Started", text(R.id.valueToDisplay));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting a successful engine start and then clicking the speech switch turn sounds and
        // speech on before the changes below.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.speech).performClick();
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool"));

        // Each live-line text is paired with the raw sound the screen should play for it, with
        // resource ids held as strings.
        String[][] lines = {{"4 Runs", "" + R.raw.chauka}, {"6", "" + R.raw.six}, {"Wide", "" + R.raw.wide},
                {"1NB", "" + R.raw.noball}, {"Freehit", "" + R.raw.freehit}, {"Catch Out", "" + R.raw.wicket}};
        for (String[] line : lines) {
            Screens.writeValue("LiveLine", "{'liveLine':'" + line[0] + "','msg':''}");
            nextCheck();
            assertTrue(line[0], sounds.wasResourcePlayed(Integer.parseInt(line[1])));
        }
        // Lines that play a sound are never also spoken.
        assertNull(speech.getLastSpokenText());
        Screens.writeValue("LiveLine", "{'liveLine':'Rain stops play','msg':''}");
        nextCheck();
        // A text with no matching sound is spoken instead, in UK English.
        assertEquals("Rain stops play", speech.getLastSpokenText());
        assertEquals(Locale.UK, speech.getCurrentLanguage());
    }

    @Test
    public void lastSixBallsStyleEachBall() throws Exception {
        // The stored text "null" counts as a ball not yet bowled.
        Screens.writeValue("Last6Ball", "{'ball1':'W','ball2':'CO','ball3':'4','ball4':'6','ball5':'1','ball6':'null'}");
        activity = Screens.startMatch();
        int[] views = {R.id.txtBall1, R.id.txtBall2, R.id.txtBall3, R.id.txtBall4, R.id.txtBall5, R.id.txtBall6};
        // Expected text per ball: CO shows as W like a wicket, and the unbowled ball shows as a
        // dash.
        String[] shown = {"W", "W", "4", "6", "1", "-"};
        int[] balls = {R.drawable.ic_ball_red, R.drawable.ic_ball_red, R.drawable.ic_ball_blue, R.drawable.ic_ball_green,
                R.drawable.ic_ball, R.drawable.ic_ball};
        for (int i = 0; i < views.length; i++) {
            TextView view = activity.findViewById(views[i]);
            assertEquals(shown[i], view.getText().toString());
            // getCreatedFromResId tells which drawable each background came from.
            assertEquals(shown[i], balls[i], shadowOf(view.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void speechSwitchTurnsSoundsOffAndIsReadAgainOnResume() throws Exception {
        activity = Screens.startMatch();
        // The speech engine starts, but the switch is still off, so a boundary makes no sound.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
        Screens.writeValue("LiveLine", "{'liveLine':'4 Runs','msg':''}");
        nextCheck();
        assertFalse(sounds.wasResourcePlayed(R.raw.chauka));

        android.support.v7.widget.SwitchCompat speechSwitch = activity.findViewById(R.id.speech);
        // The click turns the switch on and setChecked(false) turns it off again, so it is off
        // across the pause and resume.
        speechSwitch.performClick();
        speechSwitch.setChecked(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Resume reads the switch again, so the six-run line below stays silent.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Screens.writeValue("LiveLine", "{'liveLine':'6 Runs','msg':''}");
        nextCheck();
        assertFalse(sounds.wasResourcePlayed(R.raw.six));
        // A second click turns the switch on, and the wide sound then plays.
        speechSwitch.performClick();
        Screens.writeValue("LiveLine", "{'liveLine':'Wide','msg':''}");
        nextCheck();
        assertTrue(sounds.wasResourcePlayed(R.raw.wide));
    }
}
