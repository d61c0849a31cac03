/*
 * Starts the push extender service with a hand-built intent carrying a title, a body and JSON
 * additional data, then counts the notifications the system manager holds. The sequence below
 * shows a push is displayed only after a session is stored and only when the data's type equals
 * the stored Trans_Type. A push without data is suppressed.
 */
package com.dortatia.jio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dortatia.jio.service.NotificationExtenderBareBonesExample;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderTest {

    /** Delivers a push with the given additional data (none when null) as the push service does; returns the notifications shown. */
    private int push(String additionalData) {
        Intent intent = new Intent("com.onesignal.NotificationExtender")
                .putExtra("title", "New request")
                .putExtra("body", "A request matches your vehicle")
                .putExtra("additionalData", additionalData);
        // startCommand runs the service's handling inline, so the count read right after reflects
        // this push.
        Robolectric.buildService(NotificationExtenderBareBonesExample.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is cumulative within a test, since nothing cancels earlier notifications; the
        // final 1 is therefore the only push ever shown.
        return shadowOf(manager).size();
    }

    @Test
    public void showsOnlyPushesForTheSignedInUsersTypeAndHidesOnesWithoutData() {
        // No session is stored yet, so even a push whose type would match is not shown.
        assertEquals(0, push("{\"type\":\"0\"}"));

        SessionData sessionData = new SessionData(RuntimeEnvironment.getApplication());
        sessionData.setObjectAsString(App_Constants.Trans_Id, "3");
        sessionData.setObjectAsString(App_Constants.Trans_Type, "0");
        assertEquals(0, push("{\"type\":\"1\"}"));
        assertEquals(0, push(null));
        assertEquals(1, push("{\"type\":\"0\"}"));
    }
}
