package best.free.apps.wirelessfmradio.media.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.asynctask.GetSearchedListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetStationStream;
import best.free.apps.wirelessfmradio.remote.helper.ImageHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;
import best.free.apps.wirelessfmradio.remote.interfaces.ImageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the session's transport commands into LocalPlayback calls and publishes what the player
 * reports as PlaybackStateCompat states and metadata. A failed play ends in STATE_STOPPED with
 * error code 1231 (no internet) or 1232 (station not available), which the player screen shows.
 */
public class PlaybackManager implements LocalPlayback.Callback {

    public static final int ERROR_NO_INTERNET = 1231;

    private final MusicService service;
    private final MediaSessionCompat mediaSession;
    private final LocalPlayback playback;
    private final MediaSessionCallback sessionCallback = new MediaSessionCallback();
    private PlaybackServiceCallback serviceCallback;
    private MediaMetadataCompat currentMetadata;
    // Set by a play request, so only its first start counts as a successful play.
    private boolean newPlayRequest;

    public PlaybackManager(MusicService service, MediaSessionCompat mediaSession, LocalPlayback playback) {
        this.service = service;
        this.mediaSession = mediaSession;
        this.playback = playback;
        playback.setCallback(this);
    }

    public void setPlaybackCallback(PlaybackServiceCallback callback) {
        this.serviceCallback = callback;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return sessionCallback;
    }

    /**
     * Plays the app's current station.
     */
    public void handlePlayRequest() {
        StationModel station = AppApplication.getInstance().getCurrentModel();
        if (!NetworkAPIHandler.isNetworkAvailable(service)) {
            playback.stop();
            onError(ERROR_NO_INTERNET);
            return;
        }
        newPlayRequest = true;
        playback.play(station);
        if (playback.isPlaying()) {
            updateMetadata(station);
        }
    }

    /**
     * showNotification keeps a "stopped" notification with a play action (the notification's
     * stop); stopService removes it and ends the service (the notification's close).
     */
    public void handleStopRequest(boolean showNotification, boolean stopService) {
        playback.stop();
        newPlayRequest = false;
        AppApplication.getInstance().setPlaying(false);
        if (serviceCallback != null) {
            serviceCallback.onPlaybackStop();
        }
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED, 0, showNotification, stopService);
    }

    public void stop() {
        playback.stop();
        newPlayRequest = false;
    }

    public void resetState() {
        currentMetadata = null;
        AppApplication.getInstance().setPlaying(false);
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_CONNECTING:
                if (serviceCallback != null) {
                    serviceCallback.onPlaybackStart();
                }
                updatePlaybackState(state, 0, true, false);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                if (newPlayRequest) {
                    newPlayRequest = false;
                    AppApplication.getInstance().setSuccessPlayCount();
                    try {
                        AppApplication.getInstance().addToRecent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppApplication.getInstance().setPlaying(true);
                updatePlaybackState(state, 0, true, false);
                // The player screen shows the station's subtitle once it plays.
                publishMetadata();
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                // The station ended the stream: the notification stays, with play.
                handleStopRequest(true, false);
                break;
            default:
                updatePlaybackState(state, 0, true, false);
                break;
        }
    }

    @Override
    public void onError(int errorCode) {
        newPlayRequest = false;
        AppApplication.getInstance().setPlaying(false);
        if (serviceCallback != null) {
            serviceCallback.onPlaybackStop();
        }
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED, errorCode, false, false);
    }

    private void updatePlaybackState(int state, int errorCode, boolean showNotification, boolean stopService) {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f, SystemClock.elapsedRealtime());
        if (errorCode == ERROR_NO_INTERNET) {
            builder.setErrorMessage(errorCode, service.getString(R.string.auto_internet_connectivity_error_message));
        } else if (errorCode == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
            builder.setErrorMessage(errorCode, service.getString(R.string.notification_not_available));
        }
        PlaybackStateCompat playbackState = builder.build();
        boolean loading = state == PlaybackStateCompat.STATE_CONNECTING || state == PlaybackStateCompat.STATE_BUFFERING;
        if (serviceCallback != null) {
            serviceCallback.onPlaybackStateUpdated(playbackState, loading, 0);
            // The service puts the state on the session and shows or removes the notification.
            serviceCallback.onNotificationRequired(playbackState, showNotification, stopService, loading ? 1 : 0);
        } else {
            mediaSession.setPlaybackState(playbackState);
        }
    }

    /**
     * The subtitle is the genre, which the player screen and the notification show under the
     * station name. The logo follows as the display icon once it is loaded.
     */
    private void updateMetadata(final StationModel station) {
        currentMetadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, station.getStationId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, station.getStationName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, station.getStationName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, station.getStationGenre())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, station.getStationImage())
                .build();
        publishMetadata();
        if (!TextUtils.isEmpty(station.getStationImage())) {
            ImageHelper.getInstance().loadBitmap(service, station.getStationImage(), new ImageCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A logo that arrives after a stop or a station change is dropped.
                    if (playback.isPlaying() && currentMetadata != null && TextUtils.equals(station.getStationId(),
                            currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                        currentMetadata = new MediaMetadataCompat.Builder(currentMetadata)
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                                .build();
                        publishMetadata();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            });
        }
    }

    private void publishMetadata() {
        mediaSession.setMetadata(currentMetadata);
        if (serviceCallback != null) {
            serviceCallback.onMetadataUpdate(currentMetadata);
        }
    }

    /**
     * Plays the station and makes it the app's current one.
     */
    private void playStation(StationModel station) {
        if (station != null) {
            AppApplication.getInstance().setCurrentModel(station);
        }
        handlePlayRequest();
    }

    /**
     * The first station of the current list whose name contains the query; null when none does.
     */
    private StationModel findStation(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        String lowerQuery = query.toLowerCase();
        for (Object item : MediaDataHelper.getInstance().getCurrentPlaylist()) {
            if (item instanceof StationModel) {
                String name = ((StationModel) item).getStationName();
                if (name != null && name.toLowerCase().contains(lowerQuery)) {
                    return (StationModel) item;
                }
            }
        }
        return null;
    }

    /**
     * Asks the station directory's search, as the Search screen does: its first result plays and
     * its results become the current list. No result, or a failed request, is a station not
     * available.
     */
    private void searchDirectory(String query) {
        new GetSearchedListTask(query, new GetSearchedListTask.CallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String response) {
                List<Object> stations = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        stations.add(GetStationStream.toStation(data.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // Nothing found comes with an empty text as data.
                }
                if (stations.isEmpty()) {
                    onError();
                    return;
                }
                MediaDataHelper.getInstance().setCurrentPlaylist(stations, 0);
                playStation((StationModel) stations.get(0));
            }

            @Override
            public void onError() {
                PlaybackManager.this.onError(LocalPlayback.ERROR_STATION_NOT_AVAILABLE);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            handlePlayRequest();
        }

        // A live stream cannot pause, so pause stops it.
        @Override
        public void onPause() {
            handleStopRequest(true, false);
        }

        @Override
        public void onStop() {
            handleStopRequest(true, false);
        }

        /**
         * Without a query the current station plays. A query that no station of the current list
         * matches goes to the station directory.
         */
        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            StationModel station = findStation(query);
            if (station == null && !TextUtils.isEmpty(query)) {
                searchDirectory(query);
            } else {
                playStation(station);
            }
        }

        @Override
        public void onSkipToNext() {
            StationModel station = MediaDataHelper.getInstance().moveToStation(1);
            if (station != null) {
                playStation(station);
            }
        }

        @Override
        public void onSkipToPrevious() {
            StationModel station = MediaDataHelper.getInstance().moveToStation(-1);
            if (station != null) {
                playStation(station);
            }
        }
    }

    public interface PlaybackServiceCallback {
        void onMetadataUpdate(MediaMetadataCompat metadata);

        void onNotificationRequired(PlaybackStateCompat state, boolean isPlaying, boolean isStopping, int isLoading);

        void onPlaybackStart();

        void onPlaybackStateUpdated(PlaybackStateCompat newState, boolean loading, int currentBufferInfo);

        void onPlaybackStop();
    }
}
