/*
 * Drives the nPVR tab of the main screen under Robolectric. Each test opens the tab and reads the
 * folder list through its adapter. It then taps rows and popup-menu entries and answers dialogs.
 * It checks the resulting views and how often count() finds a request path. Every helper reads the
 * main field that openNpvr sets, so openNpvr comes first in each test. On a phone a folder's
 * recordings replace the list; the two landscape 1024dp tests cover the tablet layout, where the
 * details pane sits beside the list.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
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
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.TreeNode;

/** The nPVR tab on a phone: the folder list, then one folder's recordings in its place. */
public class NpvrFragmentTest extends AppTestBase {
    /**
     * The activity under test, set by openNpvr; the helpers look up views through it, so it must
     * be set before any of them run.
     */
    private MainActivity main;

    private void openNpvr() throws Exception {
        main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        // Index 3 selects the nPVR tab, so this depends on the order of the tabs in the host.
        tabs.setCurrentTab(3);
        // "Keep" is a folder from the test data, so its presence means the folder list has
        // finished its first load.
        waitFor(() -> folders().contains("Keep"));
        // The tab's own load follows the one the tabs started; a folder it refreshes collapses.
        waitForCalls();
    }

    private ListView list(int id) {
        // Idling the main looper first runs posted layout and adapter work, so the view found
        // reflects the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(id);
    }

    /** Folder names in list order, once the list shows (read again if a load refills it meanwhile). */
    private List<String> folders() {
        List<String> names = new ArrayList<>();
        ListView list = list(R.id.npvrListView);
        try {
            // A missing list or adapter yields an empty result instead of throwing, which lets
            // waitFor poll before the tab is built.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                names.add(((TreeNode) list.getAdapter().getItem(i)).getAttribute("name").toString());
            }
        } catch (IndexOutOfBoundsException refilled) {
            // A reload can shrink the adapter between getCount and getItem; starting over returns
            // a list read from a single fill.
            return folders();
        }
        return names;
    }

    /** Taps the folder with this name in the list; returns once its pane shows it. */
    private ListView openFolder(final String name) throws Exception {
        // The row position is the name's index in the current folder list.
        list(R.id.npvrListView).performItemClick(null, folders().indexOf(name), 0);
        // Both checks are needed: the pane must exist, and its header must show this folder's name
        // rather than the previous one.
        waitFor(() -> list(R.id.npvrDetailsListView) != null && text(main.findViewById(android.R.id.content), R.id.npvrFolderName).equals(name));
        return list(R.id.npvrDetailsListView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the anchor and returns the entries of the popup menu it opens. */
    private ViewGroup menu(View anchor) {
        anchor.performClick();
        // The latest popup window recorded by the shadow application is the one the click above
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewGroup) popup.getContentView().findViewById(R.id.item_container);
    }

    private static List<String> texts(ViewGroup entries) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            list.add(text(entries.getChildAt(i), R.id.item_text));
        }
        return list;
    }

    /** Presses a button of the latest dialog and lets its reply arrive. */
    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs the button's handler and any reply it posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void npvrTabListsTheFixedFoldersThenTheServersWithRecordingCountsAndQuota() throws Exception {
        openNpvr();
        // Expected order: the add-folder entry, the four fixed status folders, then the folders
        // from the test data.
        String[] names = {main.getString(R.string.ADD_FOLDER), main.getString(R.string.SCHEDULED), main.getString(R.string.ONGOING),
                main.getString(R.string.COMPLETED), main.getString(R.string.FAILED), "Morning News", "Keep"};
        assertEquals(Arrays.asList(names), folders().subList(0, 7));
        ListView list = list(R.id.npvrListView);
        assertEquals(main.getString(R.string.npvr_add_folder), text(list.getChildAt(0), R.id.npvrFolderContent));
        // Row 3 is Completed, whose content label gives the count, here "1 " followed by the word
        // for a recording.
        assertEquals("1 " + main.getString(R.string.general_recording), text(list.getChildAt(3), R.id.npvrFolderContent));
        // The quota labels fill in after the folder list, so the test waits for them.
        waitFor(() -> !text(main.findViewById(android.R.id.content), R.id.NPVRQuotaAvailableLabel).isEmpty());
        // The label may use a comma as the decimal separator; swapping it for a dot lets
        // parseDouble read it.
        double used = Double.parseDouble(text(main.findViewById(android.R.id.content), R.id.NPVRQuotaUsedLabel).replace(',', '.'));
        // Worked example for the next check: used 9.0 leaves 20 - 9.0 = 11.0, formatted "11.0",
        // and used 12.0 leaves "8.0", each followed by the unit string.
        assertTrue(used == 9.0 || used == 12.0);
        // What is left of the 20 h quota.
        assertEquals(String.format("%.1f", 20 - used) + main.getString(2131099777), text(main.findViewById(android.R.id.content), R.id.NPVRQuotaAvailableLabel));
    }

    @Test
    public void completedRecordingExpandsPlaysThroughAProductSessionAndIsDeletedAfterConfirming() throws Exception {
        openNpvr();
        ListView recordings = openFolder(main.getString(R.string.COMPLETED));
        assertEquals("World Documentary", text(recordings.getChildAt(0), R.id.npvr_program_name));
        // Tapping the row expands it; idleFor then moves the clock on one second so delayed work
        // from the tap has run before the visibility check.
        shadowOf(recordings).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, recordings.getChildAt(0).findViewById(R.id.npvr_program_long_description).getVisibility());
        // The play button's menu on a completed recording has two entries: index 0 plays and index
        // 1 deletes.
        ViewGroup entries = menu(recordings.getChildAt(0).findViewById(R.id.npvr_play_button));
        assertEquals(2, entries.getChildCount());
        entries.getChildAt(0).performClick();
        // Playback starts after a product session request, so the test waits until an activity
        // start is recorded.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("CUBI_SDK_CONTENT_URL")
                .startsWith(settings.baseUrl + "/media/rec/501.mp4?token="));
        // Exactly one product-use request for recording 501 shows that playing it opened a single
        // session.
        assertEquals(1, count("/use_product?product_id=501&"));
        menu(recordings.getChildAt(0).findViewById(R.id.npvr_play_button)).getChildAt(1).performClick();
        // Cancelling the confirmation must send no delete request.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, count("/delete_recording?"));
        menu(recordings.getChildAt(0).findViewById(R.id.npvr_play_button)).getChildAt(1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the folder's only recording leaves the empty-folder view showing.
        waitFor(() -> main.findViewById(R.id.noRecordings).getVisibility() == View.VISIBLE);
        assertEquals(1, count("/npvr_recordings/501/delete_recording?"));
    }

    @Test
    public void scheduledRecordingOffersOnlyDelete() throws Exception {
        openNpvr();
        ListView recordings = openFolder(main.getString(R.string.SCHEDULED));
        assertEquals("Animal Friends", text(recordings.getChildAt(0), R.id.npvr_program_name));
        ViewGroup entries = menu(recordings.getChildAt(0).findViewById(R.id.npvr_play_button));
        // A scheduled recording's menu has a single entry.
        assertEquals(1, entries.getChildCount());
        assertEquals(main.getString(2131099746), texts(entries).get(0));
    }

    @Test
    public void newFolderIsCreatedRenamedAndDeleted() throws Exception {
        openNpvr();
        // The add-folder pane's first row is the name form with its OK button.
        ListView pane = openFolder(main.getString(R.string.ADD_FOLDER));
        // OK with an empty name gives a toast and no request.
        pane.getChildAt(0).findViewById(R.id.okButton).performClick();
        assertEquals(main.getString(2131099776), ShadowToast.getTextOfLatestToast());
        ((EditText) pane.getChildAt(0).findViewById(R.id.nameInput)).setText("Keep");
        pane.getChildAt(0).findViewById(R.id.okButton).performClick();
        // Reusing the existing name "Keep" gives a dialog instead of creating a folder.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("A folder named 'Keep' exists already", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) pane.getChildAt(0).findViewById(R.id.nameInput)).setText("My films");
        pane.getChildAt(0).findViewById(R.id.okButton).performClick();
        waitFor(() -> folders().contains("My films"));
        // The space in "My films" is sent encoded as '+'.
        assertEquals(1, count("/create_folder?session_id=" + settings.sessionToken + "&name=My+films"));

        openFolder("My films");
        // In the folder's actions menu, index 0 deletes the folder and index 1 renames it.
        ViewGroup entries = menu(main.findViewById(R.id.npvrFolderActions));
        assertEquals(Arrays.asList(main.getString(2131099745), main.getString(2131099874)), texts(entries));
        entries.getChildAt(1).performClick();
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog starts filled with the current name.
        assertEquals("My films", ((EditText) rename.findViewById(R.id.npvr_new_folder_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.npvr_new_folder_name)).setText("Old films");
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(main.findViewById(android.R.id.content), R.id.npvrFolderName).equals("Old films"));

        menu(main.findViewById(R.id.npvrFolderActions)).getChildAt(0).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Checking for "Keep" as well shows the list has been filled again, not just emptied.
        waitFor(() -> folders().contains("Keep") && !folders().contains("Old films"));
        // Deleting the folder asks the server to keep its recordings.
        assertEquals(1, count("&keep_contents=1"));
    }

    @Test
    public void seriesFolderLosesItsRecordingsThenItsSchedule() throws Exception {
        openNpvr();
        ListView recordings = openFolder("Morning News");
        // The series folder holds at least two recordings, so the next delete covers more than
        // one.
        assertTrue(recordings.getAdapter().getCount() >= 2);
        ViewGroup entries = menu(main.findViewById(R.id.npvrFolderActions));
        assertEquals(Arrays.asList(main.getString(2131099899), main.getString(2131099744)), texts(entries));
        // Entry 1 deletes the folder's recordings; entry 0 is the other folder action.
        entries.getChildAt(1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> main.findViewById(R.id.noRecordings).getVisibility() == View.VISIBLE);
        // The recordings go in one request with repeated id[] parameters.
        assertEquals(1, count("/delete_recordings?session_id=" + settings.sessionToken + "&id[]="));
        entries = menu(main.findViewById(R.id.npvrFolderActions));
        // With no recordings left, the menu keeps a single entry, which deletes the series
        // schedule 701.
        assertEquals(1, entries.getChildCount());
        entries.getChildAt(0).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> count("&npvr_schedule_id=701") == 1);
        // Going back shows the folder list again, where the series folder must be gone.
        main.onBackPressed();
        waitFor(() -> folders().contains("Keep") && !folders().contains("Morning News"));
        assertEquals(1, count("/delete_schedule?session_id=" + settings.sessionToken + "&npvr_schedule_id=701"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletPreviewsTheTappedFolderBesideTheListAndItsRowMenuDeletesIt() throws Exception {
        openNpvr();
        // On a tablet the details pane first shows the add-folder form, one row holding nameInput.
        waitFor(() -> list(R.id.npvrDetailsListView) != null && list(R.id.npvrDetailsListView).getChildCount() == 1);
        assertTrue(list(R.id.npvrDetailsListView).getChildAt(0).findViewById(R.id.nameInput) != null);
        int keep = folders().indexOf("Keep");
        // Scrolling the row into view makes sure a child view exists for it.
        list(R.id.npvrListView).setSelection(keep);
        list(R.id.npvrListView).performItemClick(null, keep, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView's children are only the visible rows, so the child index is the position
        // minus the first visible one; for example, position 6 with position 2 at the top is child
        // 4.
        View row = list(R.id.npvrListView).getChildAt(keep - list(R.id.npvrListView).getFirstVisiblePosition());
        // "Keep" has no recordings, so its preview shows the empty view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noRecordings).getVisibility());
        ViewGroup entries = menu(row.findViewById(R.id.npvrFolderActionsButton));
        assertEquals(Arrays.asList(main.getString(R.string.menu_npvr_delete), main.getString(R.string.npvr_schedule_folder)), texts(entries));
        entries.getChildAt(0).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !folders().contains("Keep"));
        // 602 is the id of "Keep" in the request, and its recordings are kept.
        assertEquals(1, count("&npvr_folder_id=602&keep_contents=1"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletListsAFolderMadeAfterTheAppCameBackFromTheBackground() throws Exception {
        openNpvr();
        waitFor(() -> list(R.id.npvrDetailsListView) != null && list(R.id.npvrDetailsListView).getChildCount() == 1);
        // The row count before the background cycle; the new folder must add exactly one row.
        int shown = list(R.id.npvrListView).getCount();
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Runs a full pause, stop, restart, start and resume cycle, in the order the platform
        // uses, so the tab goes through a return to the foreground.
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        app.callActivityOnRestart(main);
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
        View pane = list(R.id.npvrDetailsListView).getChildAt(0);
        ((EditText) pane.findViewById(R.id.nameInput)).setText("My films");
        pane.findViewById(R.id.okButton).performClick();
        // Waits for outstanding calls to finish before polling the list for the new row.
        waitForCalls();
        waitFor(() -> list(R.id.npvrListView).getCount() == shown + 1);
    }
}
