/*
 * Schedules one exact wake-up alarm that broadcasts to AppAlarmReceiver at a wall-clock time,
 * optionally carrying a Wallpaper or a string payload. The receiver finds the payload under the
 * "bundle" extra, then under "post" or "post_str" inside it.
 */
package g.a.a.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.model.Wallpaper;

import hd.uhd.live.Receiver.AppAlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

public class AppAlarmManager {
    public static void scheduleAlarm(Context context, String alarmAction, long triggerTime, Object data, String postFix){
        Analytics.logEvent("Push_Notification_New"+ AppUtils.toUnderscorePrefix(postFix),"Push_With_Duration","Push_Alarm_Set");
        int sdkVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(context.getApplicationContext(), AppAlarmReceiver.class);
        intent.setAction(alarmAction);
        // A Wallpaper goes in as a Serializable under "post". A string goes under "post_str", with
        // postFix beside it only when postFix is non-empty. Any other data, or null, sends the
        // intent with no "bundle" extra.
        if(data != null && data instanceof Wallpaper){
            Bundle b = new Bundle();
            b.putSerializable("post", (Wallpaper)data);
            intent.putExtra("bundle", b);
        } else if(data != null && data instanceof String){
            Bundle b = new Bundle();
            b.putString("post_str", (String)data);
            if(!TextUtils.isEmpty(postFix)){
                b.putString("postfix", postFix);
            }
            intent.putExtra("bundle", b);
        }
        // With a fixed request code and FLAG_UPDATE_CURRENT, a second call with the same action
        // reuses one PendingIntent with the new extras, and the new alarm replaces the pending
        // one. A different action gets its own alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 78573, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Before Android 6.0, setExact is used; from 6.0 on, setExactAndAllowWhileIdle lets the
        // alarm fire during Doze.
        if (sdkVersion < Build.VERSION_CODES.M) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
        Date alarmDate = new Date(triggerTime);
        String strDate;
        try {
            // Only the log uses this: a 12-hour clock with an AM/PM marker, falling back to
            // Date.toString if formatting throws.
            strDate = new SimpleDateFormat("dd-MMM-yyyy  hh:mm:ss a").format(alarmDate);
        } catch (Exception e) {
            strDate = alarmDate.toString();
        }
        Log.i("AppAlarmManager", "Alarm set for "+alarmAction+" to: " + strDate);
        Log.i("AppAlarmManager", "Alarm set");
    }
}
