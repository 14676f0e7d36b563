/*
 * Shows one genre's songs as song rows; it only fixes SongRowAdapter's source string to "genre",
 * so taps and menus behave as SongRowAdapter defines.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;

import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;

import java.util.ArrayList;

/**
 * A genre's songs.
 */
public class GenresDetailAdapter extends SongRowAdapter {

    public GenresDetailAdapter(ArrayList<SongsModelData> songs, Context context, Activity activity) {
        super(songs, context, activity, "genre");
    }
}
