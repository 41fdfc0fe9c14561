/*
 * Robolectric tests of the TV tab on the phone layout against the test middleware. They cover
 * channel rows with the event now on air, the category filter, search, favourites, touch delivery,
 * starting playback and the parental lock. openTv returns only once the first row shows an event,
 * so every test begins with EPG data loaded. row maps an adapter position to its laid out child
 * after idling the looper, and count checks how many matching requests the middleware saw.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubiplayer.CubiPlayer;

import java.util.Collections;

import org.junit.Test;

public class TvFragmentTest extends TvTestBase {

    @Test
    public void channelsShowTheirEventOnAirNow() throws Exception {
        TvFragment tv = openTv();
        // The four channels must appear in this order, and each event time must have the form
        // "HH:MM - HH:MM", for example "20:00 - 21:00".
        String[] names = {"Uno News", "Kids Fun", "Cinema Plus", "Late Night"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(tv.tvListView, i), R.id.tv_title));
            assertNotEquals(main.getString(R.string.epg_no_epg_data), text(row(tv.tvListView, i), R.id.tv_event_name));
            assertTrue(text(row(tv.tvListView, i), R.id.tv_event_time).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        }
        // At least one EPG request for service 1 must have been made.
        assertTrue(count("POST /json/api/services/1/epgs") > 0);
    }

    @Test
    public void categoryShowsItsChannelsAndAnEmptyOneIsRefused() throws Exception {
        TvFragment tv = openTv();
        tv.categorySelectionLayout.performClick();
        // Position 3 of the filter list is Kids. Row 1 still exists but has its title hidden, so
        // only one channel matches.
        shadowOf(tv.filterCategoriesListView).performItemClick(3); // Kids
        assertEquals("Kids Fun", text(row(tv.tvListView, 0), R.id.tv_title));
        assertEquals(View.INVISIBLE, row(tv.tvListView, 1).findViewById(R.id.tv_title).getVisibility());
        // The favourites category is empty, so a dialog refuses it and the Kids list stays as it
        // was.
        shadowOf(tv.filterCategoriesListView).performItemClick(1); // favourites, none yet
        assertEquals(main.getString(R.string.no_tv_in_category_found), shadowOf(dialog()).getMessage().toString());
        assertEquals("Kids Fun", text(row(tv.tvListView, 0), R.id.tv_title));
    }

    @Test
    public void searchMatchesTheStartOfTheName() throws Exception {
        TvFragment tv = openTv();
        tv.searchInput.requestFocus();
        // "ci" matches "Cinema Plus" although the case differs. "news" does not match "Uno News",
        // because the text must match the start of the name.
        tv.searchInput.setText("ci");
        waitFor(() -> text(row(tv.tvListView, 0), R.id.tv_title).equals("Cinema Plus"));
        assertEquals(View.INVISIBLE, row(tv.tvListView, 1).findViewById(R.id.tv_title).getVisibility());
        tv.searchInput.setText("news");
        waitFor(() -> tv.labelNoSearchResults.getVisibility() == View.VISIBLE);
        // The label is the no_search_results string followed by a space and the query in quotes.
        assertEquals(main.getString(R.string.no_search_results) + " \"news\"", tv.labelNoSearchResults.getText().toString());
        // Cancelling the search restores all four channels, so "Late Night" is back at position 3.
        tv.searchInputCancel.performClick();
        assertEquals("Late Night", text(row(tv.tvListView, 3), R.id.tv_title));
    }

    @Test
    public void favouriteIsSavedListedAndRemoved() throws Exception {
        TvFragment tv = openTv();
        // Row 1 is channel 102. Favourites are stored as a string set in preferences named
        // "com.zalbevo.cubigodemo", and each tap toggles the channel in or out.
        click(row(tv.tvListView, 1), R.id.tv_btn_favorites);
        assertEquals(Collections.singleton("102"), main.getSharedPreferences("com.zalbevo.cubigodemo", 0)
                .getStringSet("com.zalbevo.cubigo.tvfavoritesstringset", null));
        click(row(tv.tvListView, 1), R.id.tv_btn_favorites); // a second tap takes it back
        assertTrue(settings.tvFavorites.isEmpty());
        // The channel is added again and the favourites category is shown. Removing it from inside
        // that view empties the list at once, so row 0's title is hidden.
        click(row(tv.tvListView, 1), R.id.tv_btn_favorites);
        tv.categorySelectionLayout.performClick();
        shadowOf(tv.filterCategoriesListView).performItemClick(1);
        assertEquals("Kids Fun", text(row(tv.tvListView, 0), R.id.tv_title));
        click(row(tv.tvListView, 0), R.id.tv_btn_favorites);
        assertTrue(settings.tvFavorites.isEmpty());
        assertEquals(View.INVISIBLE, row(tv.tvListView, 0).findViewById(R.id.tv_title).getVisibility());
    }

    @Test
    public void aTapOnTheListThatDoesNotScrollReachesItOnce() throws Exception {
        TvFragment tv = openTv();
        // A one-element array lets the lambda count the up events. Because the listener returns
        // false, the list still handles each event itself.
        final int[] ups = {0};
        tv.tvListView.setOnTouchListener((v, e) -> {
            ups[0] += e.getActionMasked() == MotionEvent.ACTION_UP ? 1 : 0;
            return false;
        });
        View first = row(tv.tvListView, 0);
        float x = first.getLeft() + 2, y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and up events land at the same point, 2 px inside the first row's left edge and
        // 50 ms apart, so there is no scroll; the listener must see exactly one ACTION_UP.
        tv.tvListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.tvListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, ups[0]);
    }

    @Test
    public void playStartsThePlayerOnAProductSession() throws Exception {
        TvFragment tv = openTv();
        click(row(tv.tvListView, 0), R.id.tv_btn_play);
        // Row 0 is channel 101. The player intent must carry it, and its content URL must no
        // longer contain the placeholder token. The middleware must then hold one active product
        // session.
        Intent player = started();
        assertEquals(CubiPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("CUBI_SDK_PRODUCT_ID"));
        assertFalse(player.getStringExtra("CUBI_SDK_CONTENT_URL").contains("<auth_token>"));
        assertEquals(1, middleware.activeProductSessions());
    }

    @Test
    public void unpaidChannelDoesNotPlay() throws Exception {
        TvFragment tv = openTv();
        // Row 2 has no valid offer, so a dialog titled invalid_offer appears and no use_product
        // request is sent.
        click(row(tv.tvListView, 2), R.id.tv_btn_play);
        assertEquals(main.getString(R.string.invalid_offer), shadowOf(dialog()).getTitle().toString());
        assertEquals(0, count("use_product"));
    }

    @Test
    public void lockedChannelPlaysOnlyAfterTheRightPin() throws Exception {
        TvFragment tv = openTv();
        // The lock is set directly on settings while the screen is open. Channel 102 is blocked
        // and 101 is not, so 101 plays with no PIN asked.
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        settings.blockedTvChannels.add("102");
        click(row(tv.tvListView, 0), R.id.tv_btn_play); // allowed: no PIN asked
        assertEquals("101", started().getStringExtra("CUBI_SDK_PRODUCT_ID"));
        ((android.widget.BaseAdapter) tv.tvListView.getAdapter()).notifyDataSetChanged();
        assertEquals(main.getString(R.string.parental_lock_parental_locked), text(row(tv.tvListView, 1), R.id.tv_event_name));
        click(row(tv.tvListView, 1), R.id.tv_btn_play);
        enterPin("1111");
        // A wrong PIN leaves a message ending in " 2 attempts". Its OK button is pressed, the
        // right PIN is entered, and channel 102 starts. The counter is then back at 3.
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(" 2 attempts"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enterPin("1234");
        assertEquals("102", started().getStringExtra("CUBI_SDK_PRODUCT_ID"));
        assertEquals(3, settings.pinAttemptsLeft);
    }
}
