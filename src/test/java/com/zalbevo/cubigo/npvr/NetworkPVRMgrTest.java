/*
 * Robolectric tests of network recording started from EPG rows on the phone layout. Each test
 * opens the first channel's EPG, picks day button 8, and waits for its 8 events. It then opens an
 * event's record popup to check the entries, the dialogs that follow and the requests the
 * middleware receives, for single, series and keyword recordings. menuOf reads a popup's entries
 * and dismisses it, so waitFor can poll it until a change shows up in a fresh menu.
 */
package com.zalbevo.cubigo.npvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CatchupEvent;

/** Recording from tomorrow's EPG of the first TV channel (phone). */
public class NetworkPVRMgrTest extends AppTestBase {
    private MainActivity main;
    private ListView epg;

    private void openTomorrowsEpg() throws Exception {
        main = openMainScreen();
        waitFor(() -> main.findViewById(R.id.tvListView) != null && ((ListView) main.findViewById(R.id.tvListView)).getChildCount() > 0);
        ((ListView) main.findViewById(R.id.tvListView)).getChildAt(0).findViewById(R.id.tv_btn_epg).performClick();
        waitFor(() -> main.findViewById(R.id.epg_listView) != null && main.findViewById(R.id.epg_listView).getVisibility() == View.VISIBLE);
        ((ViewGroup) main.findViewById(R.id.days_scroller_radiogroup)).getChildAt(8).performClick();
        epg = (ListView) main.findViewById(R.id.epg_listView);
        waitFor(() -> epg.getVisibility() == View.VISIBLE && epg.getAdapter().getCount() == 8);
    }

    /** Scrolls the EPG to the event with this title and opens its record menu; returns the entries. */
    private ViewGroup recordMenu(String title) {
        int position = 0;
        // A linear search by title, so the title must be present in the list.
        while (!title.equals(((CatchupEvent) epg.getAdapter().getItem(position)).getValue("title"))) {
            position++;
        }
        // The list is scrolled to the event and the looper idled so its row is laid out. The child
        // index is the position minus the first visible position.
        epg.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        epg.getChildAt(position - epg.getFirstVisiblePosition()).findViewById(R.id.epg_rec_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewGroup) popup.getContentView().findViewById(R.id.item_container);
    }

    private List<String> menuOf(String title) {
        ViewGroup entries = recordMenu(title);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            list.add(((TextView) entries.getChildAt(i).findViewById(R.id.item_text)).getText().toString());
        }
        // The popup is dismissed so that the next recordMenu reads a newly opened one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return list;
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String s(int id) {
        return main.getString(id);
    }

    @Test
    public void singleEventIsRecordedAndThenStoppedFromItsEpgRow() throws Exception {
        openTomorrowsEpg();
        // With no recording yet, the menu holds only the start and keyword entries.
        assertEquals(java.util.Arrays.asList(s(R.string.start_recording), s(R.string.start_keyword_recording)), menuOf("Business Today"));
        // Entry 0 starts the recording, and the menu's first entry becomes stop. Exactly one
        // schedule_recording request must carry the session token and an epg_id option.
        recordMenu("Business Today").getChildAt(0).performClick();
        waitFor(() -> menuOf("Business Today").get(0).equals(s(R.string.stop_recording)));
        assertEquals(1, count("/schedule_recording?session_id=" + settings.sessionToken + "&options[epg_id]="));
        // Stopping asks for confirmation. After it, entry 0 reads start again and one
        // delete_recording request has been sent.
        recordMenu("Business Today").getChildAt(0).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> menuOf("Business Today").get(0).equals(s(R.string.start_recording)));
        assertEquals(1, count("/delete_recording?"));
    }

    @Test
    public void seriesIsRecordedUnderAFreeFolderNameAndAnotherSeriesScheduleIsStopped() throws Exception {
        openTomorrowsEpg();
        // "Evening News" has 3 entries. Entry 1 opens a folder dialog prefilled with the event
        // title.
        assertEquals(3, menuOf("Evening News").size());
        recordMenu("Evening News").getChildAt(1).performClick();
        EditText name = (EditText) dialog().findViewById(R.id.npvr_new_folder_name);
        assertEquals("Evening News", name.getText().toString());
        name.setText("Keep");
        press(AlertDialog.BUTTON_POSITIVE);
        // "Keep" is already taken, so the folder_already_exists dialog appears. After the two
        // presses, the series request carries folder_name=Evening+News, not Keep.
        assertEquals(s(R.string.folder_already_exists), shadowOf(dialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> menuOf("Evening News").contains(s(R.string.stop_series_recording)));
        assertEquals(1, count("/create_series_recording?"));
        assertEquals(1, count("&folder_name=Evening+News"));

        // "Morning News" already belongs to a series schedule, so entry 1 reads
        // stop_series_recording. Stopping it sends one delete_schedule request for id 701, and
        // entry 0 then reads start_recording.
        List<String> morning = menuOf("Morning News");
        assertEquals(s(R.string.stop_series_recording), morning.get(1));
        recordMenu("Morning News").getChildAt(1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> menuOf("Morning News").get(0).equals(s(R.string.start_recording)));
        assertEquals(1, count("/delete_schedule?session_id=" + settings.sessionToken + "&npvr_schedule_id=701"));
    }

    @Test
    public void keywordNeedsThreeLettersAndRecordsOnTheEventsChannelOrOnAll() throws Exception {
        openTomorrowsEpg();
        recordMenu("Business Today").getChildAt(1).performClick();
        View keyword = dialog().findViewById(R.id.schedule_keyword_edit_text);
        View button = dialog().findViewById(R.id.schedule_keyword_button);
        ListView channels = (ListView) dialog().findViewById(R.id.schedule_keyword_channels_list);
        // The channel list starts with position 0 checked. Two letters keep the button disabled,
        // and four enable it.
        assertEquals(0, channels.getCheckedItemPosition());
        ((EditText) keyword).setText("Ta");
        assertFalse(button.isEnabled());
        ((EditText) keyword).setText("Talk");
        assertTrue(button.isEnabled());
        button.performClick();
        // The request uses the keyword as the folder name and carries channel_id 101, the channel
        // of the event.
        waitFor(() -> count("/create_keyword_recording?session_id=" + settings.sessionToken + "&keyword=Talk&folder_name=Talk&channel_id=101") == 1);

        recordMenu("Business Today").getChildAt(1).performClick();
        ((EditText) dialog().findViewById(R.id.schedule_keyword_edit_text)).setText("Matinee");
        ((CheckBox) dialog().findViewById(R.id.schedule_keyword_all_channels_checkbox)).setChecked(true);
        // With the all-channels box checked, the request still has the keyword and folder but no
        // channel_id after them.
        dialog().findViewById(R.id.schedule_keyword_button).performClick();
        waitFor(() -> count("&keyword=Matinee&folder_name=Matinee") == 1);
        assertEquals(0, count("&keyword=Matinee&folder_name=Matinee&channel_id"));
    }
}
