/*
 * Shows one artist's songs as song rows; it only fixes SongRowAdapter's source string to "artist",
 * so taps and menus behave as SongRowAdapter defines.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;

import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;

import java.util.ArrayList;

/**
 * An artist's songs.
 */
public class ArtistDetailAdapter extends SongRowAdapter {

    public ArtistDetailAdapter(ArrayList<SongsModelData> songs, Context context, Activity activity) {
        super(songs, context, activity, "artist");
    }
}
