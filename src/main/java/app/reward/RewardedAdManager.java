/*
 * Holds the shared state of rewarded video: the AdMob rewarded video instance made at
 * construction, the Unity Ads game id, placement and test flag, the registered callbacks, and the
 * ready and rewarded flags that both forwarders read and write.
 */
package app.reward;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.ArrayList;

public class RewardedAdManager {

        public Context context;
        public RewardedVideoAd rewardedVideoAd;
        public static RewardedAdManager instance;
        public String unityGameId = "YOUR_UNITY_GAME_ID";
        public Boolean testMode = false;
        public String placementId = "rewardedVideo";
        /**
         * Cleared when AdMob fails to load and on a Unity error; Unity readiness notifies
         * callbacks only while it is false.
         */
        public boolean ready = false;
        public ArrayList<RewardCallback> callbacks = new ArrayList<>();
        public boolean rewarded = false;


        public interface RewardCallback {

            void onReady(final Object tag);

            void onClosed(final Object tag);

            void onOpened(final Object tag);

            void onStarted(final Object tag);

            void onError(final int errorCode, final Object tag);

            void onCompleted(final Object tag);


        }

        public RewardedAdManager(Context context) {
            this.context = context;
            this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        }


    }
