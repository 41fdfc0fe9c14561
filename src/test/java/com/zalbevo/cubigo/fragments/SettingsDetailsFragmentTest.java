/*
 * Tests the settings detail panes using SettingsTestBase helpers. The panes covered are
 * remote-control pairing, recording margins, parental control with its PIN checks and lockout,
 * locked channels, the playback swipe option, the about pane and the tablet split view. Each test
 * opens a pane by its index in the settings menu through openDetails or tapRow. It then works on
 * rows fetched with row(details, n). It checks the views and the settings or shared preferences
 * they write. The parental tests start with openParental, which sets a PIN before the menu asks
 * for it.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalbevo.cubigo.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SettingsDetailsFragmentTest extends SettingsTestBase {

    /** Opens the parental pane on phone: the menu asks for the (already set) PIN first. */
    SettingsDetailsFragment openParental() throws Exception {
        SettingsFragment menu = openSettings();
        // The PIN is set before row 2 is tapped, so the menu asks for this PIN instead of offering
        // to create one.
        settings.parentalControlPin = "1234";
        tapRow(menu, 2);
        answer(DialogInterface.BUTTON_POSITIVE, R.id.pinInput, "1234");
        return (SettingsDetailsFragment) shown();
    }

    @Test
    public void remoteControlPaneListsSetTopBoxesAndPairsTheTappedOne() throws Exception {
        final SettingsDetailsFragment details = openDetails(0);
        waitFor(() -> details.settingsDetailsListView.getCount() == 2);
        ListView devices = (ListView) row(details, 1).findViewById(R.id.settings_detail_devices_list);
        assertEquals(1, devices.getCount());
        shadowOf(devices).performItemClick(0);
        // Pairing saves the box uuid in the default preferences.
        assertEquals(STB, prefs("").getString("com.zalbevo.cubigo.staticdeviceuuid", ""));
        devices = (ListView) row(details, 1).findViewById(R.id.settings_detail_devices_list);
        assertTrue(devices.getChildAt(0).findViewById(R.id.settings_details_remote_control_device_selection_checkbox).isSelected());
        shadowOf(devices).performItemClick(0);
        // A second tap unpairs, which stores an empty string; the null default tells this apart
        // from a missing key.
        assertEquals("", prefs("").getString("com.zalbevo.cubigo.staticdeviceuuid", null));
    }

    @Test
    public void devicesErrorIsShownAndStopsTheSpinner() throws Exception {
        SettingsFragment menu = openSettings();
        // Expiring the sessions makes the device load fail.
        middleware.expireSessions();
        tapRow(menu, 0);
        final SettingsDetailsFragment details = (SettingsDetailsFragment) shown();
        // The spinner must stop even though the load failed.
        waitFor(() -> details.progressSpinner.getVisibility() != View.VISIBLE);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("expired"));
        // After the error only the switch row is left.
        assertEquals(1, details.settingsDetailsListView.getCount());
        assertNotNull(row(details, 0).findViewById(R.id.settings_detail_setting_switch));
    }

    @Test
    public void remoteControlSwitchDropsAndReloadsTheDevices() throws Exception {
        final SettingsDetailsFragment details = openDetails(0);
        waitFor(() -> details.settingsDetailsListView.getCount() == 2);
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        // Switching off drops the devices row at once; switching on loads the devices again.
        assertFalse(settings.remoteControlEnabled);
        assertEquals(1, details.settingsDetailsListView.getCount());
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        waitFor(() -> details.settingsDetailsListView.getCount() == 2);
    }

    @Test
    public void marginsPaneShowsAndSavesTheMarginsInMinutes() throws Exception {
        final SettingsDetailsFragment details = openDetails(1);
        // The start margin label reads "2 " followed by the unit, and the end margin slider sits
        // at 5.
        waitFor(() -> ((TextView) row(details, 0).findViewById(R.id.settings_detail_margin_label)).getText().toString().startsWith("2 "));
        assertEquals(5, ((SeekBar) row(details, 1).findViewById(R.id.settings_detail_margin_seekbar)).getProgress());
        SeekBar start = (SeekBar) row(details, 0).findViewById(R.id.settings_detail_margin_seekbar);
        start.setProgress(10);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it as a drag
        // would.
        details.onStopTrackingTouch(start);
        row(details, 2).findViewById(R.id.settings_detail_save_margins).performClick();
        // Margins are sent in seconds: 10 min gives 600 and 5 min gives 300.
        waitFor(() -> middleware.requests().toString().contains("start_margin=600&end_margin=300"));
        waitFor(() -> row(details, 2).findViewById(R.id.settings_detail_save_margins_progress_bar).getVisibility() != android.view.View.VISIBLE);
        // An overlay pauses the screen without stopping it; on resume the margins load again.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        waitForCalls();
        // After the margins load again on resume, the save progress bar must still be hidden.
        assertTrue(row(details, 2).findViewById(R.id.settings_detail_save_margins_progress_bar).getVisibility() != View.VISIBLE);
        // The list scrolled: the save row's view is reused for the start margin.
        View reused = details.settingsDetailsListView.getAdapter().getView(0, row(details, 2), details.settingsDetailsListView);
        // The reused view must show the start margin's slider, not the save row's layout.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.settings_detail_margin_seekbar).getVisibility());
    }

    @Test
    public void parentalSwitchShowsTheAgeRowWhichSavesTheLimit() throws Exception {
        SettingsDetailsFragment details = openParental();
        assertEquals(1, details.settingsDetailsListView.getCount());
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        assertTrue(settings.parentalControlEnabled);
        // Turning parental control on adds three rows after the switch: age limit, change PIN and
        // locked channels.
        assertEquals(4, details.settingsDetailsListView.getCount());
        SeekBar age = (SeekBar) row(details, 1).findViewById(R.id.settings_detail_rating_seekbar);
        age.setProgress(12);
        // setProgress reports a change with fromUser false, so the listener is called directly
        // with true, and then with the stop of the drag.
        details.onProgressChanged(age, 12, true);
        details.onStopTrackingTouch(age);
        assertEquals("12", ((TextView) row(details, 1).findViewById(R.id.settings_detail_rating_label)).getText().toString());
        // The limit is saved in the "demo" preferences.
        assertEquals(12, prefs("demo").getInt("com.zalbevo.cubigo.parentalcontrolrating", 0));
    }

    @Test
    public void changePinNeedsTheOldPinAndTwoEqualNewOnes() throws Exception {
        SettingsDetailsFragment details = openParental();
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        // Row 2 opens the change-PIN dialog.
        shadowOf(details.settingsDetailsListView).performItemClick(2);
        // Each failing case, a wrong current PIN, new PINs that differ, or a three-digit PIN,
        // leaves the PIN unchanged; only the last answer changes it.
        answer(DialogInterface.BUTTON_POSITIVE, R.id.currentPinInput, "9999", R.id.newPinInput, "4321", R.id.repeatPinInput, "4321");
        ok();
        answer(DialogInterface.BUTTON_POSITIVE, R.id.currentPinInput, "1234", R.id.newPinInput, "4321", R.id.repeatPinInput, "4320");
        ok();
        answer(DialogInterface.BUTTON_POSITIVE, R.id.currentPinInput, "1234", R.id.newPinInput, "432", R.id.repeatPinInput, "432");
        assertEquals("1234", settings.parentalControlPin);
        ok();
        answer(DialogInterface.BUTTON_POSITIVE, R.id.currentPinInput, "1234", R.id.newPinInput, "4321", R.id.repeatPinInput, "4321");
        ok();
        assertEquals("4321", settings.parentalControlPin);
    }

    @Test
    public void threeWrongCurrentPinsInChangePinLockIt() throws Exception {
        SettingsDetailsFragment details = openParental();
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        shadowOf(details.settingsDetailsListView).performItemClick(2);
        for (int i = 0; i < 3; i++) {
            answer(DialogInterface.BUTTON_POSITIVE, R.id.currentPinInput, "0000", R.id.newPinInput, "4321", R.id.repeatPinInput, "4321");
            ok();
        }
        // Three wrong current PINs use up every attempt.
        assertEquals(0, settings.pinAttemptsLeft);
        shadowOf(details.settingsDetailsListView).performItemClick(2);
        // While locked, the dialog gives the time left, here containing 14.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("14"));
    }

    @Test
    public void lockedChannelsDialogSavesTheTickedChannels() throws Exception {
        SettingsDetailsFragment details = openParental();
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        shadowOf(details.settingsDetailsListView).performItemClick(3);
        ListView channels = (ListView) dialog().findViewById(R.id.listChannels);
        // Tapping rows 1, 2, 1 toggles them, so row 2 ends checked and row 1 unchecked.
        shadowOf(channels).performItemClick(1);
        shadowOf(channels).performItemClick(2);
        shadowOf(channels).performItemClick(1);
        idle();
        assertTrue(channels.isItemChecked(2));
        assertFalse(channels.isItemChecked(1));
        ok();
        assertEquals(1, settings.blockedTvChannels.size());
        // The row's label shows the count of locked channels, here "(1 ".
        assertTrue(((TextView) row(details, 3).findViewById(R.id.settings_detail_main_label)).getText().toString().contains("(1 "));
    }

    @Test
    public void threeWrongPinsLockParentalControlFor15Minutes() throws Exception {
        SettingsFragment menu = openSettings();
        settings.parentalControlPin = "1234";
        tapRow(menu, 2);
        for (int i = 0; i < 3; i++) {
            answer(DialogInterface.BUTTON_POSITIVE, R.id.pinInput, "0000");
            ok();
        }
        assertEquals(0, settings.pinAttemptsLeft);
        // After the lockout the app stays on the settings menu.
        assertTrue(shown() instanceof SettingsFragment);
        new Instrumentation().callActivityOnPause(main);
        // A pause and resume does not lift the lock.
        new Instrumentation().callActivityOnResume(main);
        tapRow(menu, 2);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("14"));
        ok();
        // Dismissing the lock message leaves the user on the menu.
        assertTrue(shown() instanceof SettingsFragment);
    }

    @Test
    public void playbackSwitchReversesTheChannelSwipe() throws Exception {
        SettingsDetailsFragment details = openDetails(5);
        row(details, 0).findViewById(R.id.settings_detail_setting_switch).performClick();
        assertTrue(settings.swipeReversed);
        // Switching it on also changes the row's label.
        assertEquals(main.getString(2131099824), ((TextView) row(details, 0).findViewById(R.id.settings_detail_main_label)).getText().toString());
    }

    @Test
    public void aboutPaneShowsTheVersionAndOpensTheInfoDialog() throws Exception {
        SettingsDetailsFragment details = openDetails(3);
        // Row 0 shows the app version; tapping row 1 opens the info dialog.
        assertEquals("1.9.2", ((TextView) row(details, 0).findViewById(R.id.mainLabel)).getText().toString());
        shadowOf(details.settingsDetailsListView).performItemClick(1);
        assertEquals(main.getString(2131099810), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletShowsRemoteControlFirstAndParentalBehindTheUnlockPanel() throws Exception {
        SettingsFragment menu = openSettings();
        final SettingsDetailsFragment details = (SettingsDetailsFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container);
        // On a tablet, mode 0 means the pane opens on the remote-control settings.
        assertEquals(0, SettingsDetailsFragment.mode);
        tapRow(menu, 2);
        // Parental control on a tablet starts behind an unlock panel.
        assertEquals(View.VISIBLE, details.settingsPcUnlockLayout.getVisibility());
        details.settingsPcUnlockButton.performClick();
        // No PIN is set yet, so the dialog asks only for a new PIN and its repeat.
        answer(DialogInterface.BUTTON_POSITIVE, R.id.newPinInput, "1234", R.id.repeatPinInput, "1234");
        ok();
        assertEquals(View.GONE, details.settingsPcUnlockLayout.getVisibility());
        // Once unlocked, only the switch row shows, since parental control is still off.
        assertEquals(1, details.settingsDetailsListView.getCount());
    }
}
