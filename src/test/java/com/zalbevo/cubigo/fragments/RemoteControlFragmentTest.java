/*
 * Tests the remote-control tab using SettingsTestBase helpers. It pairs the set-top box STB from
 * the settings pane, sends keys, and reacts to commands that another controller sends to the box.
 * It also covers reconnecting after the push link drops, following the box's playback onto the
 * phone, and starting a product on the box from the tablet VOD screen. Box-side actions go through
 * stb(), which calls the test middleware's remote_control API directly. Checks read the request
 * log through requested() and the box state through middleware.stbState.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalbevo.cubigo.R;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class RemoteControlFragmentTest extends SettingsTestBase {
    /**
     * Set by openRemote or by the test itself; press() reads its view, so it must be set before
     * any key is pressed.
     */
    RemoteControlFragment remote;

    /** Pairs the set-top box in the settings, then opens the remote-control tab. */
    void openRemote() throws Exception {
        // Pairing goes first: openDetails(0) is the remote-control settings pane, and the tab
        // needs a paired box.
        pair(openDetails(0));
        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag("Remote Control");
        idle();
        remote = (RemoteControlFragment) shown();
        // Waits for the client's socket so that presses go out over a live link.
        waitFor(() -> remote.remoteControlClient.isSocketOpen());
    }

    /** Taps the set-top box in the remote-control settings pane once its devices are listed. */
    void pair(final SettingsDetailsFragment details) throws Exception {
        // The pane has two rows once the devices load: the on/off switch and the device list.
        waitFor(() -> details.settingsDetailsListView.getCount() == 2);
        // Item 0 of the device list is the set-top box.
        shadowOf((ListView) row(details, 1).findViewById(R.id.settings_detail_devices_list)).performItemClick(0);
    }

    void press(int id) {
        remote.getView().findViewById(id).performClick();
    }

    /** What another controller (the box's own remote) does to the box. */
    void stb(String command) throws Exception {
        // The command carries its own '?' and parameters, and the session and device are appended
        // with '&'; for example "follow?" gives ".../remote_control/follow?&session_id=...".
        new URL(middleware.getApiUrl() + "/remote_control/" + command + "&session_id=" + settings.sessionToken
                + "&remote_device_uuid=" + STB).openStream().close();
    }

    boolean requested(String part) {
        // A substring search over the whole request log, so any request containing the part
        // counts.
        return middleware.requests().toString().contains(part);
    }

    @Test
    public void keypadSendsEachKeyToThePairedBox() throws Exception {
        openRemote();
        press(R.id.button_vol_up);
        press(R.id.button_ch_down);
        press(R.id.rc_numpad_3);
        press(R.id.button_back);
        // Keys are sent asynchronously, so the test waits until a request for each of the four
        // presses is logged.
        waitFor(() -> requested("/remote_control/vol_up?") && requested("command=channeldown")
                && requested("command=digit_3") && requested("command=mute"));
    }

    @Test
    public void topBarShowsWhatTheBoxPlaysAndTheLinkState() throws Exception {
        openRemote();
        // The status icon shows the link as up.
        assertEquals(R.drawable.rc_status_on, shadowOf(remote.socketStatusIcon.getDrawable()).getCreatedFromResId());
        // The box starts product 311 at position 0, and the top bar must show its title.
        stb("start_playback?product_id=311&position=0");
        waitFor(() -> remote.topBarTitle.getText().toString().equals("The Long Road"));
        press(R.id.button_power);
        // After the power key the service name shows that the remote is connecting.
        waitFor(() -> remote.topBarServiceName.getText().toString().equals(main.getString(R.string.rc_connecting)));
    }

    @Test
    public void pushLinkReconnectsAfterTheServerDropsIt() throws Exception {
        openRemote();
        middleware.dropPushLinks();
        // Once the server drops the push link, the status icon turns to off.
        waitFor(() -> shadowOf(remote.socketStatusIcon.getDrawable()).getCreatedFromResId() == R.drawable.rc_status_off);
        press(R.id.button_vol_up);
        // A key pressed while the link is down gives the socket error dialog.
        assertEquals(main.getString(R.string.rc_server_socket_error), shadowOf(dialog()).getMessage().toString());
        ok();
        // Dismissing the dialog reconnects: the icon turns on again, and the current state is
        // fetched with get_state.
        waitFor(() -> shadowOf(remote.socketStatusIcon.getDrawable()).getCreatedFromResId() == R.drawable.rc_status_on && requested("get_state?"));
    }

    @Test
    public void followMovesTheBoxPlaybackToThePhone() throws Exception {
        openRemote();
        stb("start_playback?product_id=311&position=5");
        waitFor(() -> remote.topBarTitle.getText().toString().equals("The Long Road"));
        // Follow makes the phone show that it is connecting.
        stb("follow?");
        waitFor(() -> remote.topBarServiceName.getText().toString().equals(main.getString(R.string.rc_connecting)));
        // The box moves on to 40 s before OK is pressed, so the phone takes over from there.
        stb("start_playback?product_id=311&position=40");
        press(R.id.button_ok);
        waitFor(() -> requested("use_product?product_id=311"));
        // Splitting the log on the marker counts its occurrences: one occurrence gives two parts,
        // hence length - 1.
        assertEquals(1, middleware.requests().toString().split("include_all_profile_contents=true").length - 1);
        // Following stops playback on the box.
        assertEquals("stopped", middleware.stbState(STB));
        // Bookmarks are in milliseconds, so a position of 40 s gives at least 40000.
        assertTrue(Integer.parseInt(settings.vodBookmarks.get(311)) >= 40000);
    }

    @Test
    public void followOfAProductAboveTheAgeLimitAsksForThePinFirst() throws Exception {
        openRemote();
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        stb("start_playback?product_id=311&position=40");
        press(R.id.button_ok);
        // With parental control on, product 311 first asks for the PIN, and no use request is sent
        // before it is given.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().findViewById(R.id.pinInput) != null);
        assertFalse(requested("use_product"));
        answer(DialogInterface.BUTTON_POSITIVE, R.id.pinInput, "1234");
        waitFor(() -> requested("use_product?product_id=311"));
    }

    @Test
    public void commandsNeedAPairedBoxAndRemoteControlOn() throws Exception {
        // No box is paired here, so the first key press must be refused.
        remote = (RemoteControlFragment) openTab("Remote Control");
        waitFor(() -> remote.remoteControlClient.isSocketOpen());
        press(R.id.button_vol_up);
        assertEquals(main.getString(R.string.rc_not_configured_desc), shadowOf(dialog()).getMessage().toString());
        ok();
        // Setting the device uuid directly pairs the client; with remote control switched off, a
        // second error is shown instead.
        remote.remoteControlClient.deviceUuid = STB;
        settings.remoteControlEnabled = false;
        press(R.id.button_vol_up);
        assertEquals(main.getString(R.string.rc_disabled_error), shadowOf(dialog()).getMessage().toString());
        // Neither refused press reached the server.
        assertFalse(requested("vol_up"));
    }

    /** Tablet: pairs the box in the settings pane, then opens VOD product 313 (content for STB too). */
    void openProductWithBoxPaired() throws Exception {
        openTab("Settings");
        // On a tablet the settings tab shows the details pane in the detail container; that pane
        // does the pairing.
        final SettingsDetailsFragment details = (SettingsDetailsFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container);
        pair(details);
        waitFor(() -> details.remoteControlClient.isSocketOpen());
        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag("Video club");
        final ListView rows = (ListView) main.findViewById(R.id.vodCategoriesListView);
        // The Family row needs laid-out cells before its first product can be tapped.
        waitFor(() -> rows.getChildCount() > 1 && familyCell(rows) != null);
        familyCell(rows).performClick();
        // Moves the clock on one second so the product details open before the actions button is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The first cell of the second VOD row (Family: product 313), or null before it is laid out. */
    View familyCell(ListView rows) {
        ViewGroup grid = (ViewGroup) rows.getChildAt(1).findViewById(R.id.vod_horizontal_grid_view);
        // Returns null until the grid has children, which lets waitFor poll for it.
        return grid.getChildCount() > 0 ? ((ViewGroup) grid.getChildAt(0)).getChildAt(0) : null;
    }

    /** Taps the product's actions button and the "from the beginning on the box" entry of its popup. */
    void startOnBox() throws Exception {
        // Entry 1 of the product's action popup starts the product from the beginning on the box.
        View item = popupOf(main.findViewById(R.id.product_details_show_actions)).getChildAt(1);
        assertEquals(main.getString(R.string.from_beginning), ((TextView) item.findViewById(R.id.item_text)).getText());
        item.performClick();
        idle();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void startOnStbPlaysTheProductOnTheBoxAndShowsTheRemote() throws Exception {
        openProductWithBoxPaired();
        startOnBox();
        // The box must be playing, and the app must switch to the Remote Control tab.
        waitFor(() -> "playing".equals(middleware.stbState(STB)) && "Remote Control".equals(((TabHost) main.findViewById(R.id.tab_host)).getCurrentTabTag()));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void startOnStbOfAProductAboveTheAgeLimitWaitsForThePin() throws Exception {
        openProductWithBoxPaired();
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        startOnBox();
        // Cancelling the PIN dialog starts nothing; the second attempt gets the right PIN, and
        // only then does the box play.
        answer(DialogInterface.BUTTON_NEGATIVE);
        startOnBox();
        assertFalse(requested("start_playback"));
        answer(DialogInterface.BUTTON_POSITIVE, R.id.pinInput, "1234");
        waitFor(() -> "playing".equals(middleware.stbState(STB)));
    }
}
