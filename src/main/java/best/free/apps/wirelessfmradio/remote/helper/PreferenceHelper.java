/*
 * Stores the radio app's small settings as static reads and writes on one private preferences
 * file, with no instance state of its own. Every method reaches that file through getPreferences,
 * and the string and int setters share the helpers below. A key that was never written reads back
 * as the empty string or as 0. Writes use apply, so a read right after a set sees the new value in
 * memory while the disk write finishes in the background.
 */
package best.free.apps.wirelessfmradio.remote.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The radio settings: session count, rate prompt, the last played station (rebuilt by
 * AppApplication.getCurrentModel after a restart) and the sort choices of the lists. All values
 * live in one preferences file.
 */
public class PreferenceHelper {
    /**
     * Name of the preferences file; changing it would leave every value already saved under the
     * old name unread.
     */
    private static final String PREF_FILE = "radio_prefs";
    private static final String PREF_SESSION_COUNT = "session_count";
    private static final String PREF_RATE_APP = "rate_app";
    private static final String PREF_USER_FCM_ID = "user_fcm_id";
    /**
     * The five last-station keys describe one station only while a caller writes all five
     * together, because each setter stores its one field on its own.
     */
    private static final String PREF_LAST_STATION_ID = "last_station_id";
    private static final String PREF_LAST_STATION_NAME = "last_station_name";
    private static final String PREF_LAST_STATION_IMAGE = "last_station_image";
    private static final String PREF_LAST_STATION_GENRE = "last_station_genre";
    private static final String PREF_LAST_STATION_STREAM = "last_station_stream";
    private static final String PREF_COUNTRY_SORT = "country_sort";
    private static final String PREF_COUNTRY_STATION_SORT = "country_station_sort";

    /**
     * The platform caches one SharedPreferences object per file name in a process, so calling this
     * on every access returns the same shared store rather than reopening the file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A key that has never been written gives the empty string here.
        return getPreferences(context).getString(key, "");
    }

    private static void setString(Context context, String key, String value) {
        // apply queues the disk write and returns at once; the caller is not told if that write
        // fails.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPrefSessionCount(Context context) {
        // Starts at 0 on a fresh install; the caller reads, changes and writes the count back,
        // since this class has no increment of its own.
        return getPreferences(context).getInt(PREF_SESSION_COUNT, 0);
    }

    public static void setPrefSessionCount(Context context, int count) {
        setInt(context, PREF_SESSION_COUNT, count);
    }

    /**
     * 1 means the user asked not to be asked to rate the app again.
     */
    public static int getRateAppPref(Context context) {
        // An unset value reads as 0, so a fresh install counts as not having opted out.
        return getPreferences(context).getInt(PREF_RATE_APP, 0);
    }

    public static String getUserFCMId(Context context) {
        // This class has no setter for this key, so here it is only read; unset gives the empty
        // string.
        return getString(context, PREF_USER_FCM_ID);
    }

    public static String getPrefLastPlayStationId(Context context) {
        return getString(context, PREF_LAST_STATION_ID);
    }

    public static void setPrefLastPlayStationId(Context context, String id) {
        setString(context, PREF_LAST_STATION_ID, id);
    }

    public static String getPrefLastPlayStationName(Context context) {
        return getString(context, PREF_LAST_STATION_NAME);
    }

    public static void setPrefLastPlayStationName(Context context, String name) {
        setString(context, PREF_LAST_STATION_NAME, name);
    }

    public static String getPrefLastPlayStationImage(Context context) {
        return getString(context, PREF_LAST_STATION_IMAGE);
    }

    public static void setPrefLastPlayStationImage(Context context, String image) {
        setString(context, PREF_LAST_STATION_IMAGE, image);
    }

    public static String getPrefLastPlayStationGenre(Context context) {
        return getString(context, PREF_LAST_STATION_GENRE);
    }

    public static void setPrefLastPlayStationGenre(Context context, String genre) {
        setString(context, PREF_LAST_STATION_GENRE, genre);
    }

    public static String getPrefLastPlayStationStream(Context context) {
        return getString(context, PREF_LAST_STATION_STREAM);
    }

    public static void setPrefLastPlayStationStream(Context context, String stream) {
        setString(context, PREF_LAST_STATION_STREAM, stream);
    }

    /**
     * Countries list order: 0 server order, 1 name A-Z, 2 name Z-A, 3 station count.
     */
    public static int getCountrySortPref(Context context) {
        // An unset value reads as 0, the server order.
        return getPreferences(context).getInt(PREF_COUNTRY_SORT, 0);
    }

    public static void setCountrySortPref(Context context, int sortType) {
        setInt(context, PREF_COUNTRY_SORT, sortType);
    }

    /**
     * Station lists order: 0 server order, 1 name A-Z, 2 name Z-A, 3 genre.
     */
    public static int getCountryStationSortPref(Context context) {
        // Kept under its own key, so the station order is chosen apart from the countries order;
        // unset reads as 0.
        return getPreferences(context).getInt(PREF_COUNTRY_STATION_SORT, 0);
    }

    public static void setCountryStationSortPref(Context context, int sortType) {
        setInt(context, PREF_COUNTRY_STATION_SORT, sortType);
    }
}
