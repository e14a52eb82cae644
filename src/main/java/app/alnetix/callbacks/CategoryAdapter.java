/*
 * Binds a list of Category rows into a RecyclerView and lets the user toggle a category's
 * selection by tapping its row. Each row shows a title, a checkbox and a thumbnail of the
 * category's first image. The selected flag lives on the shared Category objects, so a tap changes
 * the list the adapter was given. The tap then asks the RecyclerView to rebind that row, which
 * redraws the checkbox and gradient from the flag, and it also raises the hosting settings
 * activity's updating flag.
 */
package app.alnetix.callbacks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.model.Category;

import hd.uhd.live.ui.WallChanger.AlneTixSettingActivity;
import hd.uhd.live.wallpapers.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Category> items;

    public CategoryAdapter(Context context, List<Category> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return (null != items ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Category category = items.get(position);
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.title.setText(category.catName);

        // Both states set the checkbox and background explicitly because recycled holders keep
        // whatever the previous row left there.
        if (category.selected) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.gradientView.setBackgroundResource(R.drawable.setting_gradiant_selected);
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.gradientView.setBackgroundResource(R.drawable.setting_gradiant);
        }

        viewHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is flipped first and the model is then copied from its new state;
                // for example, an unselected row becomes checked and category.selected becomes
                // true.
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(true);
                    category.selected = true;
                } else {
                    viewHolder.checkBox.setChecked(false);
                    category.selected = false;
                }
                // The cast only succeeds when the adapter was built with AlneTixSettingActivity as
                // its context; any other context throws here and the flag is left alone.
                try{
                    ((AlneTixSettingActivity)context).updating = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Rebinding the row reapplies the gradient that matches the new selection.
                notifyItemChanged(position);
            }
        });
        // The thumbnail URL is the category's folder path joined directly to its first image name,
        // so any separator between them must already be part of folderPath or the image name.
        if(category.images !=null && category.images.size() >0) {
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(category.folderPath + category.images.get(0));
            thumbnailRequest.transition(DrawableTransitionOptions.withCrossFade());
            thumbnailRequest.apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(viewHolder.thumbnail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for every position, so this inflate branch is the one that
        // runs.
        if (viewType == 1) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_cat, null);
            return new CategoryViewHolder(layout);
        }
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View gradientView;
        public ImageView thumbnail;
        public CheckBox checkBox;
        public RelativeLayout categoryLayout;

        public CategoryViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tvTitle);
            gradientView = v.findViewById(R.id.view_gradiant);
            thumbnail = (ImageView) v.findViewById(R.id.img_cat);
            categoryLayout = (RelativeLayout) v.findViewById(R.id.ll_category);
            // A tap on the holder's root view shows the category title as a toast; selection is
            // handled by the listener set on categoryLayout during binding.
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Toast.makeText(v.getContext(), title.getText(),Toast.LENGTH_SHORT).show();

                }
            });
            // The checkbox only mirrors the selection, clicks go to the row
            checkBox = (CheckBox)v.findViewById(R.id.checkBox);
            checkBox.setClickable(false);
        }
    }

}
