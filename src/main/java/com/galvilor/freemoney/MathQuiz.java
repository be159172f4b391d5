/*
 * Runs a timed addition quiz that shows two random digits and checks the typed sum. After a
 * correct answer it shows a reward dialog, then a locked countdown whose end credits the reward.
 * Progress lives in the "FreeMoney" shared preferences: onResume reads mathcount, point and
 * dollarcount, and the countdown finishers write them back. Reward sizes and the break length come
 * from a live database listener and keep their defaults until it reports. Quizzes 0 to 10 end in a
 * 30-second timer that pays math_point points. Quiz 11 ends in a two-minute timer that pays
 * dollar_for_install dollars and stores a break end time, and any submit after that only shows a
 * toast.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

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

import java.util.Random;

public class MathQuiz extends AppCompatActivity {
    /**
     * Display the two addends of the current question.
     */
    TextView math1,math2;
    int rightanswer=0,wronganswer=0;
    /**
     * Together with random2 this forms the current question; each is 0 to 9, so a correct answer
     * is 0 to 18.
     */
    int random1;
    /**
     * Count of quizzes finished, loaded in onResume and raised only when a countdown finishes, so
     * a correct answer whose timer is cancelled does not advance it; correct answers are rewarded
     * only while it is 0 to 11.
     */
    int mathcount;
    /**
     * Points paid per quiz; stays 10 until the settings listener delivers a value.
     */
    int math_point=10;
    /**
     * dollarcount is the in-memory copy of the stored dollar balance that countdownforclick adds
     * to; dollar_for_install is the bonus it adds.
     */
    float dollarcount,dollar_for_install=0.01f;
    private Button submitid;
    CountdownView mCountdownView;
    private EditText inputid;
    private TextView  current_balance,tvquiznumber;
    int point;
    ImageView btnBack;
    /**
     * Break length in hours, turned into milliseconds by waitformath.
     */
    long break_time=1;
    /**
     * The timer started most recently; onBackPressed and onDestroy cancel it.
     */
    CountDownTimer countDownTimer;
    /**
     * True from a countdown's first tick until its onFinish, and read by onBackPressed.
     */
    boolean isRunning=false;
    /**
     * Receives the interstitial from the load request in onCreate and stays null if loading fails.
     */
    private AppLovinAd loadedAd;
    int random2;
    /**
     * Kept so onDestroy can detach the same listener it registered.
     */
    ValueEventListener settingsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);
        // The listener sits on the database root, so it fires once with the current data and again
        // on every later change, updating the reward values mid-session.
        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Values are parsed in order, so if dollar_for_install fails to parse, math_point
                // has already been updated and break_time keeps its old value; a missing child
                // becomes the text "null", which fails to parse.
                try {
                    math_point = Integer.parseInt("" + snapshot.child("math_point").getValue());
                    dollar_for_install = Float.parseFloat("" + snapshot.child("dollar_for_install").getValue());
                    // Parsed as a double, then truncated, so "1.9" gives a break of 1 hour.
                    break_time=(long) Double.parseDouble("" + snapshot.child("break_time").getValue());
                } catch (NumberFormatException e) {
                    // a missing or malformed entry: the values held so far stay
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On cancellation the same defaults as the field initializers are restored.
                math_point=10;
                dollar_for_install=0.01f;
                break_time=1;
            }
        });




        // Requests an interstitial in the background; on failure nothing is kept.
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });


        math1 = findViewById(R.id.math1);
        math2 = findViewById(R.id.math2);
        inputid = findViewById(R.id.inputid);
        submitid = findViewById(R.id.submitid);
        tvquiznumber = findViewById(R.id.tvquiznumber);
        btnBack = findViewById(R.id.btnBack);
        current_balance = findViewById(R.id.current_balance);

        // Must follow the findViewById calls because it writes into math1 and math2.
        nextmath();

        // The on-screen back arrow takes the same path as the system back key, including the timer
        // cancel.
        btnBack.setOnClickListener(v -> onBackPressed());

        submitid.setOnClickListener(v -> {
            // Trimmed, so an answer of only spaces counts as empty.
            String number = inputid.getText().toString().trim();
            if (number.isEmpty()) {
                inputid.setError(" Enter your answer ");
                inputid.requestFocus();
            }
            else {
                int answer;
                try {
                    answer = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    answer = -1; // too long for an int: never the sum of two digits
                }
                // Only the exact sum is accepted: with 4 and 7 shown, only "11" matches, and the
                // -1 set on a parse failure never matches because the sum is at least 0.
                if (answer==random1+random2) {
                // Any correct answer when mathcount is above 11 gets only the toast below.
                if (mathcount >= 0 && mathcount <= 11) {

                        // Exactly one of the following bands matches each count from 0 to 11.
                        // Counts 0 to 4, 6 to 7 and 9 to 10 call showad, counts 5 and 8 call
                        // showaplovinads, and both of these lead to the 30-second countdown. Count
                        // 11 calls showadsforclick.
                        if (mathcount>=0&&mathcount<=4){

                            // An ad is shown as the dialog opens, and the collect path shows
                            // another one.
                            StartAppAd.showAd(getApplicationContext());
                            AlertDialog.Builder builderx = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            // Inflated against the content view so layout params resolve, but not
                            // attached; the dialog builder attaches it.
                            View dialogViewx = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView wincointext = dialogViewx.findViewById(R.id.wincointext);
                            Button collectid = dialogViewx.findViewById(R.id.collectid);
                            // The text uses math_point as it is now, while the countdown reads it
                            // again when it ends, so a settings change in between changes the
                            // amount credited.
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");

                            builderx.setView(dialogViewx);
                            final AlertDialog alertDialog = builderx.create();

                            // The window background is made transparent so only the inflated
                            // layout's own background shows; getWindow is used after create, when
                            // the window exists.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            // Without this, back or an outside tap could close the dialog without
                            // starting the timer, and no reward would follow.
                            alertDialog.setCancelable(false);
                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // Closing the dialog starts the 30-second countdown through
                                    // showad.
                                    showad();

                                }
                            });
                        }

                        // Quiz 5 goes through showaplovinads, which behaves the same as showad.
                        if (mathcount==5){
                            StartAppAd.showAd(getApplicationContext());
                            AlertDialog.Builder builderx = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogViewx = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView wincointext = dialogViewx.findViewById(R.id.wincointext);
                            Button collectid = dialogViewx.findViewById(R.id.collectid);
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");

                            builderx.setView(dialogViewx);
                            final AlertDialog alertDialog = builderx.create();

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
                        }

                        if (mathcount>=6&&mathcount<=7){
                            StartAppAd.showAd(getApplicationContext());
                            AlertDialog.Builder builderx = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogViewx = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView wincointext = dialogViewx.findViewById(R.id.wincointext);
                            Button collectid = dialogViewx.findViewById(R.id.collectid);
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");

                            builderx.setView(dialogViewx);
                            final AlertDialog alertDialog = builderx.create();

                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    showad();

                                }
                            });
                        }

                        if (mathcount==8){
                            StartAppAd.showAd(getApplicationContext());
                            AlertDialog.Builder builderx = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogViewx = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView wincointext = dialogViewx.findViewById(R.id.wincointext);
                            Button collectid = dialogViewx.findViewById(R.id.collectid);
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");

                            builderx.setView(dialogViewx);
                            final AlertDialog alertDialog = builderx.create();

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
                        }

                        if (mathcount>=9&&mathcount<=10){
                            StartAppAd.showAd(getApplicationContext());
                            AlertDialog.Builder builderx = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogViewx = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView wincointext = dialogViewx.findViewById(R.id.wincointext);
                            Button collectid = dialogViewx.findViewById(R.id.collectid);
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");

                            builderx.setView(dialogViewx);
                            final AlertDialog alertDialog = builderx.create();

                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    showad();

                                }
                            });
                        }

                        // the last quiz of the round pays a dollar bonus instead of points
                        if (mathcount==11){
                            StartAppAd.showAd(getApplicationContext());
                            AlertDialog.Builder builderx = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogViewx = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView wincointext = dialogViewx.findViewById(R.id.wincointext);
                            Button collectid = dialogViewx.findViewById(R.id.collectid);
                            wincointext.setText("Congratulation \n You Win " + String.valueOf(math_point) + " point");

                            builderx.setView(dialogViewx);
                            final AlertDialog alertDialog = builderx.create();

                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // Quiz 11 starts the two-minute timer that pays the dollar
                                    // bonus and records the break end.
                                    showadsforclick();

                                }
                            });
                        }


                } else {
                    // Reached once the round's counter has passed 11.
                    MDToast.makeText(getApplicationContext(),"No More for Now",MDToast.LENGTH_SHORT).show();
                }

            }else {
                    // A wrong answer changes no state; the same question stays on screen.
                    Toast.makeText(getApplicationContext(),"Sorry ! Try again",Toast.LENGTH_SHORT).show();
                }
        }

        });
    }

    /**
     * Shows an ad, then starts the 30-second timer that pays points and draws a new question.
     */
    public void showad() {
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }
    /**
     * Like showad, but countdown1 stores a break end instead of drawing a new question.
     */
    public void showads() {
        StartAppAd.showAd(getApplicationContext());
        countdown1();
    }
    /**
     * Same steps as showad.
     */
    public void showaplovinads() {
        StartAppAd.showAd(getApplicationContext());
        countdown();
    }

    /**
     * Shows an ad, then starts the two-minute timer that pays the dollar bonus.
     */
    public void showadsforclick() {
        StartAppAd.showAd(getApplicationContext());
        countdownforclick();
    }



    /**
     * Draws a new question; each number is shown as text so setText gets a String, because an int
     * argument would be taken as a resource id.
     */
    protected void nextmath() {


            Random rand = new Random();
            random1 = rand.nextInt(10);
            math1.setText(random1+ "");
            random2 = rand.nextInt(10);
            math2.setText(random2+ "");

    }



    /**
     * Always shows an ad and returns to Task_offer; if a countdown is running it is cancelled, so
     * its onFinish never credits the reward or advances mathcount.
     */
    @Override
    public void onBackPressed() {
        showStartAppAd();
        if (isRunning==true){
            startActivity(new Intent(getApplicationContext(),Task_offer.class));
            finish();
            countDownTimer.cancel();

        }
        else {
            startActivity(new Intent(getApplicationContext(), Task_offer.class));
            finish();
        }
    }


    @Override
    protected void onResume() {
        // Reloaded on every resume, so counts stored by earlier sessions are shown.
        SharedPreferences prefs = getSharedPreferences("FreeMoney", MODE_PRIVATE);
        mathcount = prefs.getInt("mathcount", 0);
        // With 3 quizzes done this reads "3/11".
        tvquiznumber.setText(mathcount + "/11");
        point = prefs.getInt("point", 0);
        current_balance.setText(String.valueOf(point));

        // Loaded so the dollar bonus is added to the stored balance rather than to 0.
        dollarcount = prefs.getFloat("dollarcount", 0);


        super.onResume();
    }

    /**
     * 30 seconds with a tick each second; every tick clears the input and keeps the submit button
     * locked.
     */
    void countdown(){
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                                // Integer division of the remaining time, for example 29,600 ms
                                // shows "29".
                                submitid.setText(String.valueOf(millisUntilFinished / 1000));
                inputid.setText("");
                 submitid.setEnabled(false);
                submitid.setClickable(false);
                // Set on the ticks, and the first tick comes right at start, so back presses
                // cancel the timer from the beginning.
                isRunning=true;

            }

            public void onFinish() {
                // A new question appears only when the wait ends.
                nextmath();
                isRunning=false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                 // The count and points are written with two separate apply calls to the same
                 // file. For example, point 40 with math_point 10 becomes 50.
                 mathcount++;
                point=point+math_point;
                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();
                SharedPreferences.Editor editor2 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();
                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(math_point) + " point", Toast.LENGTH_LONG).show();




            }
        }.start();

    }

    /**
     * Same 30-second lock as countdown, but at the end it stores a break end through waitformath
     * and keeps the current question.
     */
    void countdown1(){
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                                submitid.setText(String.valueOf(millisUntilFinished / 1000));
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning=true;

            }

            public void onFinish() {
                isRunning=false;
                waitformath();
                 submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                 mathcount++;
                point=point+math_point;
                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();
                SharedPreferences.Editor editor2 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();
                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win " + String.valueOf(math_point) + " point", Toast.LENGTH_LONG).show();


            }
        }.start();

    }
    /**
     * A two-minute lock for the last quiz. At the end it stores the break end, shows an ad, raises
     * mathcount (11 becomes 12, which closes the reward range) and adds the dollar bonus.
     */
    void countdownforclick(){
        countDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                                 submitid.setText(String.valueOf(millisUntilFinished / 1000));
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning=true;

            }

            public void onFinish() {
                waitformath();
                isRunning=false;
                StartAppAd.showAd(getApplicationContext());
                 submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                 mathcount++;
                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();
                // Float addition, so 0.05 plus 0.01 gives about 0.06, not exactly.
                dollarcount=dollarcount+dollar_for_install;
                SharedPreferences.Editor editor2 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor2.putFloat("dollarcount", dollarcount);
                editor2.apply();
                // Reports the bonus added, taken from the current setting.
                MDToast.makeText(getApplicationContext(), "Congratulation \n You Win $" + String.valueOf(dollar_for_install) + " as Bonus", Toast.LENGTH_LONG).show();


            }
        }.start();

    }

    // stores the end of the break; break_time is given in hours
    public void waitformath (){
        // break_time is a long, so the product stays in long arithmetic. For example, 1 hour gives
        // 3,600,000 ms.
        long milliseconds = break_time * 60 * 60 * 1000;
        long endTime = System.currentTimeMillis() + milliseconds;
        SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
        // The end time is stored as decimal text under "mathtime", so a reader must parse it back
        // to a long.
        editor.putString("mathtime", endTime+"");
        editor.apply();

    }

    public void showStartAppAd() {
        StartAppAd.showAd(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so database callbacks stop updating this finished screen, and
        // cancels the timer so onFinish never touches its views.
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
