/*
 * Tests the radio tab using TvTestBase helpers such as openRadio, row, click, shown and count. The
 * tests cover station rows and the details fragment, playback that opens and ends product
 * sessions, and favourites stored in settings. They also cover the category filter and search. The
 * @Before step makes every media source look playable, so tapping play reaches the buffering and
 * session steps.
 */
package com.zalbevo.cubigo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import com.zalbevo.cubigo.R;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.FavouritesCache;

public class RadioFragmentTest extends TvTestBase {

    @Before
    public void streamsPlay() {
        // Each data source gets a duration of Integer.MAX_VALUE ms and no preparation delay, so a
        // stream prepares at once and does not reach its end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
    }

    @Test
    public void stationDetailsShowNameAndDescription() throws Exception {
        RadioFragment radio = openRadio();
        assertEquals("Radio One", text(row(radio.radioListView, 0), R.id.radioName));
        // The info button must be laid out, with a left edge past zero, before it is tapped.
        assertTrue(row(radio.radioListView, 1).findViewById(R.id.radioInfo).getLeft() > 0);
        click(row(radio.radioListView, 1), R.id.radioInfo);
        RadioDetailsFragment details = (RadioDetailsFragment) shown();
        assertEquals("Jazz Wave", details.radioStationName.getText().toString());
        assertEquals("Jazz, day and night.", details.radioDescription.getText().toString());
    }

    @Test
    public void playFromDetailsThenAnotherStationEndsTheFirstUsage() throws Exception {
        RadioFragment radio = openRadio();
        click(row(radio.radioListView, 1), R.id.radioInfo);
        RadioDetailsFragment details = (RadioDetailsFragment) shown();
        details.radioPlayFrame.performClick();
        final TextView label = (TextView) main.findViewById(R.id.station_selection_currently_playing_station_label);
        // The toolbar label shows buffering once the station starts.
        waitFor(() -> label.getText().toString().equals(main.getString(R.string.internet_radio_toolbar_buffering)));
        // Product 202 is the station in row 1; one use request means one session was opened for
        // it.
        assertEquals(1, count("use_product?product_id=202"));
        // While the station plays, the play frame in its details cannot be tapped again.
        assertFalse(details.radioPlayFrame.isClickable());
        View playStop = main.findViewById(R.id.station_selection_play_stop_button);
        playStop.performClick();
        // After stopping, the toolbar button shows the play icon.
        assertEquals(R.drawable.player_ui_play_selector, shadowOf(playStop.getBackground()).getCreatedFromResId());
        main.onBackPressed();
        radio = (RadioFragment) shown();
        click(row(radio.radioListView, 0), R.id.radioPlay);
        // Starting the station in row 0 opens a session for 201 and ends the one for 202.
        waitFor(() -> count("use_product?product_id=201") == 1 && count("end_product_usage") == 1);
        // Only one product session may stay open at a time.
        waitFor(() -> middleware.activeProductSessions() == 1);
    }

    @Test
    public void storedStationFavouritesLoadAfterTheChannelOnes() {
        settings.tvFavorites = new HashSet<>(Collections.singleton("1"));
        settings.radioFavorites = new HashSet<>(Collections.singleton("202"));
        FavouritesCache favourites = new FavouritesCache();
        // The TV list is read first, and the radio list must still load afterwards.
        favourites.getTvList();
        // The station id is stored as the string "202" and comes back as the integer 202.
        assertEquals(Collections.singletonList(202), favourites.getRadioList());
    }

    @Test
    public void favouriteStationsAndSearch() throws Exception {
        final RadioFragment radio = openRadio();
        // The star in row 1 adds station 202 to the favourites saved in settings.
        click(row(radio.radioListView, 1), R.id.radioFavorites);
        assertEquals(Collections.singleton("202"), settings.radioFavorites);
        click(row(radio.radioListView, 1), R.id.radioFavorites); // a second tap takes it back
        assertTrue(settings.radioFavorites.isEmpty());
        click(row(radio.radioListView, 1), R.id.radioFavorites);
        radio.categorySelectionLayout.performClick();
        // Category 1 narrows the list so that Jazz Wave is first; item 0 below brings back every
        // station.
        shadowOf(radio.filterCategoriesListView).performItemClick(1);
        assertEquals("Jazz Wave", text(row(radio.radioListView, 0), R.id.radioName));
        shadowOf(radio.filterCategoriesListView).performItemClick(0);
        radio.searchInput.requestFocus();
        // An overlay pauses the screen without stopping it; the search still filters after it.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        radio.searchInput.setText("ra");
        // "ra" keeps Radio One first and hides the second row's name as INVISIBLE, so the row
        // stays in the list.
        waitFor(() -> text(row(radio.radioListView, 0), R.id.radioName).equals("Radio One")
                && row(radio.radioListView, 1).findViewById(R.id.radioName).getVisibility() == View.INVISIBLE);
    }
}
