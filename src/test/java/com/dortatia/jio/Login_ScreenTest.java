/*
 * Covers the login screen against the test backend. A customer sign-in stores the session and,
 * with remember-me, refills the form next time. An offline attempt offers a retry dialog. A wrong
 * password and a wrong user type are both refused, and the local checks and links are tried. A
 * fresh Login_Screen is built after useBackend before each test. Sign-ins complete asynchronously,
 * so tests poll for the activity finishing or for the dialog text.
 */
package com.dortatia.jio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Login_ScreenTest {

    /**
     * Rebuilt by openLogin before every test, so no screen state carries from one test into the
     * next.
     */
    private Login_Screen login;

    @Before
    public void openLogin() {
        TestSupport.useBackend();
        login = Robolectric.buildActivity(Login_Screen.class).setup().get();
    }

    /**
     * Fills both fields and taps submit; in these tests the etEmail field takes the mobile number.
     */
    private void signIn(String user, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void signsInACustomerAndOpensHome() throws Exception {
        String mobile = TestSupport.uniqueMobile();
        TestSupport.register("1", mobile, mobile + "@mail.example", "secret", "trans_name", "Asha");

        // Selects the customer type, matching the type "1" registration above; the stored
        // Trans_Type is checked against it below.
        login.findViewById(R.id.btnCustomer).performClick();
        // Remember-me is ticked before submitting, which is why a newly built Login_Screen comes
        // up with the mobile and password already filled in.
        login.findViewById(R.id.tvRememberMe).performClick();
        signIn(mobile, "secret");
        TestSupport.waitUntil(() -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Home_Screen.class.getName(), next.getComponent().getClassName());
        SessionData sessionData = new SessionData(login);
        assertEquals("1", sessionData.getObjectAsString(App_Constants.Trans_Type));
        assertEquals("Asha", sessionData.getObjectAsString(App_Constants.Trans_Name));
        // Only non-emptiness of the id is checked, because the backend assigns its value.
        assertEquals(false, sessionData.getObjectAsString(App_Constants.Trans_Id).isEmpty());

        Login_Screen again = Robolectric.buildActivity(Login_Screen.class).setup().get();
        assertEquals(mobile, TestSupport.text(again, R.id.etEmail));
        assertEquals("secret", TestSupport.text(again, R.id.etPassword));
    }

    @Test
    public void retriesTheSignInOnceTheNetworkIsBack() throws Exception {
        String mobile = TestSupport.uniqueMobile();
        TestSupport.register("0", mobile, "", "secret");
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the submit shows the offline dialog instead of reaching the
        // server.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        signIn(mobile, "secret");
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry re-sends the same sign-in, so restoring the network first lets it succeed and open
        // Home.
        offline.findViewById(R.id.btnRetry).performClick();
        TestSupport.waitUntil(() -> login.isFinishing());
        assertEquals(Home_Screen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAWrongPasswordAndTheWrongUserType() throws Exception {
        String mobile = TestSupport.uniqueMobile();
        TestSupport.register("1", mobile, mobile + "@mail.example", "secret");

        login.findViewById(R.id.btnCustomer).performClick();
        signIn(mobile, "wrong");
        TestSupport.waitUntil(() -> "Enter valid credentials.".equals(TestSupport.dialogMessage()));

        // The account is type "1", so signing in as a driver with the right password must fail
        // with the same message as a wrong password.
        login.findViewById(R.id.btnDriver).performClick();
        signIn(mobile, "secret");
        // The screen must also stay open, and the null check below confirms no activity was
        // started.
        TestSupport.waitUntil(() -> "Enter valid credentials.".equals(TestSupport.dialogMessage()) && !login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void asksForBothFieldsAndLinksToSignUpAndSupport() {
        // An empty password trips the local check before any request is sent.
        signIn("12345", "");
        assertEquals("Both fields are mandatory!", TestSupport.dialogMessage());

        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals("To know your password please contact support@helpdesk.example", TestSupport.dialogMessage());

        TextView signUpLink = login.findViewById(R.id.tvSignUp);
        Spanned text = (Spanned) signUpLink.getText();
        // The sign-up link is a ClickableSpan inside the text, not a listener on the view, so the
        // test fires the first span directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(signUpLink);
        assertEquals(Sign_Up_Screen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
