/*
 * Tests registration and login. SignUp checks the form, stores the account in the "FreeMoney"
 * preferences and credits a bonus for a referral code that the server knows. SignIn checks each
 * empty field, requires a registered account and sets islogin on a match. The fill and nextScreen
 * helpers serve the other test classes too.
 */
package com.galvilor.freemoney;

import static com.galvilor.freemoney.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpSignInTest {
    /**
     * Also works for EditText fields, since EditText extends TextView.
     */
    static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String nextScreen(Activity activity) {
        // Throws a NullPointerException when nothing was started, so call it only where a screen
        // change is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    SignUp signUp(String name, String email, String password, String confirm, String refer) {
        SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();
        // Lets server settings reach the screen before the form is sent.
        shadowOf(Looper.getMainLooper()).idle();
        fill(activity, R.id.et_username, name);
        fill(activity, R.id.et_email, email);
        fill(activity, R.id.et_password, password);
        fill(activity, R.id.et_cnfpassword, confirm);
        fill(activity, R.id.et_refercode, refer);
        activity.findViewById(R.id.btn_signup).performClick();
        return activity;
    }

    @Test
    public void signUpRejectsBadFormsAndSavesGoodOne() {
        signUp("", "", "", "", "");
        assertEquals("Please input all the fields", ShadowToast.getTextOfLatestToast());
        // A bad email, a mismatched confirmation and a three-letter password all get the same
        // message, while the seven-letter password later passes.
        for (String[] bad : new String[][]{{"not-an-email", "secret1", "secret1"}, {"a@b.com", "secret1", "secret2"}, {"a@b.com", "abc", "abc"}}) {
            signUp("Ann", bad[0], bad[1], bad[2], "");
            assertEquals("Please Enter A Valid Email And Password", ShadowToast.getTextOfLatestToast());
        }
        // No failed attempt leaves a partial registration behind.
        assertFalse(prefs().contains("isregistered"));

        SignUp activity = signUp("Ann", "ann@mail.com", "secret1", "secret1", "OTHER");
        assertEquals(SignIn.class.getName(), nextScreen(activity));
        assertEquals("Ann", prefs().getString("name", ""));
        assertEquals("ann@mail.com", prefs().getString("email", ""));
        // The password is kept in a form other than its plain text.
        assertFalse(prefs().getString("password", "").contains("secret1"));
        assertTrue(prefs().getBoolean("isregistered", false));
        // The generated code consists of digits only.
        assertTrue(prefs().getString("refercode", "").matches("\\d+"));
        // OTHER is not a known code, so no bonus is paid.
        assertEquals(0f, prefs().getFloat("dollarcount", 0), 0);
        // Sign-in checks the typed password against what SignUp stored: the wrong one is refused,
        // and the right one opens MainActivity.
        signIn("ann@mail.com", "secret2");
        assertEquals("Email and Password Not Matched", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextScreen(signIn("ann@mail.com", "secret1")));
    }

    @Test
    public void signUpWithServerReferCodeCreditsBonus() {
        signUp("Bob", "bob@mail.com", "secret1", "secret1", "WELCOME2026");
        // The code listed on the server credits 0.5 dollars at sign-up.
        assertEquals(0.5f, prefs().getFloat("dollarcount", 0), 0.001);
    }

    @Test
    public void signUpAndSignInLinksLeadToEachOther() {
        SignUp up = Robolectric.buildActivity(SignUp.class).setup().get();
        up.findViewById(R.id.tv_signin).performClick();
        assertEquals(SignIn.class.getName(), nextScreen(up));
        SignIn in = Robolectric.buildActivity(SignIn.class).setup().get();
        in.findViewById(R.id.tv_signup).performClick();
        assertEquals(SignUp.class.getName(), nextScreen(in));
    }

    SignIn signIn(String email, String password) {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        fill(activity, R.id.et_email, email);
        fill(activity, R.id.et_password, password);
        activity.findViewById(R.id.btn_signin).performClick();
        return activity;
    }

    @Test
    public void signInChecksFieldsAndRegisteredAccount() {
        // Each missing field has its own message, checked before any account lookup.
        signIn("", "");
        assertEquals("Please Enter your Login Email and Password", ShadowToast.getTextOfLatestToast());
        signIn("", "secret1");
        assertEquals("Please Enter your Login Email", ShadowToast.getTextOfLatestToast());
        signIn("ann@mail.com", "");
        assertEquals("Please Enter your Login Password", ShadowToast.getTextOfLatestToast());
        signIn("ann@mail.com", "secret1");
        // Both fields are filled, but isregistered is unset.
        assertEquals("Please SignUp First", ShadowToast.getTextOfLatestToast());

        // The account is written straight into the preferences, without going through SignUp.
        prefs().edit().putString("email", "ann@mail.com").putString("password", "secret1").putBoolean("isregistered", true).apply();
        signIn("ann@mail.com", "wrong1");
        assertEquals("Email and Password Not Matched", ShadowToast.getTextOfLatestToast());
        // A mismatch leaves islogin unset.
        assertFalse(prefs().getBoolean("islogin", false));

        SignIn activity = signIn("ann@mail.com", "secret1");
        assertTrue(prefs().getBoolean("islogin", false));
        assertEquals(MainActivity.class.getName(), nextScreen(activity));
    }
}
