package best.free.apps.wirelessfmradio.media.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.app.AppApplication;

/**
 * Plays a station's stream link with MediaPlayer and reports connecting, buffering, playing,
 * stopped and errors to the PlaybackManager. A new MediaPlayer is made for every station, so a
 * stopped player is always released.
 */
public class LocalPlayback implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    /**
     * Error code for a stream that cannot be opened or breaks off.
     */
    public static final int ERROR_STATION_NOT_AVAILABLE = 1232;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private int state = PlaybackStateCompat.STATE_NONE;
    private Callback callback;

    public LocalPlayback(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Connecting and buffering count as playing, as they do on the screens.
     */
    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING;
    }

    public void play(StationModel station) {
        releasePlayer();
        if (station == null || TextUtils.isEmpty(station.getStationStreamLink())) {
            onStreamError();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            // The equalizer panel is opened for this session.
            AppApplication.getInstance().setAudioSessionId(mediaPlayer.getAudioSessionId());
            mediaPlayer.setDataSource(station.getStationStreamLink());
            mediaPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_CONNECTING);
        } catch (Exception e) {
            e.printStackTrace();
            onStreamError();
        }
    }

    /**
     * Stops and releases the player without a report: the manager publishes the stop itself.
     */
    public void stop() {
        releasePlayer();
        state = PlaybackStateCompat.STATE_STOPPED;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    private void setState(int newState) {
        state = newState;
        if (callback != null) {
            callback.onPlaybackStatusChanged(newState);
        }
    }

    private void onStreamError() {
        releasePlayer();
        state = PlaybackStateCompat.STATE_STOPPED;
        if (callback != null) {
            callback.onError(ERROR_STATION_NOT_AVAILABLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onStreamError();
        return true;
    }

    /**
     * A live stream ends only when the station closes it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(PlaybackStateCompat.STATE_PLAYING);
        }
        return false;
    }

    public interface Callback {
        void onPlaybackStatusChanged(int state);

        void onError(int errorCode);
    }
}
