/*
 * Robolectric tests start Splash_Screen and move the main looper three seconds ahead to get past
 * its delay. Each test then checks the outcome for one start: nobody signed in, a stored Trans_Id,
 * or location switched off. Setup grants permissions and opens SessionData on the application, so
 * tests can plant and read the values the screen uses.
 */
package com.dortatia.jio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Splash_ScreenTest {

    private Application application;
    private SessionData sessionData;

    @Before
    public void grantPermissions() {
        application = RuntimeEnvironment.getApplication();
        // Splash_Screen asks for camera, storage and location, so granting them first lets it go
        // straight on.
        TestSupport.grantPermissions();
        sessionData = new SessionData(application);
    }

    @Test
    public void showsSignInAndSignUpAfterTheDelayWhenNobodyIsSignedIn() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // The buttons stay hidden while the delay runs.
        assertEquals(View.GONE, splash.findViewById(R.id.btnSubmit).getVisibility());

        // This moves the looper's clock three seconds ahead and runs what falls due, which covers
        // the splash delay.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnSignUp).getVisibility());
        // Besides showing the buttons, start-up stores a device token and the app menus.
        assertFalse(sessionData.getObjectAsString(App_Constants.USER_DEVICE_TOKEN).isEmpty());
        assertFalse(sessionData.getObjectAsString(App_Constants.APP_MENUS).isEmpty());
    }

    @Test
    public void opensHomeScreenOnceWhenSignedIn() {
        // A stored Trans_Id is what marks a signed-in user here.
        sessionData.setObjectAsString(App_Constants.Trans_Id, "7");
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(Home_Screen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A null on the second read proves that Home_Screen was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Opening home also sets NAV_POS to 1.
        assertEquals(1, sessionData.getObjectAsInt(App_Constants.NAV_POS));
    }

    @Test
    public void asksForLocationSettingsWhenNoProviderIsOn() {
        // With every provider off, the screen offers settings instead of going on, and the sign-in
        // button stays hidden.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals("GPS is not enabled. Do you want to go to settings menu?", TestSupport.dialogMessage());
        assertEquals(View.GONE, splash.findViewById(R.id.btnSubmit).getVisibility());
    }
}
