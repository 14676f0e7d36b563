/*
 * Stores playlists, their songs and the saved play queue in one SQLite database. Creating a
 * playlist adds a row to playlist; each song added is copied whole into playlist_songs under that
 * playlist's id, and the queue table holds copies in the same column layout. Reads return songs in
 * insertion order by rowid and convert them with LoadSongListbest.readSongs, so SONG_COLUMN_NAMES
 * must keep that method's order. saveQueue replaces the whole queue in one transaction.
 */
package best.free.apps.wirelessfmradio.data_helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicLoaDdata.LoadSongListbest;
import best.free.apps.wirelessfmradio.BestMusicconstant.PlayAlertListData;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;

import java.util.ArrayList;

/**
 * The music player's own data: the playlists with their songs, and the play queue that the player
 * saves so it can be restored at the next launch.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "music_player.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared by playlist_songs and queue, so songValues fits both tables.
     */
    private static final String SONG_COLUMNS = "song_id INTEGER, title TEXT, album TEXT, artist TEXT, duration INTEGER, "
            + "path TEXT, album_id INTEGER, size TEXT";
    // in the order LoadSongListbest.readSongs reads them
    private static final String SONG_COLUMN_NAMES = "song_id, title, album, artist, duration, path, album_id, size";

    private static DataBaseHelper sInstance;
    private final Context appContext;

    public DataBaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context.getApplicationContext();
    }

    public static synchronized DataBaseHelper sharedInstance(Context context) {
        // The cached helper is reused only while the application context is the same object;
        // otherwise a new helper replaces it.
        if (sInstance == null || sInstance.appContext != context.getApplicationContext()) {
            sInstance = new DataBaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // img_url is the art of the first song added, "" while the playlist is empty
        db.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, img_url TEXT)");
        // Has no key, so the same song added twice stays as two rows and is listed twice.
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER, " + SONG_COLUMNS + ")");
        db.execSQL("CREATE TABLE queue (" + SONG_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when the insert fails. The empty img_url is what lets the
     * first song added set the art.
     */
    public long createPlaylist(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("img_url", "");
        return getWritableDatabase().insert("playlist", null, values);
    }

    public void addSongToPlaylist(String playlistId, SongsModelData song) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = songValues(song);
        values.put("playlist_id", playlistId);
        db.insert("playlist_songs", null, values);
        ContentValues art = new ContentValues();
        art.put("img_url", ConstantData.getImgUri(song.getAlbumId()).toString());
        // The img_url='' condition means only the first song sets the art: adding a song from
        // album 7 and then one from album 9 keeps album 7's art.
        db.update("playlist", art, "id=? AND img_url=''", new String[]{playlistId});
    }

    public ArrayList<PlayAlertListData> getPlaylist() {
        ArrayList<PlayAlertListData> playlists = new ArrayList<>();
        // The subquery counts each playlist's songs in the same query; ordering by id lists
        // playlists in creation order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, img_url, "
                + "(SELECT COUNT(*) FROM playlist_songs WHERE playlist_id=playlist.id) FROM playlist ORDER BY id", null);
        while (cursor.moveToNext()) {
            PlayAlertListData playlist = new PlayAlertListData();
            // The id is read as a string because the other playlist methods take it as a string
            // argument.
            playlist.setId(cursor.getString(0));
            playlist.setTitle(cursor.getString(1));
            playlist.setImg_url(cursor.getString(2));
            playlist.setSongCount(cursor.getInt(3));
            playlists.add(playlist);
        }
        cursor.close();
        return playlists;
    }

    public ArrayList<SongsModelData> getPlayListData(String playlistId, Context context) {
        // Songs come back in the order they were added; the context argument is not used.
        return LoadSongListbest.readSongs(getReadableDatabase().rawQuery("SELECT " + SONG_COLUMN_NAMES + " FROM playlist_songs WHERE playlist_id=? ORDER BY rowid",
                new String[]{playlistId}));
    }

    public ArrayList<SongsModelData> getQueueData(Context context) {
        return LoadSongListbest.readSongs(getReadableDatabase().rawQuery("SELECT " + SONG_COLUMN_NAMES + " FROM queue ORDER BY rowid", null));
    }

    /**
     * Replaces the saved queue with the given songs, in their order.
     */
    public void saveQueue(ArrayList<SongsModelData> songs) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together; if an insert throws, endTransaction rolls
        // back without setTransactionSuccessful and the old queue remains. An empty list leaves
        // the queue empty.
        db.beginTransaction();
        try {
            db.delete("queue", null, null);
            for (SongsModelData song : songs) {
                db.insert("queue", null, songValues(song));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills every song column except playlist_id, which addSongToPlaylist adds; img_uri is not
     * stored.
     */
    private static ContentValues songValues(SongsModelData song) {
        ContentValues values = new ContentValues();
        values.put("song_id", song.getSong_id());
        values.put("title", song.getTitle());
        values.put("album", song.getAlbum());
        values.put("artist", song.getArtist());
        values.put("duration", song.getDuration());
        values.put("path", song.getPath());
        values.put("album_id", song.getAlbumId());
        values.put("size", song.getSize());
        return values;
    }
}
