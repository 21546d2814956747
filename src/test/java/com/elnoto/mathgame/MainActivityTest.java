/*
 * Checks the launcher menu under Robolectric. The package's launch intent must resolve to this
 * activity, which is then built up to resume. Tests cover the full-screen window, background music
 * and the play animation; Play's bounce, music release and game start, also on a second press; the
 * difficulty dialog's stored choice, borders and colours; and Back going to the home screen.
 */
package com.elnoto.mathgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> screen;
    MainActivity menu;

    @Before
    public void openMenuFromLauncher() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The app's launcher entry must be this menu.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        screen = Robolectric.buildActivity(MainActivity.class, launch).setup();
        menu = screen.get();
    }

    @Test
    public void startShowsFullScreenMenuWithMusicAndFloatingPlay() {
        // Checks that the FLAG_FULLSCREEN bit is set among the window flags.
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(menu.mp.isPlaying());
        assertNotNull(menu.findViewById(R.id.play).getAnimation());
    }

    @Test
    public void playBouncesStopsMusicAndOpensGame() {
        MediaPlayer music = menu.mp;
        // EMULATE makes calls in a wrong state fail as a device would, so the second Play press,
        // after this player has reached END, is tested under device rules.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        View play = menu.findViewById(R.id.play);
        play.performClick();
        assertTrue(play.getAnimation() instanceof ScaleAnimation);
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), next.getComponent().getClassName());
        // Back from the game shows this menu again: Play, Back and closing it still work.
        play.performClick();
        // A second press, as after returning from the game, still opens the game.
        assertEquals(GamePlayActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.onBackPressed();
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Tearing down after the player was released must not throw.
        screen.pause().stop().destroy();
    }

    @Test
    public void eachDifficultyIsStoredBorderedAndClosesTheDialog() {
        // The settings button is found by position, as the second child of play's parent.
        View settings = ((ViewGroup) menu.findViewById(R.id.play).getParent()).getChildAt(1);
        int[] ids = {R.id.easy, R.id.normal, R.id.hard};
        int[] borders = {R.drawable.border, R.drawable.border1, R.drawable.border2};
        int[] colours = {0xff4c9a37, 0xffe7b055, 0xffd75c61};
        // Indexes ids and borders: 0 easy, 1 normal, 2 hard; the stored select is index + 1.
        int bordered = 1; // nothing stored counts as medium
        // Choices run hard, easy, normal; -1 reopens the dialog once more only to check the last
        // choice's border, then ends the test.
        for (int choice : new int[] {2, 0, 1, -1}) {
            settings.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The currently chosen button carries its own border drawable.
            assertEquals(borders[bordered], shadowOf(dialog.findViewById(ids[bordered]).getBackground()).getCreatedFromResId());
            if (choice < 0) return;
            dialog.findViewById(ids[choice]).performClick();
            assertEquals(choice + 1, menu.getSharedPreferences("Selected", Context.MODE_PRIVATE).getInt("select", 0));
            assertFalse(dialog.isShowing());
            for (int other = 0; other < 3; other++) {
                if (other != choice) {
                    // Each unchosen button gets its plain colour.
                    assertEquals(colours[other], ((ColorDrawable) dialog.findViewById(ids[other]).getBackground()).getColor());
                }
            }
            bordered = choice;
        }
    }

    @Test
    public void backStopsMusicAndGoesHome() {
        MediaPlayer music = menu.mp;
        menu.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }
}
