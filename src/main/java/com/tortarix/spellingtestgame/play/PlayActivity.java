/*
 * Runs one timed spelling game. It wires the answer buttons to a PlayPresenter, which calls back
 * through PlayView to show questions, lives, sounds and the final score dialog. The two question
 * kinds swap in and out by changing which views are visible. A java.util.Timer counts down on the
 * UI thread and asks the presenter to save the score at zero. onPause cancels the timer, and
 * onResume starts a new one from the time left unless the high-score dialog is already up.
 */
package com.tortarix.spellingtestgame.play;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tortarix.spellingtestgame.R;
import com.tortarix.spellingtestgame.highscore.HighScoreDialog;
import com.tortarix.spellingtestgame.highscore.ViewControl;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends AppCompatActivity implements PlayView, View.OnClickListener, ViewControl, MediaPlayer.OnCompletionListener {
    private TextView tvLive;
    private TextView tvTime;
    private TextView tvQuestion;
    private TextView tvType1;
    private TextView tvType21;
    private TextView tvType22;
    private TextView tvType23;
    private TextView tvYes;
    private TextView tvNo;
    private AdView mAdView;
    private LinearLayout llType2;
    /**
     * Remaining countdown time; kept across a pause so a restarted timer continues where it
     * stopped.
     */
    private int minutes;
    private int seconds;
    /**
     * A cancelled java.util.Timer cannot schedule again, so every restart replaces this with a new
     * instance.
     */
    Timer timer = null;
    /**
     * Set only when onPause cancelled the timer; it tells onResume to restart the countdown.
     */
    private boolean paused;

    /**
     * Created in a field initializer, so its constructor reads the word data from Hawk as the
     * activity is instantiated, and that data must already be stored by then.
     */
    PlayPresenter playPresenter = new PlayPresenter();

    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity,PlayActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        tvLive = (TextView) findViewById(R.id.tvLive);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvType1 = (TextView) findViewById(R.id.type1);
        tvType21 = (TextView) findViewById(R.id.type21);
        tvType22 = (TextView) findViewById(R.id.type22);
        tvType23 = (TextView) findViewById(R.id.type23);

        tvYes = (TextView) findViewById(R.id.tvYes);
        tvNo = (TextView) findViewById(R.id.tvNo);
        llType2 = (LinearLayout) findViewById(R.id.type2);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvType21.setOnClickListener(this);
        tvType22.setOnClickListener(this);
        tvType23.setOnClickListener(this);
        // The view must be attached before the first question is requested; initView also shows
        // the starting lives.
        playPresenter.initView(this);

        playPresenter.getNextQuestionType1();
        timer = new Timer();
        // Countdown starts at 1:15; showTime turns this into 75 one-second ticks.
        minutes=1;
        seconds=15;
        showTime();

    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        if(timer!=null){
            timer.cancel();
            paused = true;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // called when we return back to the screen
        // to make sure everything still works
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // The tag matches the one used in onShowHighScore, so once the game has ended the
        // countdown is not restarted.
        if (paused && getFragmentManager().findFragmentByTag("High Score") == null) {
            paused = false;
            timer = new Timer();
            showTime();
        }
    }

    @Override
    public void onDestroy() {
        // called only when really destroying the activity
        // or the process running the activity
        if (mAdView != null) {
            mAdView.destroy();
        }
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void attachQuestionDataType1ToView(String word) {
        // Switches to the yes/no layout by showing the buttons and single word and hiding the
        // three-choice row; the type-2 method does the reverse.
        tvYes.setVisibility(View.VISIBLE);
        tvNo.setVisibility(View.VISIBLE);
        tvType1.setVisibility(View.VISIBLE);
        llType2.setVisibility(View.GONE);
        tvQuestion.setText("Is this word correct?");
        tvType1.setText(word);
    }

    @Override
    public void attachQuestionDataType2ToView(List<String> lst) {
        tvYes.setVisibility(View.GONE);
        tvNo.setVisibility(View.GONE);
        tvType1.setVisibility(View.GONE);
        llType2.setVisibility(View.VISIBLE);

        tvQuestion.setText("Find the correct word");
        // Expects at least three entries; the presenter places the correct word at a random one of
        // these positions.
        tvType21.setText(lst.get(0));
        tvType22.setText(lst.get(1));
        tvType23.setText(lst.get(2));
    }

    @Override
    public void onShowHighScore(boolean high, int score) {
        // Cancelling stops the countdown from calling saveScore again after the game has already
        // ended.
        playHighScore();
        if(timer!=null){
            timer.cancel();
        }
        FragmentManager fm = getFragmentManager();
        HighScoreDialog mHighScoreDialog = new HighScoreDialog();
        Bundle args = new Bundle();
        args.putBoolean("high",high);
        args.putInt("score",score);
        mHighScoreDialog.setArguments(args);
        // Back press or outside touch cannot dismiss it; the activity hears back through the
        // ViewControl listener instead.
        mHighScoreDialog.setCancelable(false);
        mHighScoreDialog.setListener(this);
        mHighScoreDialog.show(fm,"High Score");
    }

    @Override
    public void notifyScoreChange(int correct) {
        // 1 means the answer was right and anything else wrong; only a sound is played, the score
        // is not displayed here.
        if(correct==1){
            correctSound();
        }else{
            wrongSound();
        }
    }

    @Override
    public void notifyLiveChange(int live) {
        // Puts the lives count in place of the "{0}" placeholder of the string resource, then
        // renders the result as HTML.
        tvLive.setText(Html.fromHtml(getResources().getString(R.string.live).replace("{0}",String.valueOf(live))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Choice buttons submit their shown text, which the presenter compares with the row's
            // first word.
            case R.id.type21:
                playPresenter.submitQuestion(tvType21.getText().toString());
                break;
            case R.id.type22:
                playPresenter.submitQuestion(tvType22.getText().toString());
                break;
            case R.id.type23:
                playPresenter.submitQuestion(tvType23.getText().toString());
                break;
            case R.id.tvYes:
                playPresenter.submitQuestion(1);
                break;
            case R.id.tvNo:
                playPresenter.submitQuestion(0);
                break;

        }

    }

    public void showTime(){
        // Fires at once and then every second; the Timer thread only posts to the UI thread, so
        // the fields are changed there.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                PlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the value before decrementing. From 1:15, ticks show 1:15 down to
                        // 1:1; seconds then hits 0, becoming 0:60, which counts down to 0:1. That
                        // last tick reaches 0:0, cancels the timer and saves the score, 75 ticks
                        // in all.
                        tvTime.setText(String.valueOf(minutes)+":"+String.valueOf(seconds));
                        seconds=seconds-1;
                        if(seconds==0&&minutes==0){
                            timer.cancel();
                            playPresenter.saveScore();
                        }else if(seconds==0){
                            seconds=60;
                            minutes=minutes-1;
                        }

                    }
                });
            }

        }, 0, 1000);
    }

    @Override
    public void onCloseClick() {
        // ViewControl callback registered on the high-score dialog; finishing leaves the game
        // screen.
        finish();
    }
    public void wrongSound(){
        // Each sound gets its own player, so sounds started close together do not share one;
        // onCompletion releases it.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.wrong);
        mp.setOnCompletionListener(this);
        mp.start();
    }
    public void correctSound(){
        MediaPlayer mp = MediaPlayer.create(this, R.raw.correct);
        mp.setOnCompletionListener(this);
        mp.start();
    }
    public void playHighScore(){
        MediaPlayer mp = MediaPlayer.create(this, R.raw.high_score);
        mp.setOnCompletionListener(this);
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the player made by one of the sound methods once its playback ends.
        mp.release();
    }
}
