/*
 * Runs a screen where the user watches ads in a fixed cycle of up to twelve steps and earns points
 * or a dollar bonus for each one. A tap on the watch row picks a branch from the persisted step
 * count, shows an ad and a non-cancelable reward dialog, and the dialog's button starts a timer.
 * The reward is credited, and the step count advanced, only when that timer finishes. Reward
 * amounts and the break length come from a live Firebase listener, and the counters live in the
 * "FreeMoney" preferences, which are reread in onResume and written back in onFinish.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.valdesekamdem.library.mdtoast.MDToast;

public class WatchAds extends AppCompatActivity {

    ImageView btnBack;
    /**
     * Point balance mirrored from the "point" preference; it is reloaded in onResume and increased
     * only when a 30-second timer finishes.
     */
    int point;
    /**
     * Position in the ad cycle, from 0 to 11, read from the "watchadscount" preference; it selects
     * the click branch, and any value outside 0..11 only shows a toast.
     */
    int watchadscount;
    /**
     * Dollar balance mirrored from the "dollarcount" preference; only the two-minute bonus timer
     * adds to it.
     */
    float dollarcount;


    TextView current_balance, tv_watchads, tv_watchcount;

    private LinearLayout llwatchnow;
    CountDownTimer countDownTimer;




    /**
     * Points per finished 30-second watch; this default holds until Firebase sends a value that
     * parses.
     */
    int watch_ads_point=10;
    /**
     * Dollar bonus credited when the two-minute timer of step 11 finishes; this default holds
     * until Firebase sends a value that parses.
     */
    float dollar_for_install=0.01f;

    /**
     * Break length in hours, used by waitforwatch to compute the next allowed watch time.
     */
    long break_time=1;

    /**
     * True while either timer is ticking; onBackPressed reads it to decide whether to cancel
     * countDownTimer.
     */
    boolean isRunning=false;

    private AppLovinAd loadedAd;
    /**
     * Kept so onDestroy can detach the same listener instance from the database root.
     */
    ValueEventListener settingsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_ads);

        llwatchnow = findViewById(R.id.llwatchnow);
        tv_watchads = findViewById(R.id.tv_watchads);
        tv_watchcount = findViewById(R.id.tv_watchcount);
        btnBack = findViewById(R.id.btnBack);
        current_balance = findViewById(R.id.current_balance);

        //reward settings from firebase
        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // Each value is turned into a string before parsing, so a missing child
                    // becomes "null" and throws. The three parses run in order, so a failure keeps
                    // the fields before it updated and the later ones at their previous values.
                    watch_ads_point = Integer.parseInt("" + snapshot.child("watch_ads_point").getValue());
                    dollar_for_install = Float.parseFloat("" + snapshot.child("dollar_for_install").getValue());
                    // Parsed as a double and then cast, so a fractional hour count is cut down:
                    // 1.5 becomes 1.
                    break_time=(long) Double.parseDouble("" + snapshot.child("break_time").getValue());
                } catch (NumberFormatException e) {
                    // a missing or malformed entry: the values held so far stay
                }

            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        //loadAplovin
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL,new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // The received ad is only stored in this field.
                loadedAd = ad;
            }


            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });




        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        // The handler does not change watchadscount itself; the count moves only when a timer
        // finishes, so repeated taps before that land on the same branch.
        llwatchnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps 0 through 11 are the twelve rewarded steps; from 12 on, only the toast in
                // the else branch runs.
                if (watchadscount>=0 && watchadscount<= 11){

                    // Steps 0 to 4 show an ad right away, then a point dialog whose button starts
                    // the 30-second timer through showads.
                    if (watchadscount>=0 && watchadscount<=4){
                        StartAppAd.showAd(getApplicationContext());


                        // The dialog view is inflated against the content view so its layout
                        // parameters resolve, but it is not attached there; the dialog owns it.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchAds.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        wincointext.setText("Congratulation \n You Win "+ String.valueOf(watch_ads_point)+ " point");
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();

                        // The transparent window background lets the inflated layout supply the
                        // dialog's visible shape.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        // The dialog cannot be dismissed by back or an outside tap, so its button
                        // is the only way out and always starts the next step.
                        alertDialog.setCancelable(false);

                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The dialog is closed before the timer starts, so the countdown
                                // shows on the screen's own watch row.
                                alertDialog.dismiss();
                                showads();

                            }
                        });



                    }


                    //Aplovinads
                    if (watchadscount==5){
                        // Step 5 follows the same flow as steps 0 to 4, except that its button
                        // calls showaplovinads.
                        StartAppAd.showAd(getApplicationContext());

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchAds.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        wincointext.setText("Congratulation \n You Win "+ String.valueOf(watch_ads_point)+ " point");
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCancelable(false);

                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                                showaplovinads();

                            }
                        });

                    }//End of AplovinAds






                    // Steps 6 and 7 repeat the showads flow.
                    if (watchadscount>=6 && watchadscount<=7){
                        StartAppAd.showAd(getApplicationContext());

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchAds.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        wincointext.setText("Congratulation \n You Win "+ String.valueOf(watch_ads_point)+ " point");
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCancelable(false);

                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                                showads();

                            }
                        });

                    }


                    //AplovinAds
                    if (watchadscount==8){
                        // Step 8 repeats the step 5 flow through showaplovinads.
                        StartAppAd.showAd(getApplicationContext());

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchAds.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        wincointext.setText("Congratulation \n You Win "+ String.valueOf(watch_ads_point)+ " point");
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCancelable(false);

                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                                showaplovinads();

                            }
                        });


                    }//End of AplovinAds




                    // Steps 9 and 10 repeat the showads flow, which brings step 11, the last one,
                    // next.
                    if (watchadscount>=9 && watchadscount<=10){
                        StartAppAd.showAd(getApplicationContext());

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchAds.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        wincointext.setText("Congratulation \n You Win "+ String.valueOf(watch_ads_point)+ " point");
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCancelable(false);

                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                                showads();

                            }
                        });


                    }


                    //dollar bonus
                    if (watchadscount==11){
                        // Step 11 uses the dollar dialog and starts the two-minute timer, which
                        // credits dollar_for_install instead of points.
                        StartAppAd.showAd(getApplicationContext());

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchAds.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);

                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        // The text shows the bonus as the float's string form, so the default
                        // reads "0.01".
                        wincointext.setText("Collect your $ \n "+ String.valueOf(dollar_for_install)+ " Bonus !");
                        collectid.setText("Get Bonus");
                        dialogBuilder.setView(dialogView);
                        AlertDialog alertDialog = dialogBuilder.create();

                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCancelable(false);


                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();
                                showadsforclick();

                            }
                        });


                    }

                }

                else{

                    // Shown for any count past 11; nothing in the shown code lowers watchadscount,
                    // so every later tap reaches this toast.
                    MDToast.makeText(getApplicationContext(),"No More for Now",MDToast.LENGTH_SHORT).show();




                }


            }
        });

    }

    /**
     * Shows an ad and starts the 30-second point timer; the timer's onFinish is what credits the
     * points.
     */
    public void showads(){
        StartAppAd.showAd(getApplicationContext());
        countdown();

    }

    /**
     * Its body matches showads, so steps 5 and 8 also end in the 30-second point timer.
     */
    public void showaplovinads(){
        StartAppAd.showAd(getApplicationContext());
        countdown();

    }

    /**
     * Shows an ad and starts the two-minute bonus timer used only by step 11.
     */
    public void showadsforclick(){

        StartAppAd.showAd(getApplicationContext());
        countdownForInstall();

    }




    @Override
    public void onBackPressed() {

        // An ad is shown on every back navigation, before the screen switches to MainActivity.
        showStartAppAd();


         // When a timer is running it is cancelled, so its onFinish never runs and the pending
         // reward is not credited; the back button thus drops a watch in progress.
         if (isRunning==true){

             startActivity(new Intent(getApplicationContext(), MainActivity.class));
             finish();
             countDownTimer.cancel();

         }else {
             startActivity(new Intent(getApplicationContext(), MainActivity.class));
             finish();
         }
    }


    @Override
    protected void onResume() {
        // Rereading the preferences here keeps the screen in step with values that were written in
        // onFinish or by other screens.
        SharedPreferences preferences = getSharedPreferences("FreeMoney",MODE_PRIVATE);
        watchadscount=preferences.getInt("watchadscount",0);
        // For example, a stored count of 3 shows as "3/11".
        tv_watchcount.setText(String.valueOf(watchadscount)+"/11");

        point = preferences.getInt("point", 0);
        current_balance.setText(String.valueOf(point));


        dollarcount=preferences.getFloat("dollarcount",0);

        // The preference values are loaded before super.onResume runs.
        super.onResume();
    }


    void countdown() {

        // Thirty seconds in total, with one tick per second driving the on-screen countdown.
        countDownTimer= new CountDownTimer(30000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

                // Shows whole seconds left: 29500 ms displays as 29.
                tv_watchads.setText(String.valueOf(millisUntilFinished/1000));
                llwatchnow.setEnabled(false);
                llwatchnow.setClickable(false);

                // Both the flag and the disabled row are set again on each tick, and they stay set
                // until onFinish.
                isRunning=true;

            }
            @Override
            public void onFinish() {

                isRunning=false;
                tv_watchads.setText("Watch Now");
                llwatchnow.setEnabled(true);
                llwatchnow.setClickable(true);



                // The step advances only after a full countdown; a cancelled timer leaves both the
                // step and the points unchanged.
                watchadscount++;
                // With the default of 10 points, a balance of 40 becomes 50.
                point=point+watch_ads_point;
                // The count and the points are written through two separate editors on the same
                // file; both use apply, which returns without waiting for the disk write.
                SharedPreferences monpre=getSharedPreferences("FreeMoney",MODE_PRIVATE);
                SharedPreferences.Editor monedit=monpre.edit();
                monedit.putInt("watchadscount",watchadscount);
                monedit.apply();

                SharedPreferences pre=getSharedPreferences("FreeMoney",MODE_PRIVATE);
                SharedPreferences.Editor edit=pre.edit();
                edit.putInt("point",point);
                edit.apply();

                MDToast.makeText(getApplicationContext(),"Congratulations You have own "+watch_ads_point+" Points",MDToast.LENGTH_SHORT).show();

            }
        }.start();


    }


    void countdownForInstall() {
        // Two minutes in total, with one tick per second.
        countDownTimer= new CountDownTimer(120000,1000){
            @Override
            public void onTick(long millisUntilFinished) {

                long seconds= millisUntilFinished/1000;

                // Shows minutes and seconds without zero padding: 95000 ms gives 95 s, which
                // displays as "1 : 35", and 65 s displays as "1 : 5".
                tv_watchads.setText(seconds/60+" : "+seconds%60);

                isRunning=true;
                llwatchnow.setEnabled(false);
                llwatchnow.setClickable(false);

            }
            @Override
            public void onFinish() {

                llwatchnow.setEnabled(true);
                llwatchnow.setClickable(true);
                // The break is stamped before the counters are saved, and its deadline is measured
                // from the moment the bonus completes.
                waitforwatch();
                isRunning=false;
                tv_watchads.setText("Watch Now");

                // With the defaults, a balance of 0.02 becomes 0.03; float addition can leave
                // small rounding residue.
                dollarcount=dollarcount+dollar_for_install;
                watchadscount++;
                SharedPreferences monpre=getSharedPreferences("FreeMoney",MODE_PRIVATE);
                SharedPreferences.Editor monedit=monpre.edit();
                monedit.putInt("watchadscount",watchadscount);
                monedit.apply();

                // The dollar balance is stored as a float under "dollarcount", the same key
                // onResume reads back.
                SharedPreferences monpre4=getSharedPreferences("FreeMoney",MODE_PRIVATE);
                SharedPreferences.Editor monedit4=monpre4.edit();
                monedit4.putFloat("dollarcount",dollarcount);
                monedit4.apply();

                // A further ad is shown together with the bonus toast once the bonus is credited.
                StartAppAd.showAd(getApplicationContext());
                MDToast.makeText(getApplicationContext(),"Congratulation \n You Win $"+ String.valueOf(dollar_for_install)+ " as Bonus",MDToast.LENGTH_LONG).show();

            }
        }.start();

    }




    /**
     * Stores, as a string of epoch milliseconds, the earliest time watching is allowed again; this
     * method only writes the value.
     */
    public void waitforwatch(){
        // time (ms) until watching is allowed again, break_time is in hours
        long tsLong = System.currentTimeMillis()+ (break_time*60*60*1000);
        SharedPreferences preferences3 = getSharedPreferences("FreeMoney",MODE_PRIVATE);
        SharedPreferences.Editor edit3 = preferences3.edit();
        // With break_time of 1, the stored value is the current time plus 3,600,000 ms.
        edit3.putString("watchtime",""+tsLong);
        edit3.apply();

    }



    public void showStartAppAd() {

        StartAppAd.showAd(getApplicationContext());

    }

    @Override
    protected void onDestroy() {
        // Detaches the same listener instance that onCreate added, so Firebase updates stop
        // reaching this closed screen.
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        // countDownTimer stays null until the first timer starts. Cancelling it stops onFinish
        // from running on views and preferences after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }





}
