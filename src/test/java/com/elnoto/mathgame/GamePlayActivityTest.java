/*
 * Plays rounds of the game screen under Robolectric by advancing the main looper's clock: a
 * countdown of about 3 s, then addition statements that the test judges from the shown text and
 * answers by clicking the right or wrong card. open stores a difficulty and record in preferences
 * before building the activity. card picks whichever card is the correct or incorrect answer for
 * the current statement. result takes the started result intent and checks the screen is
 * finishing. Tests cover the countdown, timer length and bar size per difficulty, scoring,
 * mistakes, timeouts and which record gets stored.
 */
package com.elnoto.mathgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    Context context = RuntimeEnvironment.getApplication();
    ActivityController<GamePlayActivity> screen;
    GamePlayActivity game;

    @Before
    public void knowTheMedia() {
        // Gives every media source a known duration and no preparation delay, so the screen's
        // players can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** Opens the game as the menu does, with a stored difficulty (0: none) and record. */
    void open(int select, int highest) {
        // Passing 0 keeps any choice stored earlier in the same test; with nothing stored the
        // screen behaves as select 2, with a bar max of 7.
        if (select != 0) context.getSharedPreferences("Selected", Context.MODE_PRIVATE).edit().putInt("select", select).commit();
        context.getSharedPreferences("HighestScore", Context.MODE_PRIVATE).edit().putInt("highest", highest).commit();
        // setup() stops at resume; nothing time-based happens until idle advances the clock.
        screen = Robolectric.buildActivity(GamePlayActivity.class, new Intent(context, GamePlayActivity.class)).setup();
        game = screen.get();
    }

    /** Lets the countdown run with Robolectric's default frames: play starts about 3 s in. */
    void idle(long millis) {
        // Posted and delayed work runs only as this advances the clock, so idle(3100) lands just
        // after the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    boolean shownIsTrue() {
        // Splits text such as "4 + 5 = 10" into tokens; positions 0, 2 and 4 hold the numbers, so
        // here the sum is 9 and the statement is false. During the countdown the text is a single
        // digit and there is no token 2.
        String[] n = text(R.id.equation).split(" ");
        return Integer.parseInt(n[0]) + Integer.parseInt(n[2]) == Integer.parseInt(n[4]);
    }

    View card(boolean rightAnswer) {
        // For a true statement the correct card is idRight and for a false one idWrong;
        // rightAnswer false picks the other card.
        return game.findViewById(shownIsTrue() == rightAnswer ? R.id.idRight : R.id.idWrong);
    }

    /**
     * Each correct click scores a point and shows a new statement, so the score may rise by
     * several before the wanted truth value appears.
     */
    void answerRightUntilShownIs(boolean statementTrue) {
        while (shownIsTrue() != statementTrue) card(true).performClick();
    }

    Intent result() {
        // Removes the started intent from the queue; null here means nothing was started, and
        // getComponent then throws.
        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(GameFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(game.isFinishing());
        return finish;
    }

    int storedHighest() {
        // -1 means no record is stored.
        return context.getSharedPreferences("HighestScore", Context.MODE_PRIVATE).getInt("highest", -1);
    }

    @Test
    public void roundStartsWithCountdownThenStatement() {
        // Leaving during the countdown: no round or result follows.
        open(0, 0);
        // The screen is torn down 1.1 s into the countdown and the clock runs past its end; the
        // test expects no round and no result screen.
        idle(1100);
        screen.pause().stop().destroy();
        idle(5000);
        assertNull(shadowOf(game).getNextStartedActivity());

        open(0, 4);
        // During the countdown the equation view shows the count, starting at "3", and the cards
        // stay invisible.
        assertEquals("3", text(R.id.equation));
        assertTrue(game.tick.isPlaying());
        assertEquals("Highest : 4", text(R.id.highest));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.idRight).getVisibility());
        idle(3100);
        assertTrue(game.tickend.isPlaying());
        assertTrue(text(R.id.equation).matches("[1-9] \\+ [1-9] = \\d+"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.idRight).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.idWrong).getVisibility());
        // With no stored difficulty the bar max is 7.
        assertEquals(7, ((ProgressBar) game.findViewById(R.id.progress)).getMax());
    }

    @Test
    public void timerAndBarFollowStoredDifficulty() {
        // Each row is {select, bar max, round time in ms}; for example select 3 gives max 5 and
        // 1000 ms. Idling the round time minus 300 must leave play running, and 400 more must end
        // it, so the timeout falls between 300 ms before and 100 ms after the stated time.
        for (int[] mode : new int[][] {{1, 10, 2000}, {2, 7, 1400}, {3, 5, 1000}}) {
            open(mode[0], 0);
            idle(3100);
            assertEquals(mode[1], ((ProgressBar) game.findViewById(R.id.progress)).getMax());
            idle(mode[2] - 300);
            assertFalse(game.isFinishing());
            idle(400);
            // A timeout at score 0 against a record of 0 is not a new record.
            assertEquals("no", result().getStringExtra("highflag"));
        }
    }

    @Test
    public void rightAnswersOnBothCardsScoreAndRestartTheTimer() {
        open(0, 0);
        idle(3100);
        boolean rightCardUsed = false, wrongCardUsed = false;
        // Keeps answering until each card has been the correct one at least once; score counts the
        // correct answers.
        for (int score = 1; !(rightCardUsed && wrongCardUsed); score++) {
            String[] n = text(R.id.equation).split(" ");
            int a = Integer.parseInt(n[0]), b = Integer.parseInt(n[2]);
            // The shown sum exceeds a+b by 0 to 3, and 0 means the statement is true.
            int tooHigh = Integer.parseInt(n[4]) - a - b;
            assertTrue(a >= 1 && a <= 9 && b >= 1 && b <= 9 && tooHigh >= 0 && tooHigh <= 3);
            View card = card(true);
            rightCardUsed |= card.getId() == R.id.idRight;
            wrongCardUsed |= card.getId() == R.id.idWrong;
            card.performClick();
            assertEquals("Score = " + score, text(R.id.score));
            assertTrue(game.mp.isPlaying());
            // Each correct answer vibrates for 250 ms.
            assertEquals(250, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
            idle(1000); // 1000 of 1400 ms: the next answer comes after the old timer's end
            assertFalse(game.isFinishing());
        }
    }

    @Test
    public void mistakeEndsRoundAndStoresOnlyABeatenRecord() {
        // A record of 1000 cannot be beaten in this short run.
        open(0, 1000);
        idle(3100);
        // Makes the shown statement true, so card(false) below is idWrong.
        answerRightUntilShownIs(true);
        String shown = text(R.id.equation);
        String score = text(R.id.score).replace("Score = ", "");
        card(false).performClick();
        Intent finish = result();
        assertEquals(score, finish.getStringExtra("key"));
        assertEquals(shown, finish.getStringExtra("equation"));
        // wr follows the truth of the shown statement, "c" for true, not whether the click was
        // correct.
        assertEquals("c", finish.getStringExtra("wr"));
        assertEquals("no", finish.getStringExtra("highflag"));
        assertEquals("notexpired", finish.getStringExtra("time"));
        assertEquals(1000, storedHighest());

        open(0, 0);
        idle(3100);
        // One correct answer makes the score at least 1, beating the stored 0.
        card(true).performClick();
        answerRightUntilShownIs(false);
        // The statement is false here, so this clicks idRight and wr becomes "w".
        card(false).performClick();
        finish = result();
        assertEquals("w", finish.getStringExtra("wr"));
        assertEquals("yes", finish.getStringExtra("highflag"));
        // A beaten record is replaced by the final score.
        assertEquals(Integer.parseInt(finish.getStringExtra("key")), storedHighest());
    }

    @Test
    public void timeoutEndsRoundAsExpired() {
        open(0, 0);
        idle(3100);
        card(true).performClick();
        String shown = text(R.id.equation);
        // 1500 ms passes the 1400 ms timer of the default difficulty.
        idle(1500);
        Intent finish = result();
        assertEquals("1", finish.getStringExtra("key"));
        assertEquals(shown, finish.getStringExtra("equation"));
        // On a timeout wr still reports whether the last shown statement was true.
        assertEquals(shownIsTrue() ? "c" : "w", finish.getStringExtra("wr"));
        assertEquals("yes", finish.getStringExtra("highflag"));
        assertEquals("expired", finish.getStringExtra("time"));
        assertEquals(1, storedHighest());
    }
}
