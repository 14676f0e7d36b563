/*
 * Connects an activity to MusicService through a media browser and mirrors the session's playback
 * state into the application object and an optional OnMediaUpdate listener. onCreate and onStart
 * create and connect the browser, and the result arrives asynchronously in connectionCallback.
 * That callback builds a controller, attaches the shared callback, may start a search play
 * request, and pushes the current state to the listener. Afterwards the shared callback forwards
 * later changes, while isPlaying, isPaused and isStopped read the controller attached to the
 * activity and also update the application's playing flag.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.interfaces.OnMediaUpdate;
import best.free.apps.wirelessfmradio.media.service.MusicService;

/**
 * class for any activity using playable media
 */
public abstract class MediaBaseActivity extends BaseActivity {
    /**
     * Created lazily by whichever of onCreate or onStart runs first, then reused for reconnection.
     */
    public MediaBrowserCompat mMediaBrowserCompat;
    /**
     * music player callbacks
     */
    public MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (playerUpdate != null&&metadata!=null) {
                playerUpdate.onMetadataUpdate(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (playerUpdate != null&&state!=null)
                playerUpdate.onPlaybackStateUpdate(state);

            // Recorded even when the state is null or no listener is set, so the application keeps
            // the latest state for screens without a listener.
            AppApplication.getInstance().setLastPlayerState(state);
        }

        @Override
        public void onSessionDestroyed() {
        }
    };
    /**
     * Extra key checked by isPlayingFromOtherSources to detect a shortcut launch.
     */
    public static final String PLAYED_FROM_SHORTCUT = "id";
    public MediaControllerCompat mediaController;
    public OnMediaUpdate playerUpdate;
    /**
     * Set on the first connection and never reset in this class, so it stays true after onDestroy
     * disconnects.
     */
    public boolean isConnected = false;
    /**
     * media callback(how the activity interacts with the media player service)
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                isConnected = true;
                // An existing controller is kept, so a reconnect reuses it instead of building a
                // new one from the session token.
                if (mediaController == null) {
                    mediaController = new MediaControllerCompat(MediaBaseActivity.this, mMediaBrowserCompat.getSessionToken());
                }
                mediaController.registerCallback(callback);
                MediaControllerCompat.setMediaController(MediaBaseActivity.this, mediaController);
                // A missing playback state is treated as STATE_NONE, meaning the session has
                // nothing loaded yet.
                int playState = mediaController.getPlaybackState() != null ? mediaController.getPlaybackState().getState() : PlaybackStateCompat.STATE_NONE;
                // A search play request starts only when the session is idle, the launch came from
                // no alarm, shortcut or view intent, the activity is not finishing, and the intent
                // action is the media play-from-search action.
                if (playState == PlaybackStateCompat.STATE_NONE && !isPlayingFromOtherSources() && !isFinishing()
                        && getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())
                        && getIntent().getAction().equals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)) {
                    String query = getIntent().getStringExtra(SearchManager.QUERY);
                    if(!TextUtils.isEmpty(query)) {
                        // An empty query is skipped; the intent's full extras go along with the
                        // request.
                        mediaController.getTransportControls().playFromSearch(query, getIntent().getExtras());
                    }
                }
                // Without a listener the playing flag is cleared even if the session is playing.
                if (playerUpdate == null) {
                    AppApplication.getInstance().setPlaying(false);
                } else {
                    // isStopped reads the controller attached just above, so it must run after
                    // setMediaController.
                    if (!isStopped()) {
                        AppApplication.getInstance().setPlaying(true);
                        AppApplication.getInstance().setLastPlayerState(mediaController.getPlaybackState());
                        playerUpdate.onPlaybackStateUpdate(mediaController.getPlaybackState());
                        playerUpdate.onMetadataUpdate(mediaController.getMetadata());
                    } else {
                        AppApplication.getInstance().setPlaying(false);
                        // A stop or refusal that came before the connection is shown as well.
                        playerUpdate.onPlaybackStateUpdate(mediaController.getPlaybackState());
                    }
                }
            } catch (Exception e) {
                // Any failure during setup is only printed; isConnected is already true by then.
                e.printStackTrace();
            }
        }
    };

    public boolean isMediaControllerConnected() {
        return isConnected;
    }

    public boolean isPaused() {
        boolean checkIfPaused;
        try {
            // A missing controller or playback state throws, which is caught and reported as not
            // paused.
            checkIfPaused = MediaControllerCompat.getMediaController(this).getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED;
        } catch (Exception e) {
            e.printStackTrace();
            checkIfPaused = false;
        }
        return checkIfPaused;
    }

    /**
     * Playing, buffering and connecting all count as playing and set the flag true; a null state
     * sets it false, and states such as paused or stopped return false without touching the flag.
     */
    public boolean isPlaying() {
        try {
            if (MediaControllerCompat.getMediaController(this) != null)
                if (MediaControllerCompat.getMediaController(this).getPlaybackState() != null) {
                    int state = MediaControllerCompat.getMediaController(this).getPlaybackState().getState();
                    if (state == PlaybackStateCompat.STATE_PLAYING ||
                            state == PlaybackStateCompat.STATE_BUFFERING ||
                            state == PlaybackStateCompat.STATE_CONNECTING) {
                        AppApplication.getInstance().setPlaying(true);
                        return true;
                    }
                } else
                    AppApplication.getInstance().setPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPlayingFromOtherSources() {
        if(getIntent()==null)
            return false;
        try {
            // True when the launch carries the alarm extra or the shortcut extra, or has the view
            // action.
            return getIntent().hasExtra("alarm_key_default_rfm") || getIntent().hasExtra(PLAYED_FROM_SHORTCUT) || Intent.ACTION_VIEW.equals(getIntent().getAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPlayingFromOtherSources(Intent intent) {
        // Same test as above applied to the given intent, though the null guard checks the
        // activity's own intent.
        if(getIntent()==null)
            return false;
        try {
            return intent.hasExtra("alarm_key_default_rfm") || intent.hasExtra(PLAYED_FROM_SHORTCUT) || Intent.ACTION_VIEW.equals(intent.getAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isStopped() {
        try {
            if (MediaControllerCompat.getMediaController(this) != null) {
                PlaybackStateCompat lastState = MediaControllerCompat.getMediaController(this).getPlaybackState();
                // Only STATE_STOPPED counts; a paused or missing state returns false.
                if (lastState != null && lastState.getState() == PlaybackStateCompat.STATE_STOPPED) {
                    AppApplication.getInstance().setPlaying(false);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (mMediaBrowserCompat == null) {
                // No root hints are passed; connect only starts the binding, and onConnected
                // completes it.
                mMediaBrowserCompat = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), connectionCallback, null);
                mMediaBrowserCompat.connect();
            } else {
                mMediaBrowserCompat.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is removed before disconnecting, so no updates reach the destroyed
        // activity.
        if (MediaControllerCompat.getMediaController(this) != null)
            MediaControllerCompat.getMediaController(this).unregisterCallback(callback);
        // Disconnect a browser that is connected or still connecting.
        if (mMediaBrowserCompat != null) {
            mMediaBrowserCompat.disconnect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (mMediaBrowserCompat == null) {
                mMediaBrowserCompat = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), connectionCallback, null);
                mMediaBrowserCompat.connect();
            } else if (!mMediaBrowserCompat.isConnected())
                mMediaBrowserCompat.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Nothing is released here; the browser stays connected until onDestroy.
        super.onStop();
    }

    public void setPlayerUpdateListener(OnMediaUpdate playerUpdate) {
        this.playerUpdate = playerUpdate;
        // If the listener is set before connection it is only stored, and onConnected pushes the
        // state later.
        if (playerUpdate != null && mediaController != null) {
            // For a stopped session a fresh STATE_NONE state at position 0 and speed 1.0 is stored
            // instead, and the listener is not notified.
            if (this.isStopped()) {
                PlaybackStateCompat lastState = new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f, SystemClock.elapsedRealtime()).build();
                AppApplication.getInstance().setLastPlayerState(lastState);

            } else {
                AppApplication.getInstance().setLastPlayerState(mediaController.getPlaybackState());

                // Otherwise the current state and metadata are pushed at once so the new listener
                // starts in step with the session.
                this.playerUpdate.onPlaybackStateUpdate(mediaController.getPlaybackState());
                this.playerUpdate.onMetadataUpdate(mediaController.getMetadata());
            }
        }
    }
}
