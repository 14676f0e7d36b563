/*
 * Plays songs from the shared ConstantData.mediaItemsArrayList with one static MediaPlayer and
 * keeps a notification with transport buttons in step with it. Commands arrive in two ways: as a
 * start intent carrying a song index, or as actions that reach the registered receiver directly or
 * through onStartCommand. Each command ends in playSong, playPause, playNext, playPrevious or
 * stopService, and every path that changes playback redraws the notification. The player,
 * notification manager, current index and running instance are static, so the static stopService
 * can end playback without a service reference. onCreate must run before showNotification, because
 * it sets mNotifyManager.
 */
package best.free.apps.wirelessfmradio.BestMusicService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.MusicBroadcastReceiver.NotificationBroadcast;
import best.free.apps.wirelessfmradio.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays ConstantData.mediaItemsArrayList by path. The notification buttons go to
 * NotificationBroadcast, which answers with the musicplayer.action broadcasts handled here.
 */
public class PlayMusicService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Extra key read by onStartCommand; its value is the queue position to play.
     */
    public static final String SONG_INDEX = "song_index";
    /**
     * One id for startForeground, notify and cancel, so each call replaces or removes the same
     * single notification.
     */
    public static final int NOTIFICATION_ID = 1008;
    /**
     * The channel is created on first use in showNotification, on Android O and later only.
     */
    static final String CHANNEL_ID = "best.free.apps.wirelessfmradio.MUSIC_CHANNEL_ID";

    /**
     * Null until the first playSong, and again after releasePlayer.
     */
    public static MediaPlayer player;
    /**
     * Set in onCreate; stopService checks it for null because it can run before the service
     * exists.
     */
    public static NotificationManager mNotifyManager;
    // Index of the current song in ConstantData.mediaItemsArrayList.
    static int songIndex = 0;
    // The running service, so the static stopService() reaches the one the system started.
    static PlayMusicService runningService;

    /**
     * Maps each action to one playback method; onStartCommand hands relayed intents to this same
     * method, so both paths behave alike.
     */
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("musicplayer.action.BROADCAST_PLAYPAUSE")) {
                playPause();
            } else if (action.equals("musicplayer.action.BROADCAST_PAUSE")) {
                // Unlike PLAYPAUSE, this never starts playback, so a pause while paused or stopped
                // changes nothing.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    showNotification();
                }
            } else if (action.equals("musicplayer.action.BROADCAST_NEXT")) {
                playNext();
            } else if (action.equals("musicplayer.action.BROADCAST_PREV")) {
                playPrevious();
            } else if (action.equals("com.music.time_up")) {
                // The sleep timer has run out: the flag is cleared and playback ends.
                ConstantData.sharedpreferences.edit().putString(ConstantData.SLEEP_TIMER, "false").commit();
                stopService();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that stopService can reach this instance as soon as it exists.
        runningService = this;
        // playNext, playPrevious and the receiver read these preferences, so they are loaded here
        // when nothing else has done so.
        if (ConstantData.sharedpreferences == null)
            ConstantData.loadPreferences(this);
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.action.BROADCAST_PLAYPAUSE");
        filter.addAction("musicplayer.action.BROADCAST_PAUSE");
        filter.addAction("musicplayer.action.BROADCAST_NEXT");
        filter.addAction("musicplayer.action.BROADCAST_PREV");
        filter.addAction("com.music.time_up");
        // Registered here and unregistered in onDestroy, which keeps the two calls paired over the
        // service's life.
        registerReceiver(playerReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationBroadcast starts it with the action it relays, handled as its broadcast.
        if (intent != null && intent.hasExtra(SONG_INDEX)) {
            // An intent with both an index and an action only plays the song.
            playSong(intent.getIntExtra(SONG_INDEX, 0));
        } else if (intent != null && intent.getAction() != null) {
            playerReceiver.onReceive(this, intent);
        }
        // After the system kills the service it is not recreated with a null intent, so playback
        // is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the player is released, so no broadcast can reach a
        // released player.
        unregisterReceiver(playerReceiver);
        releasePlayer();
        runningService = null;
        super.onDestroy();
    }

    /**
     * A missing queue or an index outside 0..size-1 returns without touching the player or
     * notification; index 5 on a 5-song queue does nothing.
     */
    public void playSong(int index) {
        ArrayList<SongsModelData> queue = ConstantData.mediaItemsArrayList;
        if (queue == null || index < 0 || index >= queue.size())
            return;
        // Set before preparing, so the notification and next or previous refer to the new song
        // even when its path fails to open.
        songIndex = index;
        // One player is reused for every song; the completion listener is attached only when it is
        // created.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
        }
        try {
            // reset returns the player to its idle state, so setDataSource accepts a new path
            // whatever the player was doing.
            player.reset();
            player.setDataSource(queue.get(index).getPath());
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // On failure the player stays stopped, and the notification that follows shows the
            // play button because isPlaying is false.
            e.printStackTrace();
        }
        showNotification();
    }

    void playPause() {
        // With no player yet, or after stopService released it, the stored index starts from the
        // beginning instead of toggling.
        if (player == null) {
            playSong(songIndex);
            return;
        }
        if (player.isPlaying())
            player.pause();
        else
            player.start();
        showNotification();
    }

    /**
     * Shuffle picks any song of the queue. Otherwise the next one plays; after the last, repeat
     * goes back to the first and without repeat playback stops at the end.
     */
    void playNext() {
        ArrayList<SongsModelData> queue = ConstantData.mediaItemsArrayList;
        if (queue == null || queue.isEmpty())
            return;
        if (ConstantData.sharedpreferences.getBoolean(ConstantData.IS_SHUFFLE, false)) {
            // nextInt gives 0..size-1, so the current song can be picked again.
            playSong(new Random().nextInt(queue.size()));
        } else if (songIndex + 1 < queue.size()) {
            playSong(songIndex + 1);
        } else if (ConstantData.sharedpreferences.getBoolean(ConstantData.IS_REPEAT, false)) {
            playSong(0);
        } else if (player != null) {
            if (player.isPlaying())
                player.pause();
            showNotification();
        }
    }

    /**
     * With 4 songs at index 0, repeat plays index 3; without repeat the first song restarts from
     * its start.
     */
    void playPrevious() {
        ArrayList<SongsModelData> queue = ConstantData.mediaItemsArrayList;
        if (queue == null || queue.isEmpty())
            return;
        if (songIndex > 0)
            playSong(songIndex - 1);
        else if (ConstantData.sharedpreferences.getBoolean(ConstantData.IS_REPEAT, false))
            playSong(queue.size() - 1);
        else
            playSong(0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Finishing a song advances the queue under the same shuffle and repeat rules as the next
        // button.
        playNext();
    }

    /**
     * Each button has its own action and request code (1 to 5), so their PendingIntents stay
     * separate and FLAG_UPDATE_CURRENT refreshes each one in place.
     */
    private PendingIntent buttonIntent(String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setClass(this, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the current song with previous, play or pause, next and close. The service stays in
     * the foreground only while it plays.
     */
    void showNotification() {
        ArrayList<SongsModelData> queue = ConstantData.mediaItemsArrayList;
        // Guards against a queue that has shrunk since songIndex was set.
        if (queue == null || songIndex >= queue.size())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotifyManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.music_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            mNotifyManager.createNotificationChannel(channel);
        }
        SongsModelData song = queue.get(songIndex);
        // Read after the player has changed; it picks both the pause-or-play button and
        // foreground-or-not.
        boolean playing = player != null && player.isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo128)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.ic_skip_previous_white_36dp, getString(R.string.previous_text), buttonIntent("com.MUSIC.previous", 1));
        if (playing)
            builder.addAction(R.drawable.ic_pause_white_36dp, getString(R.string.pause_text), buttonIntent("com.MUSIC.pause", 2));
        else
            builder.addAction(R.drawable.ic_play_white_36dp, getString(R.string.play_text), buttonIntent("com.MUSIC.play", 3));
        builder.addAction(R.drawable.ic_skip_next_white_36dp, getString(R.string.next_text), buttonIntent("com.MUSIC.next", 4))
                .addAction(R.drawable.ic_close_white_36dp, getString(R.string.stop_text), buttonIntent("com.MUSIC.delete", 5));
        Notification notification = builder.build();
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Keeping the notification while leaving the foreground lets the user dismiss it;
            // notify then reposts it with the play button.
            stopForeground(false);
            mNotifyManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private static void releasePlayer() {
        if (player != null) {
            // Set to null so the next playSong builds a fresh player.
            player.release();
            player = null;
        }
    }

    /**
     * Ends playback, removes notification 1008 and stops the running service.
     */
    public static void stopService() {
        // Also works when the service is not running; then only the player is released and the
        // notification cancelled.
        releasePlayer();
        if (mNotifyManager != null)
            mNotifyManager.cancel(NOTIFICATION_ID);
        if (runningService != null) {
            // Removes the foreground notification; stopSelf then leads to onDestroy, which
            // unregisters the receiver.
            runningService.stopForeground(true);
            runningService.stopSelf();
        }
    }
}
