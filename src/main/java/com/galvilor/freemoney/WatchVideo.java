/*
 * Runs a timed link-visit reward screen. Each tap opens a link from the Firebase Realtime Database
 * in the browser and starts a 150-second countdown. When the countdown finishes, the visit counter
 * and the point or dollar balance are saved to the "FreeMoney" preferences. Settings arrive
 * through a database listener that is registered in onCreate and removed in onDestroy. onResume
 * reloads the counter and balances and cancels a countdown that is still running, so a visit pays
 * only if the timer ends before the screen returns. The visit at count 10 uses the install
 * countdown, which pays dollars and stores a break end time instead of points.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

public class WatchVideo extends AppCompatActivity {
    /**
     * tv_watchvideo is both the start button and the place where the remaining seconds are shown
     * while a countdown runs.
     */
    TextView tv_watchvideo, tv_notice, current_balance , tv_watchcount;
    /**
     * dollarcount mirrors the "dollarcount" preference and is reloaded on every resume;
     * dollar_for_install is the amount added per install visit and comes from the database.
     */
    float dollarcount , dollar_for_install ;

    /**
     * Filled from the watchvisit1 to watchvisit10 children on every database update; the click
     * handler picks one by the current visit count.
     */
    private String link1, link2, link3, link4, link5, link6, link7, link8, link9 , link10;
    /**
     * watchvideocount mirrors the saved "watchvideocount" preference and only grows; point mirrors
     * the saved "point" balance.
     */
    int watchvideocount , point;
    /**
     * Break length in hours, as waitforwatch multiplies it up to milliseconds.
     */
    long break_time;
    String watchvideo_notice;
    int watch_video_point;
    /**
     * True from the first countdown tick until onFinish; resume and back navigation check it to
     * know whether countDownTimer must be cancelled.
     */
    boolean isrunning = false;
    /**
     * Holds whichever timer was started last by countdown or countdownForInstall, so cancelling it
     * stops only that one.
     */
    CountDownTimer countDownTimer;
    private StartAppAd startAppAd;
    private AppLovinAd loadedAd;
    ValueEventListener settingsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        tv_watchvideo = findViewById(R.id.tv_watchvideo);
        current_balance = findViewById(R.id.current_balance);
        tv_notice = findViewById(R.id.tv_notice);
        tv_watchcount = findViewById(R.id.tv_watchcount);

        // The listener sits on the database root, so any change anywhere reruns this callback and
        // overwrites the notice, links and reward values.
        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                //get message from admin panel
                watchvideo_notice = "" + dataSnapshot.child("watchvideo_notice").getValue();
                // Concatenating with "" turns a missing child into the text "null" instead of a
                // null reference.
                tv_notice.setText(watchvideo_notice);
                //get links from admin panel
                link1 = "" + dataSnapshot.child("watchvisit1").getValue();
                link2 = "" + dataSnapshot.child("watchvisit2").getValue();
                link3 = "" + dataSnapshot.child("watchvisit3").getValue();
                link4 = "" + dataSnapshot.child("watchvisit4").getValue();
                link5 = "" + dataSnapshot.child("watchvisit5").getValue();
                link6 = "" + dataSnapshot.child("watchvisit6").getValue();
                link7 = "" + dataSnapshot.child("watchvisit7").getValue();
                link8 = "" + dataSnapshot.child("watchvisit8").getValue();
                link9 = "" + dataSnapshot.child("watchvisit9").getValue();
                link10 = "" + dataSnapshot.child("watchvisit10").getValue();
                //get dollar amount from admin panel
                try {
                    // The three values are parsed in order, so a bad break time also leaves both
                    // reward amounts unchanged; the cast truncates, so "1.5" hours becomes 1.
                    break_time = (long) Double.parseDouble("" + dataSnapshot.child("watchvideo_break_time").getValue());
                    dollar_for_install = Float.parseFloat("" + dataSnapshot.child("dollar_for_install").getValue());
                    watch_video_point = Integer.parseInt("" + dataSnapshot.child("watch_video_point").getValue());
                } catch (NumberFormatException e) {
                    // a missing or malformed entry: the values held so far stay
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Preloads an interstitial into loadedAd so that showaplovinads can show it without
        // waiting.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // store the ad to show at a later time.
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }

        });


        // The activity-bound StartApp instance is loaded here, while the other call sites use the
        // static showAd.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();

        //link open
        tv_watchvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts 0 to 10 each open one link; from 11 on, a tap does nothing, which caps
                // the day at eleven visits.
                if (watchvideocount >= 0 && watchvideocount <= 10) {


                    // Counts 0 to 9 take the points countdown, and count 0 opens link10.
                    if (watchvideocount == 0) {
                        Uri url = Uri.parse(link10);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();

                    }
                    if (watchvideocount == 1) {
                        Uri url = Uri.parse(link1);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 2) {
                        Uri url = Uri.parse(link2);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 3) {
                        Uri url = Uri.parse(link3);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 4) {
                        Uri url = Uri.parse(link4);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 5) {
                        Uri url = Uri.parse(link5);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 6) {
                        Uri url = Uri.parse(link6);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 7) {
                        Uri url = Uri.parse(link7);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 8) {
                        Uri url = Uri.parse(link8);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    if (watchvideocount == 9) {
                        Uri url = Uri.parse(link9);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdown();
                    }
                    // The last allowed visit switches to countdownForInstall, so it pays
                    // dollar_for_install instead of points and starts the break period.
                    if (watchvideocount == 10) {

                        Uri url = Uri.parse(link10);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(launchBrowser);
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                        countdownForInstall();
                    }
                }

            }

        });
    }

    /**
     * Shows a StartApp interstitial, then starts a points countdown that rewards when it ends.
     */
    public void DisplayInterstitialAd() {
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    /**
     * The countdown starts before the ad is shown, so time spent on the ad counts toward the 150
     * seconds.
     */
    public void showaplovinads(){
        countdown();
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(
                AppLovinSdk.getInstance(this), this);
        interstitialAdDialog.showAndRender(loadedAd);
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

            }
        });
        interstitialAdDialog.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });

    }

    /**
     * Starts the dollar countdown first, then shows the interstitial over the screen.
     */
    public void DisplayInterstitialforInstall() {
        countdownForInstall();

        StartAppAd.showAd(getApplicationContext());
    }


    @Override
    protected void onResume() {
        if (isrunning) {
            // back from the browser before the countdown ended: no reward, the video can be watched again
            countDownTimer.cancel();
            isrunning = false;
            tv_watchvideo.setText("Watch Video");
            tv_watchvideo.setEnabled(true);
            tv_watchvideo.setClickable(true);
        }
        // Reading the preferences on every resume picks up the count and balance that onFinish
        // saved while the browser was in front.
        watchvideocount = getSharedPreferences("FreeMoney", MODE_PRIVATE).getInt("watchvideocount", 0);
        tv_watchcount.setText(String.valueOf(watchvideocount) +"/10");
        point = getSharedPreferences("FreeMoney", MODE_PRIVATE).getInt("point", 0);
        current_balance.setText(String.valueOf(point));
        // The dollar balance is held in memory for countdownForInstall to add to; this screen
        // never displays it.
        dollarcount = getSharedPreferences("FreeMoney", MODE_PRIVATE).getFloat("dollarcount", 0);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like the back button: ad, cancel any countdown, return to
        // MainActivity.
        if (item.getItemId() == android.R.id.home) {

            showStartAppAd();
            // Cancelling first stops a pending onFinish from paying and writing preferences after
            // the screen has closed.
            if (isrunning) {
                countDownTimer.cancel();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else {

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // The ad is requested before navigation, and both branches still open MainActivity and
        // finish this screen.
        showStartAppAd();
        if (isrunning) {
            countDownTimer.cancel();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {

            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }



    //for watch video
    void countdown() {


        // Runs 150000 ms with 1000 ms ticks; integer division shows whole seconds, so 149600 ms
        // left displays "149".
        countDownTimer = new CountDownTimer(150000, 1000) {
            public void onTick(long millisUntilFinished) {


                String v = String.valueOf(millisUntilFinished / 1000);

                tv_watchvideo.setText(v);
                MDToast.makeText(getApplicationContext(), "Wait: " + v, Toast.LENGTH_SHORT).show();


                // The button is disabled again on every tick, which keeps it locked for the whole
                // countdown.
                tv_watchvideo.setEnabled(false);
                tv_watchvideo.setClickable(false);
                isrunning = true;


            }

            public void onFinish() {
                isrunning = false;
                tv_watchvideo.setText("Watch Video");
                tv_watchvideo.setEnabled(true);
                tv_watchvideo.setClickable(true);
                // The count and points are updated in memory first, then saved, so the next tap
                // opens the next link.
                watchvideocount++;


                // For example, a saved balance of 40 and a watch_video_point of 5 leave 45 stored
                // under "point".
                point = point + watch_video_point;

                // Two separate editors each apply one key; both writes go to the same "FreeMoney"
                // file.
                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("watchvideocount", watchvideocount);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();

                MDToast.makeText(getApplicationContext(), "Congratulations You have own "+watch_video_point+" Points", Toast.LENGTH_SHORT).show();

            }
        }.start();
    }

    /**
     * Same 150-second countdown as countdown, but its finish pays dollars, records the break end
     * and shows an ad.
     */
    void countdownForInstall() {


        countDownTimer = new CountDownTimer(150000, 1000) {
            public void onTick(long millisUntilFinished) {


                String v = String.valueOf(millisUntilFinished / 1000);
                tv_watchvideo.setText(v);
                MDToast.makeText(getApplicationContext(), "Wait: " + v, Toast.LENGTH_SHORT).show();

                isrunning = true;


                tv_watchvideo.setEnabled(false);
                tv_watchvideo.setClickable(false);
            }

            public void onFinish() {

                tv_watchvideo.setEnabled(true);
                tv_watchvideo.setClickable(true);
                tv_watchvideo.setText("Watch Video");

                // Records the break end time before the count is raised, using the break_time most
                // recently read from the database.
                waitforwatch();
                isrunning = false;


                // For example, 0.5 saved plus a dollar_for_install of 0.25 stores 0.75 under
                // "dollarcount".
                dollarcount = dollarcount + dollar_for_install;
                watchvideocount++;


                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("watchvideocount", watchvideocount);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor1.putFloat("dollarcount", dollarcount);
                editor1.apply();


                StartAppAd.showAd(getApplicationContext());

                MDToast.makeText(WatchVideo.this, "Congratulation \n You Win $"+String.valueOf(dollar_for_install)+" as Bonus", Toast.LENGTH_LONG).show();
            }
        }.start();
    }


    /**
     * Saves the moment the break ends as epoch milliseconds in text form under "watchvideotime";
     * nothing in this class reads it back.
     */
    public void waitforwatch() {


        // Hours become milliseconds: a break_time of 2 gives 2 × 60 × 60 × 1000 = 7200000 ms after
        // the current time.
        long TimeAtWhichTimerWillFinish = System.currentTimeMillis() + break_time * 60 * 60 * 1000;
        SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
        editor.putString("watchvideotime", TimeAtWhichTimerWillFinish + "");
        editor.apply();

    }

    /**
     * Shared by back and home navigation so both show the same interstitial before leaving.
     */
    public void showStartAppAd(){
        StartAppAd.showAd(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Removes the root listener so that database updates stop reaching this screen's views
        // after it is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        // The null check covers a screen closed before any countdown was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
