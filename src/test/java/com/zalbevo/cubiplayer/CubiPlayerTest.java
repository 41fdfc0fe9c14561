/*
 * Drives the CubiPlayer activity under Robolectric: each test starts a live channel, catch-up
 * show, recording, trailer or VOD title from the main screen, then acts on the player and checks
 * the played source, dialogs, toasts, product sessions and request counts. The @Before hook hooks
 * ShadowMediaPlayer so every MediaPlayer the app makes lands in mediaPlayers, and playing() reads
 * the newest one's source. Calls must come in order: main is set by playFirstChannel, openTitle or
 * openMainScreen before openPlayer, and openPlayer sets player before swipe or closePlayer use it.
 */
package com.zalbevo.cubiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class CubiPlayerTest extends AppTestBase {

    /** Every MediaPlayer the app creates. */
    final List<MediaPlayer> mediaPlayers = new ArrayList<>();
    /** How many sources the media shadow still refuses, as a stream the server turns away. */
    int refusals;
    /** What the shadow plays: an endless live stream unless a test says otherwise. */
    ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0);
    /**
     * Main-screen activity of the current test; vodAction opens a title only while this is still
     * null, so a second vodAction in one test reuses the open panel.
     */
    MainActivity main;
    /**
     * Controller of the player activity, set by openPlayer; closePlayer and the tests drive its
     * lifecycle through it.
     */
    ActivityController<CubiPlayer> player;

    @Before
    public void media() {
        // The shadow plays only sources it has media info for.
        media.duration = -1;
        // Post-decrement makes refusals count down per source: with refusals = 1 the first source
        // sees 1 > 0 and gets null, leaving 0, and the next source gets media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> refusals-- > 0 ? null : media);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(mediaPlayer));
    }

    /** Opens the player the main screen asks for, as Android would, and waits until it plays or fails. */
    CubiPlayer openPlayer() throws Exception {
        // peek leaves the started intent queued; getNextStartedActivity below consumes it, so a
        // later openPlayer waits for a fresh start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // setup() runs create, start and resume, as the system would for the started intent.
        player = Robolectric.buildActivity(CubiPlayer.class, shadowOf(main).getNextStartedActivity()).setup();
        // A source refused through refusals never starts, so the wait also ends once the retry
        // button shows.
        waitFor(() -> playing() != null || player.get().retryButton.isShown());
        return player.get();
    }

    /** Plays the first channel of the TV list. */
    CubiPlayer playFirstChannel() throws Exception {
        main = openMainScreen();
        // More than three rows must be laid out before the first row's play button is tapped.
        waitFor(() -> list(main, R.id.tvListView) != null && list(main, R.id.tvListView).getChildCount() > 3);
        list(main, R.id.tvListView).getChildAt(0).findViewById(R.id.tv_btn_play).performClick();
        return openPlayer();
    }

    /** Opens the panel of the first "Video club" title (free, with a trailer). */
    void openTitle() throws Exception {
        main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        // Tab 2 holds the VOD category rows; the wait below needs the first row's grid to have a
        // first child with at least one cell.
        tabs.setCurrentTab(2);
        final ListView rows = list(main, R.id.vodCategoriesListView);
        waitFor(() -> rows.getChildCount() > 0 && ((ViewGroup) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.vod_horizontal_grid_view)).getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.vod_horizontal_grid_view)).getChildAt(0)).getChildAt(0).performClick();
    }

    /** Taps the entry of the title's actions popup. */
    void vodAction(int entry) throws Exception {
        if (main == null) {
            openTitle();
        }
        // The newest popup is remembered so the wait can tell when the actions button has opened a
        // new one.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        main.findViewById(R.id.product_details_show_actions).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ViewGroup entries = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_container);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Each entry whose label equals the given string resource is clicked; if none matches,
            // nothing happens.
            if (((TextView) entries.getChildAt(i).findViewById(R.id.item_text)).getText().toString().equals(main.getString(entry))) {
                entries.getChildAt(i).performClick();
            }
        }
    }

    /** Back in the player: it finishes, and Android destroys it. */
    void closePlayer() {
        // The controller calls after back run the pause, stop and destroy steps the system would
        // run once the activity finishes.
        player.get().onBackPressed();
        player.pause().stop().destroy();
    }

    static ListView list(android.app.Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The source the app's newest MediaPlayer plays, or null while it does not play. */
    String playing() {
        // Needs at least one created player, since get(size - 1) on an empty list throws.
        ShadowMediaPlayer shadow = shadowOf(mediaPlayers.get(mediaPlayers.size() - 1));
        return shadow.getState() == ShadowMediaPlayer.State.STARTED ? shadow.getSourceUri().toString() : null;
    }

    /**
     * Sends down, move and up straight to the root view's touch listener at x = 200, 20 ms apart;
     * swipe(600, 100) moves through y = 350 and ends at 100, an upward swipe, and swipe(100, 600)
     * is the downward one.
     */
    void swipe(float fromY, float toY) {
        View root = player.get().findViewById(R.id.root);
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(root).getOnTouchListener();
        listener.onTouch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        listener.onTouch(root, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
        listener.onTouch(root, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    @Test
    public void liveTvSwipesToNextChannelWithToast() throws Exception {
        playFirstChannel();
        // Channel 101 plays with a token in its URL, and exactly one product session is open.
        assertTrue(playing(), playing().contains("/media/live/101.m3u8?token="));
        assertEquals(1, middleware.activeProductSessions());

        swipe(600, 100);
        // Still one session once 102 plays, so the switch ended the old session as it opened the
        // new one.
        waitFor(() -> playing() != null && playing().contains("/live/102.m3u8?token=") && middleware.activeProductSessions() == 1);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Kids Fun", ((TextView) toast.findViewById(2131427706)).getText().toString());
    }

    @Test
    public void channelListRefusesUnpaidChannelAndPlaysAnother() throws Exception {
        CubiPlayer activity = playFirstChannel();
        activity.findViewById(R.id.menu_button).performClick();
        ListView channels = list(activity, R.id.tv_channels_list_view_list);
        // Position 2 is refused with a purchase dialog while 101 keeps playing; position 1 then
        // switches to 102.
        channels.performItemClick(null, 2, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("'Cinema Plus' has to be bought first", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(playing().contains("/live/101.m3u8"));

        channels.performItemClick(null, 1, 0);
        waitFor(() -> playing() != null && playing().contains("/live/102.m3u8?token=") && middleware.activeProductSessions() == 1);
    }

    @Test
    public void onlyTheNewestOfFastSwitchesIsApplied() throws Exception {
        playFirstChannel();
        swipe(600, 100);
        swipe(600, 100);
        // Three use_product calls, one for the start and one per swipe, but only one session is
        // left and one end_product_usage was sent; with a dialog shown, playback stays on 101.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && count("/end_product_usage?") == 1 && middleware.activeProductSessions() == 1);
        assertEquals(3, count("/use_product?"));
        assertTrue(playing().contains("/live/101.m3u8"));
    }

    @Test
    public void switchToLockedChannelAsksPinInPlayer() throws Exception {
        playFirstChannel();
        // The parental settings change after playback starts, so only the switch target 102 is
        // blocked.
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        settings.blockedTvChannels.add("102");
        swipe(600, 100);
        // The PIN dialog is read without waiting, and use_product still counts 1, so the PIN is
        // asked before any request for the locked channel.
        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, count("/use_product?"));
        ((EditText) pin.findViewById(R.id.pinInput)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> playing() != null && playing().contains("/live/102.m3u8?token="));
    }

    @Test
    public void switchOvertakenByLockedChannelStillEndsLiveSessionOnClose() throws Exception {
        playFirstChannel();
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        // With 103 blocked, the second swipe ends on a PIN dialog; cancelling it must still leave
        // 101 playing and let the close end every session.
        settings.parentalControlRating = 18;
        settings.blockedTvChannels.add("103");
        swipe(600, 100);
        swipe(600, 100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> count("/end_product_usage?") == 1);
        assertTrue(playing().contains("/live/101.m3u8"));
        closePlayer();
        waitFor(() -> middleware.activeProductSessions() == 0);
    }

    @Test
    public void closingBeforeASwitchIsAnsweredEndsBothSessions() throws Exception {
        playFirstChannel();
        // The stand-in answers only once the test lets go of it, after the player has closed.
        synchronized (middleware) {
            swipe(600, 100);
            closePlayer();
        }
        // Once the monitor is released, both the session of 101 and the late-answered switch
        // session must end, leaving zero.
        waitFor(() -> middleware.activeProductSessions() == 0);
    }

    @Test
    public void closingPlayerEndsProductSession() throws Exception {
        playFirstChannel();
        closePlayer();
        waitFor(() -> middleware.activeProductSessions() == 0);
        // The first player reaches END, so closing released it and did not just stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayers.get(0)).getState());
    }

    @Test
    public void vodResumesWhereItWasClosed() throws Exception {
        // A one-hour title, so the 90 seconds idled below stay well within its length.
        media = new ShadowMediaPlayer.MediaInfo(3600000, 0);
        vodAction(R.string.resume);
        openPlayer();
        assertTrue(playing(), playing().contains("/media/vod/311.mp4?token="));
        // Idling the main looper 90 s moves the clock and playback position together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        closePlayer();
        waitFor(() -> middleware.activeProductSessions() == 0);
        int saved = Integer.parseInt(settings.vodBookmarks.get(311));
        // The bookmark is stored as a string under product 311; 90 s of play gives 90000 ms, and
        // the bound up to 91000 allows for time passed between steps.
        assertTrue(saved >= 90000 && saved < 91000);

        // main is still set, so this reuses the open panel; the restarted player must receive the
        // saved position as CUBI_INITIAL_TIME and seek the newest MediaPlayer to it.
        vodAction(R.string.rated);
        assertEquals(saved, openPlayer().getIntent().getIntExtra("CUBI_INITIAL_TIME", 0));
        assertEquals(saved, mediaPlayers.get(mediaPlayers.size() - 1).getCurrentPosition());
    }

    @Test
    public void vodSwipedUpWithoutPairedBoxClosesWithNotice() throws Exception {
        vodAction(R.string.resume);
        openPlayer();
        // Uses the default endless media; an upward swipe on a VOD title finishes the player at
        // once and leaves a notice dialog.
        swipe(600, 100);
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertEquals(main.getString(R.string.error_no_profile_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> middleware.activeProductSessions() == 0);
    }

    @Test
    public void phoneTrailerPlaysWithoutProductSession() throws Exception {
        // A 30 s trailer; its URL must end without a token, and neither product call nor bookmark
        // may follow.
        media = new ShadowMediaPlayer.MediaInfo(30000, 0);
        vodAction(R.string.preview);
        openPlayer();
        assertTrue(playing(), playing().endsWith("/media/trailer/311.mp4"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        closePlayer();
        // A final idle lets anything the close posted run before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("/use_product?") + count("/end_product_usage?"));
        assertTrue(settings.vodBookmarks.isEmpty());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletTrailerPlaysInPanelToItsEnd() throws Exception {
        media = new ShadowMediaPlayer.MediaInfo(30000, 0);
        openTitle();
        // The trailer button is tapped only once it has a click listener, that is, once the panel
        // is bound.
        waitFor(() -> main.findViewById(R.id.product_play_trailer) != null && main.findViewById(R.id.product_play_trailer).hasOnClickListeners());
        main.findViewById(R.id.product_play_trailer).performClick();
        waitFor(() -> playing() != null);
        assertTrue(playing(), playing().endsWith("/media/trailer/311.mp4"));
        View panel = main.findViewById(R.id.tablet_player_trailer_container);
        assertTrue(panel.isShown());
        // 31 s passes the 30 s duration, so completion must hide the panel and remove the player
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("playerFragment"));
        assertEquals(0, count("/use_product?") + count("/end_product_usage?"));
    }

    @Test
    public void catchUpPlaysWithoutChannelListToItsEnd() throws Exception {
        media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        main = openMainScreen();
        waitFor(() -> list(main, R.id.tvListView) != null && list(main, R.id.tvListView).getChildCount() > 3);
        list(main, R.id.tvListView).getChildAt(0).findViewById(R.id.tv_btn_epg).performClick();
        waitFor(() -> list(main, R.id.epg_listView) != null && list(main, R.id.epg_listView).isShown());
        ((ViewGroup) main.findViewById(R.id.days_scroller_radiogroup)).getChildAt(6).performClick(); // yesterday
        waitFor(() -> list(main, R.id.epg_listView).isShown() && list(main, R.id.epg_listView).getChildCount() > 0);
        list(main, R.id.epg_listView).getChildAt(0).findViewById(R.id.epg_play_button).performClick();
        CubiPlayer activity = openPlayer();
        assertTrue(playing(), playing().contains("/media/catchup/"));
        // Catch-up plays without the channel menu button, and swipes in both directions must send
        // no further use_product.
        assertEquals(View.GONE, activity.findViewById(R.id.menu_button).getVisibility());
        swipe(600, 100);
        swipe(100, 600);
        assertEquals(1, count("/use_product?"));
        // 61 s passes the 60 s length, so reaching the end finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.isFinishing());
        player.pause().stop().destroy();
        waitFor(() -> middleware.activeProductSessions() == 0);
    }

    @Test
    public void recordingPlaysUntilClosed() throws Exception {
        main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        // Tab 3 lists recordings; a row of the details list opens a popup whose first entry starts
        // playback.
        tabs.setCurrentTab(3);
        waitFor(() -> list(main, R.id.npvrListView) != null && list(main, R.id.npvrListView).getChildCount() > 3);
        list(main, R.id.npvrListView).performItemClick(null, 3, 0); // completed recordings
        waitFor(() -> list(main, R.id.npvrDetailsListView) != null && list(main, R.id.npvrDetailsListView).getChildCount() > 0);
        list(main, R.id.npvrDetailsListView).getChildAt(0).findViewById(R.id.npvr_play_button).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_container)).getChildAt(0).performClick();
        openPlayer();
        assertTrue(playing(), playing().contains("/media/rec/501.mp4?token="));
        closePlayer();
        waitFor(() -> middleware.activeProductSessions() == 0);
    }

    @Test
    public void retryAfterStreamErrorPlays() throws Exception {
        // The first source is refused, so openPlayer returns with the retry button showing instead
        // of playback.
        refusals = 1;
        CubiPlayer activity = playFirstChannel();
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
        activity.retryButton.performClick();
        waitFor(() -> playing() != null);
        // The retry plays the second request, which the provider now answers, and hides the button
        // again.
        assertEquals(View.GONE, activity.retryButton.getVisibility());
    }
}
