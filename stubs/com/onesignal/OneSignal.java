/* Stand-in for the OneSignal push service (not to be had here): called members only. */
package com.onesignal;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /**
     * Hands the handler this install's push id, made on first use and kept in the app's
     * preferences.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences preferences = AppGlobals.getInitialApplication()
                .getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        handler.idsAvailable(userId, userId);
    }
}
