/*
 * Robolectric tests of the settings tab on the phone layout: the order and codes of the menu rows,
 * opening the details pane, the parental PIN dialogs and logout. Each test starts from
 * openSettings, which logs in and waits for the TV channels before switching tabs. Dialogs are
 * driven through answer and ok, which idle the main looper so the button handlers have run before
 * anything is asserted.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.LoginActivity;
import com.zalbevo.cubigo.misc.SettingsGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsFragmentTest extends SettingsTestBase {

    @Test
    public void menuListsEveryPaneAndOpensTheTappedOne() throws Exception {
        SettingsFragment menu = openSettings();
        ListView list = menu.settingsListView;
        // Rows are checked by position: positions 0 to 4 must carry codes 0, 1, 2, 5, 3, and every
        // later row must carry code 4. With seven rows, for example, positions 5 and 6 both need
        // code 4.
        int[] codes = {0, 1, 2, 5, 3};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], ((SettingsGroup) list.getItemAtPosition(i)).getCode());
        }
        for (int i = codes.length; i < list.getCount(); i++) {
            assertEquals(4, ((SettingsGroup) list.getItemAtPosition(i)).getCode());
        }
        // tapRow looks the row up by code, not by position, so code 3 is the row at position 4
        // here. The static SettingsDetailsFragment.mode then holds the tapped code.
        tapRow(menu, 3);
        assertEquals(3, SettingsDetailsFragment.mode);
        assertTrue(shown() instanceof SettingsDetailsFragment);
    }

    @Test
    public void parentalRowAsksForANewPinWhenNoneIsSet() throws Exception {
        SettingsFragment menu = openSettings();
        tapRow(menu, 2);
        // With no PIN stored, the parental row (code 2) asks for a new one, and both fields get
        // the same value. ok then presses the positive button of the dialog that is latest after
        // that.
        answer(DialogInterface.BUTTON_POSITIVE, R.id.newPinInput, "1234", R.id.repeatPinInput, "1234");
        ok();
        assertEquals("1234", settings.parentalControlPin);
        assertEquals(2, SettingsDetailsFragment.mode);
        assertTrue(shown() instanceof SettingsDetailsFragment);
    }

    @Test
    public void cancellingThePinKeepsTheMenuAndItsSelection() throws Exception {
        SettingsFragment menu = openSettings();
        // With a PIN already stored, the same tap asks for the existing PIN, and the negative
        // button cancels it.
        settings.parentalControlPin = "1234";
        tapRow(menu, 2);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown() instanceof SettingsFragment);
        // Position 2 is also code 2 in this order, so this checks that the cancelled row is left
        // unchecked.
        assertFalse(menu.settingsListView.isItemChecked(2));
        // A trip to the background leaves the phone menu with no row selected.
        new Instrumentation().callActivityOnPause(main);
        // After the pause and resume, the same cancel must still leave the menu shown with nothing
        // checked.
        new Instrumentation().callActivityOnResume(main);
        tapRow(menu, 2);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown() instanceof SettingsFragment);
        assertFalse(menu.settingsListView.isItemChecked(2));
    }

    @Test
    public void logoutButtonAsksThenClearsTheSessionAndReturnsToLogin() throws Exception {
        SettingsFragment menu = openSettings();
        // Logout opens a popup menu, and its second entry in item_container is clicked before the
        // confirmation dialog is accepted.
        menu.logoutButton.performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_container)).getChildAt(1).performClick();
        ok();
        // Preferences named by the package name plus "" hold the session under this key. After
        // logout its value is the empty string, not null.
        assertEquals("", prefs("").getString("com.zalbevo.cubigo.staticsession", null));
        // The next activity started must be the login screen, and the main screen must be
        // finishing.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
