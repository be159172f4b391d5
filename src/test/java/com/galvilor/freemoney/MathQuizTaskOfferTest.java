/*
 * Covers the math quiz and the task-offer screen. Answers are checked, and points are paid only
 * after a delay run on Robolectric's main looper. The twelfth quiz pays a dollar bonus and starts
 * a break that Task_offer then enforces. The helpers drive the quiz through its widgets, advance
 * the looper clock and read the prize dialog; ScratchWatchTest reuses collectPrize and idle.
 */
package com.galvilor.freemoney;

import static com.galvilor.freemoney.MainActivityTest.launchLoggedIn;
import static com.galvilor.freemoney.MainActivityTest.prefs;
import static com.galvilor.freemoney.MainActivityTest.restoreServer;
import static com.galvilor.freemoney.MainActivityTest.server;
import static com.galvilor.freemoney.SignUpSignInTest.fill;
import static com.galvilor.freemoney.SignUpSignInTest.nextScreen;
import static com.galvilor.freemoney.WalletPaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MathQuizTaskOfferTest {
    static void idle(int seconds) {
        // Advances the paused main looper's clock, firing every delayed task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // the prize dialog that a finished task shows: its text, after its collect button is pressed
    static String collectPrize() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.wincointext)).getText().toString();
        dialog.findViewById(R.id.collectid).performClick();
        return text;
    }

    static MathQuiz answer(int mathcount, int offset) {
        // Every call starts from 100 points, so a payment shows as a plain difference.
        prefs().edit().putInt("mathcount", mathcount).putInt("point", 100).apply();
        MathQuiz quiz = Robolectric.buildActivity(MathQuiz.class).setup().get();
        idle(0);
        int sum = Integer.parseInt(text(quiz, R.id.math1)) + Integer.parseInt(text(quiz, R.id.math2));
        // An offset of 0 types the right sum and any other offset a wrong one; e.g. operands 4 and
        // 7 with offset 1 give 12.
        fill(quiz, R.id.inputid, String.valueOf(sum + offset));
        quiz.findViewById(R.id.submitid).performClick();
        return quiz;
    }

    @Test
    public void mathQuizChecksAnswerAndPaysAfterCountdown() {
        MathQuiz quiz = Robolectric.buildActivity(MathQuiz.class).setup().get();
        // An empty field is flagged on the EditText itself rather than by toast.
        quiz.findViewById(R.id.submitid).performClick();
        assertEquals(" Enter your answer ", ((EditText) quiz.findViewById(R.id.inputid)).getError().toString());

        answer(0, 1);
        assertEquals("Sorry ! Try again", ShadowToast.getTextOfLatestToast());

        quiz = answer(0, 0);
        assertEquals("Congratulation \n You Win 10 point", collectPrize());
        // The points arrive only after the clock moves on, and 31 seconds suffices: 100 + 10 =
        // 110.
        idle(31);
        assertEquals(110, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("mathcount", 0));
        // Afterwards the form is reset for the next question.
        assertEquals("Submit", text(quiz, R.id.submitid));
        assertEquals("", text(quiz, R.id.inputid));
    }

    @Test
    public void screensKeepTheirSettingsWhenServerEntriesAreMissingOrFractional() throws Exception {
        try {
            for (String key : List.of("math_point", "dollar_for_install", "watch_ads_point", "watch_video_point", "refercode_bonus", "Minimum_withdraw_for_recharge")) {
                // Writing null makes each of these entries read as missing.
                server().child(key).setValue(null);
            }
            // The database keeps 1.5 as a Double, so code that reads a break time must cope with a
            // fraction.
            server().child("break_time").setValue(1.5);
            server().child("watchvideo_break_time").setValue(1.5);
            answer(0, 0);
            // With math_point gone the quiz still pays 10, so it falls back to a value of its own.
            assertEquals("Congratulation \n You Win 10 point", collectPrize());
            idle(31);
            assertEquals(110, prefs().getInt("point", 0));
            // Each screen only has to come up without throwing; nothing else is asserted.
            for (Class<? extends Activity> screen : List.of(SignUp.class, ScratchCard.class, WatchAds.class, WatchVideo.class)) {
                Robolectric.buildActivity(screen).setup();
                idle(0);
            }
            launchLoggedIn();
        } finally {
            restoreServer();
        }
    }

    @Test
    public void lastQuizPaysDollarBonusAndStartsBreak() {
        // A count of 11 means this answer completes the round of 12.
        answer(11, 0);
        collectPrize();
        // The bonus waits longer than the points do, hence 121 seconds.
        idle(121);
        assertEquals(0.05f, prefs().getFloat("dollarcount", 0), 0.001);
        assertEquals(12, prefs().getInt("mathcount", 0));
        assertTrue(Long.parseLong(prefs().getString("mathtime", "0")) > System.currentTimeMillis());

        answer(12, 0);
        // With the count at 12 the quiz refuses to ask more.
        assertEquals("No More for Now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskOfferMathButtonWaitsForBreakThenResetsRound() {
        // This is the same break gate as the home screen's buttons, here keyed by mathtime and
        // mathcount.
        prefs().edit().putString("mathtime", String.valueOf(Long.MAX_VALUE / 2)).putInt("mathcount", 12).apply();
        Task_offer offer = Robolectric.buildActivity(Task_offer.class).setup().get();
        offer.findViewById(R.id.btn_mathquiz).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll));
        assertNull(shadowOf(offer).getNextStartedActivity());

        prefs().edit().putString("mathtime", "1").apply();
        offer.findViewById(R.id.btn_mathquiz).performClick();
        assertEquals(MathQuiz.class.getName(), nextScreen(offer));
        assertEquals(0, prefs().getInt("mathcount", -1));
    }

    @Test
    public void taskOfferWatchButtonPaysOncePerDay() {
        prefs().edit().putInt("point", 5).apply();
        Task_offer first = Robolectric.buildActivity(Task_offer.class).setup().get();
        // The second click on the same screen is refused, so the points are paid once: 5 + 10 =
        // 15.
        first.findViewById(R.id.btn_watch3).performClick();
        first.findViewById(R.id.btn_watch3).performClick();
        assertEquals("No more for today...", ShadowToast.getTextOfLatestToast());
        assertEquals(15, prefs().getInt("point", 0));

        Task_offer offer = Robolectric.buildActivity(Task_offer.class).setup().get();
        // The balance shown is read from the preferences that the first screen wrote.
        assertEquals("15", text(offer, R.id.current_balance));
        // The limit holds on a new activity, so it is stored rather than held by the screen.
        offer.findViewById(R.id.btn_watch3).performClick();
        assertEquals("No more for today...", ShadowToast.getTextOfLatestToast());
        // btn_watch4 has a limit of its own and pays 10 more, giving 25.
        offer.findViewById(R.id.btn_watch4).performClick();
        assertEquals(25, prefs().getInt("point", 0));
    }
}
