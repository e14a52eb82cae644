/*
 * Feeds the home screen's RecyclerView with wallpaper thumbnails and special rows chosen per
 * position: a category carousel when the first item's id is "-1", a "you may like" strip when the
 * second item's id is "-2", RowFactory rows (300, 400, 500) for selected items, and plain
 * wallpaper cards otherwise. The carousel holder and its CategoryAdapter are built once and
 * reused, and a Handler-driven task advances the carousel while the popular fragment is showing.
 * Clicking a card runs openWallpaper, which picks the detail screen from the wallpaper's video
 * path and the is4k flag. release drops the lists, the carousel state and the pending scroll.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.RowFactory;
import app.ads2.BaseAdActivity;
import g.a.a.database.PrefsManager;
import app.model.Category;
import app.model.ItemClickListener;
import app.model.Wallpaper;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;
import wallpaper.util.CategoryNavigator;

import hd.uhd.live.CustomView.RecyclerViewPager;
import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.ui.FourKWall.FourKDetailActivity;
import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeAdapter extends ClickableAdapter implements ItemClickListener {
    /**
     * context is cast to Activity in several places, so it must be an Activity.
     */
    public Context context = null;
    public RecyclerViewPager pager;
    public boolean isSimilar;
    public List<Wallpaper> items;
    /**
     * Created on the first carousel bind that has items and kept until release; its being non-null
     * is what stops later binds from rebuilding the carousel.
     */
    public CategoryAdapter carouselAdapter;
    public WallpaperAdapter youMayLikeAdapter;
    public List<Category> carouselItems = null;
    public List<Wallpaper> youMayLikeItems = null;
    public CategoryNavigator listener;
    public boolean showBadge;
    public boolean is4k;
    public CarouselHolder carouselHolder;

    /**
     * A Handler made with no Looper argument runs its tasks on the thread that built the adapter,
     * so autoScrollTask touches the pager on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Runs only while the popular fragment is the current one. On the last page it sets 25 ms per
     * inch and scrolls to 0; otherwise it moves one page on. With 5 items, position 4 gives 5 == 4
     * + 1 and wraps to 0, while position 2 scrolls to 3. The task does not post itself again.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (carouselAdapter != null &&
                        carouselHolder != null &&
                        carouselHolder.pager != null &&
                        HomeActivity.instance != null &&
                        HomeActivity.instance.currentFragment != null &&
                        HomeActivity.instance.popularFragment != null &&
                        HomeActivity.instance.currentFragment == HomeActivity.instance.popularFragment) {
                    if (carouselAdapter.getItemCount() == carouselHolder.pager.getCurrentPosition() + 1) {
                        carouselHolder.pager.setMillisecondsPerInch(25f);
                        carouselHolder.pager.smoothScrollToPosition(0);
                    } else {
                        carouselHolder.pager.smoothScrollToPosition(carouselHolder.pager.getCurrentPosition() + 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * These three prefixes go into the detail intent as "wallpaperFolderPath", "thumbimagepath"
     * and "videoFolderPath"; thumbPath also prefixes relative thumbnail paths when cards are
     * bound.
     */
    public String wallpaperFolder;
    public String folderPath;
    public String thumbPath;

    /**
     * The list is kept by reference, unlike setItems, which copies it; the result of
     * PrefsManager.getInstance is not kept.
     */
    public HomeAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
        PrefsManager.getInstance(context);
    }

    /**
     * openWallpaper finds the item from the view's tag rather than from position, so the view
     * passed in must carry the tag set in onBindViewHolder.
     */
    @Override
    public void onItemClick(View v, int position, Object model) {
        if (v != null && model != null) {
            if (model instanceof Wallpaper) {
                openWallpaper(v, (Wallpaper) model);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are checked first, with ids compared ignoring case. For a selected
        // item, the Wallpaper's own position field, not the adapter position, picks the row: 2
        // gives 300, 1 gives 500, and any other value, such as 0 or 3, gives 400.
        if (position == 0 && items.get(position).id.equalsIgnoreCase("-1")) {
            return 8;
        } else if (position == 1 && items.get(position).id.equalsIgnoreCase("-2")) {
            return 9;
        }
        Wallpaper item = items.get(position);
        if (item.selected) {
            int pos = item.position;
            return pos == 2 ? 300 : pos == 1 ? 500 : 400;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int rowtype = getItemViewType(position);
        Wallpaper item = items.get(position);
        if (rowtype == 2) {
            WallpaperHolder wallHolder = (WallpaperHolder) holder;
            // Paths starting with "http", which also covers "https", are used as they are. Others
            // get thumbPath in front; a blank thumbPath is turned into "" first, so "a.jpg" stays
            // "a.jpg" rather than gaining a "null" prefix.
            String imagePath = item.getThumbnailUrl();
            if (!TextUtils.isEmpty(imagePath)) {
                if (AppUtils.isBlank(thumbPath)) {
                    thumbPath = "";
                }
                if (!imagePath.startsWith("http")) {
                    imagePath = thumbPath + imagePath;
                }

                AppUtils.loadImage(context, R.drawable.placeholder, imagePath, wallHolder.banner);

            }
            // The adapter position is stored as a string tag; openWallpaper parses it back with
            // Integer.parseInt, so the tag must be set here before any click.
            wallHolder.photos.setTag("" + position);
            wallHolder.card.setTag("" + position);
            // When bindTouch returns false, the card gets a plain listener that calls
            // openWallpaper with the tagged card as the view.
            if (!bindTouch(wallHolder.card, position, item, this)) {
                wallHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWallpaper(v, item);
                    }
                });
            }
            // Both flags are adapter-wide, so every card shows the icon alike; is4k also swaps the
            // icon image.
            if (showBadge) {
                wallHolder.playIcon.setVisibility(View.VISIBLE);
            }
            if (is4k) {
                wallHolder.playIcon.setVisibility(View.VISIBLE);
                wallHolder.playIcon.setImageResource(R.mipmap.ic_rotate_degree);
            }

        } else if (rowtype == 4) {
            NoContentHolder noContentHolder = (NoContentHolder) holder;
            noContentHolder.noContent.setVisibility(View.VISIBLE);
        } else if (rowtype == 400 || rowtype == 300 || rowtype == 500) {
            // RowFactory binds the three selected-item types and needs the context as an Activity.
            RowFactory.bindRow(holder, item, (Activity) context);
        } else if (rowtype == 7) {
            LoadingHolder loadingHolders = (LoadingHolder) holder;
        } else if (rowtype == 8) {
            // This local holder shadows the carouselHolder field. The pager, its adapter and its
            // listeners are set up only on the first bind with carousel items; later binds only
            // toggle the parent's visibility, so carouselItems replaced after that setup are not
            // picked up here.
            CarouselHolder carouselHolder = (CarouselHolder) holder;
            if (carouselItems != null && carouselItems.size() > 0) {
                View parent = (View) carouselHolder.itemView.findViewById(R.id.llCarousalParent);
                parent.setVisibility(View.VISIBLE);
                if (carouselAdapter == null) {
                    pager = carouselHolder.pager;
                    LinearLayoutManager pagerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    pager.setLayoutManager(pagerLayoutManager);
                    pagerLayoutManager.setSmoothScrollbarEnabled(true);
                    carouselAdapter = new CategoryAdapter(context, carouselItems);
                    carouselAdapter.navigator = listener;
                    pager.setAdapter(carouselAdapter);
                    pager.setHasFixedSize(true);
                    pager.setLongClickable(true);
                    pager.addOnScrollListener(new SpotlightScrollListener(this));
                    SpotlightPageListener pageListener = new SpotlightPageListener(this, carouselHolder);
                    // The pager's page-change listener list may still be null, so it is created
                    // before the first listener is added.
                    if (pager.onPageChangedListeners == null) {
                        pager.onPageChangedListeners = new ArrayList<>();
                    }
                    pager.onPageChangedListeners.add(pageListener);
                    pager.addOnLayoutChangeListener(new CarouselLayoutListener(this));
                    startAutoScroll();
                }
            } else {
                View parent = (View) carouselHolder.itemView.findViewById(R.id.llCarousalParent);
                parent.setVisibility(View.GONE);
            }


        } else if (rowtype == 9) {
            // Once the strip's adapter exists, every later bind returns at once, so the strip is
            // built a single time. A null list hides the container, while an empty non-null list
            // still shows it.
            if (youMayLikeAdapter != null) {
                return;
            }
            YouMayLikeHolder youMayLikeHolder = (YouMayLikeHolder) holder;
            if (youMayLikeItems == null) {
                youMayLikeHolder.container.setVisibility(View.GONE);
            } else {
                LinearLayoutManager pagerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                youMayLikeHolder.recycler.setLayoutManager(pagerLayoutManager);
                youMayLikeAdapter = new WallpaperAdapter(context, youMayLikeItems);
                youMayLikeHolder.recycler.setAdapter(youMayLikeAdapter);
                youMayLikeHolder.container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(isSimilar ? R.layout.list_wallpaper_similar : R.layout.list_wallpaper, parent, false);
                holder = new WallpaperHolder(view);
            }
            break;
            case 400:
            case 300:
            case 500: {
                holder = RowFactory.createRow(parent, viewType);
            }
            break;
            case 4: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false);
                holder = new NoContentHolder(view);
            }
            break;
            case 7: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_home, parent, false);
                holder = new LoadingHolder(view);
            }
            break;
            case 8: {
                // Returning the cached holder keeps one carousel view and pager until release
                // clears the field.
                if (carouselHolder != null) {
                    return carouselHolder;
                }
                // The view is inflated without a parent, so its width and height are set
                // explicitly as RecyclerView layout params just below.
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category_carousal, null);
                holder = carouselHolder = new CarouselHolder(view);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            }
            case 9: {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_home_you_may_like, parent, false);
                holder = new YouMayLikeHolder(view);
            }
            break;
        }
        return holder;
    }


    /**
     * Offline clicks show the no-internet dialog and stop. The view's tag gives the index into
     * items, and a 4k item returns without opening anything when checkGyroscope is false. The
     * intent carries the post argument, while the screen choice and the category used for the
     * refresh come from the item found by tag.
     */
    public void openWallpaper(View v, final Wallpaper post) {
        if (!AppUtils.isOnline(context)) {
            AppUtils.showNoInternetDialog(context);
            return;
        }
        Intent intent;
        int pos = Integer.parseInt(v.getTag().toString());
        final Wallpaper item = items.get(pos);
        if (item != null && is4k && !AppUtils.checkGyroscope(context)) {
            return;
        }
        List<Wallpaper> temp = new ArrayList<>(items);
        Iterator<Wallpaper> iterator = temp.iterator();
        while (iterator.hasNext()) {
            Wallpaper wallpaper = iterator.next();
            if (wallpaper.tag != null) {
                iterator.remove();
            }
        }

        // A non-empty videoPath wins over is4k, so a video item opens the live video screen even
        // in 4k mode. Otherwise is4k picks the 4K screen, and everything else gets the standard
        // detail screen.
        if (item != null && !TextUtils.isEmpty(item.videoPath)) {
            intent = new Intent(context, LiveVideoDetailActivity.class);
        } else if (item != null && is4k) {
            intent = new Intent(context, FourKDetailActivity.class);
        } else {
            intent = new Intent(context, WallpaperDetailActivity.class);
        }
        intent.putExtra("post", post);
        intent.putExtra("wallpaperFolderPath", wallpaperFolder);
        intent.putExtra("thumbimagepath", thumbPath);
        intent.putExtra("videoFolderPath", folderPath);
        // The screen is started through showAdThenStart before the analytics and refresh calls;
        // with isSimilar set, the item's category is also passed to addItemAndRefresh.
        EverPicApplication.showAdThenStart((Activity) context, intent, false);
        if (isSimilar) {
            Analytics.logEvent("Detail_Page", "WallpaperSimilarList", "Similar_Click");
            BaseAdActivity.addItemAndRefresh(context, item.categoryId, false);
        }
        EverPicApplication.instance.tickAdCounter();
    }



    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter; a null
     * argument throws in the ArrayList constructor.
     */
    public void setItems(final List<Wallpaper> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Clearing items also empties the caller's list when it is the one given to the constructor,
     * since that list is not copied. The pending scroll is removed before the carousel adapter is
     * emptied and cut from its context and navigator; afterwards getItemCount reports 0.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        stopAutoScroll();
        if (this.carouselAdapter != null) {
            if (this.carouselAdapter.categories != null) {
                this.carouselAdapter.categories.clear();
            }
            this.carouselAdapter.itemCount = 0;
            this.carouselAdapter.categories = null;
            this.carouselAdapter.context = null;
            this.carouselAdapter.navigator = null;
        }
        this.carouselAdapter = null;
        this.folderPath = null;
        this.thumbPath = null;
        this.wallpaperFolder = null;
        this.carouselHolder = null;
        this.pager = null;
    }

    public static class WallpaperHolder extends RecyclerView.ViewHolder {
        public ImageView playIcon;
        public View card;
        public ImageView banner;
        public RelativeLayout photos;

        public WallpaperHolder(View item) {
            super(item);
            playIcon = item.findViewById(R.id.img_play);
            banner = item.findViewById(R.id.img_banner);
            photos = (RelativeLayout) item.findViewById(R.id.rl_photos);
            card = item.findViewById(R.id.cardViewItem);
        }

    }

    public class LoadingHolder extends RecyclerView.ViewHolder {

        public LoadingHolder(View item) {
            super(item);
        }
    }

    public class NoContentHolder extends RecyclerView.ViewHolder {
        public RelativeLayout noContent;

        public NoContentHolder(View item) {
            super(item);
            noContent = (RelativeLayout) item.findViewById(R.id.rl_no_content);
        }
    }

    /**
     * Builds the carousel row. The double wallpaper button is hidden at creation, and a click on
     * it opens its screen through the ad flow. The parent's height is the screen width divided by
     * 2.7, so a 1080-pixel-wide screen gives 400; the layout params object is changed in place.
     */
    public class CarouselHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerViewPager pager;
        public RelativeLayout doubleWallButton;

        public CarouselHolder(View item) {
            super(item);
            pager = item.findViewById(R.id.vpRecyclerView);
            doubleWallButton = item.findViewById(R.id.rl_double_wall);
            doubleWallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DoubleWallpaperActivity.class);
                    EverPicApplication.showAdThenStart((Activity) context, intent, false);

                }
            });
            doubleWallButton.setVisibility(View.GONE);
            int height = (int) (AppUtils.getScreenWidth((Activity) context) / 2.7F);
            View parent = item.findViewById(R.id.llCarousalParent);
            ViewGroup.LayoutParams param = parent.getLayoutParams();
            param.height = height;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    /**
     * Needs the carousel adapter, holder and pager, and more than one item. Any pending run is
     * removed first, so repeated calls leave a single run queued 5000 ms ahead.
     */
    public void startAutoScroll() {
        if (carouselAdapter != null && carouselHolder != null &&
                carouselHolder.pager != null && carouselAdapter.getItemCount() > 1) {
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, 5000L);
        }
    }

    public void stopAutoScroll() {
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * The "view all" link opens the list screen only when there are items, passing the list as a
     * Serializable extra, so the list must be a Serializable implementation. The update tag is
     * shown only when HomeActivity.instance exists and its showAds flag is set; otherwise it is
     * hidden.
     */
    public class YouMayLikeHolder extends RecyclerView.ViewHolder {
        public RecyclerView recycler;
        public View container;

        public YouMayLikeHolder(View item) {
            super(item);
            recycler = item.findViewById(R.id.rvYouMayLike);
            container = item.findViewById(R.id.llYouMayLike);
            View viewAll = item.findViewById(R.id.tvViewAllYouMayLike);
            viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (youMayLikeItems != null && youMayLikeItems.size() > 0) {
                        Intent intent = new Intent(context, WallpaperListActivity.class);
                        intent.putExtra("you_may_like_list", (Serializable) youMayLikeItems);
                        EverPicApplication.showAdThenStart((Activity) context, intent, false);
                    }
                }
            });
            View update = item.findViewById(R.id.llUpdateTag);
            if (HomeActivity.instance != null && HomeActivity.instance.showAds) {
                update.setVisibility(View.VISIBLE);
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeActivity activity = HomeActivity.instance;
                        // The update dialog re-reads the store link from the config on each click.
                        activity.showUpdateDialog(false);
                    }
                });
            } else {
                update.setVisibility(View.GONE);
            }
        }
    }
}
