package best.free.apps.wirelessfmradio.media.utils;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list the current station was played from, so the player can skip to the next or
 * previous station. The list is the screen's own list, so a later sort on that screen changes the
 * order here too.
 */
public class MediaDataHelper {

    private static MediaDataHelper instance;
    private List<Object> currentPlaylist = new ArrayList<>();
    private int currentPosition = 0;

    public static MediaDataHelper getInstance() {
        if (instance == null) {
            instance = new MediaDataHelper();
        }
        return instance;
    }

    public void setCurrentPlaylist(List<Object> list, int position) {
        // A null list is kept as an empty one, so the skip methods never see null.
        currentPlaylist = list != null ? list : new ArrayList<Object>();
        currentPosition = position;
    }

    public List<Object> getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Moves by step (+1 next, -1 previous) to the next StationModel in the list, wrapping round
     * at both ends and skipping entries of other types. Returns null when the list holds no
     * station.
     */
    public StationModel moveToStation(int step) {
        int size = currentPlaylist.size();
        for (int i = 1; i <= size; i++) {
            int position = ((currentPosition + step * i) % size + size) % size;
            if (currentPlaylist.get(position) instanceof StationModel) {
                currentPosition = position;
                return (StationModel) currentPlaylist.get(position);
            }
        }
        return null;
    }
}
