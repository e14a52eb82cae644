/*
 * Binds a list of Wallpaper items into single-type card rows, each showing a thumbnail. A tap
 * opens the detail screen. Binding first offers each card to the inherited bindTouch and adds a
 * plain click listener only when that call declines. Both the bindTouch callback path
 * (onItemClick) and the plain click path go through openDetail. openDetail checks connectivity,
 * packs the wallpaper into an Intent and starts the detail screen through the application's
 * ad-then-start helper.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import g.a.a.database.PrefsManager;
import app.model.ItemClickListener;
import app.model.Wallpaper;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.wallpapers.R;

import java.util.List;

public class WallpaperAdapter extends ClickableAdapter implements ItemClickListener {


    public List<Wallpaper> wallpapers;
    public Context context;

    public WallpaperAdapter(Context context, List<Wallpaper> wallpapers) {
        super();
        this.context = context;
        this.wallpapers = wallpapers;
        // Called only for its effect; the returned instance is not kept.
        PrefsManager.getInstance(context);
    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        // A click with a null view, or with an item that is not a Wallpaper, is ignored.
        if (view != null && obj != null) {
            if (obj instanceof Wallpaper) {
                Wallpaper wallpaper = (Wallpaper) obj;
                openDetail(view, wallpaper);
            }
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers == null ? 0 : wallpapers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 2, the one case onCreateViewHolder inflates. Any other type would
        // leave it returning a null holder.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        final Wallpaper wallpaper = wallpapers.get(position);
        final WallpaperViewHolder holder = (WallpaperViewHolder) baseHolder;

        String thumbUrl = wallpaper.getThumbnailUrl();
        // A non-empty thumbnail URL is loaded through AppUtils with the placeholder drawable.
        if (!TextUtils.isEmpty(thumbUrl)) {
            AppUtils.loadImage(context, R.drawable.placeholder, thumbUrl, holder.banner);
        } else {
            // A recycled card drops the previous wallpaper's picture (and any load still pending).
            Glide.with(context).clear(holder.banner);
            holder.banner.setImageResource(R.drawable.placeholder);
        }

        // The position is stored as a string tag on both the card and its photo layout, for
        // example "3" for the fourth row.
        holder.photosLayout.setTag(position + "");
        holder.cardView.setTag(position + "");
        // bindTouch comes from ClickableAdapter and receives this adapter as its
        // ItemClickListener. Its result decides whether a plain click listener is still needed.
        boolean touchHandled = bindTouch(holder.cardView, position, wallpaper, this);

        if (!touchHandled) {
            // The listener captures the wallpaper of this bind, so a recycled holder gets a new
            // listener for its new item.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(view, wallpaper);
                }
            });
        }

    }

    /**
     * Does nothing but show the no-internet dialog when offline. Otherwise it launches the detail
     * screen and counts the launch.
     */
    public void openDetail(View view, Wallpaper wallpaper) {
        if (!AppUtils.isOnline(context)) {
            AppUtils.showNoInternetDialog(context);
            return;
        }
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        // The whole Serializable wallpaper travels under "post". The three folder-path extras are
        // sent as empty strings.
        intent.putExtra("post", wallpaper);
        intent.putExtra("wallpaperFolderPath", "");
        intent.putExtra("thumbimagepath", "");
        intent.putExtra("videoFolderPath", "");
        // The cast requires the adapter's context to be an Activity.
        EverPicApplication.showAdThenStart(((Activity) context), intent, false);
        EverPicApplication.instance.tickAdCounter();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 2:
                // attachToRoot is false because RecyclerView attaches the row itself.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_wallpaper_you_may_like, viewGroup, false);
                holder = new WallpaperViewHolder(view);
                break;
        }

        return holder;

    }


    /*Wallpaper card view holder*/
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView banner;
        public RelativeLayout photosLayout;
        public View cardView;

        public WallpaperViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardViewItem);
            banner = v.findViewById(R.id.img_banner);
            photosLayout = v.findViewById(R.id.rl_photos);
        }
    }


}
