package best.free.apps.wirelessfmradio.media.interfaces;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * A screen that follows the radio player. MediaBaseActivity forwards the session's metadata and
 * playback state to it.
 */
public interface OnMediaUpdate {

    void onMetadataUpdate(MediaMetadataCompat metadata);

    void onPlaybackStateUpdate(PlaybackStateCompat state);
}
