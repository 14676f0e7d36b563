/*
 * Reads songs for all the loaders. getSongs runs one MediaStore audio query with SONG_COLUMNS and
 * the caller's selection, arguments and sort order, and readSongs turns the resulting cursor into
 * SongsModelData. getAllSongs uses it for the whole library, and the album and artist loaders call
 * getSongs with an id filter.
 */
package best.free.apps.wirelessfmradio.BestMusicLoaDdata;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import java.util.ArrayList;

/**
 * All music on the device, in the song sort order chosen on the songs tab. Never returns null.
 */
public class LoadSongListbest {
    /**
     * readSongs reads by index, so reordering or inserting columns here changes which field
     * receives which value.
     */
    static final String[] SONG_COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.SIZE};

    public static ArrayList<SongsModelData> getAllSongs(Context context) {
        String sortOrder = PreferencesData.getInstance(context).getSongSortOrder();
        // The arguments are null because this filter has no ? placeholders.
        return getSongs(context, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, sortOrder);
    }

    static ArrayList<SongsModelData> getSongs(Context context, String selection, String[] args, String sortOrder) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, selection, args, sortOrder);
        if (cursor == null) {
            return new ArrayList<>();
        }
        return readSongs(cursor);
    }

    /**
     * Reads and closes a cursor whose columns are, in order: id, title, album, artist, duration,
     * path, album id, size.
     */
    public static ArrayList<SongsModelData> readSongs(Cursor cursor) {
        ArrayList<SongsModelData> songs = new ArrayList<>();
        // A fresh cursor sits before the first row, so moveToNext visits each row; with no rows
        // the list comes back empty.
        while (cursor.moveToNext()) {
            SongsModelData song = new SongsModelData();
            song.setSong_id(cursor.getLong(0));
            song.setTitle(cursor.getString(1));
            song.setAlbum(cursor.getString(2));
            song.setArtist(cursor.getString(3));
            song.setDuration(cursor.getLong(4));
            song.setPath(cursor.getString(5));
            song.setAlbumId(cursor.getLong(6));
            // the art is the song's album art
            song.setImg_uri(ConstantData.getImgUri(cursor.getLong(6)));
            // The size is read as a string, whatever type MediaStore stores it as.
            song.setSize(cursor.getString(7));
            songs.add(song);
        }
        cursor.close();
        return songs;
    }
}
