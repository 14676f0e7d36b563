/*
 * Robolectric tests of radio playback from the station rows, the player screen, the notification
 * buttons, outside session controllers and the home screen, all against a bound MusicService and
 * its MediaPlayer. Station data comes from a local directory server started by TestSupport, whose
 * URL replaces NetworkAPIHandler.baseUrl until tearDown clears it. setUp registers a stream for
 * each station id: six open after 500 ms, and 103 fails with an IOException. tapRow builds the
 * United States list and one player screen on first use and reuses both, so later taps only switch
 * the station through the service. Every helper that acts then idles for one second, which is
 * longer than any stream's preparation.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountryStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.HomeActivity;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.service.MusicService;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Radio playback: the rows of a country's list and the player screen, bound to the real MusicService,
 * its session and MediaPlayer; the stations come from the directory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound in setUp; car() builds its controllers from this service's session token.
     */
    private MusicService service;
    /**
     * Null until the first tapRow in a test, then reused for every later tap.
     */
    private CountryStationsActivity stations;
    /**
     * Created from the first intent a row starts; later rows leave this screen to follow the
     * service's new station.
     */
    private NewPlayerActivity player;

    @Before
    public void setUp() throws IOException {
        TestSupport.startProviders();
        // AsyncTasks run at once on the calling thread, so directory loads finish inside the
        // looper pass that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must be set before any screen asks for stations; stream() and the stored stream links
        // are built from it.
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory();
        // The device can open these stations' streams, each within half a second, but not 103's.
        for (String id : new String[]{"101", "105", "108", "110", "301", "302"}) {
            // One-hour streams with a 500 ms preparation delay, short enough for the one-second
            // idle.
            ShadowMediaPlayer.addMediaInfo(stream(id), new ShadowMediaPlayer.MediaInfo(3600000, 500));
        }
        ShadowMediaPlayer.addException(stream("103"), new IOException("unreachable"));
        service = TestSupport.bindMusicService();
    }

    @After
    public void tearDown() {
        NetworkAPIHandler.baseUrl = null;
        TestSupport.settle();
    }

    private static DataSource stream(String id) {
        // Stream links have the shape baseUrl + "stream/<id>.wav", the same link the restart test
        // expects for station 108.
        return DataSource.toDataSource(NetworkAPIHandler.baseUrl + "stream/" + id + ".wav");
    }

    /** Lets a second pass, long enough for a stream to start. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Taps the station's row on the United States list (opened as the Countries screen opens it),
     * and shows the player screen that the row starts.
     */
    private void tapRow(String name) {
        // The country list goes in as the extra that opens the screen, and the idle lets its
        // stations load.
        if (stations == null) {
            CountryListData us = new CountryListData();
            us.setCountryCode("US");
            us.setCountryName("United States");
            stations = Robolectric.buildActivity(CountryStationsActivity.class,
                    new Intent().putExtra("country_station_country_name", us)).setup().get();
            idle();
        }
        RecyclerView grid = stations.findViewById(R.id.country_recycler_view);
        // Exact 1080 × 4000 bounds force a layout pass tall enough to create cells for the whole
        // list; without one the RecyclerView has no children to search.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // Every cell whose name matches is clicked; if none matches, no activity is started and
        // the assertion below fails on the null intent.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.station_cell_name_tv)).getText().toString())) {
                grid.getChildAt(i).performClick();
            }
        }
        // Taking the next started intent also consumes it, so each tap has to start its own.
        Intent opened = shadowOf(stations).getNextStartedActivity();
        assertEquals(NewPlayerActivity.class.getName(), opened.getComponent().getClassName());
        if (player == null) {
            player = Robolectric.buildActivity(NewPlayerActivity.class, opened).setup().get();
        }
        idle();
    }

    private void tapPlayButton() {
        // The same button toggles: on a playing station it stops, on a stopped one it plays.
        player.findViewById(R.id.play_action_fab).performClick();
        idle();
    }

    /** The status line shows the station's genre, and the disc spins. */
    private void assertPlayingShows(String genre) {
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playerState().getState());
        assertEquals(genre, status());
        // The disc view only carries an animation while the station plays.
        assertNotNull(player.findViewById(R.id.floating).getAnimation());
    }

    /** Another app's controls on the session, as a car's or the voice assistant's. */
    private MediaControllerCompat.TransportControls car() {
        // A second controller, separate from the player screen's, so commands come from outside
        // the app's own UI.
        return new MediaControllerCompat(app, service.getSessionToken()).getTransportControls();
    }

    private PlaybackStateCompat playerState() {
        return MediaControllerCompat.getMediaController(player).getPlaybackState();
    }

    private String status() {
        return ((TextView) player.findViewById(R.id.station_metadata_tv)).getText().toString();
    }

    private Notification notification() {
        // Looks the notification up by the id the service posts it under; this returns null once
        // it is removed.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10110);
    }

    /** Taps the notification's button that sends the action, as the user does. */
    private void press(String action) throws Exception {
        // Buttons are matched on their saved intent's action, and send() fires the PendingIntent
        // as a tap would; a missing action fails the test.
        for (Notification.Action button : notification().actions) {
            if (action.equals(shadowOf(button.actionIntent).getSavedIntent().getAction())) {
                button.actionIntent.send();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + action);
    }

    /** The share chooser started last, with the text it offers. */
    private String sharedText() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and the shared text is read from that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static int logoColour(ImageView logo) {
        // The colour of the top-left pixel, as a packed ARGB int.
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int heartIcon() {
        // The resource id the heart drawable was loaded from, so the favourite state can be
        // checked against drawable ids.
        return shadowOf(((ImageView) player.findViewById(R.id.full_player_favorite_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerHeartShareEqualizerAndVolume() {
        tapRow("Manhattan Jazz Nights");
        StationModel jazz = AppApplication.getInstance().getCurrentModel();
        // The heart toggles: the first tap adds the station to favourites, the second removes it.
        player.findViewById(R.id.full_player_favorite_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppApplication.getInstance().isStationInFavorite(jazz));
        assertEquals(R.drawable.ic_heart_filled_24dp, heartIcon());
        player.findViewById(R.id.full_player_favorite_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppApplication.getInstance().isStationInFavorite(jazz));
        assertEquals(R.drawable.ic_heart_outline_24_blue_outline, heartIcon());

        player.findViewById(R.id.full_player_share_button).performClick();
        assertEquals(app.getString(R.string.fp_share_intent, "Manhattan Jazz Nights"), sharedText());

        // No effects panel is installed on the test device.
        player.findViewById(R.id.full_player_equalizer_button).performClick();
        assertEquals(app.getString(R.string.player_equlizer_error), ShadowToast.getTextOfLatestToast());

        ((CircularSeekBar) player.findViewById(R.id.full_player_volume_seekbar)).setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void notificationStopPlayShareAndClose() throws Exception {
        tapRow("Manhattan Jazz Nights");
        assertEquals("Manhattan Jazz Nights", notification().extras.getString(Notification.EXTRA_TITLE));
        press(MusicService.ACTION_STOP);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        press(MusicService.ACTION_PLAY);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playerState().getState());

        press(MusicService.ACTION_SHARE);
        assertEquals(app.getString(R.string.fp_share_intent, "Manhattan Jazz Nights"), sharedText());

        // Closing stops playback, removes the notification and stops the service itself.
        press(MusicService.ACTION_DESTROY);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void rowPlaysTheStationThePlayerShowsItAndTheSleepTimerStopsIt() {
        tapRow("Manhattan Jazz Nights");
        assertTrue(AppApplication.getInstance().isPlaying());
        assertEquals("Manhattan Jazz Nights", ((TextView) player.findViewById(R.id.station_name_tv)).getText().toString());
        assertPlayingShows("Jazz");
        // The first tap stops playback and the status shows the stopped text; the second plays
        // again and the genre returns.
        tapPlayButton();
        assertEquals(app.getString(R.string.notification_stopped), status());
        tapPlayButton();
        assertPlayingShows("Jazz");
        // The player screen is reused, and still shows the new station's genre once the service
        // switches to it.
        tapRow("Lone Star Rock");
        assertPlayingShows("Rock");

        // The sleep timer's end broadcast reaches the service's receiver.
        app.sendBroadcast(new Intent(MusicService.ACTION_STOP).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        assertEquals(app.getString(R.string.notification_stopped), status());
    }

    @Test
    public void brokenStreamAndNoInternetShowTheirErrors() {
        // The stream is refused before the player screen connects.
        tapRow("Valley News Radio");
        assertEquals(PlaybackStateCompat.STATE_STOPPED, playerState().getState());
        // A failed stream open leaves the session stopped with this error code and the
        // not-available status text.
        assertEquals(1232, playerState().getErrorCode());
        assertEquals(app.getString(R.string.notification_not_available), status());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next play does not reach the stream and reports a different
        // error code and message.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapPlayButton();
        assertEquals(1231, playerState().getErrorCode());
        assertEquals(app.getString(R.string.auto_internet_connectivity_error_message), status());
    }

    @Test
    public void carSkipAndVoiceSearchPickFromTheCurrentList() {
        // Skipping wraps round at the end of the list.
        tapRow("Hudson News Now");
        car().skipToNext();
        idle();
        assertEquals("Golden Gate Pop", AppApplication.getInstance().getCurrentModel().getStationName());
        // The query matches "Lone Star Rock" although its case differs, so matching within the
        // current list ignores case.
        car().playFromSearch("lone star", null);
        idle();
        assertEquals("Lone Star Rock", AppApplication.getInstance().getCurrentModel().getStationName());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, playerState().getState());
    }

    @Test
    public void voiceSearchOnAColdStartAsksTheDirectory() {
        // Nothing plays yet and no list holds the station: the home screen sends the search.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)
                .putExtra(SearchManager.QUERY, "England")).setup().get();
        idle();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(home);
        assertEquals("Thames Pop Radio", AppApplication.getInstance().getCurrentModel().getStationName());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // The directory's results are the list now.
        car().skipToNext();
        idle();
        assertEquals("London Jazz Lounge", AppApplication.getInstance().getCurrentModel().getStationName());

        // With no match, playback stops with the same error code a broken stream gives.
        car().playFromSearch("Atlantis", null);
        idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        assertEquals(1232, controller.getPlaybackState().getErrorCode());
    }

    @Test
    public void homeDiscOpensThePlayerOnTheLastStationAfterAStop() throws InterruptedException {
        tapRow("Manhattan Jazz Nights");
        // This tap stops the station, so the disc has to open the player on a station that is not
        // playing.
        tapPlayButton();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.floating).performClick();
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The directory stand-in's logos are plain blue; Glide fetches them on its own threads.
        ImageView logo = home.findViewById(R.id.station_image);
        // Polls up to 100 times, sleeping 10 ms and idling each time, because the logo loads on
        // background threads and arrives later.
        for (int i = 0; i < 100 && logoColour(logo) != 0xFF1E88E5; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(0xFF1E88E5, logoColour(logo));
    }

    @Test
    public void lastStationKeepsItsGenreAfterRestart() {
        tapRow("Manhattan Jazz Nights");
        // A new process has no station in memory and rebuilds it from the preferences.
        AppApplication.getInstance().setCurrentModel(null);
        StationModel restored = AppApplication.getInstance().getCurrentModel();
        assertEquals("Jazz", restored.getStationGenre());
        assertEquals(NetworkAPIHandler.baseUrl + "stream/108.wav", restored.getStationStreamLink());
    }
}
