/*
 * Shows one playlist's songs as song rows; it only fixes SongRowAdapter's source string to
 * "playlist", so taps and menus behave as SongRowAdapter defines.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;

import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;

import java.util.ArrayList;

/**
 * A playlist's songs.
 */
public class PlayDetailslistAdp extends SongRowAdapter {

    public PlayDetailslistAdp(ArrayList<SongsModelData> songs, Context context, Activity activity) {
        super(songs, context, activity, "playlist");
    }
}
