/*
 * Runs one game round of judging sums as right or wrong. A four-second countdown timer shows 3, 2,
 * 1, 0 and then calls GamePlay, which shows a random sum that is either correct or too large by 1
 * to 3, and starts an answer timer that fills the progress bar. right() and wrong() compare the
 * tap with statement. A correct tap adds a point and calls GamePlay again, while a wrong tap or
 * the timer running out saves a new best score and opens GameFinishActivity with string extras.
 * The flow relies on shared fields: statement, progressVal, finalScore, highFlag and the timer ct.
 */
package com.elnoto.mathgame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.Random;

public class GamePlayActivity extends AppCompatActivity {

    TextView eqTv, scoreTv, highestTv;
    ProgressBar pb;
    /**
     * Holds "c" when the displayed sum is correct and "w" when it is wrong. It is set by GamePlay,
     * read by right() and wrong(), and passed on as the "wr" extra.
     */
    String statement = "";
    MediaPlayer mp,tick,tickend;
    CardView cvWrong, cvRight;
    /**
     * maxval is the answer time per equation in milliseconds, progressVal counts the timer ticks
     * of the current equation, and finalScore counts correct answers.
     */
    int maxval, finalScore = 0, highest,progressVal;
    CountDownTimer ct,tickCt;
    Vibrator vibe;
    /**
     * Becomes "yes" once finalScore is saved as the new best, telling the finish screen to show
     * the record image.
     */
    String highFlag = "no";
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences pref = getSharedPreferences("HighestScore", MODE_PRIVATE);
        highest = pref.getInt("highest", 0);



        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        eqTv = findViewById(R.id.equation);
        scoreTv = findViewById(R.id.score);
        highestTv = findViewById(R.id.highest);
        pb = findViewById(R.id.progress);
        mp = MediaPlayer.create(this,R.raw.click);
        tick = MediaPlayer.create(this,R.raw.ctsound);
        tickend = MediaPlayer.create(this,R.raw.gogo);
        cvWrong = findViewById(R.id.idWrong);
        cvRight = findViewById(R.id.idRight);
        highestTv.setText("Highest : " + String.valueOf(highest));

        // Ticks once per second over four seconds, showing the seconds left and a tick sound
        // before the first equation.
        tickCt=new CountDownTimer(4000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2990 ms left shows 2, and a value just under 1000
                // ms gives 0.
                long sec = millisUntilFinished/1000;
                if(sec == 0){
                    eqTv.setText(""+sec);
                    // GamePlay cancels tickCt, which is why the empty onFinish is never needed. It
                    // runs from a later tick, after maxval has been set below.
                    GamePlay();
                    tickend.start();
                }
                else {
                    eqTv.setText(""+sec);
                    tick.start();
                }
            }
            @Override
            public void onFinish() {
            }
        }.start();

        SharedPreferences pref1 = getSharedPreferences("Selected",MODE_PRIVATE);
        int select = pref1.getInt("select",0);

        // The bar maximum equals maxval divided by the 200 ms tick interval: 1400/200 = 7,
        // 2000/200 = 10, and 1000/200 = 5.
        if(select == 2 || select == 0 ) {
            pb.setMax(7);
            maxval = 1400;
        }
        if(select == 1 ){
            pb.setMax(10);
            maxval = 2000;
        }
        if(select == 3){
            pb.setMax(5);
            maxval = 1000;
        }


    }



    /**
     * Shows a new sum, records whether it is correct in statement, and starts a fresh answer timer
     * in ct. It is called once from the countdown and again after every correct tap.
     */
    void GamePlay() {
        if (tickCt != null) {
            tickCt.cancel();
        }
        cvRight.setVisibility(View.VISIBLE);
        cvWrong.setVisibility(View.VISIBLE);
        // Both operands fall in the range 1 to 9, and kind is 1 or 2 with equal odds.
        int num1 = (new Random().nextInt(9) + 1);
        int num2 = (new Random().nextInt(9) + 1);

        int kind = (new Random().nextInt(2) + 1);
        switch (kind){
            case 1 :
                eqTv.setText(String.valueOf(num1) + " + " + String.valueOf(num2) + " = " + String.valueOf(num1 + num2));
                statement = "c";
                break;
            case 2 :
                // Example: 4 + 5 with wrong = 2 is shown as "4 + 5 = 11". Because the offset is
                // always at least 1, a "w" sum is never accidentally correct.
                int wrong = (new Random().nextInt(3) + 1);
                eqTv.setText(String.valueOf(num1) + " + " + String.valueOf(num2) + " = " + String.valueOf(num1 + num2 + wrong));
                statement = "w";
                break;
        }


         // Each 200 ms tick advances the bar by one. When maxval ms pass without a tap, onFinish
         // ends the game as a timeout.
         ct = new CountDownTimer(maxval, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressVal++;
                pb.setProgress(progressVal);
            }

            @Override
            public void onFinish() {
                // right() and wrong() set progressVal to 0 whenever they cancel ct, so this path
                // only ends the game after the timer has actually counted ticks.
                if (ct != null && progressVal != 0) {
                    // Same record handling as in right() and wrong(): the best score is stored
                    // only when strictly beaten.
                    if (finalScore > highest) {
                        SharedPreferences pref = getSharedPreferences("HighestScore", MODE_PRIVATE);
                        SharedPreferences.Editor myEdit = pref.edit();
                        myEdit.putInt("highest", finalScore);
                        myEdit.apply();
                        highFlag = "yes";
                    }
                    // All extras are strings because GameFinishActivity reads them with
                    // getStringExtra. "expired" makes that screen show "Time Expired".
                    Intent finish = new Intent(GamePlayActivity.this, GameFinishActivity.class);
                    finish.putExtra("key", String.valueOf(finalScore));
                    finish.putExtra("equation", eqTv.getText().toString());
                    finish.putExtra("wr", statement);
                    finish.putExtra("highflag", highFlag);
                    finish.putExtra("time", "expired");
                    startActivity(finish);
                    overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                    finish();
                }

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops their callbacks, so a pending onFinish cannot open the
        // finish screen after this activity is gone.
        if (tickCt != null) {
            tickCt.cancel();
        }
        if (ct != null) {
            ct.cancel();
        }
        if(mp != null){
            mp.release();
        }
        if(tick != null){
            tick.release();
        }
        if(tickend != null){
            tickend.release();
        }
    }

    /**
     * Handles the "wrong" button, which is the right choice when statement is "w". Otherwise the
     * game ends with "time" set to "notexpired".
     */
    public void wrong(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bounce));
        vibe.vibrate(250);
        if (statement.equals("w")) {
            // progressVal is reset before cancelling so the next equation's bar starts from zero.
            progressVal=0;
            ct.cancel();
            finalScore++;
            scoreTv.setText("Score = " + String.valueOf(finalScore));
            mp.start();
            GamePlay();

        } else {
            if (finalScore > highest) {
                SharedPreferences pref = getSharedPreferences("HighestScore", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putInt("highest", finalScore);
                myEdit.apply();
                highFlag = "yes";
            }
            ct.cancel();
            progressVal=0;
            Intent finish = new Intent(GamePlayActivity.this, GameFinishActivity.class);
            finish.putExtra("key", String.valueOf(finalScore));
            finish.putExtra("equation", eqTv.getText().toString());
            finish.putExtra("wr", statement);
            finish.putExtra("highflag", highFlag);
            finish.putExtra("time", "notexpired");
            startActivity(finish);
            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
            finish();

        }
    }


    /**
     * Mirrors wrong() with the opposite test: a tap here scores only when the displayed sum is
     * correct ("c").
     */
    public void right(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bounce));
        vibe.vibrate(250);

        if (statement.equals("c")) {
            progressVal=0;
            ct.cancel();
            finalScore++;
            scoreTv.setText("Score = " + String.valueOf(finalScore));
            mp.start();
            GamePlay();
        } else {
            // A wrong tap still saves the score when it beats the stored best, and sets highFlag
            // for the finish screen.
            if (finalScore > highest) {
                SharedPreferences pref = getSharedPreferences("HighestScore", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putInt("highest", finalScore);
                myEdit.apply();
                highFlag = "yes";
            }
            ct.cancel();
            progressVal=0;
            Intent finish = new Intent(GamePlayActivity.this, GameFinishActivity.class);
            finish.putExtra("key", String.valueOf(finalScore));
            finish.putExtra("equation", eqTv.getText().toString());
            finish.putExtra("wr", statement);
            finish.putExtra("highflag", highFlag);
            finish.putExtra("time", "notexpired");
            startActivity(finish);
            overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
            finish();
        }
    }

}
