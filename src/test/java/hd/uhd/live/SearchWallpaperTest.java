/*
 * Checks the search screen against the test server with a registered user. search types into the
 * search bar's edit text and fires the keyboard's search action; each test then pumps the main
 * looper until the screen's list or its empty-state views change. Paging, URL encoding of the
 * query, opening a result and the no-match message are each checked through what reached the
 * server and what the screen holds.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import app.model.Wallpaper;
import hd.uhd.live.ui.Search.SearchWallpaperActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.wallpapers.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchWallpaperTest extends HomeTestBase {

    /** Types the text into the search bar and confirms it with the keyboard's search key. */
    static void search(SearchWallpaperActivity screen, String text) {
        // The search bar's own edit text, so the text goes through the same field a user types in.
        EditText field = screen.searchBar.getSearchEditText();
        field.setText(text);
        // IME_ACTION_SEARCH is the action the keyboard's search key sends, so the screen's editor
        // listener runs just as for a user.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsOnlyMatchesPagesAndOpensDetail() throws Exception {
        CategoryTest.registerUser();
        try (ActivityController<SearchWallpaperActivity> c = Robolectric.buildActivity(SearchWallpaperActivity.class).setup()) {
            SearchWallpaperActivity screen = c.get();
            search(screen, "an");
            waitFor(() -> screen.recyclerView.getChildCount() > 0);
            // Scrolling 2000 pixels down passes the end of the first page, which makes the list
            // ask for the next one.
            screen.recyclerView.scrollBy(0, 2000);
            waitFor(() -> screen.items.size() == 6);
            // two pages of pagination_limit (5), newest first: the wallpapers whose name or tags hold "an"
            assertEquals(List.of("302", "301", "112", "109", "108", "104"), ids(screen.items));
            // Six items at a page size of 5 take two search_wallpaper requests, one full page and
            // one of a single item.
            assertEquals(2, server.requestCount("search_wallpaper"));

            // spaces go out as %20, as the app sends them
            search(screen, "rainy street");
            waitFor(() -> screen.items.size() == 1);
            assertEquals(List.of("111"), ids(screen.items));
            // lastForm gives the fields of the latest request, so the space must reach the server
            // already written as %20.
            assertEquals("rainy%20street", server.lastForm("search_wallpaper").get("text"));

            // layout gives the list's rows their places, so the first row's view holder can be
            // found and tapped.
            CategoryTest.layout(screen.recyclerView);
            tap(screen.recyclerView.findViewHolderForAdapterPosition(0).itemView);
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(WallpaperDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("111", ((Wallpaper) open.getSerializableExtra("post")).id);
        }
    }

    @Test
    public void noMatchShowsNothingFound() throws Exception {
        CategoryTest.registerUser();
        try (ActivityController<SearchWallpaperActivity> c = Robolectric.buildActivity(SearchWallpaperActivity.class).setup()) {
            SearchWallpaperActivity screen = c.get();
            search(screen, "zebra");
            // A query with no match shows rl_no_content; the screen must also hide its progress
            // view.
            waitFor(() -> screen.findViewById(R.id.rl_no_content).getVisibility() == View.VISIBLE);
            assertEquals("No data available for this work. try something else.", ((TextView) screen.findViewById(R.id.txt_no)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.rl_progress).getVisibility());
        }
    }
}
