/*
 * Builds the browse tree for media browsers from MediaDataHelper's shared playlist. retrieveMedia
 * refills stationItems through retrieveData, then hands the result of getChildren to the callback.
 * Only the root id has children, and toMediaItem turns each of them into a playable item.
 * stationItems is the only state, cleared and refilled on each refresh.
 */
package best.free.apps.wirelessfmradio.media.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse tree MusicService offers to media browsers: under the root "__ROOT__", the stations
 * of the current list, or the current station when no list was played.
 */
public class MediaLibraryHelper {

    public static final String MEDIA_ID_ROOT = "__ROOT__";

    private final List<MediaBrowserCompat.MediaItem> stationItems = new ArrayList<>();

    public MediaLibraryHelper(Context context) {
    }

    /**
     * Rebuilds the tree from the stations the app holds now.
     */
    public void retrieveData() {
        stationItems.clear();
        // Entries that are not stations are skipped, so the tree holds only stations.
        for (Object item : MediaDataHelper.getInstance().getCurrentPlaylist()) {
            if (item instanceof StationModel) {
                stationItems.add(toMediaItem((StationModel) item));
            }
        }
        // The current station is used only when the playlist gave no station. If its stream link
        // is empty, the tree stays empty.
        if (stationItems.isEmpty()) {
            StationModel current = AppApplication.getInstance().getCurrentModel();
            if (!TextUtils.isEmpty(current.getStationStreamLink())) {
                stationItems.add(toMediaItem(current));
            }
        }
    }

    /**
     * Never null: an unknown parent has no children.
     */
    public List<MediaBrowserCompat.MediaItem> getChildren(String parentId) {
        if (MEDIA_ID_ROOT.equals(parentId)) {
            // Returns a copy, so a later retrieveData that clears stationItems does not change a
            // list already handed out.
            return new ArrayList<>(stationItems);
        }
        return new ArrayList<>();
    }

    public boolean isBrowsable(String parentId) {
        return MEDIA_ID_ROOT.equals(parentId);
    }

    public void retrieveMedia(String parentId, MediaCallback callback) {
        // The callback runs on the calling thread, before retrieveMedia returns.
        retrieveData();
        callback.onComplete(getChildren(parentId));
    }

    private MediaBrowserCompat.MediaItem toMediaItem(StationModel station) {
        MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder()
                .setMediaId(station.getStationId())
                .setTitle(station.getStationName())
                .setSubtitle(station.getStationGenre());
        // The icon is set only for a non-empty image address; otherwise the item has no icon URI.
        if (!TextUtils.isEmpty(station.getStationImage())) {
            description.setIconUri(Uri.parse(station.getStationImage()));
        }
        // Without FLAG_BROWSABLE each station is a leaf that browsers can play but not open.
        return new MediaBrowserCompat.MediaItem(description.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    public interface MediaCallback {
        void onComplete(@Nullable List<MediaBrowserCompat.MediaItem> mediaItems);
    }
}
