package com.zalbevo.cubigo.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;

/** Reaches the TV and radio tabs of the main screen (phone layout) and reads their rows and dialogs. */
public abstract class TvTestBase extends AppTestBase {
    MainActivity main;

    Fragment shown() {
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("mainFragmentSingle");
    }

    /** Logs in and waits for the TV tab's channels and the events now on air. */
    TvFragment openTv() throws Exception {
        main = openMainScreen();
        waitFor(() -> shown() instanceof TvFragment && ((TvFragment) shown()).tvListView.getChildCount() > 0
                && !text(row(((TvFragment) shown()).tvListView, 0), R.id.tv_event_name).equals(main.getString(R.string.epg_no_epg_data)));
        return (TvFragment) shown();
    }

    RadioFragment openRadio() throws Exception {
        main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        tabs.setCurrentTabByTag("Radio");
        waitFor(() -> shown() instanceof RadioFragment && ((RadioFragment) shown()).radioListView.getChildCount() > 0);
        return (RadioFragment) shown();
    }

    /** The laid out row of the list at this adapter position. */
    View row(ListView list, int position) {
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types the PIN into the latest (unlock) dialog and presses OK. */
    void enterPin(String pin) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.pinInput)).setText(pin);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The next activity the main screen started (the player). */
    Intent started() throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
