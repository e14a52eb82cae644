/*
 * Robolectric tests that drive the category screens against a local stub server: the Category tab
 * of Home, WallpaperListActivity opened for one category or for a passed-in "you may like" list,
 * and a category with no wallpapers. The static helpers are shared with other test classes:
 * registerUser and registerUserAndCategories put the app into the state a normal launch leaves,
 * and categoryIntent rebuilds a category's extras from the list that setup cached. Any test that
 * uses categoryIntent must run registerUserAndCategories first. layout and titles turn a
 * RecyclerView into the list of titles it shows, so the order of rows can be compared as plain
 * strings.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.CachedConfigRequest;
import app.model.Category;
import app.model.CategoryListResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import app.service.WebService;
import app.service.UserService;
import g.a.a.database.PrefsManager;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.WallpaperServer;
import wallpaper.ui.category.CategoryListingFragment;
import wallpaper.ui.category.ParentCategoryFragment;

public class CategoryTest extends HomeTestBase {

    /** The user and config check_user.php brings (UserService, as SplashActivity starts it). */
    static Context registerUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // checkUser runs asynchronously, so the test waits until currentUser is set instead of
        // reading the user straight after the call.
        UserService.getInstance(app).checkUser();
        waitFor(() -> UserService.getInstance(app).currentUser != null);
        return app;
    }

    /** What SplashActivity leaves behind: the user from check_user.php and the cached category list. */
    static void registerUserAndCategories() throws Exception {
        Context app = registerUser();
        new CachedConfigRequest(app, "https://api.example/wallpaper/api/v1/get_category_with_img_new.php", new WebService(app)).execute();
        // The request stores its response in preferences under the key "104". categoryIntent
        // parses that same entry, so this wait must finish before any category intent is built.
        waitFor(() -> !PrefsManager.getInstance(app).sharedPreferences.getString("104", "").isEmpty());
    }

    /** Lays the list out tall enough for every row to be bound. */
    static void layout(RecyclerView list) {
        // Idling first runs the adapter updates still queued on the main looper, so the forced
        // layout below binds the current data rather than a stale list.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 20000 px height gives every row room to be laid out at once. titles and
        // findViewHolderForAdapterPosition then see all of them, not just the rows of a
        // phone-sized screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Reads the text view textId of each attached child, in on-screen order. Only rows that are
     * laid out are counted, so callers run layout first.
     */
    static List<String> titles(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void tabListsServerCategoriesSortsAtoZAndOpensOne() throws Exception {
        HomeActivity home = openHome();
        home.bottomNavigation.setSelectedItemId(R.id.navigation_category);
        ParentCategoryFragment tab = home.menuFragment;
        // The tab loads its categories asynchronously. Its RecyclerView only exists once the
        // fragment's view has been created, hence the null check before counting children.
        waitFor(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        layout(tab.recyclerView);
        // the festival (event) first, then the server's "Popular" order
        assertEquals(List.of("Festival", "Nature", "Abstract", "Animals", "Cities"), titles(tab.recyclerView, R.id.tvTitle));

        home.findViewById(R.id.ivFilter).performClick();
        // Item 1 of the filter menu is the A to Z sort. The expected list shows that the festival
        // row stays pinned first and only the rest are reordered.
        tab.powerMenu.getListView().performItemClick(null, 1, 1);
        layout(tab.recyclerView);
        assertEquals(List.of("Festival", "Abstract", "Animals", "Cities", "Nature"), titles(tab.recyclerView, R.id.tvTitle));

        while (shadowOf(home).getNextStartedActivity() != null) ; // the permission request of the home screen
        // After the A to Z sort, child 1 is "Abstract", which is why the intent is expected to
        // carry that name and catId "2".
        tap(tab.recyclerView.getChildAt(1).findViewById(R.id.cardViewItem));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Abstract", open.getStringExtra("category_name"));
        assertEquals("2", ((Category) open.getSerializableExtra("category")).catId);
    }

    /** The extras CategoryListAdapter.openCategory puts, for the cached category with this id. */
    static Intent categoryIntent(String catId) {
        Context app = RuntimeEnvironment.getApplication();
        CategoryListResponse cached = CachedConfigRequest.parseConfig(PrefsManager.getInstance(app).sharedPreferences.getString("104", ""));
        for (Category cat : cached.allCategories) {
            if (cat.catId.equals(catId)) {
                return new Intent(app, WallpaperListActivity.class).putExtra("category", cat).putExtra("category_name", cat.catName);
            }
        }
        throw new AssertionError("no category " + catId);
    }

    @Test
    public void categoryShowsOnlyItsWallpapersPagesOnScrollAndOpensDetail() throws Exception {
        registerUserAndCategories();
        try (ActivityController<WallpaperListActivity> c = Robolectric.buildActivity(WallpaperListActivity.class, categoryIntent("1")).setup()) {
            WallpaperListActivity screen = c.get();
            CategoryListingFragment grid = screen.wallpaperFragment;
            assertEquals("Nature", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
            // Waiting for children rather than items makes sure the first page has been both
            // fetched and bound before the ids are checked.
            waitFor(() -> grid.recyclerView.getChildCount() > 0);
            // the config's pagination_limit (5) per page, newest first, only category 1
            assertEquals(List.of("301", "201", "104", "103", "102"), ids(grid.items));
            assertEquals("1", server.lastForm("get_wallpaper_cat_wise").get("cat_id"));

            // Exactly one request so far shows that opening the screen fetched only page 1; the
            // scroll below must then add a second request.
            assertEquals(1, server.requestCount("get_wallpaper_cat_wise"));
            // Scrolling 2000 px moves past the five tiles of page 1 and starts the next page. Page
            // 2 holds only one wallpaper, so the list grows from 5 to 6 items, the last one being
            // "101".
            grid.recyclerView.scrollBy(0, 2000);
            waitFor(() -> grid.items.size() == 6);
            assertEquals("101", grid.items.get(5).id);
            Map<String, String> page2 = server.lastForm("get_wallpaper_cat_wise");
            assertEquals("2", page2.get("index"));
            assertEquals("5", page2.get("limit"));
            // Page 2 is asked for with the ids already shown, here including "104" from page 1, so
            // the server does not send them again.
            assertTrue(page2.get("avoid_item_ids").contains("104"));

            grid.recyclerView.scrollToPosition(0); // a pull needs the list at its top
            pullToRefresh(grid.refreshLayout); // page 1 again, nothing avoided
            // Refresh replaces the list instead of appending to it, so the size goes back from 6
            // to 5.
            waitFor(() -> grid.items.size() == 5);
            assertEquals("1", server.lastForm("get_wallpaper_cat_wise").get("index"));
            assertEquals("", server.lastForm("get_wallpaper_cat_wise").get("avoid_item_ids"));

            layout(grid.recyclerView);
            // Adapter position 2 is the third tile of the refreshed page (301, 201, 104), so the
            // detail must carry wallpaper "104".
            tap(grid.recyclerView.findViewHolderForAdapterPosition(2).itemView);
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(WallpaperDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("104", ((Wallpaper) open.getSerializableExtra("post")).id);
        }
    }

    @Test
    public void failedPageIsAskedAgainAndANewViewShowsTheGrid() throws Exception {
        registerUserAndCategories();
        try (ActivityController<WallpaperListActivity> c = Robolectric.buildActivity(WallpaperListActivity.class, categoryIntent("1")).setup()) {
            CategoryListingFragment grid = c.get().wallpaperFragment;
            waitFor(() -> grid.recyclerView.getChildCount() > 0);
            // Stopping the server makes the page 2 request fail. The test then checks that the
            // loading flag is set when the request starts and cleared again on failure.
            server.stop(); // page 2 cannot reach the server
            grid.recyclerView.scrollBy(0, 2000);
            assertTrue(grid.isLoading);
            waitFor(() -> !grid.isLoading);
            server = WallpaperServer.start(0); // back again: the next scroll asks for page 2 once more
            // Points the property at the restarted server's address, because the new server's base
            // URL may differ from the old one.
            System.setProperty("wallpaper.server", server.baseUrl());
            // Scrolling up and down again crosses the end of the list a second time. The retry
            // only happens on that new scroll, and it asks for index 2 again rather than moving on
            // to page 3.
            grid.recyclerView.scrollBy(0, -2000);
            grid.recyclerView.scrollBy(0, 2000);
            waitFor(() -> grid.items.size() == 6);
            assertEquals("2", server.lastForm("get_wallpaper_cat_wise").get("index"));

            // the fragment's view is made again (detached, then attached): the new list shows the same grid
            FragmentManager fm = c.get().getSupportFragmentManager();
            fm.beginTransaction().detach(grid).commitNow();
            // Detaching and reattaching destroys and rebuilds the fragment's view.
            // grid.recyclerView is read after the attach, and its 6 children show that the items
            // loaded earlier are bound to the new list.
            fm.beginTransaction().attach(grid).commitNow();
            layout(grid.recyclerView);
            assertEquals(6, grid.recyclerView.getChildCount());
        }
    }

    @Test
    public void youMayLikeListGoesOnWithPageTwo() throws Exception {
        registerUserAndCategories();
        Context app = RuntimeEnvironment.getApplication();
        // the home feed's "you may like" row: page 1 of the random list (HomeAdapter's "view all" sends it)
        List<Wallpaper> liked = new ArrayList<>();
        // The listener adds the returned wallpapers to liked on success and ignores start and
        // failure. The wait below only ends once five have arrived.
        new WebService(app).requestItemList("https://api.example/wallpaper/api/v1/get_random_wallpaper_type_wise.php", "1", "1", "5", "", "",
                new BaseApiRequest.ResponseListener<WallpaperListResponse>() {
                    public void onRequestStarted() {}
                    public void onRequestSucceeded(WallpaperListResponse r, int code) { liked.addAll(r.wallpapers); }
                    public void onFailure(ApiError e) {}
                });
        waitFor(() -> liked.size() == 5);
        // The list is passed as a Serializable extra, so the screen starts from these items
        // instead of a category.
        Intent intent = new Intent(app, WallpaperListActivity.class).putExtra("you_may_like_list", (Serializable) liked);
        try (ActivityController<WallpaperListActivity> c = Robolectric.buildActivity(WallpaperListActivity.class, intent).setup()) {
            CategoryListingFragment grid = c.get().wallpaperFragment;
            assertEquals(app.getString(R.string.txt_you_may_like), ((TextView) c.get().findViewById(R.id.tvTitle)).getText().toString());
            waitFor(() -> grid.recyclerView.getChildCount() > 0);
            // Page 1 comes from the intent, so the grid shows exactly the passed ids, in the same
            // order.
            assertEquals(ids(liked), ids(grid.items));
            grid.recyclerView.scrollBy(0, 2000);
            waitFor(() -> grid.items.size() == 10);
            assertEquals("2", server.lastForm("get_random_wallpaper_type_wise").get("index"));
            // Ten distinct ids after page 2 shows that the second page repeats none of the five
            // wallpapers passed in.
            assertEquals(10, new HashSet<>(ids(grid.items)).size());
        }
    }

    @Test
    public void emptyCategoryShowsNoContent() throws Exception {
        // Selects the stub data set in which category 9 has no wallpapers, before registration
        // caches that data set's category list.
        useData("empty_category.json");
        registerUserAndCategories();
        try (ActivityController<WallpaperListActivity> c = Robolectric.buildActivity(WallpaperListActivity.class, categoryIntent("9")).setup()) {
            View root = c.get().wallpaperFragment.rootView;
            waitFor(() -> root.findViewById(R.id.rl_no_content).getVisibility() == View.VISIBLE);
            assertEquals("No data available. Pls try later.", ((TextView) root.findViewById(R.id.txt_no)).getText().toString());
            // With no data, the progress panel and the list are both hidden, and only the
            // no-content panel is shown.
            assertEquals(View.GONE, root.findViewById(R.id.rl_progress).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.list).getVisibility());
        }
    }
}
