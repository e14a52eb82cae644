/*
 * Turns Firebase data messages into wallpaper or text notifications and keeps the device token
 * uploaded. onMessageReceived resets per-message fields, parses the data map and dispatches on
 * type: 1 posts a wallpaper notification, either from the payload or from a server fetch answered
 * in onRequestSucceeded; 2 refreshes the splash image; 3 posts a text notification. The wallpaper
 * path runs through loadImageAndNotify, which downloads and saves the thumbnail off the main
 * thread, then handleNotification, which posts now or schedules an alarm depending on the hour
 * window. Any failure along the way falls back to showRandomNotification, and the static title and
 * message are shared with the static postNotification.
 */
package hd.uhd.live.fcm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import g.a.a.alarm.AppAlarmManager;
import g.a.a.database.PrefsManager;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import app.api.CategoryWallpaperRequest;
import app.api.UpdateDeviceTokenRequest;
import app.model.ApiResponse;
import app.model.SimpleResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import app.service.WebService;

import wallpaper.util.AppConfig;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import hd.uhd.live.DeepLinkActivity;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements BaseApiRequest.ResponseListener{

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Hour window from "from_to_time", read by handleNotification as two integers split on "-",
     * such as "9-21".
     */
    public String timeRange =null;
    /**
     * Dispatch code: 1 wallpaper, 2 splash image, 3 text; handleNotification also checks it for
     * non-wallpaper payloads.
     */
    public int type = 0;
    /**
     * Only "1" makes a wallpaper parsed from the message be shown without a server fetch.
     */
    public String directFlag = null;
    public Wallpaper imageDetail=null;
    /**
     * Static so the static postNotification and the background task can read the current message's
     * texts.
     */
    public static  String message = null;
    public static String title=null;
    /**
     * Keeps the last non-empty window across messages; scheduleAlarm passes it to the alarm and
     * builds analytics event names from it.
     */
    public String lastTimeRange="";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String dataText = remoteMessage.getData().toString();

        String from = remoteMessage.getFrom();
        // title, timeRange, message, imageDetail and directFlag are reset per message. type keeps
        // the value from an earlier message on this instance when the new one omits it.
        MyFirebaseMessagingService.title = null;
        timeRange =null;
        message = null;
        imageDetail = null;
        directFlag = null;

        // The string form of the data map gives a quick check for a "type" key before the map is
        // parsed.
        if(TextUtils.isEmpty(dataText))
            return;
        if(!dataText.contains("type"))
            return;

        try {
            Map<String, String> map = remoteMessage.getData();

            if (null == map || !map.containsKey("type")) {
            }
            else {

                // A non-numeric type throws here and is caught by the outer handler, leaving the
                // rest of the map unread.
                type = Integer.parseInt(map.get("type"));
                if (map.containsKey("title")) {
                    MyFirebaseMessagingService.title = ""+map.get("title");
                }
                if (map.containsKey("message")) {
                    MyFirebaseMessagingService.message = ""+map.get("message");
                }
                if (map.containsKey("from_to_time")) {
                    timeRange= ""+map.get("from_to_time");
                }
                if (map.containsKey("show_any_time")) {
                    String anyTime= map.get("show_any_time");
                }
                try {

                    if (map.containsKey("img_details")) {
                        String imageDetailString = ""+map.get("img_details");
                        if (!AppUtils.isBlank(imageDetailString)) {

                            try {

                                // The payload holds a wallpaper list as JSON; only its first entry
                                // is used, and show_direct is read only when that parse succeeds.
                                WallpaperListResponse response = new Gson().fromJson(imageDetailString, WallpaperListResponse.class);
                                imageDetail = response.wallpapers.get(0);
                                if (map.containsKey("show_direct")) {
                                    directFlag = ""+map.get("show_direct");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
                catch (Exception e){

                }
                catch (Error er){

                }



            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        //Handle Timer Range
        if(!TextUtils.isEmpty(timeRange)){
            lastTimeRange  = timeRange;
        }

        if(type==1){
            // A direct wallpaper skips the server: without one, or with show_direct other than
            // "1", a notification image is fetched for the message's time range.
            if(imageDetail!=null && !AppUtils.isBlank(directFlag) && directFlag.equals("1") ){
                loadImageAndNotify(imageDetail,"");
            }
            else {
                WebService webService = new WebService(this);
                PrefsManager prefsManager = PrefsManager.getInstance(this);
                String url = "https://api.example/wallpaper/api/v1/" + "get_notification_img.php";
                webService.callback = this;
                BaseApiRequest request = new CategoryWallpaperRequest(webService.context, url, "", "1", "10", "", timeRange, webService);
                // onRequestSucceeded routes the fetched wallpaper to loadImageAndNotify only for this id.
                request.statusCode = 116;
                request.execute();
            }
        }
        else if(type==2){
            AppUtils.fetchSplashImage(this.getApplicationContext());
        }
        else if(type==3){
            // The message string is the payload, so handleNotification takes its non-wallpaper
            // branch and posts text only because type is 3.
            handleNotification(message,null);
        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        PrefsManager prefsManager=PrefsManager.getInstance(this);
        // Clearing the uploaded flag before storing the token makes uploadFcmToken send it instead
        // of returning early.
        prefsManager.sharedPreferences.edit().putBoolean(prefsManager.tokenUpdatedKey, false).commit();
        prefsManager.sharedPreferences.edit().putString("fcm_update",token).commit();
        uploadFcmToken(this);
    }




    /**
     * Picks a uniformly random entry: with three messages, nextInt(3) gives 0 to 2, randomNum 1 to
     * 3, and index randomNum minus one 0 to 2. A failed pick or a blank entry falls back to the
     * first message.
     */
    public static String randomMessage(){
        String pickedMessage=null;
        try {
            String[] messages = AppConfig.randomMessages;
               int max = messages.length;
               int min = 1;
               Random rn = new Random();
            int n = max - min + 1;
            int i = rn.nextInt(n);
            int randomNum = min + i;
            pickedMessage=messages[randomNum-1];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if(AppUtils.isBlank(pickedMessage)){
            pickedMessage=  AppConfig.randomMessages[0];
        }
        return pickedMessage;
    }

    /**
     * Sends the stored token at most until one upload succeeds: it returns early without a token,
     * after a recorded success, or without a device id, and sets the uploaded flag only when the
     * server reply's result is true.
     */
    public static void uploadFcmToken(final Context context){
        PrefsManager prefsManager= PrefsManager.getInstance(context);
        String fcm_token = prefsManager.getFcmToken();
        if(TextUtils.isEmpty( fcm_token))
            return;

        boolean tokenUpdated = prefsManager.sharedPreferences.getBoolean(prefsManager.tokenUpdatedKey,false);
        if(tokenUpdated)
            return;

        String deviceId = prefsManager.getDeviceId();
        if(TextUtils.isEmpty(deviceId))
            return;

        if(!TextUtils.isEmpty( prefsManager.getFcmToken())){
            WebService webService = new WebService(context);
            webService.callback = new BaseApiRequest.ResponseListener() {
                @Override
                public void onRequestStarted() {

                }

                @Override
                public void onRequestSucceeded(ApiResponse response, int action) {
                    SimpleResponse tokenReply=(SimpleResponse) response;
                    if (tokenReply.result)
                        prefsManager.sharedPreferences.edit().putBoolean(prefsManager.tokenUpdatedKey,true).commit();
                }

                @Override
                public void onFailure(ApiError error) {

                }
            };
            BaseApiRequest request = new UpdateDeviceTokenRequest(webService.context, prefsManager.getUserId(), fcm_token, webService);
            request.statusCode = 102;
            request.execute();

        }
    }


    /**
     * Downloads the wallpaper's thumbnail on a background thread, saves it as a JPEG and then
     * hands it to handleNotification on the main thread; a failed download shows a random text
     * notification instead.
     */
    public final void loadImageAndNotify(final Wallpaper imageData, final String thumbFolderPath) {
        class LoadImageTask extends AsyncTask<String, String, Bitmap>  {
            private String localImagePath;
            // This message's texts and time range: a later message overwrites the shared fields.
            private final String taskTitle = title, taskMessage = message, taskTimeRange = timeRange;

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap =null;
                Exception x=null;
                try {
                    String thumbnailUrl = imageData.getThumbnailUrl();
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        if(!thumbnailUrl.startsWith("http"))
                            thumbnailUrl  = thumbFolderPath +thumbnailUrl;
                    } else {
                        thumbnailUrl = "";
                    }

                    FutureTarget<Bitmap> futureTarget = Glide.with(MyFirebaseMessagingService.this)
                            .asBitmap()
                            .load(thumbnailUrl)
                            .submit();
                    // Blocks this background thread until Glide delivers the bitmap or throws,
                    // which sends control to the catch and a null result.
                    Bitmap loadedBitmap = futureTarget.get();
                    // The wallpaper's path fields carry this message's text, saved file and time
                    // range along with the object placed in the notification intent.
                    imageData.previewPath = taskMessage;



                    localImagePath = saveBitmap(imageData.id,loadedBitmap);
                    if(!TextUtils.isEmpty(localImagePath)){
                        imageData.thumbPath = localImagePath;
                        if(!TextUtils.isEmpty(taskTimeRange)){
                            imageData.localPath= taskTimeRange;
                        }
                    }
                    bitmap = loadedBitmap;
                } catch (Exception e) {
                    x=e;
                }
                if(x!=null){
                    x.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // The notification is built on this thread from this message's own values.
                title = taskTitle;
                message = taskMessage;
                timeRange = taskTimeRange;
                if(bitmap!=null){
                    handleNotification(imageData, bitmap);
                }
                else {
                    showRandomNotification();
                }
            }
        }

        (new LoadImageTask()).execute();





    }

    @Override
    public void onRequestSucceeded(ApiResponse rawResponse, int actionId) {
        try {
            WallpaperListResponse response = (WallpaperListResponse) rawResponse;
            // A null or false reply falls back to the wallpaper parsed from the message when there
            // is one; a false reply without it shows a random notification, and a null reply
            // without it shows nothing.
            if (response == null || !response.getResult()) {
                if(imageDetail!=null){
                    loadImageAndNotify(imageDetail,"");
                }
                else {
                    if (response != null && !response.getResult()) {
                        showRandomNotification();
                    }
                }

            }
            else {
                // An empty list throws here and a reply of another type fails the cast above; both
                // end in the catch, which shows a random notification.
                Wallpaper wallpaper = response.wallpapers.get(0);
                if (actionId == 116){
                    loadImageAndNotify(wallpaper, response.thumbFolderPath);
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
            showRandomNotification();
        }
    }

    @Override
    public void onFailure(ApiError error) {

        showRandomNotification();
    }


    @Override
    public void onRequestStarted() {

    }




    public String saveBitmap(String id, Bitmap bitmap) {
        String path=null;


        // Id plus current milliseconds gives a fresh name per save, such as
        // "42_1700000000000.jpg".
        String timeStamp = id+"_"+Calendar.getInstance().getTimeInMillis();
        String dir = AppUtils.getExternalFolderPath();
        String fileName = timeStamp+".jpg";
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        if(file.exists())
            file.delete();
        try (FileOutputStream imageOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOut);
            imageOut.flush();
            imageOut.close();
            // Set only after compress and flush succeed, so a failed write returns null and the
            // caller keeps the wallpaper's previous thumbPath.
            path= file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    public static void postNotification(Context context, Wallpaper imageData, Bitmap bitmap, String textToDisplay) {

        try {
            int notificationId;
            try {
                // A numeric wallpaper id gives each wallpaper its own notification and pending
                // intent; a non-numeric id, or a null imageData, throws and uses one fixed id, so
                // those notifications replace each other.
                notificationId = Integer.parseInt(imageData.id);
            }
            catch (Exception e){
                e.printStackTrace();
                notificationId = 989898;
            }

            String channelId = "AI_wallpaper";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, (String) null);

            int smallIcon = hd.uhd.live.wallpapers.R.mipmap.ic_launcher;




            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getResources().getString(R.string.app_name), importance);
                // From Android O a notification needs a channel, so the builder is recreated with
                // the channel id after the channel is registered.
                notificationBuilder = new NotificationCompat.Builder(context, channelId);

                notificationChannel.setDescription(context.getResources().getString(R.string.app_name));
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent intent = new Intent(context, DeepLinkActivity.class);

            if(imageData!=null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("post", imageData);
                intent.putExtra("bundle", bundle);
            }


            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code matches the notification id, so FLAG_UPDATE_CURRENT refreshes the
            // extras of an existing intent only for the same wallpaper.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Bitmap thumbnail = BitmapFactory.decodeResource(context.getResources(), hd.uhd.live.wallpapers.R.mipmap.ic_launcher);

            String appName = AppUtils.toTitleCase(context.getResources().getString(R.string.app_name));

            // The static title from the latest message overrides the app name as the
            // notification's heading.
            if(!TextUtils.isEmpty(title)){
                appName = title;
            }

            String msg = "Click to download and explore more 4k Wallpaper";

            if(!TextUtils.isEmpty(textToDisplay)){
                msg = textToDisplay;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(4539716);
                smallIcon=hd.uhd.live.wallpapers.R.mipmap.ic_launcher_small;
            }

            notificationBuilder.setSmallIcon(smallIcon);

            notificationBuilder.setLargeIcon(thumbnail);
            notificationBuilder.setContentTitle(appName);
            notificationBuilder.setContentText(msg);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            // With a bitmap the image is shown expanded with the text as its summary; without one
            // the text is shown expanded on its own.
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bitmap);
                style.setSummaryText(msg);
                notificationBuilder.setStyle(style);
            } else {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(msg);
                notificationBuilder.setStyle(style);
            }

            notificationManager.notify(notificationId,  notificationBuilder.build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        catch (Error error){
            error.printStackTrace();
        }
    }




    public final void scheduleAlarm(int hour,Object object){
        Calendar calendar = Calendar.getInstance();
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.setTime(new Date());
        // Only the hour changes; minutes and seconds stay at the current time. At 22:15 with hour
        // 9, today's 09:15 has passed, so the alarm goes to 09:15 the next day.
        calendarAlarm.set(Calendar.HOUR_OF_DAY,hour);
        long alarmTime = calendarAlarm.getTimeInMillis();
        long now = calendar.getTimeInMillis();
        if(alarmTime>now){
            AppAlarmManager.scheduleAlarm(getApplicationContext(),"com.wallpaper.hdwallpaper.ALARM_NOTIFICATION",alarmTime,object,lastTimeRange);
        }
        else {
            long nextDayTime = alarmTime;
            nextDayTime+=AlarmManager.INTERVAL_DAY;
            if(nextDayTime>now)
                AppAlarmManager.scheduleAlarm(getApplicationContext(),"com.wallpaper.hdwallpaper.ALARM_NOTIFICATION",nextDayTime,object,lastTimeRange);
            else {
                // When even the next-day time is not in the future, no alarm is set and only a
                // skip event is logged.
                String eventPrefix = "Push_Notification_New";
                String eventAction = eventPrefix+""+ AppUtils.toUnderscorePrefix(lastTimeRange);
                String category = "Push_With_Duration";
                String eventLabel = "Push_Alarm_Skip";
                Analytics.logEvent(eventAction,category,eventLabel);
            }
        }
    }

    public final void handleNotification(Object payload,Bitmap thumbnail){
        boolean postNow=true;
        // An absent window posts at once. With "9-21" the bounds are inclusive: at 14 the
        // notification posts now, while at 7 or 22 an alarm is set for hour 9, which scheduleAlarm
        // moves to the next day when 09 has passed.
        if(!TextUtils.isEmpty(timeRange)){
            String []hourBounds = timeRange.split("-");
            if(hourBounds.length==2){
                try {
                    int min = Integer.parseInt(hourBounds[0]);
                    int max = Integer.parseInt(hourBounds[1]);
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if(hour>=min && hour<=max){
                        String eventPrefix = "Push_Notification_New";
                        String eventAction = eventPrefix+""+ AppUtils.toUnderscorePrefix(lastTimeRange);
                        String category = "Push_With_Duration";
                        String eventLabel = "Push_Direct_Received";
                        Analytics.logEvent(eventAction,category,eventLabel);
                        postNow=true;
                    }
                    else {
                        postNow=false;
                        if(hour<min){
                            scheduleAlarm(min,payload);
                        }
                        else if(hour>max){
                            scheduleAlarm(min,payload);
                        }
                    }
                } catch (Exception e) {
                    // Unparseable bounds throw before postNow is cleared, so the notification is
                    // posted at once; a window without exactly two parts also posts at once.
                    e.printStackTrace();
                }
            }
        }

        if(postNow){
            // Wallpaper payloads post only with a thumbnail; other payloads, such as a message
            // string, post text only when type is 3.
            if(payload!=null && payload instanceof Wallpaper){
                if(thumbnail!=null) {
                    postNotification(getApplicationContext(),(Wallpaper) payload,thumbnail,message);

                    try {
                        // After posting, a thumbnail URL without "http" is taken as a local file
                        // path and deleted.
                        String filePath = ((Wallpaper) payload).getThumbnailUrl();
                        if(!TextUtils.isEmpty(filePath) && !filePath.contains("http")){
                            File file = new File(filePath);
                            if(file.exists()){
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                if(type==3) {
                    postNotification(getApplicationContext(),null,null,message);
                }

            }
        }


    }


    public void showRandomNotification(){
        String pickedMessage=null;
        try {
            String[] messages = AppConfig.randomMessages;
            int max = messages.length;
            int min = 1;
            Random rn = new Random();
            int n = max - min + 1;
            int i = rn.nextInt(n);
            int randomNum = min + i;
            pickedMessage=messages[randomNum-1];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if(AppUtils.isBlank(pickedMessage)){
            pickedMessage=  AppConfig.randomMessages[0];
        }
        // Setting the shared message and type 3 makes handleNotification post this text even
        // though its payload is a String rather than a wallpaper.
        MyFirebaseMessagingService.message = pickedMessage;
        this.type = 3;
        handleNotification(pickedMessage,null);
    }


}
