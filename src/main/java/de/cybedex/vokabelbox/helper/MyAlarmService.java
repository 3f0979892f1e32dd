/*
 * Each start command counts due words across the database and posts a reminder only when the count
 * is non-zero, notifications are enabled and holiday mode is off. Tapping the notification opens
 * VokabelBox and cancels it.
 */
package de.cybedex.vokabelbox.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;

/**
 * Shows a practice reminder notification when there are words to learn.
 */
public class MyAlarmService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        VocabularyDatabase db = VocabularyDatabase.getInstance(this);
        AppPreferences sp = new AppPreferences(this);

        int dueWords = db.countDueWordsAll();
        if (dueWords != 0 && sp.isNotifications() && !sp.isHolidayMode()) {

            NotificationManager notiManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), VokabelBox.class), 0);

            // The count is passed as a string argument to the notification_text format resource.
            String notificationText = getString(R.string.notification_text, String.valueOf(dueWords));

            Notification notification = new NotificationCompat.Builder(this, "reminder")
                    .setContentTitle(getString(R.string.practice_reminder))
                    .setContentText(notificationText)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build();

            if (notiManager != null) {
                // A fixed id of 1, so each run replaces the previous reminder instead of adding
                // another.
                notiManager.notify(1, notification);
            }
        }

        // If the system kills the service, it is not restarted until something starts it again.
        return START_NOT_STICKY;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
