/*
 * Drives the forgot-password screen through three submits for one registered account. A malformed
 * address is refused locally with a dialog. An unregistered address shows the server's "not_found"
 * reply as a dialog. The registered address closes the screen with a toast and starts the login
 * screen.
 */
package com.dortatia.jio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Forgot_Password_ScreenTest {

    @Test
    public void checksTheEmailShowsTheServersRefusalThenSendsTheResetForARegisteredOne() throws Exception {
        TestSupport.useBackend();
        String mobile = TestSupport.uniqueMobile();
        // The email is built from a unique mobile, so each run registers an account no earlier run
        // holds.
        TestSupport.register("0", mobile, mobile + "@mail.example", "secret");
        Forgot_Password_Screen screen = Robolectric.buildActivity(Forgot_Password_Screen.class).setup().get();
        EditText etEmail = screen.findViewById(R.id.etEmail);

        etEmail.setText("not-an-email");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid Email-Id!", TestSupport.dialogMessage());

        etEmail.setText("nobody" + mobile + "@mail.example");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The server reply arrives asynchronously, so the test polls for the dialog text instead
        // of asserting at once.
        TestSupport.waitUntil(() -> "not_found".equals(TestSupport.dialogMessage()));

        etEmail.setText(mobile + "@mail.example");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The screen finishing marks a successful reset request, so the toast and the next
        // activity are read only after it.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("Please check your email to reset password!", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
