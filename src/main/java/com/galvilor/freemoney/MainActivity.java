/*
 * Works as the home screen of a signed-in user: without the "islogin" flag in the "FreeMoney"
 * preferences it forwards to SignIn and closes, otherwise it shows the wallet fragment and four
 * earning buttons. Three buttons go through openAfterBreak, which reads a break end time and a
 * round counter that the earning screens keep in the same preferences. The task-offer button opens
 * Task_offer directly. Every way out finishes this activity, so coming home means starting it
 * anew.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.galvilor.freemoney.Fragment.Fragment_Wallet;

public class MainActivity extends AppCompatActivity {

    Button btn_scratchcard, btn_taskoffer, btn_watchads, btn_watchvideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // islogin defaults to false, so a fresh install always lands on SignIn; the return keeps
        // onCreate from inflating and wiring a screen that is already finishing.
        if (!getSharedPreferences("FreeMoney", MODE_PRIVATE).getBoolean("islogin", false)) {
            startActivity(new Intent(getApplicationContext(), SignIn.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        btn_scratchcard = findViewById(R.id.btn_scratchcard);
        btn_taskoffer = findViewById(R.id.btn_taskoffer);
        btn_watchads = findViewById(R.id.btn_watchads);
        btn_watchvideo = findViewById(R.id.btn_watchvideo);

        // Only on first creation; after a recreation the fragment manager restores the wallet
        // fragment it already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new Fragment_Wallet())
                    .commit();
        }

        // Round sizes are 12 for scratch cards and ads and 11 for videos.
        btn_scratchcard.setOnClickListener(v -> openAfterBreak("scratchtime", "currentScratch", 12, ScratchCard.class));
        btn_watchads.setOnClickListener(v -> openAfterBreak("watchtime", "watchadscount", 12, WatchAds.class));
        btn_watchvideo.setOnClickListener(v -> openAfterBreak("watchvideotime", "watchvideocount", 11, WatchVideo.class));
        btn_taskoffer.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), Task_offer.class));
            finish();
        });
    }

    // while the break ("<screen>time", its end in milliseconds) runs, the timer dialog shows the time left;
    // after it the screen opens, its round started again once done
    void openAfterBreak(String timeKey, String countKey, int roundSize, Class<?> screen) {
        SharedPreferences sharedPreferences = getSharedPreferences("FreeMoney", MODE_PRIVATE);
        // The value is a string of epoch milliseconds; a missing key reads as 0, long past, so a
        // first visit opens the screen.
        long breakEnd = Long.parseLong(sharedPreferences.getString(timeKey, "0"));
        long now = System.currentTimeMillis();

        // Equality still counts as waiting; e.g. an end of 1,000,500 and a now of 1,000,000 start
        // a 500 ms countdown.
        if (now <= breakEnd) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
            View mView = getLayoutInflater().inflate(R.layout.dialog_timer, null);
            CountdownView mCountdownView = mView.findViewById(R.id.ll);
            mCountdownView.start(breakEnd - now);
            mBuilder.setView(mView);
            AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(true);
            dialog.show();
        } else {
            // A round is reset only once complete; a count of 5 of 12 is kept, so the user resumes
            // mid-round.
            if (sharedPreferences.getInt(countKey, 0) >= roundSize) {
                SharedPreferences.Editor sEdit = sharedPreferences.edit();
                sEdit.putInt(countKey, 0);
                sEdit.apply();
            }
            startActivity(new Intent(getApplicationContext(), screen));
            finish();
        }
    }
}
