/*
 * Collects a payout account for a chosen method and amount, files a pending withdrawal request in
 * the database under the user's stored name, and deducts the amount from the stored dollar balance
 * once the write succeeds. The caller passes the method as "value" and the amount as "amount"
 * intent extras, and onResume loads name and balance from the "FreeMoney" preferences. Submit
 * checks the in-memory balance, then changeData re-reads the stored balance before addData writes.
 * The completion callback reads it once more so the deduction starts from the latest stored
 * figure.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.HashMap;

public class Payment extends AppCompatActivity {

    ImageView imgRedeemOption,btnBack;
    EditText et_accountdetails;
    /**
     * value is the method key from the intent, mnumber the typed account, and name the stored user
     * name that becomes the database path segment.
     */
    String value,mnumber,paymentmethod,name;
    TextView amount,btn_submit,tv_name;
    /**
     * withdraw_amount comes from the intent; dollarcount is loaded in onResume.
     */
    float withdraw_amount,dollarcount;
    int point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        imgRedeemOption = findViewById(R.id.imgRedeemOption);
        btnBack = findViewById(R.id.btnBack);
        amount = findViewById(R.id.amount);
        et_accountdetails = findViewById(R.id.et_accountdetails);
        btn_submit = findViewById(R.id.btn_submit);
        tv_name = findViewById(R.id.tv_name);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("value");
            // getFloat returns 0 when the extra is absent.
            withdraw_amount = extras.getFloat("amount");
            // A float prints with a decimal point, so 5 shows as "$5.0".
            amount.setText("$"+withdraw_amount);

        }

        // The icon is picked by the method key; two keys share one icon, and an unmatched key
        // leaves the layout's default image.
        if (value.equals("Recharge")){
            imgRedeemOption.setImageResource(R.drawable.mobile_ic);
        }
        if (value.equals("Bkash")){
            imgRedeemOption.setImageResource(R.drawable.bkash_ic);
        }

        if (value.equals("Bkash1")){
            imgRedeemOption.setImageResource(R.drawable.bkash_ic);
        }

        if (value.equals("Paypal")){
            imgRedeemOption.setImageResource(R.drawable.paypal_ic);
        }

        if (value.equals("Paytm")){
            imgRedeemOption.setImageResource(R.drawable.paytm);
        }

        if (value.equals("Google")){
            imgRedeemOption.setImageResource(R.drawable.playstore);
        }

        if (value.equals("Amazon")){
            imgRedeemOption.setImageResource(R.drawable.amazon);
        }
        if (value.equals("Pubg")){
            imgRedeemOption.setImageResource(R.drawable.pubg);
        }
        if (value.equals("Freefire")){
            imgRedeemOption.setImageResource(R.drawable.freefire);
        }




        btnBack.setOnClickListener(v -> onBackPressed());

        btn_submit.setOnClickListener(v -> {

            // Compares against the balance loaded at resume; with 4.5 stored and 5 requested, only
            // the minimum message appears.
            if (dollarcount>=withdraw_amount){
                paymentmethod =value;
                mnumber =et_accountdetails.getText().toString();
                // The text is not trimmed, so spaces alone count as an entered account.
                if (TextUtils.isEmpty(mnumber)) {
                    MDToast.makeText(getApplicationContext(),"Please Enter your account Where you want to receive money..",MDToast.LENGTH_SHORT).show();
                } else {
                    // Any exception thrown while the request is being built or sent is shown in a
                    // toast with its text.
                    try {
                        changeData();
                    } catch (Exception e) {

                        MDToast.makeText(getApplicationContext(),"This is very sad " +e,MDToast.LENGTH_SHORT).show();
                    }
                }
            }

            else {
                MDToast.makeText(getApplicationContext(),"Minimum withdraw is $"+withdraw_amount+" Dollar",MDToast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks again against the stored balance, which may have changed since onResume.
     */
    public void changeData() {

        float dcount = getSharedPreferences("FreeMoney", MODE_PRIVATE).getFloat("dollarcount", 0);
        if (dcount >= withdraw_amount) {
            Log.i("123321", dcount+"selected amount   "+withdraw_amount);
            addData();

        } else {

            MDToast.makeText(getApplicationContext(),"  Not enough Dollar found",MDToast.LENGTH_SHORT).show();
        }

    }

    /**
     * The amount is stored as text and every new request starts with status "pending".
     */
    public void addData() {

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("account",mnumber);
        userMap.put("amount",String.valueOf(withdraw_amount));
        userMap.put("method",paymentmethod);
        userMap.put("status","pending");

            // push creates a new unique key, so repeated requests under the same name are added
            // under withdraw/<name> without overwriting each other.
            FirebaseDatabase.getInstance().getReference().child("withdraw").child(name).push().setValue(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The balance is re-read at completion time. For example, 6.0 stored minus
                        // 5.0 leaves 1.0.
                        float dcount = getSharedPreferences("FreeMoney", MODE_PRIVATE).getFloat("dollarcount", 0);
                        SharedPreferences.Editor editor = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                        editor.putFloat("dollarcount",dcount - withdraw_amount);
                        editor.apply();
                        MDToast.makeText(getApplicationContext(),"Success! Please Wait some moment",MDToast.LENGTH_SHORT).show();
                        // Finishing removes this screen, so back does not return to a request
                        // already filed.
                        startActivity(new Intent(getApplicationContext(),MainActivity.class));
                        finish();

                    } else {
                        // On failure the stored balance is left untouched and the error message is
                        // logged.
                        Log.d("TAG",task.getException().getMessage());
                        MDToast.makeText(getApplicationContext(),"Please try again letter,,Some Problem Occurs",MDToast.LENGTH_SHORT).show();
                    }
                }
            });

    }

    @Override
    protected void onResume() {
        // Runs after onCreate, so name and balance are in place before the submit button can be
        // used.
        SharedPreferences prefs = getSharedPreferences("FreeMoney", MODE_PRIVATE);
        name = prefs.getString("name", "");
        point = prefs.getInt("point", 0);
        dollarcount = prefs.getFloat("dollarcount", 0);

        tv_name.setText(name);
        super.onResume();
    }
}
