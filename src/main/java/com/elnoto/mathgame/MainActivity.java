/*
 * Main menu: plays menu music, starts a game from the floating Play button, and lets the player
 * pick a difficulty in a dialog. The choice is stored as 1, 2 or 3 under "select" in the
 * "Selected" preferences, which GamePlayActivity reads to set the round length and bar size. The
 * music player mp is released by Play, Back or onDestroy, and Play and Back set it to null so it
 * is released only once.
 */
package com.elnoto.mathgame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

   Button play;
   /**
    * Null after Play or Back has released it.
    */
   MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        play = findViewById(R.id.play);
        mp = MediaPlayer.create(this,R.raw.ballerina);
        mp.start();
        Animation floatingAnimation = AnimationUtils.loadAnimation(this,R.anim.floating);
        play.setAnimation(floatingAnimation);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mp is null once Play or Back released it; otherwise it is released here, playing or not.
        if(mp != null){
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.release();
        }
    }

    public void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bounce));
        // If the music has already ended, mp is kept here and onDestroy releases it.
        if(mp != null && mp.isPlaying()){
            mp.stop();
            mp.release();
            mp = null;
        }
        Intent intent = new Intent(MainActivity.this,GamePlayActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
        // super.onBackPressed is not called, so the menu is not finished; this intent only moves
        // the user to the home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void settings(View view) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.game_modes,null);
        builder.setView(dialogView);
        Button easy,medium,hard ;
        easy = dialogView.findViewById(R.id.easy);
        medium = dialogView.findViewById(R.id.normal);
        hard = dialogView.findViewById(R.id.hard);

        SharedPreferences pref = getSharedPreferences("Selected",MODE_PRIVATE);
        // 0 means the player never chose, which GamePlayActivity treats as medium, so medium is
        // the one highlighted.
        int select = pref.getInt("select",0);
        if(select == 2 || select == 0) medium.setBackgroundResource(R.drawable.border1);
        if(select == 1) easy.setBackgroundResource(R.drawable.border);
        if(select == 3) hard.setBackgroundResource(R.drawable.border2);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Each button highlights itself with its border drawable, restores the other two buttons
        // to their plain colours, stores its number (1 easy, 2 medium, 3 hard) and closes the
        // dialog.
        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easy.setBackgroundResource(R.drawable.border);
                medium.setBackgroundColor(Color.parseColor("#e7b055"));
                hard.setBackgroundColor(Color.parseColor("#d75c61"));
                SharedPreferences pref=getSharedPreferences("Selected",MODE_PRIVATE);
                SharedPreferences.Editor myEdit = pref.edit();
                // 1 gives GamePlayActivity a 2000 ms round over a 10-step bar; 3 below gives 1000
                // ms over 5 steps, and 2 gives 1400 ms over 7.
                myEdit.putInt("select",1);
                myEdit.apply();
                dialog.dismiss();
            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                medium.setBackgroundResource(R.drawable.border1);
                easy.setBackgroundColor(Color.parseColor("#4c9a37"));
                hard.setBackgroundColor(Color.parseColor("#d75c61"));
                SharedPreferences pref=getSharedPreferences("Selected",MODE_PRIVATE);
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putInt("select",2);
                myEdit.apply();
                dialog.dismiss();
            }
        });
        hard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hard.setBackgroundResource(R.drawable.border2);
                easy.setBackgroundColor(Color.parseColor("#4c9a37"));
                medium.setBackgroundColor(Color.parseColor("#e7b055"));
                SharedPreferences pref=getSharedPreferences("Selected",MODE_PRIVATE);
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putInt("select",3);
                myEdit.apply();
                dialog.dismiss();
            }
        });
    }
}
