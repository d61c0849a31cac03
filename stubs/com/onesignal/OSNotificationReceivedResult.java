/* Stand-in for the OneSignal push service (not to be had here): called members only. */
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
