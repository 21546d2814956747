/*
 * Runs the end-of-game screen. It reads the string extras sent by GamePlayActivity ("key",
 * "equation", "wr", "highflag", "time") and the stored best score, shows them with sounds and
 * images, and loads a banner and an interstitial ad. The replay button calls reset(), which either
 * starts GamePlayActivity directly or shows the interstitial and leaves the start to the ad
 * callbacks. mInterstitialAd is shared between the load callback and reset(). The "advar"
 * preference holds the minute the last interstitial was shown, which limits how often it appears.
 */
package com.elnoto.mathgame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;

import pl.droidsonroids.gif.GifImageView;

public class GameFinishActivity extends AppCompatActivity {

    TextView score, eqtv, gameover,high;
    int highest;
    ImageView wrImg;
    GifImageView gi,fireWorks;
    MediaPlayer mp,fire;
    /**
     * Set only by the load callback and cleared when the ad is shown or fails to load, so reset()
     * can show each loaded ad at most once.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_finish);

        // The listener is empty, and the ad loads below do not wait for initialization to
        // complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null, and reset()
        // takes the direct path into a new game.
        InterstitialAd.load(this,getString(R.string.full_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");

                                // Replay continues here, or in onAdFailedToShowFullScreenContent,
                                // when reset() showed the ad, because it does not start
                                // GamePlayActivity itself in that case.
                                Intent intent =new Intent(GameFinishActivity.this,GamePlayActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // Takes the same route as a dismissal, so a failed show still
                                // leads the player into a new game.
                                Intent intent =new Intent(GameFinishActivity.this,GamePlayActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Clear the reference so the ad isn't shown a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Keeping the field null makes reset() start GamePlayActivity itself
                        // instead of waiting on callbacks that will never come.
                        mInterstitialAd = null;
                    }
                });

        // GamePlayActivity writes a new record to this key with apply() before opening this
        // screen. apply() updates the in-memory copy at once, so the value read here already
        // includes that record.
        SharedPreferences pref = getSharedPreferences("HighestScore",MODE_PRIVATE);
        highest = pref.getInt("highest",0);

        score = findViewById(R.id.score);
        gameover = findViewById(R.id.gameover);
        high = findViewById(R.id.high);
        eqtv = findViewById(R.id.tvEq);
        wrImg = findViewById(R.id.wrTv);
        gi= findViewById(R.id.gifImg);
        fireWorks = findViewById(R.id.gifFire);


        // mp plays the game-over sound immediately, while fire plays only on a new record. Both
        // are released in onDestroy.
        mp = MediaPlayer.create(this,R.raw.gameover);
        fire = MediaPlayer.create(this,R.raw.fire);
        mp.start();


        // If the activity is opened without extras, the layout's default texts and images are left
        // unchanged.
        if(getIntent().getExtras()!=null){
            String final_score = getIntent().getStringExtra("key");
            score.setText("Score = "+final_score);

            String equationText = getIntent().getStringExtra("equation");
            eqtv.setText(equationText);
            String wr = getIntent().getStringExtra("wr");
            // "c" means the equation shown last was a correct sum, so the tr image is used. Any
            // other value shows fa.
            if(wr.equals("c")){
                wrImg.setImageResource(R.drawable.tr);
            }
            else {
                wrImg.setImageResource(R.drawable.fa);
            }

            String highflag = getIntent().getStringExtra("highflag");

            // GamePlayActivity sends "yes" when the final score beat the stored best. It then gets
            // the record image, the visible fireworks view and the fire sound.
            if(highflag.equals("yes")){
                gi.setImageResource(R.drawable.newrecord);
                fireWorks.setVisibility(View.VISIBLE);
                fire.start();
            }
            else gi.setImageResource(R.drawable.giphy);

            high.setText("Highest = "+String.valueOf(highest));


            String time = getIntent().getStringExtra("time");
            // Only "expired", sent when the answer timer ran out, changes the heading.
            // "notexpired" from a wrong tap keeps the layout's text.
            if(time.equals("expired")){
                gameover.setText("Time Expired");
            }

        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public void home(View view) {
      Intent home = new Intent(GameFinishActivity.this,MainActivity.class);
        startActivity(home);
    }

    public void reset(View view) {
        SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
        // Before any ad was shown nothing is stored: -2 is more than a minute from every minute.
        int val = Integer.parseInt(pref.getString("advar","-2"));
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // Example: stored 10, current minute 11 gives diff 1 and no ad, while 13 gives diff 3 and
        // the ad. Only the minute within the hour is compared, so minute 10 of one hour and minute
        // 10 of the next give diff 0.
        int diff = Math.abs(val - minute);

        // Only show the interstitial when the stored minute is more than one minute away
        if(diff > 1){
            if (mInterstitialAd != null) {
                // The current minute is stored after show() is called. GamePlayActivity is then
                // started by the dismiss or failed-to-show callback, not here.
                mInterstitialAd.show(GameFinishActivity.this);
                SharedPreferences.Editor myEdit = pref.edit();
                myEdit.putString("advar", Integer.toString(minute));
                myEdit.apply();
            } else {
                Intent intent = new Intent(GameFinishActivity.this, GamePlayActivity.class);
                startActivity(intent);
            }
        }
        else {
            Intent intent =new Intent(GameFinishActivity.this,GamePlayActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees both players created in onCreate.
        mp.release();
        fire.release();
    }

    @Override
    public void onBackPressed() {
        // GamePlayActivity finishes itself when it opens this screen, so the main menu is started
        // explicitly rather than relying on the back stack.
        super.onBackPressed();
        Intent intent = new Intent(GameFinishActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
