/*
 * Shows the user's stored point and dollar balances and a set of withdrawal options, each of which
 * opens Payment with a method name and an amount once the balance reaches that option's threshold.
 * The balances are reread from the "FreeMoney" SharedPreferences in every onResume. The recharge
 * and two Bkash thresholds and the notice text come from a Firebase listener on the database root,
 * attached in onCreateView and removed in onDestroyView; the field defaults apply until its first
 * callback. The remaining options use fixed amounts of 10 or 25.
 */
package com.galvilor.freemoney.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvilor.freemoney.Payment;
import com.galvilor.freemoney.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.DecimalFormat;

public class Fragment_Wallet extends Fragment {

    /**
     * The recharge and Bkash labels are rewritten by the Firebase listener with the thresholds as
     * received, so the layout's own text shows only until the first callback.
     */
    TextView tv_point,tv_dollar,tv_bkash1,tv_bkash2,tv_bkash3,tv_bkash4
            ,tv_recharge1,tv_recharge2;
    /**
     * Read from preferences in onResume and only displayed; no handler here uses it.
     */
    int point;
    /**
     * The balance that every click handler compares with its threshold; it stays 0 until onResume
     * has run.
     */
    float dollarcount;
    LinearLayout llrecharge,llbkash,llbkash1,llpaypal,llpaytm,
            llgooglegiftcard,llamazongiftcard,llpubg,llfreefire;
    ImageView iv_notice;
    /**
     * Filled only by the Firebase listener, so the notice dialog has no message text of its own
     * until the first callback.
     */
    String notice;

    /**
     * Defaults that the click handlers use until Firebase supplies parsable replacements.
     */
    float
            Minimum_withdraw_for_recharge=2,
            Minimum_withdraw_for_bkash1=5,
            Minimum_withdraw_for_bkash2=5;


    /**
     * Fixed amounts: PayPal, Paytm, Pubg and Freefire need 10, and the two gift cards need 25.
     */
    float amount10=10,amount25=25;
    /**
     * Kept so onDestroyView can detach the same listener instance.
     */
    ValueEventListener walletListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        iv_notice = view.findViewById(R.id.iv_notice);
        tv_point = view.findViewById(R.id.tv_point);
        tv_dollar = view.findViewById(R.id.tv_dollar);
        llrecharge = view.findViewById(R.id.llrecharge);
        llbkash = view.findViewById(R.id.llbkash);
        llbkash1 = view.findViewById(R.id.llbkash1);
        llpaypal = view.findViewById(R.id.llpaypal);
        llpaytm = view.findViewById(R.id.llpaytm);
        llgooglegiftcard = view.findViewById(R.id.llgooglegiftcard);
        llamazongiftcard = view.findViewById(R.id.llamazongiftcard);
        llpubg = view.findViewById(R.id.llpubg);
        llfreefire = view.findViewById(R.id.llfreefire);
        tv_recharge1 = view.findViewById(R.id.tv_recharge1);
        tv_recharge2 = view.findViewById(R.id.tv_recharge2);
        tv_bkash1 = view.findViewById(R.id.tv_bkash1);
        tv_bkash2 = view.findViewById(R.id.tv_bkash2);
        tv_bkash3 = view.findViewById(R.id.tv_bkash3);
        tv_bkash4 = view.findViewById(R.id.tv_bkash4);


        //***********************************code for update wallet****************************
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Listening on the root means any change anywhere under it triggers a full reread of all
        // four children.
        walletListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                try {
                    // Appending "" turns a missing child into the text "null", which parseFloat
                    // rejects, so the catch below handles absent keys as well. The raw text, not
                    // the parsed float, goes into the labels, so a stored 2.50 shows as "$2.50".
                    String Minimum_withdraw_for_rechargestr = dataSnapshot.child("Minimum_withdraw_for_recharge").getValue()+"";
                    Minimum_withdraw_for_recharge = Float.parseFloat(Minimum_withdraw_for_rechargestr);
                    tv_recharge1.setText("$"+Minimum_withdraw_for_rechargestr+" Mobile Recharge");
                    tv_recharge2.setText("Need $"+Minimum_withdraw_for_rechargestr+" Dollar for Redeem");
                    //************set bkash value from firebase**************************
                    String Minimum_withdraw_for_bkash1str = dataSnapshot.child("Minimum_withdraw_for_bkash1").getValue()+"";
                    // Both strings are read before either is parsed, but the fields are assigned
                    // one at a time: if bkash2 fails to parse, bkash1 is already updated while all
                    // four Bkash labels keep their old text. A failure here also leaves the
                    // recharge values, set above, in place.
                    String Minimum_withdraw_for_bkash2str = dataSnapshot.child("Minimum_withdraw_for_bkash2").getValue()+"";
                    Minimum_withdraw_for_bkash1 = Float.parseFloat(Minimum_withdraw_for_bkash1str);
                    Minimum_withdraw_for_bkash2 = Float.parseFloat(Minimum_withdraw_for_bkash2str);

                    tv_bkash1.setText("$"+Minimum_withdraw_for_bkash1str+" Bkash");
                    tv_bkash2.setText("Need $"+Minimum_withdraw_for_bkash1str+" Dollar for Redeem");
                    tv_bkash3.setText("$"+Minimum_withdraw_for_bkash2str+" Bkash");
                    tv_bkash4.setText("Need $"+Minimum_withdraw_for_bkash2str+" Dollar for Redeem");
                } catch (NumberFormatException e) {
                    // a missing or malformed entry: the values held so far stay
                }

                // Outside the try, so the notice still updates when a threshold is malformed; a
                // missing child leaves the text "null".
                notice = dataSnapshot.child("Withdraw_Notice").getValue()+"";


            }

            // Errors are ignored, so the last thresholds and notice stay in use.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        //****************Onclick listener*********************************
        iv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows whatever notice text the latest Firebase callback delivered.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Notice...");
                builder.setMessage(notice);
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        llrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison uses >=, so a balance of exactly 2 with the default threshold of
                // 2 opens Payment. The amount sent is the threshold, not the whole balance.
                if(dollarcount>=Minimum_withdraw_for_recharge)
                {

                    Intent intent = new Intent(getActivity(), Payment.class);
                    // "value" names the chosen method for Payment; each option sends its own label
                    // here.
                    intent.putExtra("value","Recharge");
                    intent.putExtra("amount",Minimum_withdraw_for_recharge);
                    getActivity().startActivity(intent);

                }
                else {
                    // Same message for every option whose balance falls short.
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });

        // This option checks and sends the Minimum_withdraw_for_bkash1 value and labels itself
        // "Bkash".
        llbkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(dollarcount>=Minimum_withdraw_for_bkash1)
                {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Bkash");
                    intent.putExtra("amount",Minimum_withdraw_for_bkash1);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }

            }
        });

        // This option is paired with Minimum_withdraw_for_bkash2 and the label "Bkash1", one step
        // off from its view's name.
        llbkash1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(dollarcount>=Minimum_withdraw_for_bkash2)
                {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Bkash1");
                    intent.putExtra("amount",Minimum_withdraw_for_bkash2);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });

        // The PayPal, Paytm, Pubg and Freefire options differ only in their label; all four
        // require and send amount10.
        llpaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a balance of 9.99 this branch is skipped and the toast shows; 10.0 passes.
                if(dollarcount>=amount10) {


                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Paypal");
                    intent.putExtra("amount",amount10);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });

        llpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dollarcount>=amount10) {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Paytm");
                    intent.putExtra("amount",amount10);
                    getActivity().startActivity(intent);
                    }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }

            }
        });

        // The two gift card options require and send amount25.
        llgooglegiftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A balance of 24.99 is refused here even though it passes the 10-dollar options.
                if(dollarcount>=amount25) {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Google");
                    intent.putExtra("amount",amount25);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });
        llamazongiftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dollarcount>=amount25) {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Amazon");
                    intent.putExtra("amount",amount25);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });
        llpubg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dollarcount>=amount10) {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Pubg");
                    intent.putExtra("amount",amount10);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });
        llfreefire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(dollarcount>=amount10) {

                    Intent intent = new Intent(getActivity(),Payment.class);
                    intent.putExtra("value","Freefire");
                    intent.putExtra("amount",amount10);
                    getActivity().startActivity(intent);
                }
                else {
                    MDToast mdToast = MDToast.makeText(getActivity(), "Earn Sufficient Dollar for Withdraw ", MDToast.LENGTH_SHORT);
                    mdToast.show();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removal goes through a fresh root reference and matches on the stored listener, so later
        // database changes no longer touch this fragment's views.
        FirebaseDatabase.getInstance().getReference().removeEventListener(walletListener);
        super.onDestroyView();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        // getActivity() is used directly, so this assumes the fragment is attached when resumed.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("FreeMoney",Context.MODE_PRIVATE);
        // Both values default to 0 when the keys were never written.
        point = sharedPreferences.getInt("point",0);
        dollarcount = sharedPreferences.getFloat("dollarcount",0);

        tv_point.setText(point+" Point");
        // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so 12.345 shows
        // as "12.35" and 5.0 as "5".
        tv_dollar.setText(new DecimalFormat("##.##").format(dollarcount)+" Dollar");
        super.onResume();
    }

}
