package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.tankery.lib.circularseekbar.CircularSeekBar;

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

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10110);
    }

    /** Taps the notification's button that sends the action, as the user does. */
    private void press(String action) throws Exception {
        for (Notification.Action button : notification().actions) {
            if (action.equals(shadowOf(button.actionIntent).getSavedIntent().getAction())) {
                button.actionIntent.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + action);
    }

    /** The share chooser started last, with the text it offers. */
    private String sharedText() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private int heartIcon() {
        return shadowOf(((ImageView) player.findViewById(R.id.full_player_favorite_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerHeartShareEqualizerAndVolume() {
        play(station("st1", "Jazz FM", STREAM));
        StationModel jazz = AppApplication.getInstance().getCurrentModel();
        player.findViewById(R.id.full_player_favorite_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppApplication.getInstance().isStationInFavorite(jazz));
        assertEquals(R.drawable.ic_heart_filled_24dp, heartIcon());
        player.findViewById(R.id.full_player_favorite_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppApplication.getInstance().isStationInFavorite(jazz));
        assertEquals(R.drawable.ic_heart_outline_24_blue_outline, heartIcon());

        player.findViewById(R.id.full_player_share_button).performClick();
        assertEquals(app.getString(R.string.fp_share_intent, "Jazz FM"), sharedText());

        // No effects panel is installed on the test device.
        player.findViewById(R.id.full_player_equalizer_button).performClick();
        assertEquals(app.getString(R.string.player_equlizer_error), ShadowToast.getTextOfLatestToast());

        ((CircularSeekBar) player.findViewById(R.id.full_player_volume_seekbar)).setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void notificationStopPlayShareAndClose() throws Exception {
        play(station("st1", "Jazz FM", STREAM));
        assertEquals("Jazz FM", notification().extras.getString(Notification.EXTRA_TITLE));
        press(MusicService.ACTION_STOP);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        press(MusicService.ACTION_PLAY);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playerState().getState());

        press(MusicService.ACTION_SHARE);
        assertEquals(app.getString(R.string.fp_share_intent, "Jazz FM"), sharedText());

        press(MusicService.ACTION_DESTROY);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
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
