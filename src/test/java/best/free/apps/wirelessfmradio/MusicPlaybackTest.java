/*
 * Plays a three-song queue through PlayMusicService under Robolectric, with device parts supplied
 * by shadows. setUp loads the preferences and registers each song file with the shadow decoder.
 * playQueueFrom asks ControlMusicPlayer to start a queue, then startAskedService creates the
 * service, hands it every start intent the app sent and reports it as running. Tests act through
 * notification actions, media-button broadcasts, the drawer and alarms, and check the player's
 * state and data source, the notification and whether the service stopped itself; tearDown stops
 * the service and clears its static notification manager.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicControl.ControlMusicPlayer;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.MusicBroadcastReceiver.NotificationBroadcast;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The music queue played by PlayMusicService, driven from a song tap, the notification's buttons,
 * the headset and the drawer's sleep timer, repeat and shuffle. The device's decoder knows the
 * three song files, each a minute long.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    /**
     * Queue order; the indexes given to playQueueFrom count from 0, so 1 is Bravo.
     */
    private static final String[] TITLES = {"Alpha", "Bravo", "Charlie"};
    private Application app;
    private PlayMusicService service;
    private ServiceController<PlayMusicService> controller;
    /**
     * Built only when a test first taps the drawer.
     */
    private MainSongActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConstantData.sharedpreferences = null;
        // Cleared and loaded again, so each test starts from this test's preference store.
        ConstantData.loadPreferences(app);
        for (String title : TITLES) {
            // Each file is 60000 ms long with no preparation delay; a path without media info
            // would fail to prepare in the shadow player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + title + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @After
    public void tearDown() {
        // Stops the service and clears its static notification manager, so the next test starts
        // without this test's player or notification.
        PlayMusicService.stopService();
        PlayMusicService.mNotifyManager = null;
        TestSupport.settle();
    }

    private static void idle() {
        // Runs only what is due now without moving the clock, so a song's completion needs an
        // explicit idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device starts the service the app asked for, hands it each start, and lists it as running. */
    private void startAskedService() {
        controller = Robolectric.buildService(PlayMusicService.class).create();
        // Drains every start intent the app sent, in order, and delivers each to the same service
        // instance; startId is always 1.
        for (Intent asked = shadowOf(app).getNextStartedService(); asked != null; asked = shadowOf(app).getNextStartedService()) {
            controller.withIntent(asked).startCommand(0, 1);
        }
        service = controller.get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PlayMusicService.class);
        // Lists the service as running, so code that checks the running services sees it as
        // started.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    /** Taps an item of the music screen's drawer. */
    private void tapDrawer(int itemId) {
        if (activity == null) {
            // Created once per test and reused for later drawer taps.
            activity = Robolectric.buildActivity(MainSongActivity.class).setup().get();
        }
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private void playQueueFrom(int index) {
        ArrayList<SongsModelData> songs = new ArrayList<>();
        for (String title : TITLES) {
            SongsModelData song = new SongsModelData();
            song.setTitle(title);
            song.setPath("/music/" + title + ".mp3");
            songs.add(song);
        }
        // The paths match the media info from setUp; the queue tag is songs.
        ControlMusicPlayer.startSongsWithQueue(app, songs, index, "songs");
        startAskedService();
    }

    private Notification notification() {
        // Null when no notification with id 1008 is posted, which is how tests check that it was
        // removed.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1008);
    }

    private void press(String button) throws Exception {
        for (Notification.Action action : notification().actions) {
            if (action.title.toString().equals(button)) {
                // Sends the action's PendingIntent as the notification button would, then runs
                // what that posted.
                action.actionIntent.send();
                idle();
                return;
            }
        }
        // Fails naming the title, for example when the notification shows Play while the test
        // looks for Pause.
        throw new AssertionError("no button " + button);
    }

    private static void assertPlaying(String title) {
        assertTrue(PlayMusicService.player.isPlaying());
        // Checks the file as well as the state, so a skip to the wrong song fails.
        assertEquals(DataSource.toDataSource("/music/" + title + ".mp3"), shadowOf(PlayMusicService.player).getDataSource());
    }

    @Test
    public void tappingASongPlaysItWithItsListAsQueue() {
        // Uses the library's provider, so the queue comes from the app's own three-row songs list.
        TestSupport.startProviders();
        Robolectric.setupContentProvider(MusicLibraryTest.MediaStoreRows.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConstantData.songsArrayList = new ArrayList<>();
        MainSongActivity activity = Robolectric.buildActivity(MainSongActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = activity.findViewById(R.id.songsRecyclerview);
        // Laid out so the rows exist; the click on Bravo asks the app to start the service, which
        // startAskedService then delivers.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_song_name);
            if (title != null && title.getText().toString().equals("Bravo")) list.getChildAt(i).performClick();
        }
        startAskedService();

        assertPlaying("Bravo");
        // The whole list of three becomes the queue, not only the tapped song.
        assertEquals(3, ConstantData.mediaItemsArrayList.size());
        assertEquals("Bravo", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationButtonsPauseResumeSkipAndClose() throws Exception {
        // Starts at index 1, Bravo; Next goes to Charlie and Previous back to Bravo.
        playQueueFrom(1);
        press("Pause");
        assertFalse(PlayMusicService.player.isPlaying());
        press("Play");
        assertPlaying("Bravo");
        press("Next");
        assertPlaying("Charlie");
        press("Previous");
        assertPlaying("Bravo");

        // Stop releases the player, removes the notification and has the service stop itself.
        press("Stop");
        assertNull(PlayMusicService.player);
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void headsetStopEndsPlayback() {
        // a media button that comes without a key event stops as well
        for (KeyEvent key : new KeyEvent[]{new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP), null}) {
            // Each round plays a fresh queue, since the round before stopped it.
            playQueueFrom(0);
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key));
            idle();

            assertNull(PlayMusicService.player);
            assertNull(notification());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void headsetPressOnAStoppedServicePlaysTheQueue() throws Exception {
        playQueueFrom(1);
        press("Stop");
        // the device ends the stopped service
        controller.destroy();
        // With no running services listed, the app must treat the service as stopped and start it
        // again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());

        // Sent explicitly to NotificationBroadcast with a headset hook key going down.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, NotificationBroadcast.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        idle();
        startAskedService();
        // The restarted service plays Bravo, where the stopped queue was.
        assertPlaying("Bravo");
    }

    @Test
    public void drawerRepeatAndShuffleGoOnAfterTheLastSong() throws Exception {
        playQueueFrom(2);
        // From the last song with repeat off, Next leaves the player stopped on Charlie.
        press("Next");
        assertFalse(PlayMusicService.player.isPlaying());
        assertEquals("Charlie", notification().extras.getString(Notification.EXTRA_TITLE));

        // Repeat is a toggle: this tap turns it on and the later tap turns it off.
        tapDrawer(R.id.nav_repeat);
        press("Play");
        // the song runs to its end, and the queue starts again; Previous goes round too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying("Alpha");
        press("Previous");
        assertPlaying("Charlie");

        tapDrawer(R.id.nav_repeat);
        tapDrawer(R.id.nav_shuffle);
        press("Next");
        // Only that something plays is checked, not which song shuffle chose.
        assertTrue(PlayMusicService.player.isPlaying());
    }

    @Test
    public void drawerSleepTimerStopsTheMusicWhenItsAlarmRings() {
        playQueueFrom(0);
        tapDrawer(R.id.nav_sleep_timer);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) prompt.findViewById(R.id.custom)).getChildAt(0)).setValue(20);
        // Read before the click, so the expected trigger time uses the same elapsed-realtime base.
        long now = SystemClock.elapsedRealtime();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 20 * 60000 ms is 1200000, twenty minutes after the clock time read before the click.
        assertEquals(now + 20 * 60000, alarm.triggerAtTime);
        // the receiver loads the preferences itself, as in a fresh process
        ConstantData.sharedpreferences = null;
        alarms.fireAlarm(alarm);
        idle();

        assertNull(PlayMusicService.player);
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Once the alarm has run, the timer flag is stored as the string false.
        assertEquals("false", ConstantData.sharedpreferences.getString(ConstantData.SLEEP_TIMER, ""));
    }
}
