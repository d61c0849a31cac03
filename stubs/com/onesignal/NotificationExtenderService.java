/* Stand-in for the OneSignal push service (not to be had here): called members only. */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service starts it with a notification: extras "title", "body" and "additionalData" (a
 * JSON object as text; a push without it has null additionalData). It hands the notification to
 * onNotificationProcessing, and shows it when that returns false.
 */
public abstract class NotificationExtenderService extends Service {

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        result.payload.title = intent.getStringExtra("title");
        result.payload.body = intent.getStringExtra("body");
        try {
            String data = intent.getStringExtra("additionalData");
            result.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            result.payload.additionalData = new JSONObject();
        }
        if (!onNotificationProcessing(result)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(startId, new Notification.Builder(this, "push")
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(result.payload.title)
                    .setContentText(result.payload.body)
                    .build());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
