/*
 * Binds Category objects to a RecyclerView as two row types: category cards (type 2) and advert
 * rows (type 3) for visible categories tagged with a LocalImage. A card shows up to four previews,
 * each URL being folderPath joined to an image name. It shuffles the names once per Category and
 * tints a gradient with the first image's dominant Palette colour, which is cached on the
 * Category. onItemClick, handed to bindTouch, and the card's fallback listener both lead to
 * openCategory, which logs, ticks the application's ad counter and starts the wallpaper list
 * screen. Advert rows load a thumbnail, optionally a video, and open the image's path as a URL.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import app.holder.AdVideoListener;
import app.holder.AdvertViewHolder;
import app.model.Category;
import app.model.ItemClickListener;
import app.model.LocalImage;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;

import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends ClickableAdapter implements ItemClickListener {

    /**
     * Held by reference, not copied, so changes to the caller's list show here after a notify; a
     * null list makes getItemCount report 0.
     */
    public List<Category> categories;
    public Context context;
    /**
     * Points at the most recently created advert holder; it stays null until the first type-3 row
     * is created, and each new advert holder replaces it.
     */
    public AdvertViewHolder adHolder = null;

    public CategoryListAdapter(Context context, List<Category> list, boolean isSimilar) {
        this.categories = list;
        this.context = context;
    }

    /**
     * Only a non-null view with a Category model opens anything; other models are ignored, as is
     * the position argument.
     */
    @Override
    public void onItemClick(View v, int position, Object model) {
        if (v != null && model != null) {
            if (model instanceof Category) {
                openCategory(v, (Category) model);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null != categories ? categories.size() : 0);
    }

    /**
     * Return the view type of the item at position for the purposes
     * of view recycling.
     *
     * @param position position to query
     * @return 3 for a visible item tagged with a {@link LocalImage} (advert row), 2 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        Category item = categories.get(position);
        // Visibility only matters for advert rows: a hidden category tagged with a LocalImage, or
        // any category with another tag or none, is drawn as an ordinary card.
        if (item != null && item.visible && item.tag != null && item.tag instanceof LocalImage) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed here to choose the holder cast, so it has to match the type
        // onCreateViewHolder was given for this position.
        int rowtype = getItemViewType(position);
        final Category item = categories.get(position);
        if (rowtype == 2) {
            // The pinned flag makes the shuffle happen once per Category object, so scrolling back
            // to a card shows the same previews. The shuffle reorders item.images in place, and
            // that order is what openCategory later puts into the intent.
            if (!item.pinned) {
                item.pinned = true;
                if (item.images != null && item.images.size() > 0) {
                    Collections.shuffle(item.images);
                }
            }
            CategoryHolder mHolder = (CategoryHolder) holder;
            // The feature tag shows only when the event flag is exactly "1"; a blank or any other
            // value hides it with INVISIBLE, which keeps its space in the layout.
            if (!AppUtils.isBlank(item.getEventFlag()) && item.getEventFlag().equals("1")) {
                mHolder.featureTag.setVisibility(View.VISIBLE);
            } else {
                mHolder.featureTag.setVisibility(View.INVISIBLE);
            }
            mHolder.title.setText(AppUtils.toTitleCase(item.catName));
            // When bindTouch returns false, a plain click listener is attached instead, so the
            // card still opens its category.
            if (!bindTouch(mHolder.cardView, position, item, this))
                mHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCategory(v, item);
                    }
                });
            if (item.images != null && item.images.size() > 0) {
                // The URL is plain concatenation with no separator added: folderPath
                // "cats/nature/" and image "a.jpg" give "cats/nature/a.jpg".
                String imgUrl = item.folderPath + item.images.get(0);
                RequestBuilder<Drawable> request = Glide.with(context).load(imgUrl);
                request.listener(new RequestListener() {
                    // Colours come from item.getColors() when it is non-null. Otherwise the
                    // Palette's dominant colour is repeated three times, so the top-to-bottom
                    // gradient is flat, and the array is written to item.colors.
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        if (drawable != null) {
                            try {
                                int[] colors = item.getColors();
                                if (item.getColors() == null) {
                                    // A drawable that is not a BitmapDrawable makes this cast
                                    // throw; the catch below prints it, and the gradient view
                                    // keeps its previous background.
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    Palette palette = new Palette.Builder(bitmap).generate();
                                    int color = AppUtils.getDominantColor(context, palette);
                                    colors = new int[]{color, color, color};
                                    item.colors = colors;
                                }
                                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                        colors);
                                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                                mHolder.gradient.setBackground(gradientDrawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning false lets Glide go on to put the drawable into the ImageView;
                        // the listener only adds the colour work on top.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                });
                request.apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(mHolder.image);
            } else {
                // Cancelling the pending load, resetting to the placeholder and dropping the
                // gradient stop a recycled holder from showing the previous category's picture
                // and colour.
                Glide.with(context).clear(mHolder.image);
                mHolder.image.setImageResource(R.drawable.placeholder);
                mHolder.gradient.setBackground(null);
            }
            // The second to fourth previews use the same concatenation. With fewer names the spare
            // slots are cleared and reset: two images fill image and image1, while image2 and
            // image3 show the placeholder.
            if (item.images != null && item.images.size() > 1) {
                String imgUrl = item.folderPath + item.images.get(1);
                AppUtils.loadImage(context, R.drawable.placeholder, imgUrl, mHolder.image1);
            } else {
                Glide.with(context).clear(mHolder.image1);
                mHolder.image1.setImageResource(R.drawable.placeholder);
            }
            if (item.images != null && item.images.size() > 2) {
                String imgUrl = item.folderPath + item.images.get(2);
                AppUtils.loadImage(context, R.drawable.placeholder, imgUrl, mHolder.image2);
            } else {
                Glide.with(context).clear(mHolder.image2);
                mHolder.image2.setImageResource(R.drawable.placeholder);
            }

            if (item.images != null && item.images.size() > 3) {
                String imgUrl = item.folderPath + item.images.get(3);
                AppUtils.loadImage(context, R.drawable.placeholder, imgUrl, mHolder.image3);
            } else {
                Glide.with(context).clear(mHolder.image3);
                mHolder.image3.setImageResource(R.drawable.placeholder);
            }


        } else if (rowtype == 3) {
            // The LocalImage cast holds because getItemViewType returns 3 only when the tag is a
            // LocalImage.
            final AdvertViewHolder mHolder = (AdvertViewHolder) holder;
            final LocalImage image = (LocalImage) item.tag;

            if (!AppUtils.isBlank(image.thumbnail)) {
                // The video is attached only when the layout has a video view and
                // HomeActivity.hasCustomAd() is true. The still image is then faded to full alpha
                // and kept visible, and an AdVideoListener is attached to the holder.
                if (mHolder.adVideo != null && HomeActivity.hasCustomAd()) {
                    mHolder.adVideo.setVideo(image);
                    mHolder.categoryImage.animate().alpha(1.0F);
                    mHolder.categoryImage.setVisibility(View.VISIBLE);
                    mHolder.adVideo.listener = new AdVideoListener(mHolder);
                }
                RequestBuilder<Drawable> request = Glide.with(context).load(image.thumbnail);
                // This listener computes and caches the same dominant colour on the Category as
                // the card path does, but applies no gradient to the advert row.
                request.listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) resource;
                        if (drawable != null) {
                            try {
                                int[] colors = item.getColors();
                                if (item.getColors() == null) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    Palette palette = new Palette.Builder(bitmap).generate();
                                    int color = AppUtils.getDominantColor(context, palette);
                                    colors = new int[]{color, color, color};
                                    item.colors = colors;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                });
                request.apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(mHolder.categoryImage);
            } else {
                // A blank thumbnail leaves only the placeholder.
                mHolder.categoryImage.setImageResource(R.drawable.placeholder);
            }
            mHolder.titleView.setText(image.name);
            // Both the row and the install button open image.path; only the row click logs an
            // analytics event.
            mHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("Home_Screen", "Category_Click", "Ads");
                    AppUtils.openUrl(context, image.path);
                }
            });
            // The install button may be absent from the inflated layout, hence the null check.
            if (mHolder.installButton != null) {
                mHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUrl(context, image.path);
                    }
                });
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 2 or 3 leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 3: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_advertise, null);
                // Chained assignment: the new advert holder is both returned and remembered in
                // adHolder.
                holder = adHolder = new AdvertViewHolder(view);
                break;
            }
            case 2: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category_new, null);
                holder = new CategoryHolder(view);
                break;
            }
        }
        return holder;
    }

    /**
     * Holds the card's views, looked up once when the holder is created. A click on the row view
     * shows a short toast whose text is read from title at click time, so it reflects the latest
     * bind.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public RelativeLayout container;
        public TextView title;
        public View cardView;
        public View gradient;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public View featureTag;

        public CategoryHolder(final View item) {
            super(item);
            cardView = item.findViewById(R.id.cardViewItem);
            featureTag = item.findViewById(R.id.cardTagFeature);
            title = item.findViewById(R.id.tvTitle);
            image = item.findViewById(R.id.img_cat);
            image1 = item.findViewById(R.id.img_cat1);
            image2 = item.findViewById(R.id.img_cat2);
            image3 = item.findViewById(R.id.img_cat3);
            gradient = item.findViewById(R.id.view_gradiant);
            container = (RelativeLayout) item.findViewById(R.id.ll_category);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(v.getContext(), title.getText(), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Logs the click and ticks the application's ad counter before launching. The whole Category
     * goes into the intent under "category", with its name under "category_name". context must be
     * an Activity, since it is cast for launchActivity.
     */
    public final void openCategory(View v, final Category item) {
        Analytics.logEvent("Category_Screen", "Category_Click", item.catName);
        EverPicApplication.instance.tickAdCounter();
        Intent intent = new Intent(context, WallpaperListActivity.class);
        intent.putExtra("category", item);
        intent.putExtra("category_name", item.catName);
        AppUtils.launchActivity((Activity) context, intent, false);
    }

}
