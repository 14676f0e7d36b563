/*
 * Keeps the music and video list settings behind instance getters and setters over one
 * SharedPreferences held in a final field. getInstance builds a new wrapper on each call from any
 * Context, and the constructor looks up the file name in a string resource. Each getter supplies a
 * default for the first run, and each setter applies its single key at once.
 */
package best.free.apps.wirelessfmradio.utils_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import best.free.apps.wirelessfmradio.R;

/**
 * The music and video list settings: grid or list per tab, and the ORDER BY clause each loader
 * uses. All values live in the preference_file_key file.
 */
public class PreferencesData {
    private static final String ALBUMS_IN_GRID = "albums_in_grid";
    private static final String ARTISTS_IN_GRID = "artists_in_grid";
    private static final String GENER_IN_GRID = "gener_in_grid";
    private static final String SONG_SORT_ORDER = "song_sort_order";
    private static final String ALBUM_SORT_ORDER = "album_sort_order";
    private static final String ARTIST_SORT_ORDER = "artist_sort_order";
    private static final String SORTCOLUMN = "video_sort_column";
    private static final String SORTBY = "video_sort_by";

    /**
     * Set once in the constructor; every accessor reads or edits this store directly and caches no
     * value.
     */
    private final SharedPreferences preferences;

    private PreferencesData(Context context) {
        // The file name comes from R.string.preference_file_key, so renaming that resource moves
        // every setting to a new, empty file.
        preferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /**
     * The platform keeps one SharedPreferences per file, so every instance reads the same values.
     */
    public static PreferencesData getInstance(Context context) {
        return new PreferencesData(context);
    }

    public boolean isAlbumsInGrid() {
        // Albums and genres start in the grid and artists in the list until the user picks
        // otherwise.
        return preferences.getBoolean(ALBUMS_IN_GRID, true);
    }

    public void setAlbumsInGrid(boolean inGrid) {
        preferences.edit().putBoolean(ALBUMS_IN_GRID, inGrid).apply();
    }

    public boolean isArtistsInGrid() {
        return preferences.getBoolean(ARTISTS_IN_GRID, false);
    }

    public void setArtistsInGrid(boolean inGrid) {
        preferences.edit().putBoolean(ARTISTS_IN_GRID, inGrid).apply();
    }

    public boolean isGenerInGrid() {
        return preferences.getBoolean(GENER_IN_GRID, true);
    }

    public void setGenerInGrid(boolean inGrid) {
        preferences.edit().putBoolean(GENER_IN_GRID, inGrid).apply();
    }

    public String getSongSortOrder() {
        // The defaults are the MediaStore key columns, so the first run orders songs, albums and
        // artists by their normalized names.
        return preferences.getString(SONG_SORT_ORDER, MediaStore.Audio.Media.TITLE_KEY);
    }

    public void setSongSortOrder(String sortOrder) {
        preferences.edit().putString(SONG_SORT_ORDER, sortOrder).apply();
    }

    public String getAlbumSortOrder() {
        return preferences.getString(ALBUM_SORT_ORDER, MediaStore.Audio.Albums.ALBUM_KEY);
    }

    public void setAlbumSortOrder(String sortOrder) {
        preferences.edit().putString(ALBUM_SORT_ORDER, sortOrder).apply();
    }

    public String getArtistSortOrder() {
        return preferences.getString(ARTIST_SORT_ORDER, MediaStore.Audio.Artists.ARTIST_KEY);
    }

    public void setArtistSortOrder(String sortOrder) {
        preferences.edit().putString(ARTIST_SORT_ORDER, sortOrder).apply();
    }

    // video list: newest first until a sort is chosen
    public String getSORTCOLUMN() {
        // Column and direction live under separate keys, so setting one leaves the other as it
        // was; with neither set the pair is date_added and DESC.
        return preferences.getString(SORTCOLUMN, MediaStore.Video.Media.DATE_ADDED);
    }

    public String getSORTBY() {
        return preferences.getString(SORTBY, "DESC");
    }

    public void setSORTCOLUMN(String column) {
        preferences.edit().putString(SORTCOLUMN, column).apply();
    }

    public void setSORTBY(String direction) {
        preferences.edit().putString(SORTBY, direction).apply();
    }
}
