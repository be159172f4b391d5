/*
 * Registers an account on the device. The sign-up button validates the form, stores the name,
 * email, a salted password hash and a random reference code in the "FreeMoney" preferences, then
 * moves to SignIn. A database listener attached in onCreate keeps refercode_bonus and drefercode
 * current, and payrefferer compares the entered code with drefercode to set an opening
 * dollarcount. The listener lives from onCreate until onDestroy removes it, so a sign-up made
 * before the first snapshot arrives finds drefercode still null and grants no bonus.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SignUp extends AppCompatActivity
{
    private TextInputEditText et_username,et_email,et_password,et_cnfpassword,et_refercode;
    private Button btn_signup;
    private TextView tv_signin;
    private ImageView backbtn;
    /**
     * referencecode is regenerated on each sign-up press and refercode holds the code the user
     * typed; refercode_bonus and drefercode are filled only by the database listener.
     */
    int referencecode;
    String refercode;
    float refercode_bonus;
    String drefercode;
    ValueEventListener referListener;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        et_username = findViewById(R.id.et_username);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_cnfpassword = findViewById(R.id.et_cnfpassword);
        et_refercode = findViewById(R.id.et_refercode);
        btn_signup = findViewById(R.id.btn_signup);
        tv_signin = findViewById(R.id.tv_signin);

        // The listener sits on the database root, so every change anywhere in the tree delivers a
        // fresh snapshot, and both values are simply overwritten each time.
        referListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing child gives a null value, which the concatenation turns into the
                    // text "null" and parseFloat rejects; because the bonus is parsed first, a bad
                    // bonus also leaves drefercode unchanged.
                    refercode_bonus = Float.parseFloat(""+ dataSnapshot.child("refercode_bonus").getValue());
                    drefercode  = ""+dataSnapshot.child("refercode").getValue();
                } catch (NumberFormatException e) {
                    // a missing or malformed entry: the values held so far stay
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The progress HUD is built once here and captured by the sign-up click listener.
        KProgressHUD hud = KProgressHUD.create(SignUp.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(getApplicationContext(),SignIn.class));
                finish();
            }
        });


        btn_signup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String name = et_username.getText().toString();
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();
                String cpass = et_cnfpassword.getText().toString();
                refercode =et_refercode.getText().toString();

                Random rand = new Random();
                // nextInt(999999) returns 0 to 999998 inclusive, stored later as plain decimal
                // text with no padding, so 42 becomes "42".
                referencecode = rand.nextInt(999999);


                // The checks run in order: all four fields non-empty, then email format, a
                // matching confirmation and a password of at least six characters; either failure
                // only shows a toast and writes nothing.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(cpass))
                {
                    Toast.makeText(getApplicationContext(),"Please input all the fields",Toast.LENGTH_SHORT).show();
                }else if (!isEmailValid(email) || !password.equals(cpass) || password.length()<6) {

                    Toast.makeText(getApplicationContext(),"Please Enter A Valid Email And Password",Toast.LENGTH_LONG).show();
                }
                else {
                    hud.show();
                    // This runs before the main editor is built; both editors write the same
                    // preferences file, and dollarcount is written only when the codes match.
                    payrefferer(refercode);

                    SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
                    SharedPreferences.Editor sEdit = sp.edit();

                    sEdit.putString("name",name);
                    sEdit.putString("email",email);
                    byte[] salt = new byte[16];
                    new SecureRandom().nextBytes(salt);
                    // The Base64 text, not the raw 16 bytes, is both stored and passed as the
                    // salt, so any later check must reuse this exact stored string; 16 bytes
                    // encode to 24 characters.
                    String dsalt = Base64.encodeToString(salt, Base64.NO_WRAP);
                    sEdit.putString("salt",dsalt);
                    sEdit.putString("password",hashPassword(password,dsalt));
                    sEdit.putString("refercode", String.valueOf(referencecode));
                    // The account is marked registered but not logged in, so the user still has to
                    // sign in on the next screen.
                    sEdit.putBoolean("islogin",false);
                    sEdit.putBoolean("isregistered",true);
                    sEdit.putBoolean("jointelegram",false);
                    sEdit.apply();

                    startActivity(new Intent(getApplicationContext(),SignIn.class));
                    finish();

                    hud.dismiss();

                }


            }
        });

    }

    // the password is kept only as its salted PBKDF2 hash
    static String hashPassword(String password, String salt) {
        try {
            // 10000 iterations and a 256-bit key give 32 bytes, which encode to 44 Base64
            // characters; the same password and salt string always give the same output.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // If the algorithm is unavailable, the unchecked exception propagates out of the click
            // handler, so no password is stored without a hash.
            throw new IllegalStateException(e);
        }
    }

    boolean isEmailValid(CharSequence email) {
        // The platform email pattern must match the whole string, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void payrefferer(String refercode)
    {
        // refercode comes from the text field and is never null here, so a null drefercode simply
        // makes equals false; an empty code matches only if drefercode is itself empty.
        if(refercode.equals(drefercode))
        {
            SharedPreferences sp = getSharedPreferences("FreeMoney",MODE_PRIVATE);
            SharedPreferences.Editor sEdit = sp.edit();
            // putFloat replaces any earlier dollarcount with the bonus rather than adding to it.
            sEdit.putFloat("dollarcount",refercode_bonus);
            sEdit.apply();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener from the root reference stops snapshots from updating the fields
        // of a finished activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(referListener);
        super.onDestroy();
    }
}
