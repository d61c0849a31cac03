/* Stand-in for the OneSignal push service (not to be had here): called members only. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title, body;
    public JSONObject additionalData;
}
