/*
 * Tests the scratch card, watch-ads and watch-video screens in the same way. Each helper seeds a
 * round counter and 100 points, builds the screen, lets posted server callbacks run and triggers
 * the task. Prize text comes from collectPrize, and payment comes from advancing the looper clock.
 * A counter one short of the round size checks the dollar bonus and the stored break end that
 * MainActivity's buttons later test.
 */
package com.galvilor.freemoney;

import static com.galvilor.freemoney.MainActivityTest.prefs;
import static com.galvilor.freemoney.MathQuizTaskOfferTest.collectPrize;
import static com.galvilor.freemoney.MathQuizTaskOfferTest.idle;
import static com.galvilor.freemoney.WalletPaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchWatchTest {
    // a finger drags across the card, row after row
    static void scratch(View card) {
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Ten rows at equal spacing: a height of 500 gives rows at y 0, 50, …, 450, and a height
        // of 0 sends no moves at all.
        for (float y = 0; y < card.getHeight(); y += card.getHeight() / 10f) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
    }

    static ScratchCard scratchCard(int currentScratch) {
        prefs().edit().putInt("currentScratch", currentScratch).putInt("point", 100).apply();
        ScratchCard card = Robolectric.buildActivity(ScratchCard.class).setup().get();
        idle(0);
        return card;
    }

    @Test
    public void scratchingRevealsPointsPaidAfterCountdown() {
        ScratchCard card = scratchCard(0);
        // The label carries the amount in front of "\nCoins!"; e.g. "23\nCoins!" yields 23.
        int points = Integer.parseInt(text(card, R.id.tvpoint).replace("\nCoins!", "").trim());
        // Whatever amount the card shows must lie between 10 and 49.
        assertTrue(points >= 10 && points <= 49);
        scratch(card.findViewById(R.id.scratchCard));
        assertEquals("Congratulation \n You Win " + points + " point", collectPrize());
        idle(31);
        assertEquals(100 + points, prefs().getInt("point", 0));
        // The counter moves from 0 to 1: one card used.
        assertEquals(1, prefs().getInt("currentScratch", 0));

        // The same activity accepts a second scratch and pays again, so the card is ready again
        // after collecting.
        scratch(card.findViewById(R.id.scratchCard));
        assertTrue(collectPrize().startsWith("Congratulation"));
    }

    @Test
    public void lastCardPaysDollarBonusAndStartsBreak() {
        scratch(scratchCard(11).findViewById(R.id.scratchCard));
        // The last card of the round shows the dollar bonus instead of points.
        assertEquals("Collect your \n $ 0.05  Bonus ! ", collectPrize());
        // 121 seconds covers the longer bonus countdown.
        idle(121);
        assertEquals(0.05f, prefs().getFloat("dollarcount", 0), 0.001);
        assertEquals(12, prefs().getInt("currentScratch", 0));
        assertTrue(Long.parseLong(prefs().getString("scratchtime", "0")) > System.currentTimeMillis());

        // At 12 the card refuses, even when freshly built.
        scratch(scratchCard(12).findViewById(R.id.scratchCard));
        assertEquals("No More Card Left....", ShadowToast.getTextOfLatestToast());
    }

    static WatchAds watchAds(int count) {
        prefs().edit().putInt("watchadscount", count).putInt("point", 100).apply();
        WatchAds ads = Robolectric.buildActivity(WatchAds.class).setup().get();
        idle(0);
        // Pressed at once; the ad task needs no further input before its prize dialog.
        ads.findViewById(R.id.llwatchnow).performClick();
        return ads;
    }

    @Test
    public void watchAdsPaysPointsThenDollarBonusAndBreak() {
        watchAds(0);
        // A fixed 15 points, unlike the card's varying amount.
        assertEquals("Congratulation \n You Win 15 point", collectPrize());
        idle(31);
        assertEquals(115, prefs().getInt("point", 0));
        assertEquals(1, prefs().getInt("watchadscount", 0));

        // At 11 of 12, the last ad pays 0.05 dollars and sets watchtime in the future.
        watchAds(11);
        collectPrize();
        idle(121);
        assertEquals(0.05f, prefs().getFloat("dollarcount", 0), 0.001);
        assertEquals(12, prefs().getInt("watchadscount", 0));
        assertTrue(Long.parseLong(prefs().getString("watchtime", "0")) > System.currentTimeMillis());

        watchAds(12);
        assertEquals("No More for Now", ShadowToast.getTextOfLatestToast());
    }


    static Intent watchVideo(int count) {
        prefs().edit().putInt("watchvideocount", count).putInt("point", 100).apply();
        WatchVideo video = Robolectric.buildActivity(WatchVideo.class).setup().get();
        idle(0);
        assertEquals("Watch each video until the timer ends to earn your points.", text(video, R.id.tv_notice));
        video.findViewById(R.id.tv_watchvideo).performClick();
        // The video opens through an ACTION_VIEW intent, which the shadow records instead of
        // launching.
        return shadowOf(video).getNextStartedActivity();
    }

    @Test
    public void watchVideoOpensLinkAndPaysAfterCountdown() {
        Intent browser = watchVideo(3);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link follows the count: count 3 opens video3 and count 10 opens video10.
        assertEquals("https://example.com/video3", browser.getDataString());
        // Points come after 151 seconds: 100 + 20 = 120, and the count goes from 3 to 4.
        idle(151);
        assertEquals(120, prefs().getInt("point", 0));
        assertEquals(4, prefs().getInt("watchvideocount", 0));

        assertEquals("https://example.com/video10", watchVideo(10).getDataString());
        idle(151);
        assertEquals(0.05f, prefs().getFloat("dollarcount", 0), 0.001);
        assertEquals(11, prefs().getInt("watchvideocount", 0));
        // Count 10 is the last of a round of 11, and its break ends more than an hour later.
        assertTrue(Long.parseLong(prefs().getString("watchvideotime", "0")) > System.currentTimeMillis() + 3_600_000);
    }
}
