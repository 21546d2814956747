/*
 * Drives the result screen under Robolectric and checks what it shows and does. Each test builds
 * the screen from an intent carrying the score, the shown equation, a right/wrong flag, a record
 * flag and a time flag, then reads back texts, image resource ids, sound state, the next started
 * activity and stored preferences. A before-each step makes media playable and stores a record of
 * 7. The replay test runs its steps in a fixed order because they share the stored "pref" minute
 * and the log, so each ad count and stored minute builds on the step before.
 */
package com.elnoto.mathgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameFinishActivityTest {

    Context context = RuntimeEnvironment.getApplication();
    GameFinishActivity screen;

    @Before
    public void knowTheMediaAndRecord() {
        // Every media source reports a 600,000 ms duration and no preparation delay, so the
        // screen's players can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // commit() writes synchronously, so the record is stored before the screen reads it; the
        // expired-round test expects "Highest = 7".
        context.getSharedPreferences("HighestScore", Context.MODE_PRIVATE).edit().putInt("highest", 7).commit();
    }

    /** Opens the result screen with the extras that GamePlayActivity sends. */
    void open(String key, String wr, String highflag, String time) {
        Intent finish = new Intent(context, GameFinishActivity.class);
        finish.putExtra("key", key);
        finish.putExtra("equation", "4 + 5 = 9");
        finish.putExtra("wr", wr);
        finish.putExtra("highflag", highflag);
        finish.putExtra("time", time);
        // setup() takes the activity through create, start, resume and visible, so assertions see
        // the finished layout; each call replaces screen.
        screen = Robolectric.buildActivity(GameFinishActivity.class, finish).setup().get();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    int image(int id) {
        // Returns the resource id the drawable was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    View button(String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the label, ignoring case; get(0)
        // throws if nothing matches.
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    String nextScreen() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start;
        // with none queued it returns null and getComponent throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    long adsShown() {
        // ShadowLog keeps entries for the whole test, so this count is cumulative across every
        // screen opened in one test.
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("The ad was shown.")).count();
    }

    String storedMinute() {
        // Null when no minute has been stored.
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("advar", null);
    }

    @Test
    public void showsExpiredRoundWithoutRecord() {
        // A run with no record: wrong/right flag "c" shows the tr image, and "expired" gives the
        // "Time Expired" title.
        open("3", "c", "no", "expired");
        assertEquals("Score = 3", text(R.id.score));
        assertEquals("4 + 5 = 9", text(R.id.tvEq));
        assertEquals(R.drawable.tr, image(R.id.wrTv));
        assertEquals("Time Expired", text(R.id.gameover));
        assertEquals("Highest = 7", text(R.id.high));
        assertEquals(R.drawable.giphy, image(R.id.gifImg));
        // Without a record the fire view is hidden and its player stays silent while mp plays.
        assertEquals(View.GONE, screen.findViewById(R.id.gifFire).getVisibility());
        assertTrue(screen.mp.isPlaying());
        assertFalse(screen.fire.isPlaying());
    }

    @Test
    public void showsNewRecordAfterMistake() {
        // "w" selects the fa image, "yes" the new-record image with the fire shown and playing,
        // and "notexpired" gives "Game Over".
        open("7", "w", "yes", "notexpired");
        assertEquals(R.drawable.fa, image(R.id.wrTv));
        assertEquals("Game Over", text(R.id.gameover));
        assertEquals(R.drawable.newrecord, image(R.id.gifImg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gifFire).getVisibility());
        assertTrue(screen.fire.isPlaying());
        assertTrue(screen.mp.isPlaying());
    }

    @Test
    public void replayShowsTheLoadedAdOnlyWhenDue() {
        open("0", "c", "no", "notexpired");
        button("Replay").performClick(); // first replay: nothing stored, the ad is due
        assertEquals(1, adsShown());
        // The stored value is the current minute of the hour as text, for example "42".
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)), storedMinute());
        assertEquals(GamePlayActivity.class.getName(), nextScreen());

        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Stores a minute 30 away from now, for example 42 gives "12", so the next replay finds an
        // ad due by time.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("advar", String.valueOf((minute + 30) % 60)).commit();
        button("Replay").performClick(); // due, but this screen's ad is spent
        assertEquals(1, adsShown());
        // Replay starts the game whether or not an ad is shown.
        assertEquals(GamePlayActivity.class.getName(), nextScreen());

        // A fresh screen loads a new ad, and the stored minute is still 30 away, so this replay
        // shows it.
        open("0", "c", "no", "notexpired");
        button("Replay").performClick(); // due, with a loaded ad
        assertEquals(2, adsShown());
        // Showing the ad stores the current minute again, which makes the next fresh screen's
        // replay not due.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)), storedMinute());
        assertEquals(GamePlayActivity.class.getName(), nextScreen());

        open("0", "c", "no", "notexpired");
        button("Replay").performClick(); // not due: an ad was shown this minute
        assertEquals(2, adsShown());
        assertEquals(GamePlayActivity.class.getName(), nextScreen());
    }

    @Test
    public void homeOpensMenu() {
        open("0", "c", "no", "notexpired");
        button("Home").performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void backOpensMenuAndCloses() {
        open("0", "c", "no", "notexpired");
        // Back both starts the menu and finishes this screen.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
    }
}
