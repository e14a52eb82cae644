/*
 * Runs a text search for wallpapers and shows the results in a grid that loads more pages as the
 * user scrolls. A confirmed search resets the paging state and calls requestWallpapers, and the
 * results come back through the response-listener methods. onRequestSucceeded merges each page
 * into items on the UI thread. displayResults then builds the grid on the first non-empty result,
 * or notifies the existing adapter on later ones. The scroll listener is attached only when the
 * grid is built, and it asks for the next page near the end of the list unless isLoading or
 * exhausted is set. Each response's availableIds becomes the page token for the next request.
 */
package hd.uhd.live.ui.Search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mancj.materialsearchbar.MaterialSearchBar;

import app.ads2.BaseAdActivity;
import app.adapter.HomeAdapter;
import app.api.TextSearchRequest;
import g.a.a.database.PrefsManager;
import app.model.ApiResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import app.service.WebService;
import app.search.grid.SearchSpanSizeLookup;
import wallpaper.util.AppConfig;
import wallpaper.util.AppUtils;
import wallpaper.util.SpacingDecoration;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the search bar listener and the API response listener, so user input and network
 * results share the paging fields below.
 */
public class SearchWallpaperActivity extends BaseAdActivity implements MaterialSearchBar.OnSearchActionListener, BaseApiRequest.ResponseListener {

    public PrefsManager settings;
    public MaterialSearchBar searchBar;
    public GridLayoutManager layoutManager;
    /**
     * Replaced in onCreate by the configured pagination limit; any page whose size differs from it
     * marks the search as exhausted.
     */
    public int pageSize = 30;
    /**
     * Empty for a new search; each successful response replaces it, and the next request sends it.
     */
    public String pageToken = "";
    public HomeAdapter adapter;
    public String searchQuery = "";
    public RecyclerView recyclerView;
    /**
     * Cleared and appended in place, never replaced while the screen is open, and passed to the
     * adapter when the adapter is created.
     */
    public List<Wallpaper> items = new ArrayList<Wallpaper>();
    public boolean searching;
    /**
     * True after each confirmed search until its first onRequestStarted, so the full-screen
     * progress shows once per search and only for page 1.
     */
    public boolean firstRequest = true;
    /**
     * When set, the scroll listener stops asking for pages; a short page or an empty result sets
     * it, and onSearchConfirmed clears it.
     */
    public boolean exhausted = false;
    /**
     * Size of the most recent page, used as the item count for notifyItemRangeInserted.
     */
    public int lastPageSize;
    /**
     * Page 1 replaces earlier results, and higher pages append; the scroll listener raises it
     * before each follow-up request.
     */
    public int page = 1;
    /**
     * Set by requestWallpapers and cleared by displayResults, onFailure or a failed result, so
     * only one page request runs at a time.
     */
    public boolean isLoading = false;
    public boolean hasMore;


    @Override
    public void onBackPressed(){
        // The keyboard is hidden before finishing so it does not stay up over the previous screen.
        AppUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        settings = PrefsManager.getInstance(this);
        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        // Styling only: if anything here throws, for example getDeclaredField when the private
        // field is absent, the exception is swallowed and the bar keeps its default look.
        try {
            searchBar.setRoundedSearchBarEnabled(true);
            EditText editText = searchBar.getSearchEditText();
            editText.setCursorVisible(true);
            // Replace the cursor drawable through reflection
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);
            cursorField.set(editText, R.drawable.search_cursor);
        } catch (Exception e) {
        }
        searchBar.setHint("Search by text");
        Log.d("LOG_TAG", SearchWallpaperActivity.class.getSimpleName() + ": text " + searchBar.getText());

        // The watcher changes no state, so typing alone starts no search; only onSearchConfirmed
        // does.
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                searchBar.getText();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchBar.enableSearch();
        recyclerView = (RecyclerView)findViewById(R.id.list);
        // Must be set before the first request, because the exhaustion check compares each page
        // size with this value.
        pageSize = EverPicApplication.instance.getConfig().getPaginationLimit();
    }


    /**
     * Static helper that takes the activity; the null check lets layouts without the load-more
     * view work.
     */
    public static void hideLoadMoreIndicator(SearchWallpaperActivity activity) {
        View loadMoreIndicator = activity.findViewById(R.id.progressBarLoadMore);
        if (loadMoreIndicator != null) {
            loadMoreIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the adapter and drops references; callbacks that arrive later are stopped by
        // their isFinishing checks.
        super.onDestroy();
        if(adapter != null) {
            adapter.release();
            adapter = null;
        }
        if(items != null){
            items.clear();
            items = null;
        }
        recyclerView = null;
        layoutManager = null;
        searchBar = null;
        pageToken = null;
        layoutManager = null;
        searchQuery = null;
        settings = null;
    }

    @Override
    public void onRequestStarted() {
        if (firstRequest) {
            firstRequest = false;
            // Later pages use only the small load-more indicator set by the scroll listener.
            if (page == 1) {
                findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onButtonClicked(int action) {
        // Action 3 closes the screen the same way as the back key.
        if (action == 3) {
            AppUtils.hideKeyboard(this);
            finish();
        }

    }

    @Override
    public void onSearchStateChanged(boolean enabled) {
    }

    /**
     * A confirmed text starts a new search from the first page.
     */
    @Override
    public void onSearchConfirmed(CharSequence text) {
        AppUtils.hideKeyboard(this);
        searchQuery = text.toString();
        page = 1;
        // Clearing the token and the flags makes the first request of the new query start over
        // instead of continuing the old result set.
        pageToken = "";
        exhausted = false;
        firstRequest = true;
        requestWallpapers();
    }

    @Override
    public void onRequestSucceeded(final ApiResponse response, int tag) {
        // Checked here and again inside the runnable, because the activity can finish between
        // posting and running.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    hideLoadMoreIndicator(SearchWallpaperActivity.this);
                    WallpaperListResponse data = (WallpaperListResponse) response;
                    if (data != null && data.getResult()) {

                        // A new search, meaning page 1, drops the previous query's results before
                        // the new page is appended.
                        if (page == 1) {
                            items.clear();
                        }
                        int currSize = data.wallpapers.size();
                        items.addAll(data.wallpapers);

                        // With a page size of 30, a 30-item page leaves more to load, while a
                        // 17-item page sets exhausted and stops further scrolling requests.
                        if (pageSize != currSize) {
                            exhausted = true;
                            hasMore = false;
                        } else {
                            exhausted = false;
                            hasMore = true;
                        }
                        lastPageSize = data.wallpapers.size();
                        pageToken = data.availableIds;
                        // An empty follow-up page only refreshes the grid; skipping displayResults
                        // keeps the no-content panel from hiding results already shown.
                        if (page > 1 && (data.wallpapers == null || data.wallpapers.size() == 0)) {
                            if (adapter != null) {
                                // notify the adapter that all data changed
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            displayResults(SearchWallpaperActivity.this, data.videoFolderPath, data.thumbFolderPath, data.wallpaperFolderPath);
                        }
                    } else if (data != null && !data.getResult()) {
                        isLoading = false;
                        AppUtils.showInfoDialog(SearchWallpaperActivity.this, getString(R.string.error_title), data.message, "Ok");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onFailure(ApiError error) {
        // Hides both progress indicators and clears isLoading so that further scrolling can
        // request again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadMoreIndicator(SearchWallpaperActivity.this);
                findViewById(R.id.rl_progress).setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * Fires when the last item is visible: for example, 6 visible children starting at position 24
     * with 30 items gives 30 >= 30; firstVisibleItemPosition >= 0 rules out the -1 an empty grid
     * reports.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && !isLoading
                    && !exhausted) {
                // Set before the request so that further scroll events during loading do not start
                // duplicate requests.
                isLoading = true;
                page++;
                View loadMoreProgressBar = findViewById(R.id.progressBarLoadMore);
                if (loadMoreProgressBar != null) {
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                }
                requestWallpapers();

            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /**
     * Set to items.size() + 1 after each display and used as the start position of the next
     * insertion; after a first page of 30 it is 31, so a second page of 30 is inserted at 31 with
     * count 30.
     */
    public int adapterSize = 0;
    /**
     * Static, and reads and writes the activity's fields directly; it assumes items already holds
     * the merged page.
     */
    public static void displayResults(SearchWallpaperActivity activity, String videoFolderPath, String thumbFolderPath, String wallpaperFolderPath) {
        activity.items.size();
        activity.items.size();
        if(activity.items != null && activity.items.size() > 0) {
            activity.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            if(activity.recyclerView != null){
                activity.recyclerView.setVisibility(View.VISIBLE);
            }
            // The grid is configured only once, with its layout manager, span lookup, spacing and
            // scroll listener, so the decoration and listener are not added twice.
            if (activity.adapter == null) {
                activity.adapterSize = activity.items.size() + 1;
                activity.adapter = new HomeAdapter(activity, activity.items);
                activity.layoutManager = new GridLayoutManager(
                        activity,
                        AppConfig.spanCount
                );
                activity.layoutManager.setOrientation(RecyclerView.VERTICAL);
                if(activity.layoutManager != null) {
                    activity.layoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(activity));
                }
                activity.recyclerView.setLayoutManager(activity.layoutManager);
                final int spacingInPixels = (int) activity.getResources().getDimension(R.dimen.content_padding_recycle);
                activity.recyclerView.addItemDecoration(new SpacingDecoration(spacingInPixels));
                activity.recyclerView.addOnScrollListener(activity.scrollListener);
                activity.recyclerView.setAdapter(activity.adapter);
                activity.isLoading = false;
            } else {

                // With an existing adapter, page 1 means a new search replaced everything, while
                // later pages are reported as one inserted range.
                if (activity.page == 1) {
                    // notify the adapter that all data changed
                    activity.adapter.notifyDataSetChanged();
                } else {
                    // notify the adapter of the inserted page
                    activity.adapter.notifyItemRangeInserted(activity.adapterSize, activity.lastPageSize);
                }
                activity.adapterSize = activity.items.size() + 1;
                activity.isLoading = false;
            }
        } else{
            if (activity.adapter != null) {
                // notify the adapter that all data changed
                activity.adapter.notifyDataSetChanged();
            }
            String[] errorMessages = {"No data available for this work. try something else."};
            activity.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);

            if(activity.recyclerView != null){
                activity.recyclerView.setVisibility(View.GONE);
            }
            ((TextView)activity.findViewById(R.id.txt_no)).setText(errorMessages[0]);
            activity.exhausted = true;
        }
    }

    public final void requestWallpapers() {
        // Hides any earlier no-content panel before each request.
        findViewById(R.id.rl_no_content).setVisibility(View.GONE);
        isLoading = true;
        searching = true;

        // Each request uses a new WebService with this activity as its callback, which is how the
        // response-listener methods above are reached.
        WebService webService = new WebService(this);
        String url = "https://backend.example/wallpaper/api/v1/" + "search_wallpaper.php";
        // number of wallpapers to be loaded
        String count = "" + pageSize;

        // Only spaces are encoded, so "blue sky" is sent as "blue%20sky" and every other character
        // is sent unchanged.
        String encodedQuery = searchQuery.replace(" ","%20");
        webService.callback = this;
        BaseApiRequest request = new TextSearchRequest(webService.context, url, encodedQuery, count, pageToken, webService);
        request.statusCode = 113;
        request.execute();
    }
}
