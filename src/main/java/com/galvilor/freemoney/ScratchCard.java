/*
 * Runs a scratch-card screen where each card hides a random coin amount, and keeps the card count,
 * point balance and dollar total in the "FreeMoney" shared preferences. onCreate wires the views,
 * starts listening to the database root for dollar_for_install and break_time, and arms the first
 * card; onResume then reloads the stored progress. When a card is fully scratched,
 * onScratchComplete turns scratching off and picks a dialog by currentScratch. The dialog's button
 * starts a CountDownTimer, and that timer's onFinish is the only place that credits the reward and
 * raises currentScratch. Cards 0 to 10 pay coins after 30 seconds and re-arm the card, card 11
 * pays the dollar bonus after 120 seconds and saves a wait deadline, and from 12 on only a toast
 * appears.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ScratchCard extends AppCompatActivity implements ScratchListener {

    TextView tvpoint, card_left, timer, current_balance;
    ScratchCardLayout scratchCardLayout;
    /**
     * Four entries that match the four cases in setcardImage; only the array's length is read, to
     * wrap sketch back to 0.
     */
    private static final Integer[] SKETCH = {
            R.drawable.scratch_banner,
            R.drawable.scratch_banner,
            R.drawable.scratch_banner,
            R.drawable.scratch_banner
    };
    ImageView btnBack;
    /**
     * Used as the denominator of the card_left label; onScratchComplete checks the same limit of
     * 11 as a literal.
     */
    int totalCard = 11;
    int sketch = 0;
    /**
     * Coin value of the card on screen, drawn before the card is scratched, so the dialog, the
     * toast and the credit in countdown all use the same number.
     */
    int Scratch_point = 0;
    float dollarcount;

    /**
     * Number of cards already credited, starting at 0; loaded in onResume and raised only in a
     * timer's onFinish, and it selects the dialog in onScratchComplete.
     */
    int currentScratch;
    int point;
    /**
     * True while a countdown is ticking; the exit paths read it to decide whether to cancel
     * countDownTimer.
     */
    boolean isRunning = false;
    /**
     * Holds the latest timer so that leaving the screen can cancel it; it is null until the first
     * dialog button is pressed, which is why onDestroy checks it.
     */
    CountDownTimer countDownTimer;
    private AppLovinAd loadedAd;
    CountdownView mCountdownView;


    Timer swipeTimer;
    TimerTask task;
    Handler handler;
    Runnable Update;
    /**
     * Both keep 0 until the first database snapshot is parsed.
     */
    float dollar_for_install;
    long break_time;
    /**
     * Kept so that onDestroy can detach the same listener instance.
     */
    ValueEventListener settingsListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);

        // initViews must run before initSketch, because setcardImage writes to tvpoint and
        // initSketch writes to card_left, and both views are found in initViews.
        initViews();
        initSketch();

        //load Aplovin Ads
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // A failed load leaves loadedAd null.
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                showStartAppAd();

                // Same exit path as onBackPressed: cancelling the running timer means its onFinish
                // never runs, so a card left mid-countdown is not credited and currentScratch
                // keeps its value.
                if (isRunning) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    countDownTimer.cancel();
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        tvpoint = findViewById(R.id.tvpoint);
        card_left = findViewById(R.id.card_left);
        timer = findViewById(R.id.timer);
        btnBack = findViewById(R.id.btnBack);
        current_balance = findViewById(R.id.current_balance);


        // Listens on the database root, so a change anywhere in it calls onDataChange again and
        // re-reads both settings.
        settingsListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // getValue() + "" turns a missing child into the text "null", which fails to
                    // parse and lands in the catch; because dollar_for_install is parsed first,
                    // its failure also skips the break_time update.
                    dollar_for_install = Float.parseFloat(snapshot.child("dollar_for_install").getValue() + "");
                    // Parsed as a double and then truncated, so a stored 1.5 becomes 1 and
                    // waitforscratch works in whole hours.
                    break_time = (long) Double.parseDouble(snapshot.child("break_time").getValue() + "");
                } catch (NumberFormatException e) {
                    // a missing or malformed entry: the values held so far stay
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        // The on-screen back button takes the same path as the system back key, including the ad
        // and the timer cancel.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initSketch() {
        scratchCardLayout = findViewById(R.id.scratchCard);
        // The activity itself receives the scratch callbacks, so onScratchComplete below runs when
        // the user finishes a card.
        scratchCardLayout.setScratchListener(this);
        setcardImage();
        card_left.setVisibility(View.VISIBLE);
        // currentScratch is still 0 here because onResume has not run yet; onResume rewrites this
        // label with the stored count.
        card_left.setText(currentScratch + "/" + totalCard);

    }

    @Override
    public void onScratchStarted() {

    }

    @Override
    public void onScratchProgress(ScratchCardLayout scratchCardLayout, int i) {
    }

    @Override
    public void onScratchComplete() {
        // Scratching stays off until setcardImage turns it back on after a 30-second timer, so the
        // same card cannot complete twice while its dialog or countdown is pending.
        scratchCardLayout.setScratchEnabled(false);

        // Values 0 to 11 get a dialog and the branches below split that range; 12 or more is
        // reached only after the bonus is credited and falls to the toast.
        if (currentScratch >= 0 && currentScratch <= 11) {
            // Cards 0 to 4, 6 to 7 and 9 to 10 continue through showads, while 5 and 8 go through
            // showaplovinads; both start the same 30-second countdown.
            if (currentScratch >= 0 && currentScratch <= 4) {
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                final TextView wincointext = dialogView.findViewById(R.id.wincointext);
                final Button continueId = dialogView.findViewById(R.id.collectid);

                // Shows Scratch_point, the same value countdown adds to point when it finishes.
                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // With cancelling turned off, the dialog can only be closed with its button.
                alertDialog.setCancelable(false);

                // This button is the only way from the dialog to the countdown that credits the
                // card.
                continueId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showads();

                    }
                });

                alertDialog.show();


            }

            // Card 5 takes the same steps as cards 0 to 4, with the button going through
            // showaplovinads.
            if (currentScratch == 5) {
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                final TextView wincointext = dialogView.findViewById(R.id.wincointext);
                final Button continueId = dialogView.findViewById(R.id.collectid);

                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                continueId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showaplovinads();
                    }
                });

                alertDialog.show();


            }

            // Cards 6 and 7 repeat the dialog of cards 0 to 4.
            if (currentScratch >= 6 && currentScratch <= 7) {

                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                final TextView wincointext = dialogView.findViewById(R.id.wincointext);
                final Button continueId = dialogView.findViewById(R.id.collectid);

                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                continueId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showads();
                    }
                });

                alertDialog.show();


            }

            // Card 8 repeats the dialog of card 5.
            if (currentScratch == 8) {
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                final TextView wincointext = dialogView.findViewById(R.id.wincointext);
                final Button continueId = dialogView.findViewById(R.id.collectid);

                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                continueId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showaplovinads();
                    }
                });

                alertDialog.show();


            }

            // Cards 9 and 10 repeat the dialog of cards 0 to 4.
            if (currentScratch >= 9 && currentScratch <= 10) {

                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                final TextView wincointext = dialogView.findViewById(R.id.wincointext);
                final Button continueId = dialogView.findViewById(R.id.collectid);

                wincointext.setText("Congratulation \n You Win " + String.valueOf(Scratch_point) + " point");
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                continueId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showads();
                    }
                });

                alertDialog.show();


            }

            //bonus DialogBox
            if (currentScratch == 11) {
                // Card 11 uses the dollar layout and shows dollar_for_install as last parsed, or
                // 0.0 if no snapshot has arrived yet.
                StartAppAd.showAd(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                final TextView wincointext = dialogView.findViewById(R.id.wincointext);
                final Button continueId = dialogView.findViewById(R.id.collectid);
                continueId.setText("Get Bonus");

                wincointext.setText("Collect your \n $ " + String.valueOf(dollar_for_install) + "  Bonus ! ");
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                alertDialog.setCancelable(false);

                continueId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Starts the 120-second timer that adds the bonus and saves the wait
                        // deadline.
                        showadsforclick();

                    }
                });

                alertDialog.show();

            }
        } else {
            // Reached when currentScratch is 12 or more.
            Toast.makeText(this, "No More Card Left....", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Prepares the next card: clears the scratched layer, turns scratching back on and draws a new
     * coin value before the layer is seen.
     */
    private void setcardImage() {
        scratchCardLayout.resetScratch();
        // Wraps the index once it passes the last entry of SKETCH.
        if (sketch == SKETCH.length)
            sketch = 0;


        scratchCardLayout.setScratchEnabled(true);
        genarateRandom();
        // Every case sets the same drawable, so the card looks the same whatever sketch holds.
        switch (sketch) {
            case 0:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                break;
            case 1:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                break;

            case 2:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                break;
            case 3:
                scratchCardLayout.setScratchDrawable(getResources().getDrawable(R.drawable.scratch_banner));
                break;
        }
        Log.i("123321", "current:" + sketch);
    }


    private void genarateRandom() {

        // Math.random() lies in [0, 1), so this yields 10 to 49; for example 0.5 gives 0.5 * 40 +
        // 10 = 30.
        Scratch_point = (int) ((Math.random() * 40) + 10);
        tvpoint.setText("  " + Scratch_point + "\nCoins!");

    }

    public void waitforscratch() {

        // 60 * 60 * 1000 is computed as an int (3,600,000) and then multiplied by the long
        // break_time; with break_time 2 the delay is 7,200,000 ms.
        long Delay = 60 * 60 * 1000 * break_time;//Converting hours to milliseconds ,
        final long Later = System.currentTimeMillis() + Delay;


        SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
        // Saved as the decimal text of epoch milliseconds under "scratchtime"; when break_time is
        // 0 the deadline equals the moment of saving.
        editor.putString("scratchtime", Later + "");
        editor.apply();
    }


    public void showads() {
        // The timer starts before the interstitial is requested, so the countdown runs while the
        // ad is on screen.
        countdown();
        StartAppAd.showAd(getApplicationContext());


    }

    public void showaplovinads() {
        countdown();
        StartAppAd.showAd(getApplicationContext());
    }

    public void showadsforclick() {
        // Uses the 120-second bonus timer instead of the 30-second card timer.
        countdownforclick();
        StartAppAd.showAd(getApplicationContext());
    }

    void countdown() {
        // 30-second timer that ticks every second; each tick shows whole seconds left, so 29,400
        // ms shows 29.
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                timer.setVisibility(View.VISIBLE);
                timer.setText(String.valueOf(millisUntilFinished / 1000));
                // Set on each tick, so it is true once the first tick has run.
                isRunning = true;
            }

            public void onFinish() {
                timer.setVisibility(View.GONE);
                isRunning = false;
                // The only place a coin card is credited: currentScratch goes up by one and
                // Scratch_point is added to point, and both are then saved. current_balance is
                // refreshed only in onResume.
                currentScratch++;
                point = point + Scratch_point;

                // Each apply writes to memory at once and to disk in the background, so onResume
                // sees these values even before the writes finish.
                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("currentScratch", currentScratch);
                editor.apply();

                SharedPreferences.Editor editor1 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor1.putInt("point", point);
                editor1.apply();
                MDToast mdToast = MDToast.makeText(ScratchCard.this, "Congratulation \n You Win " + String.valueOf(Scratch_point) + " point",
                        MDToast.LENGTH_LONG);
                mdToast.show();

                // Called after the toast has shown the old Scratch_point, because this draws a new
                // value and turns scratching back on.
                setcardImage();

            }

        }.start();
    }

    void countdownforclick() {
        // 120-second bonus timer; its ticks update timer and isRunning the same way as countdown.
        countDownTimer = new CountDownTimer(120 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                timer.setVisibility(View.VISIBLE);
                timer.setText(String.valueOf(millisUntilFinished / 1000));
                isRunning = true;
            }

            public void onFinish() {
                // The deadline is written before the credit, from break_time as last parsed.
                waitforscratch();
                timer.setVisibility(View.GONE);
                isRunning = false;
                // Moves currentScratch from 11 to 12, which sends every later scratch to the toast
                // branch; setcardImage is not called, so the card stays disabled.
                currentScratch++;
                SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor.putInt("currentScratch", currentScratch);
                editor.apply();

                // The bonus adds to the stored total; for example 0.5 already saved plus a
                // dollar_for_install of 0.25 gives 0.75.
                dollarcount = dollarcount + dollar_for_install;

                SharedPreferences.Editor editor2 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                editor2.putFloat("dollarcount", dollarcount);
                editor2.apply();

                MDToast mdToast = MDToast.makeText(ScratchCard.this, "Congratulation \n You Win $" + String.valueOf(dollar_for_install) + " as Bonus",
                        MDToast.LENGTH_LONG);
                mdToast.show();

            }


        }.start();
    }

    @Override
    public void onBackPressed() {
        showStartAppAd();

        // Cancelling here stops the onFinish credit, so the pending card or bonus is not counted.
        if (isRunning) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            countDownTimer.cancel();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        // Progress is read on every resume, so a fresh install starts at card 0 with 0 points and
        // 0 dollars, and values saved by a finished timer appear when the screen returns.
        currentScratch = getSharedPreferences("FreeMoney", MODE_PRIVATE).getInt("currentScratch", 0);
        card_left.setText(currentScratch + "/" + totalCard);

        point = getSharedPreferences("FreeMoney", MODE_PRIVATE).getInt("point", 0);
        current_balance.setText(String.valueOf(point));

        dollarcount = getSharedPreferences("FreeMoney", MODE_PRIVATE).getFloat("dollarcount", 0);

        super.onResume();
    }

    public void showStartAppAd() {
        StartAppAd.showAd(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops snapshots from arriving, and cancelling the timer keeps
        // onFinish from writing preferences or touching views after the screen is gone.
        FirebaseDatabase.getInstance().getReference().removeEventListener(settingsListener);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


}
