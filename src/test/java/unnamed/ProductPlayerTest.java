/*
 * Plays internet radio from tab 1 of the main screen and checks each station against the product
 * sessions middleware reports and the state of the MediaPlayer the app creates. Each test installs
 * a ShadowMediaPlayer create listener that collects players, so the tests can see whether one
 * player is reused across stations or none is made. The first test walks play, pause, resume,
 * station change and dismiss; the second releases the player while the station's usage request is
 * held unanswered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Internet radio from the radio tab: each station plays on a product session of its own. */
public class ProductPlayerTest extends AppTestBase {

    @Test
    public void stationPlaysPausesAndChangingOrDismissingEndsItsProductSession() throws Exception {
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source gets endless media info, so a station plays until paused or released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        final MainActivity main = openMainScreen();
        final TabHost tabs = tabsOf(main);
        tabs.setCurrentTab(1);
        final ListView stations = (ListView) main.findViewById(R.id.radioListView);
        waitFor(() -> stations.getChildCount() > 1);

        stations.getChildAt(0).findViewById(R.id.radioPlay).performClick();
        // The first station creates exactly one player, which reaches STARTED on the 201.mp3 URL.
        waitFor(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(settings.baseUrl + "/media/radio/201.mp3"), shadowOf(players.get(0)).getDataSource());
        View bar = main.findViewById(R.id.radio_selection_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Radio One", ((TextView) main.findViewById(R.id.station_selection_currently_playing_station_name)).getText().toString());
        assertEquals(1, middleware.activeProductSessions());
        // The bar's play/stop button toggles the same player between PAUSED and STARTED.
        main.findViewById(R.id.station_selection_play_stop_button).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        main.findViewById(R.id.station_selection_play_stop_button).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        stations.getChildAt(1).findViewById(R.id.radioPlay).performClick();
        // The second station reuses player 0 with a new data source, and the session count stays 1
        // as the old session ends.
        waitFor(() -> middleware.activeProductSessions() == 1 && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(settings.baseUrl + "/media/radio/202.mp3").equals(shadowOf(players.get(0)).getDataSource()));
        assertEquals("Jazz Wave", ((TextView) main.findViewById(R.id.station_selection_currently_playing_station_name)).getText().toString());

        View dismiss = main.findViewById(R.id.station_selection_dismiss_button);
        assertTrue(dismiss.isShown());
        dismiss.performClick();
        // Dismissing ends the session, hides the bar and releases the player to END.
        waitFor(() -> middleware.activeProductSessions() == 0 && bar.getVisibility() == View.GONE);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void stationReleasedBeforeItsUsageIsAnsweredNeitherPlaysNorKeepsItsSession() throws Exception {
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final MainActivity main = openMainScreen();
        tabsOf(main).setCurrentTab(1);
        final ListView stations = (ListView) main.findViewById(R.id.radioListView);
        waitFor(() -> stations.getChildCount() > 1);
        // The stand-in answers only once the test lets go of it, after the main screen has gone
        // (its onDestroy releases the player).
        synchronized (middleware) {
            stations.getChildAt(0).findViewById(R.id.radioPlay).performClick();
            main.productPlayer.releasePlayer();
        }
        // After the held call is answered, the released player must have left no open session and
        // created no MediaPlayer.
        waitForCalls();
        assertEquals(0, middleware.activeProductSessions());
        assertTrue(players.isEmpty());
    }
}
