/*
 * Robolectric tests of the app's personal features: the DataSource rules for favourites, recent
 * plays, alarms and the launch counter, the favourites, most-played and current-station screens,
 * alarm arming through AlarmManager, and the sleep timer stopping playback. Before each test,
 * setUp starts the providers through TestSupport, registers STREAM with ShadowMediaPlayer so it
 * can be opened, and binds a MusicService. play() drives that service's session callback directly,
 * so the screens see the same plays the player would cause. The main looper is paused, so time
 * only passes through idle() or idleFor(), and each assertion that follows a click or broadcast
 * needs one of them first.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestAlarm.AlarmsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestAlarm.SleepTimerActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.FavoriteStationActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MediaBaseActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MostPlayingActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MyCurrentStation;
import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.AlarmModel;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.HomeActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Favourites, most played, the current station, alarms and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRadioTest {
    /**
     * Every station built by station() shares this one stream, so any of them can be played once
     * setUp has registered it.
     */
    private static final String STREAM = "http://radio.example/jazz";
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used as a bound on how far ahead an
     * alarm may be armed.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp; play() reaches into its playback manager for the session callback.
     */
    private MusicService service;

    @Before
    public void setUp() {
        TestSupport.startProviders();
        // MediaInfo(duration, preparationDelay): a one-hour stream (3,600,000 ms) that is prepared
        // with no delay, so a play reaches the playing state in one looper pass.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(STREAM),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        service = TestSupport.bindMusicService();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    /**
     * Only id, name and the playable stream link are set; every other field keeps the model's
     * default.
     */
    private static StationModel station(String id, String name) {
        StationModel model = new StationModel();
        model.setStationId(id);
        model.setStationName(name);
        model.setStationStreamLink(STREAM);
        return model;
    }

    /**
     * Advances the paused main looper's clock by the duration and runs every task that falls due
     * within it, which is how delayed handlers and countdowns move on.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static RecyclerView list(MediaBaseActivity screen) {
        // Runs posted work first, so adapter reloads queued by a click or a broadcast are applied
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.station_list_rv);
    }

    /**
     * Reads by child index, which matches the adapter position only while the list has not been
     * scrolled; the rows must already be laid out.
     */
    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.station_row_name_tv)).getText().toString();
    }

    /** A station plays through the service, as the player's play button has it do. */
    private void play(StationModel model) {
        // onPlay takes no station argument, so the station has to be made the current model before
        // it is called.
        AppApplication.getInstance().setCurrentModel(model);
        service.mPlaybackManager.getMediaSessionCallback().onPlay();
        // Delivers the session's state changes and the broadcasts the play sends, such as the one
        // that makes MostPlayingActivity reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void dataSourceRules() {
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        assertTrue(dataSource.addToFavorite(station("st1", "Jazz FM")));
        // Adding an id that is already stored returns false and writes nothing.
        assertFalse(dataSource.addToFavorite(station("st1", "Jazz FM")));
        assertEquals("Jazz FM", dataSource.getSingleFavoriteStation("st1").getStationName());
        assertTrue(dataSource.removeFavorite("st1"));
        assertFalse(dataSource.isAlreadyInFavorites("st1"));
        // Removing an id that is no longer stored returns false.
        assertFalse(dataSource.removeFavorite("st1"));

        // the first play inserts, later plays count up on the same row
        StationModel first = dataSource.addToRecent(station("st1", "Jazz FM"));
        // The play count is stored and returned as text, "1" here, not as a number.
        assertEquals("1", first.getTimesPlayed());
        assertTrue(first.getLastPlayedTime() > 0);
        dataSource.addToRecent(station("st2", "Blues Radio"));
        StationModel again = dataSource.addToRecent(station("st2", "Blues Radio"));
        assertEquals("2", again.getTimesPlayed());
        // The list holds Objects, so a cast is needed; st2 with two plays ranks above st1 with
        // one, and the same row id shows that the second play updated the existing row.
        StationModel top = (StationModel) dataSource.getMostPlayedStations().get(0);
        assertEquals("st2", top.getStationId());
        assertEquals(again.getRowId(), top.getRowId());
        assertEquals(2, dataSource.getMostPlayedStations().size());

        AlarmModel alarm = new AlarmModel();
        alarm.setAlarmStationId("st1");
        // addAlarm returns the new row id, which getAlarm and deleteAlarm then take as text or
        // int.
        int id = dataSource.addAlarm(alarm);
        alarm.setRepeat(true);
        // Repeat days are kept as the comma-separated text given and read back unchanged.
        alarm.setDaysOfWeek("2,4");
        assertTrue(dataSource.updateAlarm(alarm));
        assertTrue(dataSource.getAlarm(String.valueOf(id)).isRepeat());
        assertEquals("2,4", dataSource.getAlarm(String.valueOf(id)).getDaysOfWeek());
        assertTrue(dataSource.deleteAlarm(id));
        // Once the alarm is deleted, looking it up by id gives null rather than an empty model.
        assertNull(dataSource.getAlarm(String.valueOf(id)));
        dataSource.close();

        // the launch counter opens the database itself
        assertEquals(1, new DataSource(app).getAppCounter(true));
        assertEquals(2, new DataSource(app).getAppCounter(true));
        assertEquals(2, new DataSource(app).getAppCounter(false));
    }

    @Test
    public void favouritesListRemoveAndPlay() {
        // Favourites are added through AppApplication; the screen shows them in insertion order,
        // so Jazz FM is row 0.
        AppApplication.getInstance().addToFavorite(station("st1", "Jazz FM"));
        AppApplication.getInstance().addToFavorite(station("st2", "Blues Radio"));
        FavoriteStationActivity screen = Robolectric.buildActivity(FavoriteStationActivity.class).setup().get();
        RecyclerView list = list(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Jazz FM", rowName(list, 0));

        // The remove label deletes the favourite; list() idles so the reloaded list shows only the
        // remaining row.
        list.getChildAt(0).findViewById(R.id.station_row_remove_tv).performClick();
        list = list(screen);
        assertEquals(1, list.getChildCount());
        assertEquals("Blues Radio", rowName(list, 0));
        assertFalse(AppApplication.getInstance().isStationInFavorite(station("st1", "Jazz FM")));

        // Tapping the row itself makes it the current station and starts the player screen.
        list.getChildAt(0).performClick();
        assertEquals("Blues Radio", AppApplication.getInstance().getCurrentModel().getStationName());
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mostPlayedFollowsThePlays() {
        MostPlayingActivity screen = Robolectric.buildActivity(MostPlayingActivity.class).setup().get();
        // With no plays recorded, the empty-list label is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.station_list_empty_tv).getVisibility());
        // Jazz FM is played first but once, Blues Radio twice, so ordering by play count puts
        // Blues Radio on top.
        play(station("st1", "Jazz FM"));
        play(station("st2", "Blues Radio"));
        play(station("st2", "Blues Radio"));
        // the screen reloads on each "ADDED_TO_RECENT"
        RecyclerView list = list(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Blues Radio", rowName(list, 0));
        // The detail line is the played_times string formatted with the count text "2".
        assertEquals(app.getString(R.string.played_times, "2"),
                ((TextView) list.getChildAt(0).findViewById(R.id.station_row_detail_tv)).getText().toString());
    }

    @Test
    public void currentStationShowsItsPlaylist() {
        StationModel jazz = station("st1", "Jazz FM");
        // Three entries with a String between the stations; only the two StationModels become
        // rows, and index 0 marks Jazz FM as the one playing.
        MediaDataHelper.getInstance().setCurrentPlaylist(new ArrayList<Object>(Arrays.asList(jazz, "header", station("st3", "Blues Radio"))), 0);
        AppApplication.getInstance().setCurrentModel(jazz);
        MyCurrentStation screen = Robolectric.buildActivity(MyCurrentStation.class).setup().get();
        assertEquals("Jazz FM", ((TextView) screen.findViewById(R.id.current_station_name_tv)).getText().toString());
        RecyclerView list = list(screen);
        assertEquals(2, list.getChildCount());

        // Row 1 is Blues Radio because the String entry takes no row.
        list.getChildAt(1).performClick();
        assertEquals("Blues Radio", AppApplication.getInstance().getCurrentModel().getStationName());
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmIsArmedToOpenHomeWithItsStation() {
        AppApplication.getInstance().setCurrentModel(station("st1", "Jazz FM"));
        AlarmsActivity screen = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        // The add button opens a TimePickerDialog; the latest dialog is that picker.
        screen.findViewById(R.id.alarm_add_btn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 07:30 is chosen and confirmed with the positive button, which stores the alarm and arms
        // it.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm armed = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(armed.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger is the next 07:30 after now, today or tomorrow, so it lies in the coming 24
        // hours.
        assertTrue(armed.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(armed.getTriggerAtMs() <= System.currentTimeMillis() + DAY);
        // The PendingIntent's saved intent opens HomeActivity carrying the station id and the
        // alarm id under the keys the ringing test sends back.
        Intent ring = shadowOf(armed.operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("st1", ring.getStringExtra("alarm_key_default_rfm"));
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        // The one stored alarm, whose id the armed intent must carry.
        AlarmModel stored = dataSource.getAllAlarms().get(0);
        assertEquals(stored.getAlarmId(), ring.getIntExtra("alarm_key_default_rfm_id", 0));

        RecyclerView rows = screen.findViewById(R.id.alarms_rv);
        // Ticking repeat writes to the database at once, with no save step.
        rows.getChildAt(0).findViewById(R.id.alarm_repeat_cb).performClick();
        assertTrue(dataSource.getAlarm(String.valueOf(stored.getAlarmId())).isRepeat());
        shadowOf(Looper.getMainLooper()).idle();
        // switched off: no longer armed; deleted: gone
        rows.getChildAt(0).findViewById(R.id.alarm_active_sw).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.alarm_delete_tv).performClick();
        assertTrue(dataSource.getAllAlarms().isEmpty());
        dataSource.close();
    }

    @Test
    public void ringingAlarmPlaysUserStationAndRepeatingAlarmIsArmedAgain() {
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        // The alarm names a station that exists only as a favourite, so ringing has to find it
        // there by id.
        dataSource.addToFavorite(station("user1", "My Stream"));
        AlarmModel alarm = new AlarmModel();
        alarm.setAlarmStationId("user1");
        alarm.setActive(true);
        alarm.setRepeat(true);
        // Repeat with no days given and a time of now; ringing is expected to arm the same time on
        // the next day.
        alarm.setDaysOfWeek("");
        alarm.setAlarmTime(System.currentTimeMillis());
        int id = dataSource.addAlarm(alarm);
        dataSource.close();

        // Home is set up and idled before the ring arrives, so the intent takes the new-intent
        // path of an already open screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = new Intent(app, HomeActivity.class).putExtra("alarm_key_default_rfm", "user1")
                .putExtra("alarm_key_default_rfm_id", id);
        home.newIntent(ring);
        idle(Duration.ofSeconds(4));
        // the station to play (the controller's play does not reach the session under Robolectric)
        assertEquals("My Stream", AppApplication.getInstance().getCurrentModel().getStationName());
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // DAY minus 120,000 ms of slack: the next trigger must be at least 86,280,000 ms, about a
        // day less two minutes, from now.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis() + DAY - 120000);

        // the next day's ring reaches the open home screen and is armed once more
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(next.operation);
        assertNull(alarms().peekNextScheduledAlarm());
        home.newIntent(ring);
        idle(Duration.ofSeconds(4));
        assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void sleepTimerStopsPlaybackAndShowsWhenReopened() {
        AppApplication.getInstance().setCurrentModel(station("st1", "Jazz FM"));
        // The player is built first so MediaControllerCompat.getMediaController(player) returns
        // its connected controller.
        NewPlayerActivity player = Robolectric.buildActivity(NewPlayerActivity.class).setup().get();
        play(station("st1", "Jazz FM"));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, MediaControllerCompat.getMediaController(player).getPlaybackState().getState());

        ActivityController<SleepTimerActivity> timer = Robolectric.buildActivity(SleepTimerActivity.class).setup();
        ((NumberPicker) timer.get().findViewById(R.id.sleep_timer_minutes_np)).setValue(1);
        timer.get().findViewById(R.id.sleep_timer_start_btn).performClick();
        // Ten seconds pass, then the timer screen is fully destroyed; the countdown has to
        // continue without that activity.
        idle(Duration.ofSeconds(10));
        timer.pause().stop().destroy();

        SleepTimerActivity reopened = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        TextView countdown = reopened.findViewById(R.id.sleep_timer_countdown_tv);
        // A fresh screen finds the running timer and shows its countdown instead of the start
        // state.
        assertEquals(View.VISIBLE, countdown.getVisibility());
        idle(Duration.ofSeconds(5));
        // 10 s and 5 s of a 60 s timer leave about 45 s, shown as hours : minutes : seconds;
        // matching on the leading 4 allows for a second's drift.
        assertTrue(countdown.getText().toString().startsWith("0 : 00 : 4"));

        // The minute runs past the end, so the timer has stopped the session and the reopened
        // screen offers start again.
        idle(Duration.ofMinutes(1));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, MediaControllerCompat.getMediaController(player).getPlaybackState().getState());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.sleep_timer_start_btn).getVisibility());
    }
}
