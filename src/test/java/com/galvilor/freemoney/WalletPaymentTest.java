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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalletPaymentTest {
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsServerValuesAndOpensPaymentWhenDollarsSuffice() {
        prefs().edit().putFloat("dollarcount", 6f).apply();
        MainActivity activity = launchLoggedIn();
        assertEquals("$2.5 Mobile Recharge", text(activity, R.id.tv_recharge1));
        assertEquals("Need $5.5 Dollar for Redeem", text(activity, R.id.tv_bkash2));
        assertEquals("$7.5 Bkash", text(activity, R.id.tv_bkash3));

        activity.findViewById(R.id.iv_notice).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Withdraw requests are paid within 7 working days.", shadowOf(notice).getMessage().toString());

        activity.findViewById(R.id.llbkash).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(Payment.class.getName(), payment.getComponent().getClassName());
        assertEquals("Bkash", payment.getStringExtra("value"));
        assertEquals(5.5f, payment.getFloatExtra("amount", 0), 0);

        activity.findViewById(R.id.llbkash1).performClick();
        assertEquals("Earn Sufficient Dollar for Withdraw ", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.llpaypal).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paymentWritesWithdrawRequestThenDeductsDollars() {
        prefs().edit().putString("name", "Ann").putFloat("dollarcount", 3f).apply();
        Intent intent = new Intent().putExtra("value", "Recharge").putExtra("amount", 2.5f);
        Payment activity = Robolectric.buildActivity(Payment.class, intent).setup().get();
        ImageView icon = activity.findViewById(R.id.imgRedeemOption);
        assertEquals(R.drawable.mobile_ic, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("$2.5", text(activity, R.id.amount));
        assertEquals("Ann", text(activity, R.id.tv_name));

        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter your account Where you want to receive money..", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_accountdetails)).setText("01700000000");
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, prefs().getFloat("dollarcount", 0), 0.001);
        assertEquals(MainActivity.class.getName(), nextScreen(activity));

        Object[] request = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("withdraw").child("Ann").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                request[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("account", "01700000000", "amount", "2.5", "method", "Recharge", "status", "pending"), request[0]);
    }

    @Test
    public void paymentRefusesTooFewDollars() {
        prefs().edit().putString("name", "Ann").putFloat("dollarcount", 1f).apply();
        Intent intent = new Intent().putExtra("value", "Paypal").putExtra("amount", 10f);
        Payment activity = Robolectric.buildActivity(Payment.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_accountdetails)).setText("ann@pay.com");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Minimum withdraw is $10.0 Dollar", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
