/*
 * Queries MediaStore's artists table, ordered by the artist sort order from PreferencesData, and
 * turns each row into an ArtistModelData; a null cursor gives an empty list.
 */
package best.free.apps.wirelessfmradio.BestMusicLoaDdata;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import best.free.apps.wirelessfmradio.BestMusicconstant.ArtistModelData;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import java.util.ArrayList;
import java.util.List;

/**
 * All artists in the artist sort order chosen on the artists tab. Never returns null.
 */
public class LoadArtistListbest {

    public static List<ArtistModelData> getAllArtists(Context context) {
        List<ArtistModelData> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, PreferencesData.getInstance(context).getArtistSortOrder());
        if (cursor == null) {
            return artists;
        }
        while (cursor.moveToNext()) {
            // Columns by projection index: 0 id, 1 name, 2 album count, 3 track count, passed to
            // the constructor in that order.
            artists.add(new ArtistModelData(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
        }
        // Closed once every row is read; the only other exit after the query is the null case.
        cursor.close();
        return artists;
    }
}
