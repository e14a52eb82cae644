/*
 * Binds a list of Category items into a RecyclerView as two kinds of cards: image cards that open
 * a category, and advert cards whose tag is a LocalImage and which open a URL. getItemViewType
 * picks the kind and onCreateViewHolder inflates the matching holder. onBindViewHolder loads the
 * image with Glide, caches a dominant color on the Category the first time its image loads, and
 * wires the clicks. Image-card clicks go either through ClickableAdapter.bindTouch, which later
 * calls back onItemClick, or through a plain click listener. Both routes end in openCategory,
 * which decides by catId where to go.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import app.events2.ChannelRegistry;
import app.home.callbacks.WallpaperListFragment;
import app.holder.AdvertViewHolder;
import app.model.Category;
import app.model.ItemClickListener;
import app.model.LocalImage;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;
import wallpaper.util.CategoryNavigator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CategoryAdapter extends ClickableAdapter implements ItemClickListener {

    /**
     * The constructor stores the caller's list itself, so later changes to that list show here,
     * but this class never recomputes itemCount after that.
     */
    public List<Category> categories = new ArrayList<>();
    public Context context;
    /**
     * When set, this must be a WallpaperListFragment, because openCategory casts it to one to get
     * the activity it launches from. While it is null, ordinary category clicks log analytics but
     * open nothing.
     */
    public CategoryNavigator navigator;
    /**
     * Set once from the list size in the constructor. getItemCount reports it and onBindViewHolder
     * wraps positions modulo it.
     */
    public int itemCount = 0;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        itemCount = categories.size();
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items, whatever itemCount holds.
        if(this.categories == null || this.categories.size() == 0){
            return 0;
        }
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (this.categories == null || this.categories.size() == 0) {
            return;
        }

        // Wraps the position into the list's range. For example, with itemCount 5, position 7 maps
        // to index 2.
        position = position % itemCount;

        if (holder instanceof CardHolder) {

            final CardHolder cardHolder = (CardHolder) holder;

            if (this.categories == null || this.categories.size() == 0) {
                return;
            }

            final Category category = this.categories.get(position);

            // pick one image of the category, at random if there are several
            String imgUrl;
            try {
                // The image is chosen only while selectedImage is empty and is then stored on the
                // model, so rebinding the same Category keeps the same picture.
                if (TextUtils.isEmpty(category.selectedImage) && category.images != null && category.images.size() > 0) {
                    if (category.images.size() == 1) {
                        category.selectedImage = category.images.get(0);
                    } else {
                        int size = category.images.size();
                        // nextInt(size) gives 0..size-1, and the +1 here cancels the -1 below, so
                        // each image is equally likely. With 3 images, index is 1..3 and the list
                        // index is 0..2.
                        int index = new Random().nextInt(size - 1 + 1) + 1;
                        category.selectedImage = category.images.get(index - 1);
                    }
                }
                if (!TextUtils.isEmpty(category.selectedImage)) {
                    imgUrl = category.folderPath + category.selectedImage;
                } else {
                    imgUrl = null;
                }
            } catch (Exception e) {
                imgUrl = null;
            }
            // Falls back to the first image. If images is null or empty, the exception is
            // printed and no image request is made.
            if (TextUtils.isEmpty(imgUrl)) {
                try {
                    imgUrl = category.folderPath + category.images.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cardHolder.titleView.setText(AppUtils.toTitleCase(category.catName));

            try {

                if (!TextUtils.isEmpty(imgUrl)) {

                    // The request follows the lifecycle of the given context. The listener below
                    // runs before Glide puts the drawable into cardImage.
                    RequestBuilder<Drawable> imageRequest = Glide.with(context)
                            .load(imgUrl);

                    imageRequest.transition(DrawableTransitionOptions.withCrossFade());

                    imageRequest.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // Palette sampling runs only when the Category has no cached colors,
                            // so each Category is sampled once and later binds reuse the stored
                            // colors.
                            if (resource != null) {

                                int[] colors = category.getColors();

                                if (category.getColors() == null) {

                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    Palette palette = new Palette.Builder(bitmap).generate();
                                    int domColor = AppUtils.getDominantColor(context, palette);
                                    Color.parseColor("#00000000");
                                    colors = new int[]{domColor, domColor, domColor};
                                    category.colors = colors;
                                    category.defaultColor = domColor;

                                    // for refresh global bg
                                    if (context != null && context instanceof HomeActivity) {
                                        ((HomeActivity) context).updateTopColor();
                                    }

                                }

                                GradientDrawable gd = new GradientDrawable(
                                        GradientDrawable.Orientation.LEFT_RIGHT, colors);
                                gd.setShape(GradientDrawable.RECTANGLE);
                                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                                // Uses the middle stop, which is the dominant color for colors
                                // computed in either branch of this method.
                                cardHolder.titleView.setTextColor(colors[1]);
                            }

                            // Returning false lets Glide go on to show the drawable in the target
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    });

                    // The placeholder shows while the image loads. into() starts the request and
                    // replaces any earlier request still bound to this recycled ImageView.
                    imageRequest.apply(new RequestOptions().placeholder(R.drawable.placeholder))
                            .into(cardHolder.cardImage);
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            // bindTouch installs the press-animation handler when the remote config enables it,
            // and that handler calls onItemClick after a short tap. Otherwise a plain click
            // listener opens the category. The position passed here is already wrapped.
            if(!bindTouch(cardHolder.itemView, position, category, this)){
                cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCategory(v, category);
                    }
                });
            }

        } else if (holder instanceof AdvertViewHolder) {
            // getItemViewType returns 3 only for a Category whose tag is a LocalImage, so the cast
            // below holds for holders created from that type.
            final Category category = this.categories.get(position);
            AdvertViewHolder advertHolder = (AdvertViewHolder) holder;
            final LocalImage advertImage = (LocalImage) category.tag;

            if (!AppUtils.isBlank(advertImage.thumbnail)) {

                RequestBuilder<Drawable> imageRequest = Glide.with(context)
                        .load(advertImage.thumbnail);

                imageRequest.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        if (resource != null) {

                            category.getColors();

                            if (category.getColors() == null) {

                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                Palette palette = new Palette.Builder(bitmap).generate();

                                int domColor = AppUtils.getDominantColor(context, palette);
                                int defaultColor = Color.parseColor("#00000000");
                                // Advert colors start with the fixed parsed color and end with two
                                // dominant-color stops. They are cached on the Category as in the
                                // card branch, but this branch does not recolor the title.
                                int[] gradient = {defaultColor, domColor, domColor};
                                category.colors = gradient;
                                category.defaultColor = domColor;

                                // for refresh global bg
                                if (context != null && context instanceof HomeActivity) {
                                    ((HomeActivity) context).updateTopColor();
                                }

                            }

                        }

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                });

                imageRequest.apply(new RequestOptions().placeholder(R.drawable.placeholder))
                        .into(advertHolder.categoryImage);

            } else {
                advertHolder.categoryImage.setImageResource(R.drawable.placeholder);
            }

            advertHolder.titleView.setText(advertImage.name);
            // Advert clicks bypass bindTouch and openCategory. They log a fixed analytics label
            // and open the LocalImage path as a URL.
            advertHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Analytics.logEvent("Home_Screen", "Category_Click", "AdsBanner");
                    AppUtils.openUrl(context, advertImage.path);
                }
            });

        }
    }

    @Override
    public void onItemClick(View view, int position, Object data) {

        // Called by ClickableAdapter's delayed click after a short tap. A null view or null data,
        // or data that is not a Category, does nothing.
        if (view == null || data == null) {
            return;
        }

        if (data instanceof Category) {
            openCategory(view, (Category) data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3 (advert card) for a visible Category tagged with a LocalImage, and 2 for
        // everything else, including null entries.
        Category category = this.categories.get(position);
        if (category != null && category.visible && category.tag != null && category.tag instanceof LocalImage) {
            return 3;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        switch (viewType) {

            // These are the only two values getItemViewType returns, so the null after the switch
            // is not reached through it.
            case 2:

                itemView = LayoutInflater.from(this.context)
                        .inflate(R.layout.item_carousal_card_pre_lolli, parent, false);

                return new CardHolder(itemView);

            case 3:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_advertisement_carousal, null);

                return new AdvertViewHolder(itemView);

            default:
                break;
        }

        return null;
    }

    public void openCategory(View view, Category category){

            // The id DBL opens the double wallpaper screen through the application's ad-then-start
            // call. context must be an Activity for that cast.
            if(!AppUtils.isBlank(category.catId) && category.catId.equals("DBL")){
                //open double wallpaper screen
                Intent intent = new Intent(this.context, DoubleWallpaperActivity.class);
                EverPicApplication.showAdThenStart((Activity) context, intent, false);
                return;
            }


            try{
                // Numeric ids below zero go to channel 4 as event 7 with the id as text, and
                // handling stops. For example, "-3" dispatches "-3". Non-numeric ids print the
                // parse error and, like ids of zero or more, continue to the wallpaper list.
                int  catId = Integer.parseInt(category.catId);
                if(catId < 0){
                    ChannelRegistry.getInstance().getChannel(4).dispatch(7, ""+catId);
                    return;
                }
            } catch (NumberFormatException e){
                e.printStackTrace();
            }

        // Logged before the navigator check, so the click is counted even when navigator is null
        // and nothing opens.
        Analytics.logEvent("Home_Screen", "Category_Click", category.catName);
        CategoryNavigator navigator = this.navigator;
        if(navigator!=null){
            // The navigator doubles as the hosting fragment. Its activity launches
            // WallpaperListActivity with the Category and its name as extras, and the application
            // is then told that a category was opened.
            Fragment fragment = (WallpaperListFragment) navigator;
            Intent intent = new Intent(fragment.getActivity(), WallpaperListActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("category_name", category.catName);
            AppUtils.launchActivity(fragment.getActivity(), intent, false);
            EverPicApplication.instance.onCategoryOpened();
        }

    }

    /**
     * Looks up the card's child views once per inflated item, so binding does not search the view
     * hierarchy each time.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {

        public View gradientView;
        public ImageView cardImage;
        public View titleBg;
        public TextView titleView;

        public CardHolder(View itemView) {
            super(itemView);

            cardImage = (ImageView) itemView.findViewById(R.id.ivCarousal);
            gradientView = itemView.findViewById(R.id.view_gradiant);
            titleBg = itemView.findViewById(R.id.llCatNameBg);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
