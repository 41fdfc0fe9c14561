/*
 * Robolectric tests of the video club tab against the middleware. Each category is a row holding a
 * horizontal grid of titles, and both rows and titles load page by page (5 rows and 10 titles per
 * page). The tests also cover opening a sub-category and returning by back or by a tab tap, the
 * parental lock, and the cover URL fallback. openVod sets main, tabs and rows. The row, grid and
 * cell helpers look only at laid out children, so a row scrolled off screen gives null, and grid
 * or cell then fail on it.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.ui.TwoWayGridView;
import com.zalbevo.cubigo.utils.CoverUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import middleware.MiddlewareServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.TreeNode;

public class VodFragmentTest extends AppTestBase {
    private MainActivity main;
    private TabHost tabs;
    /**
     * The categories list. It is set by openVod, which must run before any helper that reads it.
     */
    private ListView rows;

    /** Logs in and taps the "Video club" tab; returns once the first row's grid has cells. */
    private void openVod() throws Exception {
        main = openMainScreen();
        tabs = tabsOf(main);
        tapVodTab();
        rows = (ListView) main.findViewById(R.id.vodCategoriesListView);
        // openVod returns once the "New releases" row is laid out and its grid holds its 2 titles.
        waitFor(() -> row("New releases") != null && grid("New releases").getAdapter().getCount() == 2);
    }

    private void tapVodTab() {
        // Child 2 of the tab widget is the video club tab. An up event and a click are sent to it,
        // then the looper idles so the switch runs.
        View tab = tabs.getTabWidget().getChildTabViewAt(2);
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row on screen with this label, or null. */
    private View row(String label) {
        // Only children currently laid out are searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.vod_category_label).equals(label)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private TwoWayGridView grid(String label) {
        return (TwoWayGridView) row(label).findViewById(R.id.vod_horizontal_grid_view);
    }

    private View cell(String label, int i) {
        // The grid's first child is a group whose children are the title cells, and i indexes
        // within it.
        return ((ViewGroup) grid(label).getChildAt(0)).getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anEmptyCoversListFallsBackToTheCoverUrl() {
        // The product has an empty covers list and a cover_url, so the resolver returns baseUrl +
        // "/covers/401.png".
        HashMap<String, Object> product = new HashMap<>();
        product.put("id", 401);
        product.put("_type", "vod_product");
        product.put("covers", new ArrayList<>());
        product.put("cover_url", "/covers/401.png");
        assertEquals(settings.baseUrl + "/covers/401.png", new CoverUrlResolver().getFirstCoverUrl(new TreeNode(null, product, 0, null)));
    }

    @Test
    public void vodTabShowsFirstPageOfRowsEachLoadingItsFirstPageOfTitles() throws Exception {
        openVod();
        // The first page of rows (per_page=5, page=1) gives 5 rows, from exactly one such request.
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals(1, count("/services/3/items?include_labels=true&per_page=5&page=1&"));
        // Each of these five category ids must get exactly one request for its first page of 10
        // titles.
        for (String id : new String[] {"301", "302", "303", "304", "306"}) {
            waitFor(() -> count("category_id=" + id + "&per_page=10&page=1&") == 1);
        }
        assertEquals("The Long Road", text(cell("New releases", 0), R.id.vodTitle));
        // The row's count label ends with " 2", the number of titles in the grid.
        assertTrue(text(row("New releases"), R.id.tvItemsCount).endsWith(" 2"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.applicationLogo).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfRowsAndOfTitles() throws Exception {
        openVod();
        // Selecting the last loaded row (index 4) loads page 2 of the rows, which brings the count
        // to 6 and adds "Classics" with its first 10 titles.
        rows.setSelection(4);
        waitFor(() -> rows.getAdapter().getCount() == 6 && row("Classics") != null
                && grid("Classics").getAdapter().getCount() == 10);
        assertEquals(1, count("/services/3/items?include_labels=true&per_page=5&page=2&"));
        // Scrolling the grid to its far end loads page 2 of the titles, which moves it from 10 to
        // 12 with "Classic 12" at index 11.
        grid("Classics").scrollTo(100000, 0);
        waitFor(() -> grid("Classics").getAdapter().getCount() == 12);
        assertEquals(1, count("category_id=304&per_page=10&page=2&"));
        assertEquals("Classic 12", text(cell("Classics", 11), R.id.vodTitle));
        // Only 2 titles came on page 2, so scrolling back and then to the end again must not
        // request page 3.
        grid("Classics").scrollTo(0, 0);
        grid("Classics").scrollTo(100000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("category_id=304&per_page=10&page=3&"));
    }

    @Test
    public void categoryCellOpensItsRowAndBackOrTabTapReturnsToAllRows() throws Exception {
        openVod();
        rows.setSelection(2);
        waitFor(() -> rows.getAdapter().getCount() == 6 && row("Documentaries") != null && grid("Documentaries").getAdapter().getCount() == 3);
        // The first cell of "Documentaries" is the "Nature" sub-category. Tapping it replaces all
        // rows with that single row, sets the label to "/Documentaries" and hides the logo.
        cell("Documentaries", 0).performClick();
        waitFor(() -> row("Nature") != null && grid("Nature").getAdapter().getCount() == 1);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Forest Year", text(cell("Nature", 0), R.id.vodTitle));
        assertEquals("/Documentaries", ((TextView) main.findViewById(R.id.rootCategoryLabel)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.applicationLogo).getVisibility());
        // Titles are not categories: nothing asks for their children.
        assertEquals(0, count("category_id=314&") + count("category_id=315&"));
        // Back restores the 6 rows without finishing the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rows.getAdapter().getCount());
        assertFalse(main.isFinishing());
        rows.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        cell("Documentaries", 0).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Tapping the tab while inside a sub-category also restores the 6 rows and shows the logo
        // again.
        tapVodTab();
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.applicationLogo).getVisibility());
    }

    @Test
    public void aSubCategoryAfterItsParentsFirstLoadsItsOwnNextPage() throws Exception {
        // Classics (12 titles) becomes Documentaries' second sub-category, after Nature.
        JsonObject data = JsonParser.parseReader(new FileReader(MiddlewareServer.DATA_FILE)).getAsJsonObject();
        // Entry 3 is taken out of vod_categories and added back with parent_id 303. The result is
        // written to a temporary file that the new server reads.
        JsonObject classics = data.getAsJsonArray("vod_categories").remove(3).getAsJsonObject();
        classics.addProperty("parent_id", 303);
        data.getAsJsonArray("vod_categories").add(classics);
        File file = File.createTempFile("middleware-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts. apiUrl and baseUrl are pointed at
        // the new server before openVod, so the app talks only to it.
        middleware.stop();
        middleware = new MiddlewareServer(file);
        settings.apiUrl = middleware.start();
        settings.baseUrl = middleware.getBaseUrl();
        openVod();
        rows.setSelection(2);
        // "Documentaries" now shows 4 cells with "Classics" at index 1, after "Nature". Opening it
        // must still load its own page 2, going from 10 to 12 titles.
        waitFor(() -> row("Documentaries") != null && grid("Documentaries").getAdapter().getCount() == 4);
        cell("Documentaries", 1).performClick();
        waitFor(() -> row("Classics") != null && grid("Classics").getAdapter().getCount() == 10);
        grid("Classics").scrollTo(100000, 0);
        waitFor(() -> grid("Classics").getAdapter().getCount() == 12);
    }

    @Test
    public void parentalLockHidesTitlesAboveTheAgeAndAsksThePinBeforeOpening() throws Exception {
        // The lock settings are committed before openVod so they are in place when the screen
        // opens: lock enabled, rating 13, PIN "1234".
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zalbevo.cubigodemo", 0).edit()
                .putBoolean("com.zalbevo.cubigo.parentalcontrolenabled", true)
                .putInt("com.zalbevo.cubigo.parentalcontrolrating", 13)
                .putString("com.zalbevo.cubigo.parentalcontrolpin", "1234").commit();
        openVod();
        // Cell 1 shows the locked text and cell 0 keeps its title, so only the title above the
        // rating is hidden.
        assertEquals(main.getString(R.string.general_locked), text(cell("New releases", 1), R.id.vodTitle));
        assertEquals("The Long Road", text(cell("New releases", 0), R.id.vodTitle));
        // Tapping the locked cell shows a PIN dialog and no product details.
        cell("New releases", 1).performClick();
        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(pin);
        assertNull(tabs.findViewWithTag("productDetails"));
        ((EditText) pin.findViewById(R.id.pinInput)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the right PIN the title "Night Harbour" appears, and a second tap then opens the
        // details.
        waitFor(() -> text(cell("New releases", 1), R.id.vodTitle).equals("Night Harbour"));
        cell("New releases", 1).performClick();
        assertNotNull(tabs.findViewWithTag("productDetails"));
    }
}
