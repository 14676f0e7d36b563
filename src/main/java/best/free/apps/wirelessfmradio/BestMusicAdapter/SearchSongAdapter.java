package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;

import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;

import java.util.ArrayList;

/**
 * The search results. The list is the search screen's own and is refilled in place.
 */
public class SearchSongAdapter extends SongRowAdapter {

    public SearchSongAdapter(ArrayList<SongsModelData> songs, Activity activity, Context context) {
        super(songs, context, activity, "search");
    }
}
