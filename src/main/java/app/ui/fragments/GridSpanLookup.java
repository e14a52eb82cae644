/*
 * Tells the grid how many columns each position spans, reading the fragment's current wallpaper
 * list on every layout pass so a replaced list takes effect at once.
 */
package app.ui.fragments;

import androidx.recyclerview.widget.GridLayoutManager;

import wallpaper.util.AppConfig;

// Flagged items take the whole row, all others a single cell.
public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final HomeFragment task;
    public GridSpanLookup(HomeFragment homeFragment){
        this.task=homeFragment;
    }
    @Override
    public int getSpanSize(int position) {
        try{
            // A null or empty list, or a position past its end (caught below), falls back to one
            // cell.
            if(task.wallpapers!=null && task.wallpapers.size()>0)
                return task.wallpapers.get(position).selected? AppConfig.spanCount :1;
            else
                return 1;
        }catch(Exception e){
            e.printStackTrace();
        }
        return 1;

    }
}
