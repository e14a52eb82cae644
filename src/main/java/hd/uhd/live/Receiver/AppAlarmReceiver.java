package hd.uhd.live.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import app.model.Wallpaper;
import app.wallpaper.core.util.Analytics;
import hd.uhd.live.fcm.MyFirebaseMessagingService;
import wallpaper.util.AppUtils;

/**
 * Receives the alarm AppAlarmManager sets when a push message arrived outside its time range, and
 * posts the deferred notification: a wallpaper ("post", with the thumbnail saved by
 * MyFirebaseMessagingService) or a plain text ("post_str").
 */
public class AppAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_ALARM_NOTIFICATION = "com.wallpaper.hdwallpaper.ALARM_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_ALARM_NOTIFICATION.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        String postfix = bundle.getString("postfix", "");
        try {
            Analytics.logEvent("Push_Notification_New" + AppUtils.toUnderscorePrefix(postfix), "Push_With_Duration", "Push_Alarm_Received");
        } catch (Exception | Error e) {
        }
        if (bundle.containsKey("post")) {
            Wallpaper wallpaper = (Wallpaper) bundle.getSerializable("post");
            if (wallpaper == null) {
                return;
            }
            // The thumbnail was saved to a local file before the alarm was set; the message text
            // travels in previewPath.
            Bitmap thumbnail = null;
            String thumbPath = wallpaper.getThumbnailUrl();
            if (!TextUtils.isEmpty(thumbPath) && !thumbPath.contains("http") && new File(thumbPath).exists()) {
                thumbnail = BitmapFactory.decodeFile(thumbPath);
            }
            MyFirebaseMessagingService.postNotification(context, wallpaper, thumbnail, wallpaper.previewPath);
        } else if (bundle.containsKey("post_str")) {
            MyFirebaseMessagingService.postNotification(context, null, null, bundle.getString("post_str"));
        }
    }
}
