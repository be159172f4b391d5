/*
 * Tests the wallet on the home screen and the Payment screen. Wallet labels come from server
 * settings, and each redeem option opens Payment only when the stored dollars reach its amount.
 * Payment writes a pending request under withdraw/<name> on the server and then subtracts the
 * amount. The text helper is shared with the other test classes.
 */
package com.galvilor.freemoney;

import static com.galvilor.freemoney.MainActivityTest.launchLoggedIn;
import static com.galvilor.freemoney.MainActivityTest.prefs;
import static com.galvilor.freemoney.SignUpSignInTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest {
    static String text(android.app.Activity activity, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsServerValuesAndOpensPaymentWhenDollarsSuffice() {
        // 6 dollars is enough for the 5.5 option.
        prefs().edit().putFloat("dollarcount", 6f).apply();
        MainActivity activity = launchLoggedIn();
        assertEquals("$2.5 Mobile Recharge", text(activity, R.id.tv_recharge1));
        assertEquals("Need $5.5 Dollar for Redeem", text(activity, R.id.tv_bkash2));
        assertEquals("$7.5 Bkash", text(activity, R.id.tv_bkash3));

        // The notice icon opens a plain AlertDialog, read through its shadow.
        activity.findViewById(R.id.iv_notice).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Withdraw requests are paid within 7 working days.", shadowOf(notice).getMessage().toString());

        activity.findViewById(R.id.llbkash).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(Payment.class.getName(), payment.getComponent().getClassName());
        // Payment receives the method name and the amount as extras.
        assertEquals("Bkash", payment.getStringExtra("value"));
        assertEquals(5.5f, payment.getFloatExtra("amount", 0), 0);

        activity.findViewById(R.id.llbkash1).performClick();
        // This option asks for more than 6 dollars and answers with a toast.
        assertEquals("Earn Sufficient Dollar for Withdraw ", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.llpaypal).performClick();
        // PayPal likewise starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static Payment withdraw(Intent intent, String account) {
        // The intent carries the same extras the wallet passes.
        Payment activity = Robolectric.buildActivity(Payment.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_accountdetails)).setText(account);
        activity.findViewById(R.id.btn_submit).performClick();
        // Runs the callbacks of the server writes before the test reads any state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void paymentWritesWithdrawRequestsThenDeductsDollars() {
        prefs().edit().putString("name", "Ann").putFloat("dollarcount", 5.5f).apply();
        Intent intent = new Intent().putExtra("value", "Recharge").putExtra("amount", 2.5f);
        // An empty account is refused, but the screen has already filled in the icon, the amount
        // and the name.
        Payment activity = withdraw(intent, "");
        ImageView icon = activity.findViewById(R.id.imgRedeemOption);
        assertEquals(R.drawable.mobile_ic, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("$2.5", text(activity, R.id.amount));
        assertEquals("Ann", text(activity, R.id.tv_name));
        assertEquals("Please Enter your account Where you want to receive money..", ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class.getName(), nextScreen(withdraw(intent, "01700000000")));
        // 5.5 − 2.5 = 3 after the first request.
        assertEquals(3f, prefs().getFloat("dollarcount", 0), 0.001);
        // a second request while the first is pending is kept beside it
        withdraw(intent, "01800000000");
        assertEquals(0.5f, prefs().getFloat("dollarcount", 0), 0.001);

        // A one-slot array, because the anonymous listener can only write through an effectively
        // final variable.
        Object[] requests = new Object[1];
        // Listening on the parent yields all of Ann's requests as one map keyed by pushed keys.
        FirebaseDatabase.getInstance().getReference().child("withdraw").child("Ann").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                requests[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as a set of values because the keys are generated; the amount is stored as the
        // string "2.5".
        assertEquals(Set.of(Map.of("account", "01700000000", "amount", "2.5", "method", "Recharge", "status", "pending"),
                Map.of("account", "01800000000", "amount", "2.5", "method", "Recharge", "status", "pending")),
                new HashSet<>(((Map<?, ?>) requests[0]).values()));
    }

    @Test
    public void paymentRefusesTooFewDollars() {
        prefs().edit().putString("name", "Ann").putFloat("dollarcount", 1f).apply();
        Intent intent = new Intent().putExtra("value", "Paypal").putExtra("amount", 10f);
        // 1 dollar is below the 10 asked, so the request is refused and no screen opens.
        Payment activity = withdraw(intent, "ann@pay.com");
        assertEquals("Minimum withdraw is $10.0 Dollar", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
