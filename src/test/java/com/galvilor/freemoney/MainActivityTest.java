package com.galvilor.freemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FreeMoney", 0);
    }

    static MainActivity launchLoggedIn() {
        prefs().edit().putBoolean("islogin", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedOutLaunchLandsOnSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SignIn.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInHomeShowsWallet() {
        prefs().edit().putInt("point", 120).putFloat("dollarcount", 3.25f).apply();
        MainActivity activity = launchLoggedIn();
        assertEquals("120 Point", ((TextView) activity.findViewById(R.id.tv_point)).getText().toString());
        assertEquals("3.25 Dollar", ((TextView) activity.findViewById(R.id.tv_dollar)).getText().toString());
    }

    @Test
    public void scratchCardWaitsForBreakThenStartsNewRound() {
        prefs().edit().putString("scratchtime", String.valueOf(Long.MAX_VALUE / 2)).putInt("currentScratch", 12).apply();
        MainActivity activity = launchLoggedIn();
        activity.findViewById(R.id.btn_scratchcard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ll) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(12, prefs().getInt("currentScratch", -1));

        prefs().edit().putString("scratchtime", "1").apply();
        activity.findViewById(R.id.btn_scratchcard).performClick();
        assertEquals(ScratchCard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("currentScratch", -1));
    }
}
