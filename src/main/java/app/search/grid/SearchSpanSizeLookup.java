package app.search.grid;

import androidx.recyclerview.widget.GridLayoutManager;

import wallpaper.util.AppConfig;

import hd.uhd.live.ui.Search.SearchWallpaperActivity;

/**
 * Full-row items take AppConfig.spanCount columns and every other item takes one column, so the
 * spans of a row always add up to the grid's span count.
 */
public class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final SearchWallpaperActivity activity;

    public SearchSpanSizeLookup(SearchWallpaperActivity activity)
    {
        this.activity=activity;
    }


    // Tagged items and items with the id "-111" take the full row
    @Override
    public int getSpanSize(int position) {
        // Any exception, such as a position past the end of items or a null id, gives a single
        // column instead of breaking the layout.
        try{
            if(activity.items !=null && activity.items.size()>0 && activity.items.get(position).tag !=null){
                return AppConfig.spanCount;
            }else if(activity.items !=null && activity.items.size()>0 && activity.items.get(position).id.equalsIgnoreCase("-111")){
                return AppConfig.spanCount;
            }else {
                return 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }
}
