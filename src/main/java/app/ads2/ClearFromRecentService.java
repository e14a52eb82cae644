/*
 * A service that does work when started by an alarm, marked by the "isFromAlarm" extra. On Android
 * O and later it first runs in the foreground with a notification. When offline, it schedules the
 * alarm again and stops. When online, it syncs the server config through shutdownService and
 * stops. When the app's task is removed from recents, it syncs the config without stopping; onBind
 * returns null and starts are START_NOT_STICKY.
 */
package app.ads2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import hd.uhd.live.wallpapers.R;

import hd.uhd.live.EverPicApplication;
import wallpaper.util.AppUtils;

public class ClearFromRecentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ClearFromRecentService", "Service Started");
        try {
            // A null intent throws here and is caught, and a start without the extra does nothing,
            // so in both cases the service returns without stopping itself.
            boolean isFromAlarm = intent.getBooleanExtra("isFromAlarm", false);
            if (isFromAlarm) {
                Log.d("ClearFromRecentService", "isFromalarm " + isFromAlarm);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel and notification ids are fixed, so repeated alarm starts reuse
                    // channel "my_channel_01" and replace notification 1 instead of adding new
                    // ones.
                    NotificationChannel chan = new NotificationChannel("my_channel_01", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(chan);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01");
                    notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    notificationBuilder.setContentText("Updating content");      //Set text of notification
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    Notification notification = notificationBuilder.build();
                    startForeground(1, notification);
                }
                // When offline, the alarm is rescheduled, the foreground notification is
                // removed and the service stops. When online, the config is synced and the
                // service stops.
                if (!AppUtils.isOnline(this)) {
                    EverPicApplication.scheduleAlarm(this);
                    stopForeground(true);
                    stopSelf();

                } else {
                    shutdownService(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // Passing false syncs the config but leaves the service running.
        shutdownService(false);
    }

    /**
     * Config sync always happens first; stop decides whether the service then leaves the
     * foreground and stops itself. Any exception, including one from a null application instance,
     * is printed and ignored.
     */
    public final void shutdownService(boolean stop) {
        try {
            EverPicApplication.instance.syncServerConfig();
            if (stop) {
                // On O and above, this first leaves the foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true);

                }
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
