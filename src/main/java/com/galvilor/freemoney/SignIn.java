/*
 * Checks a typed email and password against the one account stored in the "FreeMoney" shared
 * preferences, and on a match records the login and opens MainActivity. onResume reloads the
 * stored email, password, salt and registration flag each time the screen is shown, so the click
 * handler in onCreate compares against the values read at the last resume. The sign-up link
 * replaces this screen with SignUp.
 */
package com.galvilor.freemoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SignIn extends AppCompatActivity {
    private TextInputEditText et_email, et_password;
    private Button btn_signin;
    private TextView tv_signup;
    /**
     * Filled in onResume with empty strings and false as defaults, so an unregistered device is
     * stopped by the isregistered check before any string is compared.
     */
    private String demail, dpassword, dsalt;
    private boolean isregistered, islogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);


        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        btn_signin = findViewById(R.id.btn_signin);
        tv_signup = findViewById(R.id.tv_signup);


        // Built once and reused by every click; cancellable, so the user can dismiss it while it
        // shows.
        final KProgressHUD progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SignUp.class);
                startActivity(intent);
                // Finishing here means SignUp replaces this screen instead of stacking above it.
                finish();
            }
        });

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();

                // Both fields are tested together first, so a form with both fields empty gets one
                // message instead of only the email one.
                if (email.isEmpty() && password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter your Login Email and Password", Toast.LENGTH_SHORT).show();
                } else if (email.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter your Login Email", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter your Login Password", Toast.LENGTH_SHORT).show();
                } else {

                    progressHUD.show();

                    // Without a saved registration, no comparison is made.
                    if (isregistered) {
                        // an account saved before passwords were hashed has no salt and its password as typed
                        if (demail.equals(email) && dpassword.equals(dsalt.isEmpty() ? password : SignUp.hashPassword(password, dsalt))) {
                            // Saves "islogin" as true in the same preferences before MainActivity
                            // opens.
                            SharedPreferences.Editor editor1 = getSharedPreferences("FreeMoney", MODE_PRIVATE).edit();
                            editor1.putBoolean("islogin", true);
                            editor1.apply();


                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                            progressHUD.dismiss();
                        } else {
                            progressHUD.dismiss();
                            Toast.makeText(getApplicationContext(), "Email and Password Not Matched", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressHUD.dismiss();
                        Toast.makeText(SignIn.this, "Please SignUp First", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        //Read Created Password
        demail = getSharedPreferences("FreeMoney", MODE_PRIVATE).getString("email", "");
        dpassword = getSharedPreferences("FreeMoney", MODE_PRIVATE).getString("password", "");
        // An empty salt selects the plain comparison in the click handler; a non-empty salt means
        // the stored password is compared with the output of SignUp.hashPassword.
        dsalt = getSharedPreferences("FreeMoney", MODE_PRIVATE).getString("salt", "");
        isregistered = getSharedPreferences("FreeMoney", MODE_PRIVATE).getBoolean("isregistered", false);
        super.onResume();
    }
}
