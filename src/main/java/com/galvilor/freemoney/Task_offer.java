/*
 * Offers ways to earn points. Four buttons each grant 10 points once per calendar day after a
 * StartApp interstitial is displayed, and a quiz button opens MathQuiz unless a stored wait period
 * is still running. onResume loads point, mathcount and the four last-reward dates from the
 * "FreeMoney" preferences. Every reward writes the new total and date straight back, so the fields
 * and the stored values stay in step while the screen is open. Leaving through back or the header
 * button shows an ad and returns to MainActivity.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import cn.iwgang.countdownview.CountdownView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Task_offer extends AppCompatActivity {

    Button btn_mathquiz,btn_subscribe;
    CardView cv_subscribe;
    ImageView btnBack;
    TextView current_balance,btn_watch1,btn_watch2,btn_watch3,btn_watch4;

    /**
     * server_date1 to server_date4 hold, for each watch button, the yyyyMMdd number of the last
     * day it paid out, or 0 if it never has; current_date is recomputed on every watch click.
     */
    int point,mathcount,value,current_date,server_date1,server_date2,server_date3,server_date4;
    float dollarcount;
    String subscribe_link;

    CountdownView mCountdownView;
    AlertDialog.Builder mBuilder;
    View mView;
    CountDownTimer countDownTimer;
    boolean isRunning = false;

    private AppLovinAd loadedAd;
    private StartAppAd startAppAd ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_offer);

        btn_mathquiz = findViewById(R.id.btn_mathquiz);
        cv_subscribe = findViewById(R.id.cv_subscribe);
        btn_subscribe = findViewById(R.id.btn_subscribe);
        btnBack = findViewById(R.id.btnBack);
        current_balance = findViewById(R.id.current_balance);
        btn_watch1 = findViewById(R.id.btn_watch1);
        btn_watch2 = findViewById(R.id.btn_watch2);
        btn_watch3 = findViewById(R.id.btn_watch3);
        btn_watch4 = findViewById(R.id.btn_watch4);

//      preload the AppLovin and StartApp interstitials...

        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {

                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });

        // Loading right away gives the later showAd calls a ready interstitial.
        startAppAd = new StartAppAd(getApplicationContext());
        startAppAd.loadAd();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        btn_mathquiz.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        SharedPreferences sharedPreferences = getSharedPreferences("FreeMoney",MODE_PRIVATE);
        // mathtime is stored as text holding the epoch milliseconds at which the wait ends; a
        // missing key parses as 0, which any current time exceeds, so the quiz opens.
        long breakEnd = Long.parseLong(sharedPreferences.getString("mathtime","0"));
        long now = System.currentTimeMillis();

        // The bound is inclusive, so the wait counts as running up to and including its end
        // millisecond.
        if (now<=breakEnd){
            mBuilder = new AlertDialog.Builder(Task_offer.this);
            mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
            mCountdownView = mView.findViewById(R.id.ll);


//        remaining wait time until the quiz unlocks...
            long timercount = breakEnd - now;


            // The countdown runs for the remaining milliseconds; an end 90000 ms after now shows
            // 90 seconds. The dialog can be cancelled and only displays the time.
            mCountdownView.start(timercount);
            mBuilder.setView(mView);
            AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(true);
            dialog.show();

        }else {

            // mathcount comes from onResume; at 12 or more it is reset to 0 before MathQuiz opens,
            // and below that it is left unchanged. Both branches open MathQuiz and close this
            // screen.
            if (mathcount>= 12){
                SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
                SharedPreferences.Editor sEdit = sp.edit();
                sEdit.putInt("mathcount",0);
                sEdit.apply();

                Intent a = new Intent(getApplicationContext(),MathQuiz.class);
                startActivity(a);
                finish();

            }else {
                Intent a = new Intent(getApplicationContext(),MathQuiz.class);
                startActivity(a);
                finish();

            }
        }
    }
});


//        btn_watch1 ads implementation


        btn_watch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Date currentTime = new Date();

                SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                String current_date_string = date_format.format(currentTime);
                // The yyyyMMdd number grows with calendar order because year, month and day run
                // from most to least significant, so a larger number always means a later local
                // day and the comparison admits one reward per day.
                current_date = Integer.parseInt(current_date_string);

                // With the default of 0, the first press ever always passes; once a reward is paid
                // on a day, further presses that day show the toast.
                if (current_date>server_date1){

                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                            // Points and date change only when the ad is actually displayed; if it
                            // is not displayed, nothing changes and the button stays available the
                            // same day.
                            point = point + 10;

                            SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
                            SharedPreferences.Editor sEdit = sp.edit();
                            sEdit.putInt("point",point);
                            // Saving the date with the points in one apply keeps the daily limit
                            // across restarts, since onResume reloads it.
                            sEdit.putInt("server_date1",current_date);
                            sEdit.apply();
                            // Updating the field as well means a second press before onResume
                            // already sees today's date.
                            server_date1 = current_date;

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }
                else {
                    Toast.makeText(getApplicationContext(),"No more for today...",Toast.LENGTH_SHORT).show();
                }
            }
        });

//        btn_watch2 implementation

        btn_watch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Date currentTime = new Date();

                SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                String current_date_string = date_format.format(currentTime);
                current_date = Integer.parseInt(current_date_string);

                // This follows the same rule as the first button but is tracked separately through
                // server_date2, so each of the four buttons pays once per day on its own.
                if (current_date>server_date2){

                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {


                            // point is one shared field, so rewards from different buttons add on
                            // top of each other; the balance text is refreshed only in onResume.
                            point = point + 10;

                            SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
                            SharedPreferences.Editor sEdit = sp.edit();
                            sEdit.putInt("point",point);
                            sEdit.putInt("server_date2",current_date);
                            sEdit.apply();
                            server_date2 = current_date;


                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }
                else {
                    Toast.makeText(getApplicationContext(),"No more for today...",Toast.LENGTH_SHORT).show();
                }
            }
        });

//        btn_watch3 implementation

        btn_watch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Date currentTime = new Date();

                SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                String current_date_string = date_format.format(currentTime);
                current_date = Integer.parseInt(current_date_string);

                // The third button's daily limit is kept in server_date3.
                if (current_date>server_date3){

                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                            point = point + 10;

                            SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
                            SharedPreferences.Editor sEdit = sp.edit();
                            sEdit.putInt("point",point);
                            sEdit.putInt("server_date3",current_date);
                            sEdit.apply();
                            server_date3 = current_date;

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }else{
                    Toast.makeText(getApplicationContext(),"No more for today...",Toast.LENGTH_SHORT).show();
                }
            }
        });

//        btn_watch4 implementation

        btn_watch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Date currentTime = new Date();

                SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                String current_date_string = date_format.format(currentTime);
                current_date = Integer.parseInt(current_date_string);

                // The fourth button's daily limit is kept in server_date4, which starts at 0.
                if (current_date>server_date4){

                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                            point = point + 10;

                            SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
                            SharedPreferences.Editor sEdit = sp.edit();
                            // Each reward writes the whole running total rather than an increment,
                            // so the stored value follows the in-memory point loaded in onResume.
                            sEdit.putInt("point",point);
                            sEdit.putInt("server_date4",current_date);
                            sEdit.apply();
                            server_date4 = current_date;

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                }else {
                    Toast.makeText(getApplicationContext(),"No more for today...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {


        // The static showAd call displays an ad without using the preloaded startAppAd instance.
        showStartAppAd();

        // MainActivity is started explicitly and this screen finished before the default back
        // handling runs.
        Intent a = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(a);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {



        SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);

        // Reading everything here rather than in onCreate picks up changes made by other screens,
        // such as MathQuiz, each time this one returns to the front.
        point = sp.getInt("point",0);
        dollarcount = sp.getFloat("dollarcount",0);
        mathcount = sp.getInt("mathcount",0);
        value = sp.getInt("value",0);

//        server date for the videos....
        server_date1 = sp.getInt("server_date1",0);
        server_date2 = sp.getInt("server_date2",0);
        server_date3 = sp.getInt("server_date3",0);
        server_date4 = sp.getInt("server_date4",0);


        // Only the point total is displayed, even though dollarcount is loaded as well.
        current_balance.setText(String.valueOf(point));

        super.onResume();
    }

    public void showStartAppAd(){

        // The ad is shown through the static helper with the application context.
        StartAppAd.showAd(getApplicationContext());

    }

}
