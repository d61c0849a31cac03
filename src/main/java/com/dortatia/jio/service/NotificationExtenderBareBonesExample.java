/*
 * Push-notification hook that decides, for each incoming message, whether to display it. It
 * compares the stored user id and user type from SessionData against the type key in the payload's
 * additional data.
 */
package com.dortatia.jio.service;

import android.util.Log;

import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.dortatia.jio.utility.App_Constants;
import com.dortatia.jio.utility.SessionData;

import org.json.JSONObject;

public class NotificationExtenderBareBonesExample extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        SessionData sessionData = new SessionData(getApplicationContext());

        JSONObject message = receivedResult.payload.additionalData;

        Log.e("Notification Data", new Gson().toJson(message));

        // If there is no additional data, the type is empty, and it matches only a stored type
        // that is also empty.
        String userTypeNotification = message == null ? "" : message.optString("type");

        Log.e("userTypeNotification", userTypeNotification);


        //you need to return false to show the notification and true to hide notification
        String userType = sessionData.getObjectAsString(App_Constants.Trans_Type);
        Log.e("App userType", userType);

        final String userId = sessionData.getObjectAsString(App_Constants.Trans_Id);

        // With no stored id the user counts as logged out, and every message is hidden. Otherwise
        // a message is shown only when its type equals the stored type. For example, stored type
        // company with payload type driver returns true, so the message is hidden.
        if (userId.equals(SessionData.EMPTY_STRING)) {
            return true;
        } else return !userType.equals(userTypeNotification);

    }
}
