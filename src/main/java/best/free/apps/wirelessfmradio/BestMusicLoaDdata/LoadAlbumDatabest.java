/*
 * Reads albums and album songs from MediaStore. getAllAlbums queries the albums table with the
 * sort order kept in PreferencesData and maps each row to an AlbumModelData by column index.
 * getSongsForAlbum hands a filtered query to LoadSongListbest.getSongs.
 */
package best.free.apps.wirelessfmradio.BestMusicLoaDdata;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import best.free.apps.wirelessfmradio.BestMusicconstant.AlbumModelData;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import java.util.ArrayList;
import java.util.List;

/**
 * All albums in the album sort order chosen on the albums tab. Never returns null.
 */
public class LoadAlbumDatabest {

    public static List<AlbumModelData> getAllAlbums(Context context) {
        List<AlbumModelData> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                null, null, PreferencesData.getInstance(context).getAlbumSortOrder());
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            // The indexes follow the projection order: 0 id, 1 album name, 2 artist, 3 number of
            // songs.
            albums.add(new AlbumModelData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        // Closed here after the rows are read; the null case returned earlier with nothing to
        // close.
        cursor.close();
        return albums;
    }

    /**
     * One album's music, by title. Never returns null.
     */
    public static ArrayList<SongsModelData> getSongsForAlbum(Context context, long albumId) {
        // The id is bound through the ? placeholder rather than concatenated, and IS_MUSIC != 0
        // skips files that MediaStore does not mark as music.
        return LoadSongListbest.getSongs(context,
                MediaStore.Audio.Media.ALBUM_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "!=0",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TITLE_KEY);
    }
}
