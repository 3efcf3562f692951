/*
 * End-to-end Robolectric tests of the spelling game: each starts from the app's launcher intent,
 * follows the splash screen into PlayActivity and plays by clicking views. Every requested sound
 * and every created media player is recorded for later checks. Helpers pick right or wrong answers
 * from the Hawk word groups stored under "data". The clock tests wait in real time while idling
 * the main looper.
 */
package com.tortarix.spellingtestgame.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.tortarix.spellingtestgame.R;
import com.tortarix.spellingtestgame.splash.SplashActivity;
import com.tortarix.spellingtestgame.splash.SplashPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Sources in the order media info was asked for; assertSound reads only the last one.
     */
    private final List<DataSource> sounds = new ArrayList<>();
    /**
     * Every player created in a test, checked for END after a round.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<PlayActivity> controller;
    private PlayActivity play;

    @Before
    public void startFromLauncher() throws Exception {
        // the host plays only the media that it is told of
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is resolved from the manifest, so the test also checks which screen starts
        // first; the splash must have started the play screen by the end of setup().
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayActivity.class, next).setup();
        play = controller.get();
    }

    @After
    public void closePlayScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void launcherLoadsWordsAndAsksTheFirstQuestion() {
        // Index 0 of each group is the correct spelling; answer, click and the score totals rely
        // on that order.
        assertEquals(Arrays.asList("accommodate", "acommodate", "accomodate"), Hawk.<List<List<String>>>get("data").get(0));
        assertEquals("Is this word correct?", text(R.id.tvQuestion));
        assertTrue(group(text(R.id.type1)) != null);
        assertEquals("Lives: 5", text(R.id.tvLive));
    }

    @Test
    public void failedLoadTellsThePlayerAndCloses() {
        // Built but not set up, so its onCreate never runs and the presenter is driven by hand.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // System assets are expected to lack the word file, so loading fails.
        SplashPresenter presenter = new SplashPresenter(new ContextWrapper(splash) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        presenter.initView(splash);
        presenter.loadResource();
        assertEquals("The words could not be loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void yesNoQuestionScoresLivesAndSounds() {
        // The totals imply +100 for a right answer and -25 for a wrong one in either question
        // type: 100 - 25 - 25 + 100 = 150.
        answer(true);
        assertEquals("Lives: 5", text(R.id.tvLive));
        assertSound(R.raw.correct);
        answer(false);
        assertEquals("Lives: 4", text(R.id.tvLive));
        assertSound(R.raw.wrong);
        assertEquals("Is this word correct?", text(R.id.tvQuestion));
        answer(false);
        String misspelled = text(R.id.type1);
        // The second right answer switches to a find-the-word question built from this word's
        // group.
        answer(true);
        assertEquals("Lives: 3", text(R.id.tvLive));
        assertEquals("Find the correct word", text(R.id.tvQuestion));
        assertEquals(View.GONE, play.findViewById(R.id.tvYes).getVisibility());
        assertShown(group(misspelled));
        play.playPresenter.saveScore();
        assertDialog("Score: 150");
        // Each player must reach END within two seconds of looper time; an empty list passes
        // unchecked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void findTheCorrectWordScoresAndAsksAgainUntilRight() {
        answer(true);
        List<String> group = group(text(R.id.type1));
        answer(true);
        // Index 1 is a misspelling, so this costs a life and keeps the question.
        click(group.get(1));
        assertEquals("Lives: 4", text(R.id.tvLive));
        assertSound(R.raw.wrong);
        assertEquals("Find the correct word", text(R.id.tvQuestion));
        assertShown(group);
        Set<String> firsts = new HashSet<>();
        // Forty redraws must put every group word, and nothing else, in the first slot at least
        // once, so the order changes between draws.
        for (int i = 0; i < 40; i++) {
            play.playPresenter.getNextQuestionType2();
            firsts.add(text(R.id.type21));
        }
        assertEquals(new HashSet<>(group), firsts);
        click(group.get(0));
        assertSound(R.raw.correct);
        assertEquals("Is this word correct?", text(R.id.tvQuestion));
        play.playPresenter.saveScore();
        // 100 + 100 - 25 + 100 = 275; redrawing adds nothing.
        assertDialog("Score: 275");
    }

    @Test
    public void clockCountsDownFrom115AndScoresTheRound() throws Exception {
        waitFor(() -> !text(R.id.tvTime).isEmpty(), 5000);
        assertEquals("1:15", text(R.id.tvTime));
        long start = System.currentTimeMillis();
        // 1:15 is 75 seconds; the round must last over 72 seconds of real time and end showing
        // 0:1, with seconds unpadded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 90000);
        assertTrue(System.currentTimeMillis() - start > 72000);
        assertEquals("0:1", text(R.id.tvTime));
        assertDialog("Score: 0");
        assertEquals(Collections.singletonList(0), Hawk.get("score"));
    }

    @Test
    public void lastLifeEndsTheRoundWithTheHighScoreDialog() throws Exception {
        // Seeded scores keep -125 from being a new best.
        Hawk.put("score", Arrays.asList(200, 50));
        for (int i = 0; i < 4; i++) {
            answer(false);
        }
        assertNull(ShadowDialog.getLatestDialog());
        answer(false);
        assertEquals("Lives: 0", text(R.id.tvLive));
        assertSound(R.raw.high_score);
        // Five wrong answers give 5 × -25 = -125, stored last as the lowest.
        assertDialog("Score: -125");
        assertEquals(Arrays.asList(200, 50, -125), Hawk.get("score"));
        // Pausing and resuming after the round must not restart the clock.
        controller.pause().resume();
        assertClockStopped();
        // The recreated dialog fragment loses its set listener, so Close reaches the new activity
        // through HighScoreDialog's fallback cast.
        controller.recreate();
        play = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isFinishing());
    }

    @Test
    public void wrongWordOnTheLastLifeEndsTheRound() {
        for (int i = 0; i < 5; i++) {
            answer(i == 4);
        }
        List<String> group = group(text(R.id.type1));
        answer(true);
        assertNull(ShadowDialog.getLatestDialog());
        // A misspelling on the last life ends the round: -100 + 100 + 100 - 25 = 75.
        click(group.get(2));
        assertEquals("Lives: 0", text(R.id.tvLive));
        assertDialog("Score: 75");
    }

    @Test
    public void saveScoreKeepsTheBestFirstAndFlagsANewBest() {
        Hawk.put("score", Arrays.asList(300, -50));
        play.playPresenter.saveScore();
        // Scores are kept highest first; 0 sits between 300 and -50 and, not beating 300, is not
        // flagged.
        assertEquals(Arrays.asList(300, 0, -50), Hawk.get("score"));
        assertDialog("Score: 0");
        Hawk.put("score", Arrays.asList(-50));
        play.playPresenter.saveScore();
        // As the only entry above -50, 0 goes first and is flagged.
        assertEquals(Arrays.asList(0, -50), Hawk.get("score"));
        assertDialog("New high score!\nScore: 0");
        List<Integer> full = Arrays.asList(10, 9, 8, 7, 6, 5, 4, 3, 2, 1);
        Hawk.put("score", full);
        play.playPresenter.saveScore();
        // With ten higher scores stored, the 0 is not added.
        assertEquals(full, Hawk.get("score"));
    }

    @Test
    public void pauseStopsTheClockAndResumeStartsItAgain() throws Exception {
        controller.pause();
        assertClockStopped();
        controller.resume();
        String time = text(R.id.tvTime);
        waitFor(() -> !text(R.id.tvTime).equals(time), 3000);
        assertNotEquals(time, text(R.id.tvTime));
    }

    /**
     * Clicks Yes for a correct word when a right answer is wanted, or for a misspelled one when a
     * wrong answer is wanted, else No. performClick is true only if a listener ran, so the button
     * must be wired.
     */
    private void answer(boolean right) {
        String word = text(R.id.type1);
        assertTrue(play.findViewById(group(word).get(0).equals(word) == right ? R.id.tvYes : R.id.tvNo).performClick());
    }

    /**
     * Does nothing when no slot shows the word.
     */
    private void click(String word) {
        for (int id : new int[]{R.id.type21, R.id.type22, R.id.type23}) {
            if (text(id).equals(word)) {
                play.findViewById(id).performClick();
                return;
            }
        }
    }

    private String text(int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    /**
     * First stored group containing the word, or null.
     */
    private List<String> group(String word) {
        for (List<String> group : Hawk.<List<List<String>>>get("data")) {
            if (group.contains(word)) {
                return group;
            }
        }
        return null;
    }

    private void assertShown(List<String> group) {
        List<String> shown = Arrays.asList(text(R.id.type21), text(R.id.type22), text(R.id.type23));
        assertTrue(shown.containsAll(group));
    }

    /**
     * With no sound recorded the index is -1 and get throws.
     */
    private void assertSound(int raw) {
        assertEquals(DataSource.toDataSource("android.resource://com.tortarix.spellingtestgame/" + raw), sounds.get(sounds.size() - 1));
    }

    /**
     * Idling lets a dialog queued on the main looper appear; the latest dialog may be one shown
     * earlier in the test.
     */
    private void assertDialog(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /**
     * The time must not change over 1.5 seconds of real time, with the looper drained before and
     * after.
     */
    private void assertClockStopped() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String time = text(R.id.tvTime);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(time, text(R.id.tvTime));
    }

    /**
     * Returns without failing on timeout, so callers assert afterwards.
     */
    private void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
