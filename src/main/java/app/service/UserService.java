/*
 * Keeps one shared service that checks the stored user with the server and caches the answer.
 * checkUser reads the saved user and device ids from PrefsManager and sends a DeviceInfoRequest
 * with this object as its callback. A successful reply whose result is true is kept as
 * currentUser, its favoriteIds are split into extraIds, its userId is saved, and the response is
 * dispatched on channel 3. A failure dispatches the ApiError on the same channel and schedules an
 * alarm. getInstance must be called with a context before checkUser, because appContext is set
 * only there.
 */
package app.service;

import android.content.Context;
import android.text.TextUtils;

import app.api.DeviceInfoRequest;

import app.events2.ChannelRegistry;

import app.model.ApiResponse;
import app.model.AppInitResponse;

import common.util.StringUtils;

import g.a.a.database.PrefsManager;
import g.a.a.network.ApiError;
import g.a.a.network.RequestCallback;

import hd.uhd.live.EverPicApplication;

import java.util.ArrayList;

public class UserService implements RequestCallback {

    public static UserService instance;

    public static Context appContext;

    public AppInitResponse currentUser;

    public static UserService getInstance(Context context) {
        if (instance == null) {
            instance = new UserService();
            // Set only when the instance is first created; contexts passed on later calls are
            // ignored.
            appContext = context;
        }
        return instance;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(ApiError apiError) {
        // The splash waits for this event; without a user it shows its "server" dialog.
        ChannelRegistry.getInstance().getChannel(3).dispatch(3, apiError);
        // The server could not be reached: ClearFromRecentService syncs again from its alarm.
        EverPicApplication.scheduleAlarm(appContext);
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, int statusCode) {
        AppInitResponse appInitResponse = (AppInitResponse) apiResponse;
        try {
            String resultText = "" + appInitResponse.result;
            if (appInitResponse.result) {
                currentUser = appInitResponse;
                // A fresh list on each success. Example: favoriteIds "'12','34'" gives "12" and
                // "34", and an empty string gives one empty entry. If favoriteIds is null, the
                // exception is caught after currentUser is set, so no id is saved and nothing is
                // dispatched.
                appInitResponse.extraIds = new ArrayList<>();
                String[] favIdList = appInitResponse.favoriteIds.split(",");
                for (int i = 0; i < favIdList.length; i++) {
                    String favoriteId = favIdList[i].replace("'", "");
                    appInitResponse.extraIds.add(favoriteId);
                }
                PrefsManager prefsManager = PrefsManager.getInstance(appContext);
                String userId = appInitResponse.userId;
                prefsManager.sharedPreferences.edit().putString(prefsManager.userIdKey, userId).commit();
                // Listeners on channel 3 receive either this response or an ApiError from onError,
                // so they must check the type.
                ChannelRegistry.getInstance().getChannel(3).dispatch(3, apiResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUser() {
        PrefsManager prefsManager = PrefsManager.getInstance(appContext);
        String oldUserId = prefsManager.getUserId();
        if (TextUtils.isEmpty(oldUserId)) {
            oldUserId = "";
        }
        String oldDeviceId = prefsManager.getDeviceId();
        String baseUrl = "https://api.example/wallpaper/api/v1/";
        String endpoint = "check_user.php";
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest(appContext, StringUtils.concat(baseUrl, endpoint), oldUserId, oldDeviceId, this);
        deviceInfoRequest.statusCode = 112;
        deviceInfoRequest.execute();
    }

    public AppInitResponse getUser() {
        // Null until a check has succeeded with result true.
        return currentUser;
    }

}
