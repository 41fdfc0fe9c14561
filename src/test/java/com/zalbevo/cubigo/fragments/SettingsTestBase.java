package com.zalbevo.cubigo.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.misc.SettingsGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reaches the settings and remote-control tabs of the main screen and answers their dialogs. */
public abstract class SettingsTestBase extends AppTestBase {
    static final String STB = "stb-0001-living-room";
    static final String TABLET = "w1024dp-h768dp-land";
    MainActivity main;

    /** The fragment of the phone's single container, else of the tablet's main pane. */
    Fragment shown() {
        Fragment single = main.getSupportFragmentManager().findFragmentByTag("mainFragmentSingle");
        return single != null ? single : main.getSupportFragmentManager().findFragmentByTag("mainFragment");
    }

    /** Logs in, waits for the TV channels and selects the tab with this name. */
    Fragment openTab(String name) throws Exception {
        main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        // The TV tab's channels load first; the parental lock lists them.
        waitFor(() -> shown() instanceof TvFragment && ((TvFragment) shown()).tvListView.getChildCount() > 0);
        tabs.setCurrentTabByTag(name);
        idle();
        return shown();
    }

    SettingsFragment openSettings() throws Exception {
        return (SettingsFragment) openTab("Settings");
    }

    /** Taps the settings menu row with this code. */
    void tapRow(SettingsFragment menu, int code) {
        ListView list = menu.settingsListView;
        for (int i = 0; i < list.getCount(); i++) {
            if (((SettingsGroup) list.getItemAtPosition(i)).getCode() == code) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no settings row " + code);
    }

    /** Opens the settings menu and the details of the row with this code (phone). */
    SettingsDetailsFragment openDetails(int code) throws Exception {
        tapRow(openSettings(), code);
        return (SettingsDetailsFragment) shown();
    }

    /** The laid out row of the details list at this position. */
    View row(SettingsDetailsFragment details, int position) {
        idle();
        return details.settingsDetailsListView.getChildAt(position);
    }

    AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types texts into the latest dialog's fields (id, text, id, text...) and presses a button. */
    void answer(int button, Object... fields) {
        AlertDialog d = dialog();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        d.getButton(button).performClick();
        idle();
    }

    void ok() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The app's stored preferences: "" for the static ones, the user name for the user's own. */
    SharedPreferences prefs(String user) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + user, 0);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
