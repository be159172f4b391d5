/*
 * Tests the home screen's login gate, its wallet figures and its break-or-open buttons under
 * Robolectric, and provides helpers that the other test classes import. All tests share one
 * "FreeMoney" preferences file and the single in-memory server tree behind FirebaseDatabase, which
 * outlives each test. A test that writes to the server must therefore call restoreServer in a
 * finally block.
 */
package com.galvilor.freemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Mode 0 is MODE_PRIVATE, so this is the same file the activities open.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FreeMoney", 0);
    }

    static DatabaseReference server() {
        return FirebaseDatabase.getInstance().getReference();
    }

    // puts the served settings (stubs/resources/firebase-database.json) back after a test changed them
    static void restoreServer() throws Exception {
        // Rewrites only the top-level keys found in the resource: keys a test removed come back,
        // while a key a test added that the file lacks stays. Each write also posts callbacks to
        // any listeners still registered.
        JSONObject served = new JSONObject(new String(MainActivityTest.class.getResourceAsStream("/firebase-database.json").readAllBytes(), StandardCharsets.UTF_8));
        for (Iterator<String> keys = served.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server().child(key).setValue(served.get(key));
        }
    }

    static MainActivity launchLoggedIn() {
        prefs().edit().putBoolean("islogin", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the listener callbacks the server posts to the main looper, so screens show server
        // values before a test reads them.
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
        // Half of Long.MAX_VALUE lies far in the future, yet it leaves room to subtract the
        // current time without overflow.
        prefs().edit().putString("scratchtime", String.valueOf(Long.MAX_VALUE / 2)).putInt("currentScratch", 12).apply();
        MainActivity activity = launchLoggedIn();
        activity.findViewById(R.id.btn_scratchcard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ll) != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // While the break runs, the counter is left alone even though the round is full.
        assertEquals(12, prefs().getInt("currentScratch", -1));

        // "1" is one millisecond after the epoch, so the break is over and the full round resets
        // to 0.
        prefs().edit().putString("scratchtime", "1").apply();
        activity.findViewById(R.id.btn_scratchcard).performClick();
        assertEquals(ScratchCard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("currentScratch", -1));
    }

    @Test
    public void destroyedScreensStopListeningToTheServer() throws Exception {
        prefs().edit().putBoolean("islogin", true).apply();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ScratchCard> scratch = Robolectric.buildActivity(ScratchCard.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is kept before destroy so that its text can still be read afterwards.
        TextView recharge = home.get().findViewById(R.id.tv_recharge1);
        home.pause().stop().destroy();
        scratch.pause().stop().destroy();
        try {
            // Had the screens kept listening, these writes would reach them; the unchanged texts
            // show that they stopped.
            server().child("Minimum_withdraw_for_recharge").setValue(9);
            server().child("dollar_for_install").setValue(0.07);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("$2.5 Mobile Recharge", recharge.getText().toString());
            assertEquals(0.05f, scratch.get().dollar_for_install, 0);
        } finally {
            restoreServer();
        }
    }
}
