/*
 * Selects one artist's songs through LoadSongListbest.getSongs, binding the artist id to the ?
 * placeholder, skipping rows whose IS_MUSIC flag is 0 and sorting by TITLE_KEY.
 */
package best.free.apps.wirelessfmradio.BestMusicLoaDdata;

import android.content.Context;
import android.provider.MediaStore;

import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;

import java.util.ArrayList;

/**
 * One artist's music, by title. Never returns null.
 */
public class LoadArtistSongbest {

    public static ArrayList<SongsModelData> getSongsForArtist(Context context, long artistId) {
        return LoadSongListbest.getSongs(context,
                MediaStore.Audio.Media.ARTIST_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "!=0",
                new String[]{String.valueOf(artistId)}, MediaStore.Audio.Media.TITLE_KEY);
    }
}
