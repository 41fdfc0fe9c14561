/*
 * Robolectric tests of the main screen, reached through openMainScreen from AppTestBase and fed by
 * the middleware test server. Tabs come from the services list. Fragments fill
 * only_fragment_container on a phone, or the main and detail containers under the tablet
 * qualifiers, and the helper in() reads which fragment sits where. The main looper runs paused:
 * idle runs pending tasks, and settle also advances the clock for delayed posts such as panel
 * slides. waitFor polls for results that depend on the server, and count checks how often a
 * request reached it. Tests cover tab switching, the VOD product panel and its history, the
 * product actions, the radio toolbar and logout.
 */
package com.zalbevo.cubigo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.fragments.EpgDetailsFragment;
import com.zalbevo.cubigo.fragments.RadioDetailsFragment;
import com.zalbevo.cubigo.fragments.RadioFragment;
import com.zalbevo.cubigo.fragments.TvFragment;
import com.zalbevo.cubigo.fragments.VodFragment;
import com.zalbevo.cubigo.ui.TwoWayGridView;
import com.zalbevo.cubiplayer.CubiPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import middleware.MiddlewareServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MainActivityTest extends AppTestBase {
    /**
     * Qualifiers for a 1024 by 768 dp landscape screen, which selects the two-pane tablet layouts.
     */
    private static final String TABLET = "w1024dp-h768dp-land";
    /**
     * Both fields are set by open() at the start of each test.
     */
    private MainActivity main;
    private TabHost tabs;

    private void open() throws Exception {
        main = openMainScreen();
        tabs = tabsOf(main);
    }

    /**
     * Null when the current layout has no such container or nothing is placed in it, which is how
     * the tests tell the phone layout from the tablet one.
     */
    private Fragment in(int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /** A tap on the tab: the touch listener sees ACTION_UP, then the click selects it. */
    private void tapTab(int index) {
        View tab = tabs.getTabWidget().getChildTabViewAt(index);
        // A zero-coordinate ACTION_UP event is enough for the tab's touch listener; the click then
        // does the selection.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tab.performClick();
        // Runs the fragment transactions that the tab change posted, before the caller asserts on
        // the containers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        // Moves the paused looper 400 ms ahead, running everything posted with a delay up to then,
        // such as the end of a panel slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * popupOf, from the base class, opens the view's popup and returns the group that holds its
     * items.
     */
    private ViewGroup popupItems(int id) throws Exception {
        return popupOf(main.findViewById(id));
    }

    @Test
    public void servicesBecomeTabsAndPhoneShowsFirstTabAlone() throws Exception {
        open();
        // Tab titles follow the server's services list in order.
        String[] names = {"TV", "Radio", "Video club", "My recordings", "Remote Control", "Settings"};
        assertEquals(names.length, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
        }
        assertEquals(View.GONE, main.mainScreenSpinner.getVisibility());
        assertTrue(in(R.id.only_fragment_container) instanceof TvFragment);
        assertNull(in(R.id.main_fragment_container));
        // Services are fetched once with labels, 20 per page, from the first page.
        assertEquals(1, count("/services?include_labels=true&per_page=20&page=1"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletShowsTwoPanesAndTabSwitchReplacesThem() throws Exception {
        open();
        assertTrue(in(R.id.main_fragment_container) instanceof TvFragment);
        assertTrue(in(R.id.detail_fragment_container) instanceof EpgDetailsFragment);
        final ListView channels = (ListView) main.findViewById(R.id.tvListView);
        // Rows appear only after the channel data arrives, and index 2 needs at least three rows.
        waitFor(() -> channels.getChildCount() > 2);
        View row = channels.getChildAt(2);
        row.findViewById(R.id.tv_btn_epg).performClick();
        // waitForCalls lets the EPG request finish, and settle runs the UI work posted after it.
        waitForCalls();
        settle();
        assertEquals(((TextView) row.findViewById(R.id.tv_title)).getText(),
                ((EpgDetailsFragment) in(R.id.detail_fragment_container)).currentNode.getAttribute("name"));
        // Switching tabs clears the PIN-verified flag, so the PIN is asked for again after a
        // switch.
        settings.pinVerified = true;
        tapTab(2);
        assertFalse(settings.pinVerified);
        assertTrue(in(R.id.only_fragment_container) instanceof VodFragment);
        assertNull(in(R.id.main_fragment_container));
        assertNull(in(R.id.detail_fragment_container));
        // Returning to TV restores both panes and empties the single container.
        tapTab(0);
        assertTrue(in(R.id.main_fragment_container) instanceof TvFragment);
        assertTrue(in(R.id.detail_fragment_container) instanceof EpgDetailsFragment);
        assertNull(in(R.id.only_fragment_container));
    }

    @Test
    public void phoneShowsDetailsAloneAndTabRetapOrBackReturnsToList() throws Exception {
        open();
        tapTab(1);
        final ListView list = (ListView) main.findViewById(R.id.radioListView);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.radioInfo).performClick();
        settle();
        assertTrue(in(R.id.only_fragment_container) instanceof RadioDetailsFragment);
        // Tapping the current tab again goes back to the list.
        tapTab(1);
        settle();
        assertTrue(in(R.id.only_fragment_container) instanceof RadioFragment);
        waitFor(() -> list.getChildCount() > 0);
        ((ListView) main.findViewById(R.id.radioListView)).getChildAt(0).findViewById(R.id.radioInfo).performClick();
        settle();
        // Back from details returns to the list without finishing; a second back, with only the
        // list left, finishes the activity.
        main.onBackPressed();
        settle();
        assertTrue(in(R.id.only_fragment_container) instanceof RadioFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAsksAndOnlyConfirmedLogoutClearsSessionAndOpensLogin() throws Exception {
        open();
        String session = settings.sessionToken;
        // Pass 0 cancels the confirmation and pass 1 confirms it; only pass 0 checks that nothing
        // changed.
        for (int i = 0; i < 2; i++) {
            popupItems(R.id.logout_button).getChildAt(0).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.logout_confirmation_message), shadowOf(dialog).getMessage());
            dialog.getButton(i == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            // The button's handler is posted to the paused looper, so idle is needed before
            // checking its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 0) {
                assertEquals(session, settings.sessionToken);
                assertFalse(main.isFinishing());
            }
        }
        // Confirmed logout clears token, password and username, starts login marked LOGGED_OUT,
        // and finishes main.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("LOGGED_OUT", false));
        assertEquals("", settings.sessionToken);
        assertEquals("", settings.password);
        assertEquals("", settings.username);
        assertTrue(main.isFinishing());
    }

    private static TwoWayGridView grid(View row) {
        return (TwoWayGridView) row.findViewById(R.id.vod_horizontal_grid_view);
    }

    /**
     * The grid's first child holds the cells, so i counts laid-out cells, not adapter positions.
     */
    private static View cell(TwoWayGridView grid, int i) {
        return ((ViewGroup) grid.getChildAt(0)).getChildAt(i);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the first category row exists and its adapter has more than index items, so the
     * cell can be clicked; settle lets the panel slide in.
     */
    private void openProduct(int index) throws Exception {
        final ListView rows = (ListView) main.findViewById(R.id.vodCategoriesListView);
        waitFor(() -> rows.getChildCount() > 0 && grid(rows.getChildAt(0)).getAdapter().getCount() > index);
        cell(grid(rows.getChildAt(0)), index).performClick();
        settle();
    }

    /** The panel's recommendations grid, once its first page (asked for when the slide ends) is shown. */
    private TwoWayGridView recommended() throws Exception {
        final TwoWayGridView grid = (TwoWayGridView) main.findViewById(R.id.product_details_recommended);
        // Waits for the adapter to be set and its first page filled.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    @Test
    @Config(qualifiers = TABLET)
    public void productPanelShowsDetailsAndRecommendationsStackAndUnwindOnBack() throws Exception {
        open();
        tapTab(2);
        openProduct(0);
        assertEquals("The Long Road", text(R.id.product_details_title));
        assertEquals("104 min", text(R.id.product_details_duration));
        assertEquals("MPAA PG", text(R.id.product_details_age_rating));
        assertEquals("Night Harbour", ((TextView) cell(recommended(), 0).findViewById(R.id.vodTitle)).getText().toString());
        // The first page of 15 recommendations for product 311 is asked for once.
        assertEquals(1, count("/product_recommendations/311?per_page=15&page=1"));
        // Scrolled to its end, the grid loads the next page and shows it too.
        recommended().scrollTo(100000, 0);
        waitFor(() -> count("/product_recommendations/311?per_page=15&page=2") == 1);
        waitFor(() -> ((ViewGroup) recommended().getChildAt(0)).getChildCount() == 19);
        // Details of this product that come after the user moved on to a recommendation leave the
        // recommendation as it is (the server answers only once this block is left).
        synchronized (middleware) {
            main.findViewById(R.id.product_details_show_actions).performClick();
            cell(recommended(), 0).performClick();
            settle();
        }
        // The held reply is let through; the assertion shows it does not overwrite the panel.
        waitForCalls();
        settle();
        assertEquals("Night Harbour", text(R.id.product_details_title));
        main.onBackPressed();
        settle();
        // Recommendations of one product lead to the other and back; the history keeps the last 11.
        for (int i = 1; i <= 11; i++) {
            cell(recommended(), 0).performClick();
            settle();
            assertEquals(i % 2 == 1 ? "Night Harbour" : "The Long Road", text(R.id.product_details_title));
        }
        // Ten backs walk down to the oldest kept entry, the first recommendation (Night Harbour at
        // i = 10).
        for (int i = 1; i <= 10; i++) {
            main.onBackPressed();
            settle();
            assertEquals(i % 2 == 0 ? "Night Harbour" : "The Long Road", text(R.id.product_details_title));
        }
        // One more back closes the panel instead of showing the starting product, whose entry was
        // dropped.
        main.onBackPressed();
        settle();
        // The panel is found by its tag in the tab host's tree, so null means it is closed.
        assertNull(tabs.findViewWithTag("productDetails"));
        // Switching tabs and re-tapping the VOD tab both close the panel.
        openProduct(1);
        tapTab(0);
        assertNull(tabs.findViewWithTag("productDetails"));
        tapTab(2);
        openProduct(1);
        tapTab(2);
        assertNull(tabs.findViewWithTag("productDetails"));
        assertTrue(in(R.id.only_fragment_container) instanceof VodFragment);
    }

    @Test
    public void serviceWithoutTabLeavesTheOthersTheirOwnTabs() throws Exception {
        // The operator lists a service of a kind the app has no tab for ahead of the others.
        middleware.stop();
        File data = File.createTempFile("middleware", ".json");
        data.deleteOnExit();
        // The escaped bracket matches the first services array, and the new service of type system
        // goes in ahead of the existing entries.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get(MiddlewareServer.DATA_FILE)), StandardCharsets.UTF_8)
                .replaceFirst("\"services\": \\[", "\"services\": [{\"id\": 9, \"name\": \"Operator\", \"service_type\": \"system\"},")
                .getBytes(StandardCharsets.UTF_8));
        middleware = new MiddlewareServer(data);
        middleware.start();
        // The app is pointed at the new server, whose addresses may differ from those of the old
        // one.
        settings.apiUrl = middleware.getApiUrl();
        settings.baseUrl = middleware.getBaseUrl();
        open();
        // Still six tabs, and the TV list fills, so the extra service takes no tab and does not
        // shift the others.
        assertEquals(6, tabs.getTabWidget().getTabCount());
        final ListView channels = (ListView) main.findViewById(R.id.tvListView);
        waitFor(() -> channels.getChildCount() > 3);
        // No request is made for the service that has no tab.
        assertEquals(0, count("/services/9/"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void actionsOfferSavedPositionForOwnedProductAndPurchaseOfUnpaidWhichBillingRefuses() throws Exception {
        open();
        tapTab(2);
        // A bookmark for product 311 is stored as a string; the started player receives it as the
        // int extra.
        settings.vodBookmarks.put(311, "90500");
        openProduct(0);
        ViewGroup items = popupItems(R.id.product_details_show_actions);
        // An owned product with a bookmark offers two actions, resume first.
        assertEquals(2, items.getChildCount());
        assertEquals(main.getString(R.string.resume), ((TextView) items.getChildAt(0).findViewById(R.id.item_text)).getText());
        items.getChildAt(1).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(CubiPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(90500, player.getIntExtra("CUBI_INITIAL_TIME", 0));
        // The content URL carries a token query.
        assertTrue(player.getStringExtra("CUBI_SDK_CONTENT_URL").contains("/media/vod/311.mp4?token="));

        main.onBackPressed();
        settle();
        openProduct(1);
        // The unpaid product shows its price.
        assertEquals("Price: 3.99", text(R.id.product_details_price));
        // Setting a PIN makes purchase ask for it first.
        settings.parentalControlPin = "1234";
        items = popupItems(R.id.product_details_show_actions);
        // On the tablet the unpaid product offers subscribe alone; the phone test below also gets
        // preview.
        assertEquals(1, items.getChildCount());
        assertEquals(main.getString(R.string.subscribe), ((TextView) items.getChildAt(0).findViewById(R.id.item_text)).getText());
        items.getChildAt(0).performClick();
        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pin.findViewById(R.id.pin_field)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the PIN is accepted, billing refuses the payment and its message is shown; no
        // player starts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pin);
        assertEquals("Payment of 3.99 for 'Night Harbour' was not completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, count("/services/3/items/31"));
    }

    @Test
    public void radioBarFollowsPlaybackDismissHidesItAndPlayerErrorReportsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every source gets a 60000 ms duration and a 100 ms preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
            // Only station 202's stream gets an error 500 ms into playback.
            if (source.equals(DataSource.toDataSource(middleware.getBaseUrl() + "/media/radio/202.mp3"))) {
                info.scheduleErrorAtOffset(500, 1, 0);
            }
            return info;
        });
        open();
        tapTab(1);
        final ListView list = (ListView) main.findViewById(R.id.radioListView);
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(0).findViewById(R.id.radioPlay).performClick();
        // Right after the tap the toolbar shows the station with a loading label and no play/stop
        // button.
        assertEquals(View.VISIBLE, main.internetRadioToolbar.getVisibility());
        assertEquals("Radio One", main.internetRadioCurentlyPlayingStationName.getText());
        assertEquals(main.getString(R.string.internet_radio_bar_label_loading), main.internetRadioCurrentlyPlayingLabel.getText());
        assertEquals(View.INVISIBLE, main.internetRadioPlayStopButton.getVisibility());
        // Bottom padding keeps the fragments from being covered by the toolbar.
        assertTrue(main.fragmentsContainer.getPaddingBottom() > 0);
        // Each poll advances the clock so the shadow player can finish preparing.
        waitFor(() -> { settle(); return main.internetRadioPlayStopButton.getVisibility() == View.VISIBLE; });
        assertEquals(main.getString(R.string.internet_radio_toolbar_buffering), main.internetRadioCurrentlyPlayingLabel.getText());
        assertEquals(View.INVISIBLE, main.internetRadioProgressSpinner.getVisibility());
        assertEquals(View.VISIBLE, main.internetRadioControllerDismissButton.getVisibility());
        // Dismissing hides the toolbar, removes the padding and ends product usage on the server
        // once.
        main.internetRadioControllerDismissButton.performClick();
        settle();
        assertEquals(View.GONE, main.internetRadioToolbar.getVisibility());
        assertEquals(0, main.fragmentsContainer.getPaddingBottom());
        waitForCalls();
        assertEquals(1, count("/devices/end_product_usage?"));

        list.getChildAt(1).findViewById(R.id.radioPlay).performClick();
        // The second station's scheduled error shows an error dialog and hides the toolbar.
        waitFor(() -> { settle(); return ShadowAlertDialog.getLatestAlertDialog() != null; });
        assertEquals(main.getString(R.string.internet_radio_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, main.internetRadioToolbar.getVisibility());
    }

    @Test
    public void phoneOffersPurchaseAndPreviewOfUnpaidProductAndPlaysTrailer() throws Exception {
        open();
        tapTab(2);
        openProduct(1);
        ViewGroup items = popupItems(R.id.product_details_show_actions);
        assertEquals(2, items.getChildCount());
        assertEquals(main.getString(R.string.subscribe), ((TextView) items.getChildAt(0).findViewById(R.id.item_text)).getText());
        assertEquals(main.getString(R.string.preview), ((TextView) items.getChildAt(1).findViewById(R.id.item_text)).getText());
        // Preview plays the trailer straight from the base URL, with no token in it.
        items.getChildAt(1).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(middleware.getBaseUrl() + "/media/trailer/312.mp4",
                shadowOf(main).getNextStartedActivity().getStringExtra("CUBI_SDK_CONTENT_URL"));
    }
}
