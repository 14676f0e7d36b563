/*
 * Runs the radio's background playback as a media browser service: it owns the media session,
 * wires the session's callbacks to a PlaybackManager, and shows a media notification whose buttons
 * send package-scoped broadcasts back into the service. The PlaybackManager reports state changes
 * through onNotificationRequired, which stores the latest state and playing/stopping flags that
 * onMetadataUpdate and createNotification later read. Notification buttons reach an inner
 * broadcast receiver, which turns them back into PlaybackManager requests. Because the receiver is
 * registered lazily while a notification is built, and the current station is read from the
 * application singleton, createNotification must run before these buttons can work.
 */
package best.free.apps.wirelessfmradio.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.HomeActivity;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaLibraryHelper;

import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackServiceCallback {
    public static final String ACTION_PLAY = "best.free.apps.wirelessfmradio.ACTION_PLAY";
    public static final String ACTION_STOP = "best.free.apps.wirelessfmradio.ACTION_STOP";
    public static final String ACTION_DESTROY = "best.free.apps.wirelessfmradio.ACTION_DESTROY";
    public static final String ACTION_SHARE = "best.free.apps.wirelessfmradio.ACTION_SHARE";

    public PlaybackManager mPlaybackManager;
    private PendingIntent playIntent;
    private PendingIntent stopIntent;
    private PendingIntent cancelIntent;
    private PendingIntent contentIntent;
    private Notification notification;
    private MediaSessionCompat mediaSession;
    private NotificationManager notificationManager;
    private MediaLibraryHelper mediaLibraryHelper;
    private Bundle extras;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Refreshed from the application singleton on every notification build; the share button
     * shares whatever station this held at the last build.
     */
    public StationModel mCurrentStationModel;
    private ActionReceiver actionReceiver;
    private IntentFilter intentFilter;
    /**
     * Last metadata received while playing, reused when a state change rebuilds the notification
     * without new metadata.
     */
    private MediaMetadataCompat metadata;
    /**
     * Assigned in onNotificationRequired before playing can become true, so createNotification
     * reads it only after at least one state report.
     */
    private PlaybackStateCompat playbackState;
    private PendingIntent shareIntent;
    /**
     * Together with stopping, gates onMetadataUpdate so metadata arriving while idle or shutting
     * down does not repost the notification.
     */
    private boolean playing;
    private boolean stopping;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void ensureNotificationChannel() {
        // The channel is created only once; later calls find it and do nothing. Low importance
        // posts the notification without sound.
        if (notificationManager.getNotificationChannel("best.free.apps.wirelessfmradio.CHANNEL_ID") == null) {
            NotificationChannel channel = new NotificationChannel("best.free.apps.wirelessfmradio.CHANNEL_ID", getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.notification_channel_description));
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Maps one of the four action strings to a notification button wired to its matching broadcast
     * PendingIntent; any other string yields null. Destroy reuses the stop label but carries the
     * close icon and cancelIntent.
     */
    private NotificationCompat.Action createAction(String action) {
        NotificationCompat.Action.Builder actionBuilder;

        switch (action) {
            case ACTION_PLAY:
                actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_play_white_36dp, getString(R.string.play_text), playIntent);
                return actionBuilder.build();

            case ACTION_STOP:
                actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_stop_white_36dp, getString(R.string.stop_text), stopIntent);
                return actionBuilder.build();

            case ACTION_DESTROY:
                actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_close_white_36dp, getString(R.string.stop_text), cancelIntent);
                return actionBuilder.build();
            case ACTION_SHARE:
                actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_share_variant_white_24dp, getString(R.string.menu_share), shareIntent);
                return actionBuilder.build();

            default:
                return null;
        }
    }

    /**
     * Compact-view indices refer to the order createNotification adds actions. While not in error,
     * actions are play/stop (0), close (1), share (2), so indices 0 and 1 show play/stop and
     * close. In error no play/stop is added, so close is 0, share is 1, and only index 0 is shown.
     */
    private MediaStyle createMediaStyle(int state) {
        if (mediaSession.getSessionToken() != null
                && !isHuaweiLollipop()) {
            switch (state) {
                case PlaybackStateCompat.STATE_ERROR:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0)
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(cancelIntent);
                default:

                    return new MediaStyle()
                            .setShowActionsInCompactView(0, 1)
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(cancelIntent);
            }
        } else {
            // Without a session token, or on a Huawei device on API 21 or 22, the style is built
            // with the same layout but without linking the media session.
            switch (state) {
                case PlaybackStateCompat.STATE_ERROR:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(cancelIntent);
                default:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0, 1)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(cancelIntent);

            }
        }
    }

    /**
     * Builds the notification from the station in the application singleton and the given
     * metadata. With metadata, the text, icon and buttons follow the stored playback state. With
     * null metadata, as from onStartCommand, it shows only the station genre and the default
     * station icon, with no buttons.
     */
    public Notification createNotification(MediaMetadataCompat metadata) {
        mCurrentStationModel = AppApplication.getInstance().getCurrentModel();
        // Channels exist only from API 26; the builder's channel id must already be registered
        // there or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureNotificationChannel();
        }

        notificationBuilder = new NotificationCompat.Builder(this, "best.free.apps.wirelessfmradio.CHANNEL_ID");
//set title to the station name
        notificationBuilder.setContentTitle(mCurrentStationModel.getStationName());
//set logo of application
        notificationBuilder.setSmallIcon(R.drawable.logo128);
// set lock screen visibility
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
// open the home screen when tapped
        notificationBuilder.setContentIntent(contentIntent);

        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        if (metadata != null) {
            // The subtitle falls back to the station genre when the key is absent or its value is
            // empty or null.
            String subtitle = "";
            if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)) {
                subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            }
            if (!TextUtils.isEmpty(subtitle)) {
                notificationBuilder.setContentText(subtitle);
            } else {
                notificationBuilder.setContentText(mCurrentStationModel.getStationGenre());
            }

            Bitmap bitmap = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            } else {
                // Without an icon in the metadata, the bundled default station image is used.
                bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_station_default);
                notificationBuilder.setLargeIcon(bitmap);
            }

            // In the error state the play/stop button is left out, which moves close to index 0;
            // createMediaStyle relies on this order.
            if(playbackState.getState()!=PlaybackStateCompat.STATE_ERROR){
                notificationBuilder.addAction(createPlayPauseAction(playbackState.getState()));
            }
            notificationBuilder.addAction(createAction(ACTION_DESTROY));
            // Playing keeps the subtitle or genre as text. Paused and stopped replace it with the
            // stopped message, and any other state, such as buffering or connecting, shows the
            // connecting message.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    break;

                case PlaybackStateCompat.STATE_PAUSED:
                case PlaybackStateCompat.STATE_STOPPED:
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    notificationBuilder.setContentText(getString(R.string.notification_stopped));
                    break;
                // In the error state the text stays "stopped", and share is still added as the
                // second action.
                case PlaybackStateCompat.STATE_ERROR:
                    notificationBuilder.setContentText(getString(R.string.notification_stopped));
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    break;
                default:
                    notificationBuilder.setContentText(getString(R.string.notification_connecting));
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    break;
            }

            // Style failures are logged and the notification is still built without a media style.
            try {
                if (!isHuaweiLollipop()) {
                    MediaStyle style = createMediaStyle(playbackState.getState());
                    if (style != null) {
                        notificationBuilder.setStyle(style);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }


        } else {
            notificationBuilder.setContentText(mCurrentStationModel.getStationGenre());
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_station_default);
            notificationBuilder.setLargeIcon(icon);
        }

        // Registered here so the button broadcasts have a receiver whenever a notification exists;
        // repeat calls do nothing once the flag is set.
        registerActionReceiver();
        return notificationBuilder.build();
    }

    /**
     * True only on API 21 or 22 when the reported maker, compared case-insensitively, is "huawei";
     * on such devices createNotification sets no media style at all.
     */
    private boolean isHuaweiLollipop() {
        int sdk = Build.VERSION.SDK_INT;
        return (sdk == 21 || sdk == 22) && AppApplication.getMobileMake().toLowerCase().equals("huawei");
    }

    /**
     * Buffering, connecting and playing count as active and get a stop button; every other state,
     * including paused, stopped and none, gets a play button.
     */
    private NotificationCompat.Action createPlayPauseAction(int playbackState) {
        switch (playbackState) {
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
            case PlaybackStateCompat.STATE_PLAYING:
                return createAction(ACTION_STOP);
        }
        return createAction(ACTION_PLAY);
    }

    /**
     * Also fetches the NotificationManager, so it must run before anything posts or cancels a
     * notification.
     */
    private void initPendingIntents() {
        String packageName = getPackageName();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // All four broadcasts share request code 11110, but their intents differ by action, so
        // each is a distinct PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one with the
        // same action.
        playIntent = PendingIntent
                .getBroadcast(
                        getApplicationContext(), 11110,
                        new Intent(ACTION_PLAY)
                                .setPackage(packageName),
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        stopIntent = PendingIntent
                .getBroadcast(
                        getApplicationContext(), 11110,
                        new Intent(ACTION_STOP)
                                .setPackage(packageName),
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        cancelIntent = PendingIntent
                .getBroadcast(
                        getApplicationContext(), 11110,
                        new Intent(ACTION_DESTROY)
                                .setPackage(packageName),
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        shareIntent = PendingIntent
                .getBroadcast(
                        getApplicationContext(), 11110,
                        new Intent(ACTION_SHARE)
                                .setPackage(packageName),
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        contentIntent = PendingIntent
                .getActivity(
                        getApplicationContext(), 10110,
                        new Intent(getApplicationContext(), HomeActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Clears notifications left from an earlier run of the service.
        notificationManager.cancelAll();
    }

    /**
     * Order matters: the PlaybackManager needs the session, initPendingIntents must set
     * notificationManager before any callback posts, and the session token is published before
     * clients connect.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "MusicServiceRFM");
        mPlaybackManager = new PlaybackManager(this, mediaSession, new LocalPlayback(this));
        initPendingIntents();
        mPlaybackManager.setPlaybackCallback(this);
        extras = new Bundle();
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(mPlaybackManager.getMediaSessionCallback());

        // Lets the session receive media buttons and transport controls, which it routes to the
        // PlaybackManager's session callback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        );
        mediaSession.setExtras(extras);
        // Session activity opens the home screen, like the notification's content intent.
        mediaSession.setSessionActivity(PendingIntent.getActivity(getApplicationContext(), 99, new Intent(getApplicationContext(), HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        mediaLibraryHelper = new MediaLibraryHelper(getApplicationContext());


    }

    /**
     * Stops and resets playback, releases the session, clears the current station in the
     * application, then removes notifications and the button receiver. Failures in that last pair
     * are logged rather than thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlaybackManager != null) {
            mPlaybackManager.stop();
            mPlaybackManager.resetState();
        }
        if (mediaSession != null) {
            mediaSession.release();
            AppApplication.getInstance().setCurrentModel(null);
        }


        try {
            notificationManager.cancelAll();
            unregisterActionReceiver();
        }catch (Exception exception){
            exception.printStackTrace();
        }

        stopSelf();
    }

    /**
     * Every client gets the same empty root, so onLoadChildren returns null to any browser that
     * asks for that root.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot("_EMPTY_ROOT_", null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        try {
            if (parentMediaId.startsWith("_EMPTY_ROOT_")) {
                result.sendResult(null);
            } else if (parentMediaId.startsWith("__ROOT__")) {
                if (mediaLibraryHelper != null) {
                    mediaLibraryHelper.retrieveData();
                }

                List<MediaBrowserCompat.MediaItem> mediaItems = mediaLibraryHelper.getChildren(parentMediaId);

                // A non-empty list is sent at once. For an empty but browsable id, the result is
                // detached and sent when the async retrieval completes. Otherwise the empty list
                // is sent.
                if (mediaItems.size() != 0) {
                    result.sendResult(mediaItems);
                } else if (mediaLibraryHelper.isBrowsable(parentMediaId)) {
                    result.detach();
                    mediaLibraryHelper.retrieveMedia(
                            parentMediaId,
                            new MediaLibraryHelper.MediaCallback() {
                                @Override
                                public void onComplete(@Nullable List<MediaBrowserCompat.MediaItem> mediaItems) {
                                    result.sendResult(mediaItems);
                                }
                            }
                    );
                } else {
                    result.sendResult(mediaItems);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores the metadata and reposts the notification in the foreground, but only while playing
     * and not stopping.
     */
    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        if (playing && !stopping) {
            try {
                this.metadata = metadata;
                notification = createNotification(metadata);
                if (notification != null) {
                    notificationManager.notify(10110, notification);
                    startForeground(10110, notification);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

    }

    /**
     * Central callback from the PlaybackManager: it pushes the state to the session, stores the
     * state and flags that createNotification and onMetadataUpdate read, and then posts or removes
     * notification 10110.
     */
    @Override
    public void onNotificationRequired(PlaybackStateCompat state, boolean isPlaying, boolean isStopping, int isLoading) {
        try {
            mediaSession.setPlaybackState(state);
            this.playbackState = state;
            playing = isPlaying;
            stopping = isStopping;
            if (playing) {
                // Rebuilt with the last stored metadata, which is null until metadata has arrived,
                // giving the genre-only layout.
                notification = createNotification(metadata);

                if (notification != null) {
                    notificationManager.notify(10110, notification);
                }
            } else {
                if (notificationManager != null) {
                    notificationManager.cancel(10110);
                }
            }

            // stopSelf runs after the notification update, so a stop request still cancels or
            // refreshes the notification first.
            if (stopping) {
                stopSelf();
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Starting the service, not only binding it, keeps playback alive after clients unbind. From
     * API 26 startForegroundService requires a prompt startForeground call, which onStartCommand
     * makes.
     */
    @Override
    public void onPlaybackStart() {
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), MusicService.class));
        } else {
            startService(new Intent(getApplicationContext(), MusicService.class));
        }


    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState, boolean loading, int currentBufferInfo) {
    }

    /**
     * stopForeground(false) leaves the notification in place so its play button stays usable after
     * playback ends.
     */
    @Override
    public void onPlaybackStop() {
        mediaSession.setActive(false);
        stopForeground(false);
    }

    /**
     * A null intent comes from a sticky restart and is ignored. Otherwise media-button intents are
     * forwarded to the session, and the service goes foreground with the metadata-less
     * notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return START_STICKY;
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        try {
            notification = createNotification(null);
            if (notification == null)
                return START_STICKY;

            startForeground(10110, notification);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Closing the app's task ends the service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The registered flag keeps the receiver from being registered twice. The filter covers
     * exactly the four actions the notification buttons broadcast.
     */
    private void registerActionReceiver() {
        try {
            if (actionReceiver == null) {
                actionReceiver = new ActionReceiver();
            }
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_PLAY);
                intentFilter.addAction(ACTION_STOP);
                intentFilter.addAction(ACTION_DESTROY);
                intentFilter.addAction(ACTION_SHARE);
            }
            if (!actionReceiver.isRegistered()) {
                registerReceiver(actionReceiver, intentFilter);
                actionReceiver.setRegistered(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Unregistering is done only when the flag is set, since unregistering a receiver that is not
     * registered throws.
     */
    private void unregisterActionReceiver() {
        try {
            if (actionReceiver.isRegistered()) {
                unregisterReceiver(actionReceiver);
                actionReceiver.setRegistered(false);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Turns notification button broadcasts into PlaybackManager calls; it reaches the service's
     * fields as an inner class.
     */
    private class ActionReceiver extends BroadcastReceiver {
        private boolean registered = false;

        boolean isRegistered() {
            return registered;
        }

        void setRegistered(boolean status) {
            registered = status;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null)
                return;
            // Stop and close call the same method with their two boolean arguments swapped. Share
            // uses the station stored at the last notification build and does nothing if none was
            // stored.
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    mPlaybackManager.handlePlayRequest();
                    break;

                case ACTION_STOP:
                    mPlaybackManager.handleStopRequest(true, false);
                    break;

                case ACTION_DESTROY:
                    mPlaybackManager.handleStopRequest(false, true);
                    break;
                case ACTION_SHARE:
                    try {
                        if (mCurrentStationModel != null) {
                            AppApplication.getInstance().shareStation(mCurrentStationModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
