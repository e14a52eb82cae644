/*
 * Full-screen dialog that shows a wallpaper's credits: the host of its description URL as a source
 * link, the author, the source text, and download and view counts above 100. The wallpaper comes
 * in as the serializable "post" argument and is read in onCreateView, which also makes any touch
 * on the root view dismiss the dialog. Every link goes through openUrl, which opens a view intent
 * only for non-empty text that contains "http".
 */
package app.wallpaper.detail.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.model.Wallpaper;
import hd.uhd.live.wallpapers.R;
import wallpaper.util.AppUtils;

import java.net.URL;

public class DisplayItemInfoFragment extends DialogFragment {
    /**
     * Host parsed from post.description. It stays null when the description is empty or is not a
     * valid URL, and a null host hides the source row.
     */
    public String sourceHost = null;
    public Wallpaper post;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a frameless style with the full-screen dialog theme; it is set in onCreate so it
        // applies before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_display_item_info,container,false);

        // The arguments must hold a Wallpaper under "post"; without arguments, getArguments()
        // returns null and this line throws.
        post = (Wallpaper) getArguments().getSerializable("post");
        Window window = getDialog().getWindow();
        // The window behind the dialog is dimmed by 0.85 on the 0 to 1 scale.
        window.setDimAmount(0.85f);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning true consumes the touch after dismissing.
                return true;
            }
        });
        rootView.findViewById(R.id.rlMain).setBackgroundColor(Color.TRANSPARENT);

        String sourceStr = post.description;
        if (!TextUtils.isEmpty(sourceStr)) {
            try {
                URL url = new URL(sourceStr);
                sourceHost = url.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(sourceHost)) {
            TextView tvSource = (TextView) rootView.findViewById(R.id.tvSource);
            tvSource.setText(sourceHost);
            tvSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sourceHost.contains("http")) {
                        openUrl(DisplayItemInfoFragment.this, "http://" + sourceHost);
                    } else {
                        openUrl(DisplayItemInfoFragment.this, sourceHost);
                    }
                }
            });
        } else {
            rootView.findViewById(R.id.llSource).setVisibility(View.GONE);
        }

        TextView tvAuther = (TextView) rootView.findViewById(R.id.tvAutherName);
        tvAuther.setText(post.author);
        tvAuther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author link opens the full description string, not the host, and does so
                // only if that string contains "http".
                openUrl(DisplayItemInfoFragment.this, sourceStr);
            }
        });

        TextView tvImgSourceLink = (TextView) rootView.findViewById(R.id.tvImgSourceLink);
        tvImgSourceLink.setText(post.source);
        tvImgSourceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from the view's text at click time and trimmed, so whitespace
                // around post.source is dropped.
                openUrl(DisplayItemInfoFragment.this, tvImgSourceLink.getText().toString().trim());
            }
        });

        String count_download = post.getTotalDownloads();
        String count_visible = post.getTotalViews();

        rootView.findViewById(R.id.llDownloadCount).setVisibility(View.GONE);
        // parseInt throws NumberFormatException on a null or non-decimal count, so both counts
        // must be decimal strings. A count of 100 or less keeps its row hidden.
        if (Integer.parseInt(count_download) > 100) {
            rootView.findViewById(R.id.llDownloadCount).setVisibility(View.VISIBLE);
            TextView tv_download = (TextView) rootView.findViewById(R.id.txt_download_count);
            // The shown text comes from a second getTotalDownloads call, not from the parsed
            // number; "0150" parses to 150, passes the check, and is shown with its leading zero.
            tv_download.setText("" + post.getTotalDownloads());
        }

        rootView.findViewById(R.id.llViewCount).setVisibility(View.GONE);
        if (Integer.parseInt(count_visible) > 100) {
            rootView.findViewById(R.id.llViewCount).setVisibility(View.VISIBLE);
            TextView tv_visible = (TextView) rootView.findViewById(R.id.txt_visible);
            tv_visible.setText("" + post.getTotalViews());
        }

        return rootView;
    }

    /**
     * Static helper that takes the fragment explicitly. It shows an error toast when starting the
     * activity throws, for example when no app can handle the view intent.
     */
    public static void openUrl(DisplayItemInfoFragment fragment, String url) {
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(url);
                intent.setData(data);
                fragment.startActivity(intent);
            } catch (Exception e) {
                AppUtils.showToast(fragment.getActivity(), "Error in opening.");
            }
        }
    }

}
