/*
 * Tests of the EPG details fragment, opened from a TV row with the helpers of TvTestBase. In the
 * day selector, index 7 is today, 6 yesterday and 8 tomorrow, as the tests' comments use them.
 * Some tests call onEpgLoaded directly with crafted events to check how start and end times are
 * read. Others read the middleware request log to check per-day loading and how much the server is
 * asked for. The rest cover catch-up playback, the parental PIN and an unreachable server.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.BaseAdapter;

import com.zalbevo.cubigo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import unnamed.CatchupEvent;

public class EpgDetailsFragmentTest extends TvTestBase {

    /** Opens the EPG of the TV row at this position. */
    EpgDetailsFragment openEpg(TvFragment tv, int position) throws Exception {
        // The list stays hidden while the EPG loads, so waiting for it to become visible means the
        // first day is shown.
        click(row(tv.tvListView, position), R.id.tv_btn_epg);
        waitFor(() -> shown() instanceof EpgDetailsFragment
                && ((EpgDetailsFragment) shown()).expandableListView.getVisibility() == View.VISIBLE);
        return (EpgDetailsFragment) shown();
    }

    View firstRow(EpgDetailsFragment epg) {
        // Uses the first visible row, the one the fragment scrolled to; for today that is the
        // event on air.
        return row(epg.expandableListView, epg.expandableListView.getFirstVisiblePosition());
    }

    void selectDay(EpgDetailsFragment epg, int day) throws Exception {
        // Selecting a day hides the list until its events are shown.
        epg.daysScrollerRadioGroup.getChildAt(day).performClick();
        waitFor(() -> epg.expandableListView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void epgOpensTodayOnTheEventOnAirAndTogglesItsDetails() throws Exception {
        TvFragment tv = openTv();
        String onAir = text(row(tv.tvListView, 0), R.id.tv_event_name);
        EpgDetailsFragment epg = openEpg(tv, 0);
        View current = firstRow(epg);
        assertEquals(onAir, text(current, R.id.epg_name));
        // The event on air opens with its long description expanded; one tap on it collapses it.
        assertEquals(View.VISIBLE, current.findViewById(R.id.epg_long_description).getVisibility());
        int first = epg.expandableListView.getFirstVisiblePosition();
        epg.expandableListView.performItemClick(current, first, first); // the row shown, as a tap passes it
        assertEquals(View.INVISIBLE, firstRow(epg).findViewById(R.id.epg_long_description).getVisibility());
    }

    /** An event as the EPG loader hands it over, with these times. */
    static CatchupEvent event(String title, String start, String end) {
        // Uses the keys the loader sets; the id is always 1 here.
        HashMap<String, Object> values = new HashMap<>();
        values.put("id", 1);
        values.put("title", title);
        values.put("start_at", start);
        values.put("end_at", end);
        return new CatchupEvent(values);
    }

    @Test
    public void reselectingTodayPassesOverAnEventWhoseStartDoesNotParse() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's today is the app's
        EpgDetailsFragment epg = openEpg(openTv(), 0);
        // Lets the server's own EPG answer arrive first, so it cannot overwrite the crafted list.
        waitForCalls();
        // A time with a zone offset instead of 'Z' doesn't parse.
        epg.onEpgLoaded(epg.epgScheduler, new ArrayList<>(Arrays.asList(
                event("Late film", "2030-01-01T22:00:00+01:00", "2030-01-01T22:30:00Z"))), false);
        // Reselecting today looks for the event on air; the start that does not parse is skipped
        // in that search, and the event is still listed.
        selectDay(epg, 7);
        assertEquals("Late film", text(firstRow(epg), R.id.epg_name));
    }

    @Test
    public void dayWithoutEventsLoadedAfterTodayWasReselectedShowsNoEvents() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        EpgDetailsFragment epg = openEpg(openTv(), 0);
        waitForCalls();
        // Today is selected twice, so the second selection runs with today already chosen.
        selectDay(epg, 7); // today again scrolls to the event on air
        selectDay(epg, 7);
        epg.onEpgLoaded(epg.epgScheduler, new ArrayList<CatchupEvent>(), false);
        // Relayout and idle let the state label update for the empty list.
        epg.expandableListView.requestLayout();
        idle();
        // The label shows the text of that string resource.
        assertEquals(main.getString(2131099799), epg.epgStateLabel.getText().toString());
    }

    @Test
    public void eventWithoutAStartOrAReadableEndIsStillListed() throws Exception {
        EpgDetailsFragment epg = openEpg(openTv(), 0);
        CatchupEvent event = (CatchupEvent) epg.expandableListView.getItemAtPosition(epg.expandableListView.getFirstVisiblePosition());
        // Without a start, and with an end that has an offset, the event still renders its title
        // after the adapter refreshes.
        event.getData().remove("start_at");
        event.setValue("end_at", "2030-01-01T10:00:00+00:00");
        ((BaseAdapter) epg.expandableListView.getAdapter()).notifyDataSetChanged();
        assertEquals(event.getValue("title"), text(firstRow(epg), R.id.epg_name));
    }

    @Test
    public void eachDayIsLoadedOnceFromItsLocalMidnight() throws Exception {
        EpgDetailsFragment epg = openEpg(openTv(), 0);
        selectDay(epg, 6);
        // Local midnight of yesterday in the default zone; milliseconds are not reset, but the
        // format drops them. In a zone at UTC+2, that midnight is written as 22:00Z of the day
        // before.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The trailing & keeps the match to the whole start_at value.
        assertEquals(1, count("start_at=" + utc.format(yesterday.getTime()) + "&"));
        // Going back to today and then yesterday sends no new request: two loads in all, the first
        // today and yesterday.
        selectDay(epg, 7);
        selectDay(epg, 6);
        assertEquals(2, count("GET /json/api/services/1/epgs"));
    }

    @Test
    public void aDayChosenWhileAnotherLoadsIsTheOneShown() throws Exception {
        EpgDetailsFragment epg = openEpg(openTv(), 0);
        // Calls the day handler directly so that the second day is chosen before the first load is
        // answered.
        epg.onDaySelected(6, true); // yesterday, still loading when
        epg.onDaySelected(8, true); // tomorrow is chosen
        waitForCalls();
        idle();
        assertEquals(View.VISIBLE, epg.expandableListView.getVisibility());
        CatchupEvent last = (CatchupEvent) epg.expandableListView.getItemAtPosition(epg.expandableListView.getCount() - 1);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The last listed event starts after now, so tomorrow's events won over the late answer
        // for yesterday.
        assertTrue(utc.parse(last.getValue("start_at").toString()).after(new Date()));
    }

    @Test
    public void catchUpPlaysEndedEventsOnly() throws Exception {
        EpgDetailsFragment epg = openEpg(openTv(), 0);
        selectDay(epg, 8); // tomorrow
        // Tomorrow's events have not ended, so they have no play button.
        assertEquals(View.GONE, firstRow(epg).findViewById(R.id.epg_play_button).getVisibility());
        selectDay(epg, 6); // yesterday
        click(firstRow(epg), R.id.epg_play_button);
        Intent player = started();
        // The started player is given a catch-up product id above 1000000000 and seeking, and the
        // server holds one active product session.
        assertTrue(Integer.parseInt(player.getStringExtra("CUBI_SDK_PRODUCT_ID")) > 1000000000);
        assertTrue(player.getBooleanExtra("CUBI_SEEKING_ENABLED", false));
        assertEquals(1, middleware.activeProductSessions());
    }

    @Test
    public void catchUpOfALockedProgrammeNeedsThePin() throws Exception {
        EpgDetailsFragment epg = openEpg(openTv(), 1); // Kids Fun: TV-Y, above age 0
        selectDay(epg, 6);
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        click(firstRow(epg), R.id.epg_play_button);
        // No use_product request is made before the PIN is entered.
        assertEquals(0, count("use_product"));
        enterPin("1234");
        assertTrue(Integer.parseInt(started().getStringExtra("CUBI_SDK_PRODUCT_ID")) > 1000000000);
    }

    @Test
    public void lockedChannelShowsItsEpgOnlyAfterThePin() throws Exception {
        TvFragment tv = openTv();
        settings.parentalControlEnabled = true;
        settings.parentalControlPin = "1234";
        click(row(tv.tvListView, 3), R.id.tv_btn_epg); // adult channel
        // Cancelling the PIN leaves the TV list shown.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shown() instanceof TvFragment);
        click(row(tv.tvListView, 3), R.id.tv_btn_epg);
        enterPin("1234");
        waitFor(() -> shown() instanceof EpgDetailsFragment
                && ((EpgDetailsFragment) shown()).expandableListView.getVisibility() == View.VISIBLE);
        // After the PIN, the EPG request for channel 104 is made.
        assertTrue(count("channel_id[]=104") > 0);
    }

    @Test
    public void unreachableServerShowsNoConnection() throws Exception {
        TvFragment tv = openTv();
        // With the server stopped, the fragment shows its no-connection layout instead of the
        // list.
        middleware.stop();
        click(row(tv.tvListView, 0), R.id.tv_btn_epg);
        waitFor(() -> shown() instanceof EpgDetailsFragment
                && ((EpgDetailsFragment) shown()).epgNoInternetConnectionLayout.getVisibility() == View.VISIBLE);
    }
}
