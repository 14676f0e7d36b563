package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.service.MusicService;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Radio playback: the player screen bound to the real MusicService, its session and MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest {
    private static final String STREAM = "http://radio.example/jazz";
    private static final String BROKEN = "http://radio.example/gone";

    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;
    private NewPlayerActivity player;

    @Before
    public void setUp() {
        TestSupport.startProviders();
        // The device can open STREAM (an hour-long stream) but not BROKEN.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException("unreachable"));
        service = TestSupport.bindMusicService();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private static StationModel station(String id, String name, String link) {
        StationModel model = new StationModel();
        model.setStationId(id);
        model.setStationName(name);
        model.setStationGenre("Jazz");
        model.setStationStreamLink(link);
        return model;
    }

    /** Opens the player for the station and sends the session's play, as a list screen does. */
    private void play(StationModel model) {
        AppApplication.getInstance().setCurrentModel(model);
        if (player == null) {
            player = Robolectric.buildActivity(NewPlayerActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.isMediaControllerConnected());
        service.mPlaybackManager.getMediaSessionCallback().onPlay();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlaybackStateCompat playerState() {
        return MediaControllerCompat.getMediaController(player).getPlaybackState();
    }

    private String status() {
        return ((TextView) player.findViewById(R.id.station_metadata_tv)).getText().toString();
    }

    @Test
    public void playsStationAndSleepTimerStopsIt() {
        play(station("st1", "Jazz FM", STREAM));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playerState().getState());
        assertTrue(AppApplication.getInstance().isPlaying());
        assertEquals("Jazz FM", ((TextView) player.findViewById(R.id.station_name_tv)).getText().toString());

        // The sleep timer's end broadcast reaches the service's receiver.
        app.sendBroadcast(new Intent(MusicService.ACTION_STOP).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        assertEquals(app.getString(R.string.notification_stopped), status());
    }

    @Test
    public void brokenStreamAndNoInternetShowTheirErrors() {
        play(station("st2", "Gone FM", BROKEN));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        assertEquals(1232, playerState().getErrorCode());
        assertEquals(app.getString(R.string.notification_not_available), status());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        play(station("st1", "Jazz FM", STREAM));
        assertEquals(1231, playerState().getErrorCode());
        assertEquals(app.getString(R.string.auto_internet_connectivity_error_message), status());
    }

    @Test
    public void skipAndVoiceSearchPickFromTheCurrentList() {
        StationModel jazz = station("st1", "Jazz FM", STREAM);
        StationModel blues = station("st3", "Blues Radio", STREAM);
        // A list may hold other rows (headers, ads) between stations; skipping passes over them
        // and wraps round at the end.
        MediaDataHelper.getInstance().setCurrentPlaylist(new ArrayList<Object>(Arrays.asList(jazz, "header", blues)), 0);
        play(jazz);
        service.mPlaybackManager.getMediaSessionCallback().onSkipToNext();
        assertEquals("Blues Radio", AppApplication.getInstance().getCurrentModel().getStationName());
        service.mPlaybackManager.getMediaSessionCallback().onSkipToNext();
        assertEquals("Jazz FM", AppApplication.getInstance().getCurrentModel().getStationName());
        service.mPlaybackManager.getMediaSessionCallback().onPlayFromSearch("blues", null);
        assertEquals("Blues Radio", AppApplication.getInstance().getCurrentModel().getStationName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playerState().getState());
    }

    @Test
    public void lastStationKeepsItsGenreAfterRestart() {
        AppApplication.getInstance().setCurrentModel(station("st1", "Jazz FM", STREAM));
        // A new process has no station in memory and rebuilds it from the preferences.
        AppApplication.getInstance().setCurrentModel(null);
        StationModel restored = AppApplication.getInstance().getCurrentModel();
        assertEquals("Jazz", restored.getStationGenre());
        assertEquals(STREAM, restored.getStationStreamLink());
    }
}
