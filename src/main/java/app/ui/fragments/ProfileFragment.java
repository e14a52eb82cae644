/*
 * Profile screen whose rows open the favorites, downloads and about screens behind an ad, or share
 * or rate the app. onViewCreated registers the fragment as the click listener for five rows, and
 * onClick dispatches on the view id. shareApp and rateApp are static and take only a Context, so
 * they need no instance of this fragment. onCreate touches the preferences singleton with the
 * application context before any view exists.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.codemybrainsout.ratingdialog.RatingDialog;

import g.a.a.database.PrefsManager;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.profile.AboutUsActivity;
import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.wallpapers.R;

import app.wallpaper.core.util.Analytics;

public class ProfileFragment extends Fragment implements View.OnClickListener  {

    public View rootView;

    /**
     * Sends the configured share text as plain text with the app name as subject. If the chooser
     * fails to start, the error is logged and swallowed.
     */
    public static void shareApp(Context context){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = EverPicApplication.instance.getConfig().shareText;
        String shareSub = context.getResources().getString(R.string.app_name);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Wrapping the intent in a chooser makes the system ask which app to use, under a
            // title built from the app's name.
            Intent shareIntent=Intent.createChooser(sharingIntent, "Invite your friends to "+context.getResources().getString(R.string.app_name));
            try{
                context.startActivity(shareIntent);
            }catch (Exception e){
                e.printStackTrace();
            }
    }
    /**
     * Builds and shows the rating dialog on every call. Its colours come from app resources, and
     * its store link points at this app.
     */
    public static void rateApp(Context context){
        RatingDialog.Builder dialogBuilder=new RatingDialog.Builder(context);
        dialogBuilder.session(1);
        // The 3.0 threshold decides whether a rating leads to the store link below or to the
        // feedback form handled further down.
        dialogBuilder.threshold(3.0F);
        dialogBuilder.ratingBarColor(hd.uhd.live.wallpapers.R.color.main_text_color);
        dialogBuilder.positiveButtonTextColor(hd.uhd.live.wallpapers.R.color.black);
        // Built from the running package name, so the link follows whatever id the app is
        // installed under.
        dialogBuilder.playstoreUrl(new StringBuilder("https://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString());
        dialogBuilder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public void onFormSubmitted(String description) {
                // Feedback text is only written to the log under this tag and is not sent anywhere
                // from here.
                Log.i("MainBotttomAct","Feedback:"+description);
            }
        });
        dialogBuilder.build().show();
    }


    /**
     * Favorites and downloads open the same FavoriteActivity and are told apart only by the
     * isDownload extra. Those two and About go through showAdThenStart, while rate and share first
     * count a user click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case hd.uhd.live.wallpapers.R.id.ll_favorite:
                Analytics.logEvent("Home_Screen", "Fav_age", "Fav_Page_Click");
                Intent intent= new Intent(getActivity(), FavoriteActivity.class);
                EverPicApplication.showAdThenStart(getActivity(), intent,false);
                break;
            case hd.uhd.live.wallpapers.R.id.ll_download:
                Analytics.logEvent("Home_Screen", "Download_Page", "Download_Page_Click");
                Intent down= new Intent(getActivity(), FavoriteActivity.class);
                // Without this extra, FavoriteActivity is started the same way as for favorites.
                down.putExtra("isDownload",true);
                EverPicApplication.showAdThenStart(getActivity(), down,false);
                break;
            case hd.uhd.live.wallpapers.R.id.ll_rate_us:
                EverPicApplication.instance.incrementUserClickCount();
                rateApp(getActivity());
                break;
            case hd.uhd.live.wallpapers.R.id.ll_share:
                EverPicApplication.instance.incrementUserClickCount();
                shareApp(getActivity());
                break;
            case hd.uhd.live.wallpapers.R.id.ll_about_us:
                Intent ab=new Intent(getActivity(), AboutUsActivity.class);
                EverPicApplication.showAdThenStart(getActivity(), ab,false);
                break;
            default:
                break;
        }
    }

    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only to make sure the preferences singleton exists. getActivity() is non-null
        // here because onCreate runs while the fragment is attached.
        PrefsManager.getInstance(getActivity().getApplicationContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(hd.uhd.live.wallpapers.R.layout.fragment_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(hd.uhd.live.wallpapers.R.id.ll_favorite).setOnClickListener(this);
        rootView.findViewById(hd.uhd.live.wallpapers.R.id.ll_download).setOnClickListener(this);
        rootView.findViewById(hd.uhd.live.wallpapers.R.id.ll_share).setOnClickListener(this);
        rootView.findViewById(hd.uhd.live.wallpapers.R.id.ll_rate_us).setOnClickListener(this);
        rootView.findViewById(hd.uhd.live.wallpapers.R.id.ll_about_us).setOnClickListener(this);
        LinearLayout adContainer = (LinearLayout) rootView.findViewById(hd.uhd.live.wallpapers.R.id.AdContainer1);

    }
     @Override
     public void onDestroy() {
        super.onDestroy();
        // Clears the reference so the inflated layout is no longer reachable through this field
        // after destruction.
        rootView = null;
    }
}
