/*
 * Keeps one SQLite file with four tables made by the nested helper: favorites and recent share the
 * station columns, recent adds a play count and a last play time, alarms holds alarms and
 * app_counter a single counter row. Public methods turn models into ContentValues through
 * stationValues and alarmValues and read rows back through getStations and getAlarms, which build
 * new models from the columns. Most methods use the database field, which is null until open()
 * sets it. getAppCounter opens and closes its own handle through the helper, and closing the
 * helper also closes the handle open() gave, so a caller that opened before calling it must open()
 * again after it.
 */
package best.free.apps.wirelessfmradio.BestFmDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import best.free.apps.wirelessfmradio.BestFmModel.AlarmModel;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;

import java.util.ArrayList;

/**
 * The radio's own data: favourite stations, the recently and most played stations, the alarms and
 * the launch counter. Callers open() before a use and close() after it; only getAppCounter opens
 * the database by itself.
 */
public class DataSource {

    /**
     * Passed to the helper: onCreate builds the tables only the first time the file is opened.
     */
    private static final String DATABASE_NAME = "radio_fm.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared by favorites and recent so getStations reads both tables alike. station_id UNIQUE
     * makes a second insert of the same id fail with -1, and row_id grows with every insert, which
     * gives the favourites their order of adding.
     */
    private static final String STATION_COLUMNS = "row_id INTEGER PRIMARY KEY AUTOINCREMENT, station_id TEXT UNIQUE, "
            + "name TEXT, image TEXT, genre TEXT, region TEXT, stream_link TEXT, country_name TEXT, paid TEXT, subscription TEXT";

    private final DbHelper dbHelper;
    /**
     * Set by open() and used by every method except getAppCounter.
     */
    private SQLiteDatabase database;

    public DataSource(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    public void open() {
        // The first call creates the file and runs DbHelper.onCreate.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes the handle held in database as well, so open() is needed again before further
        // calls.
        dbHelper.close();
    }

    // ---------------------------------------------------------------- favourites

    /**
     * False when the station is already a favourite, or could not be stored.
     */
    public boolean addToFavorite(StationModel stationModel) {
        // The lookup runs before the insert, so a station already stored returns false with no
        // write at all.
        if (isAlreadyInFavorites(stationModel.getStationId())) {
            return false;
        }
        return database.insert("favorites", null, stationValues(stationModel)) != -1;
    }

    public boolean removeFavorite(String stationId) {
        // True only when at least one row matched; an id that is not stored gives false.
        return database.delete("favorites", "station_id = ?", new String[]{stationId}) > 0;
    }

    public boolean isAlreadyInFavorites(String stationId) {
        return getSingleFavoriteStation(stationId) != null;
    }

    public StationModel getSingleFavoriteStation(String stationId) {
        // String.valueOf makes a null id the text "null", so the query gets a string argument
        // rather than an SQL null.
        ArrayList<Object> list = getStations("favorites", "station_id = ?", new String[]{String.valueOf(stationId)}, null);
        return list.isEmpty() ? null : (StationModel) list.get(0);
    }

    /**
     * In the order they were added.
     */
    public ArrayList<Object> getFavoriteStations() {
        return getStations("favorites", null, null, "row_id ASC");
    }

    // ---------------------------------------------------------------- recent / most played

    /**
     * Counts one more play of the station and stamps the time. The given model gets the row id,
     * the count and the time, and is returned; null when the row could not be written.
     */
    public StationModel addToRecent(StationModel stationModel) {
        // The count is read first, the row written next, then read back, so the model returned
        // carries what the table holds.
        long now = System.currentTimeMillis();
        int timesPlayed = 1;
        Cursor cursor = database.query("recent", new String[]{"times_played"}, "station_id = ?",
                new String[]{stationModel.getStationId()}, null, null, null);
        boolean exists = cursor.moveToFirst();
        if (exists) {
            // Example: a station stored with times_played 4 is written with 5; a station not yet
            // in recent starts at 1.
            timesPlayed = cursor.getInt(0) + 1;
        }
        cursor.close();

        ContentValues values = stationValues(stationModel);
        values.put("times_played", timesPlayed);
        values.put("last_played", now);
        if (exists) {
            // Only the insert's result is tested here; for an existing row the read-back below
            // decides whether null is returned.
            database.update("recent", values, "station_id = ?", new String[]{stationModel.getStationId()});
        } else if (database.insert("recent", null, values) == -1) {
            return null;
        }

        ArrayList<Object> stored = getStations("recent", "station_id = ?", new String[]{stationModel.getStationId()}, null);
        if (stored.isEmpty()) {
            return null;
        }
        StationModel row = (StationModel) stored.get(0);
        // Only these three fields are copied into the caller's model; its other fields stay as the
        // caller set them.
        stationModel.setRowId(row.getRowId());
        stationModel.setTimesPlayed(row.getTimesPlayed());
        stationModel.setLastPlayedTime(row.getLastPlayedTime());
        return stationModel;
    }

    public ArrayList<Object> getMostPlayedStations() {
        // Equal counts are ordered by the later play: of two stations with 3 plays each, the one
        // played more recently comes first.
        return getStations("recent", null, null, "times_played DESC, last_played DESC");
    }

    public ArrayList<Object> getRecentStations() {
        return getStations("recent", null, null, "last_played DESC");
    }

    // ---------------------------------------------------------------- alarms

    public AlarmModel getAlarm(String alarmId) {
        ArrayList<AlarmModel> list = getAlarms("alarm_id = ?", new String[]{alarmId});
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<AlarmModel> getAllAlarms() {
        return getAlarms(null, null);
    }

    /**
     * Stores a new alarm and gives it its id, which is also returned (-1 on failure).
     */
    public int addAlarm(AlarmModel alarmModel) {
        // insert gives the new row id as a long, cast to int; on failure -1 is also stored into
        // the model as its id.
        int id = (int) database.insert("alarms", null, alarmValues(alarmModel));
        alarmModel.setAlarmId(id);
        return id;
    }

    public boolean updateAlarm(AlarmModel alarmModel) {
        // True only when a row with the model's alarm_id existed and was rewritten.
        return database.update("alarms", alarmValues(alarmModel), "alarm_id = ?",
                new String[]{String.valueOf(alarmModel.getAlarmId())}) > 0;
    }

    public boolean deleteAlarm(int alarmId) {
        return database.delete("alarms", "alarm_id = ?", new String[]{String.valueOf(alarmId)}) > 0;
    }

    // ---------------------------------------------------------------- launch counter

    /**
     * Returns the counter; with increase it is first counted up by one and stored.
     */
    public int getAppCounter(boolean increase) {
        // Works without a prior open(), since it takes its own handle from the helper.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int counter = 0;
        Cursor cursor = db.query("app_counter", new String[]{"counter"}, null, null, null, null, null);
        // An empty table, as on the first launch, leaves the counter at 0.
        if (cursor.moveToFirst()) {
            counter = cursor.getInt(0);
        }
        cursor.close();
        if (increase) {
            counter++;
            ContentValues values = new ContentValues();
            // The fixed id 1 with CONFLICT_REPLACE keeps the table at one row: the first call
            // inserts it, later calls replace it. Example: a stored 0 read with increase becomes
            // 1, is written and is returned.
            values.put("id", 1);
            values.put("counter", counter);
            db.insertWithOnConflict("app_counter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // This also closes the handle in database if open() was called earlier.
        dbHelper.close();
        return counter;
    }

    // ---------------------------------------------------------------- rows

    private ContentValues stationValues(StationModel model) {
        ContentValues values = new ContentValues();
        values.put("station_id", model.getStationId());
        values.put("name", model.getStationName());
        values.put("image", model.getStationImage());
        values.put("genre", model.getStationGenre());
        values.put("region", model.getStationRegion());
        values.put("stream_link", model.getStationStreamLink());
        values.put("country_name", model.getStationCountryName());
        values.put("paid", model.getPaidStation());
        values.put("subscription", model.getSubscriptionType());
        return values;
    }

    /**
     * Columns are read by name, so their order in the table does not matter. A null selection and
     * args return every row; a null orderBy leaves the row order to SQLite.
     */
    private ArrayList<Object> getStations(String table, String selection, String[] args, String orderBy) {
        ArrayList<Object> list = new ArrayList<>();
        Cursor cursor = database.query(table, null, selection, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            StationModel model = new StationModel();
            // row_id and times_played are INTEGER columns but are read as strings, the type these
            // setters take.
            model.setRowId(cursor.getString(cursor.getColumnIndex("row_id")));
            model.setStationId(cursor.getString(cursor.getColumnIndex("station_id")));
            model.setStationName(cursor.getString(cursor.getColumnIndex("name")));
            model.setStationImage(cursor.getString(cursor.getColumnIndex("image")));
            model.setStationGenre(cursor.getString(cursor.getColumnIndex("genre")));
            model.setStationRegion(cursor.getString(cursor.getColumnIndex("region")));
            model.setStationStreamLink(cursor.getString(cursor.getColumnIndex("stream_link")));
            model.setStationCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
            model.setPaidStation(cursor.getString(cursor.getColumnIndex("paid")));
            model.setSubscriptionType(cursor.getString(cursor.getColumnIndex("subscription")));
            // only the recent table has these two
            int timesIndex = cursor.getColumnIndex("times_played");
            // getColumnIndex gives -1 for a column the table lacks, which is how rows of favorites
            // skip the play fields.
            if (timesIndex != -1) {
                model.setTimesPlayed(cursor.getString(timesIndex));
                model.setLastPlayedTime(cursor.getLong(cursor.getColumnIndex("last_played")));
            }
            list.add(model);
        }
        cursor.close();
        return list;
    }

    private ContentValues alarmValues(AlarmModel alarm) {
        ContentValues values = new ContentValues();
        values.put("alarm_time", alarm.getAlarmTime());
        values.put("station_name", alarm.getAlarmStationName());
        values.put("station_id", alarm.getAlarmStationId());
        values.put("station_image", alarm.getAlarmStationImage());
        values.put("station_country", alarm.getAlarmStationCountry());
        values.put("station_genre", alarm.getAlarmStationGenre());
        values.put("program_name", alarm.getAlarmProgramName());
        values.put("days_of_week", alarm.getDaysOfWeek());
        // Booleans go in as 1 or 0 and getAlarms turns them back by testing for 1.
        values.put("active", alarm.isActive() ? 1 : 0);
        values.put("repeat", alarm.isRepeat() ? 1 : 0);
        return values;
    }

    private ArrayList<AlarmModel> getAlarms(String selection, String[] args) {
        ArrayList<AlarmModel> list = new ArrayList<>();
        // Ordered by alarm_id, which AUTOINCREMENT only ever raises, so alarms come back in the
        // order they were added.
        Cursor cursor = database.query("alarms", null, selection, args, null, null, "alarm_id ASC");
        while (cursor.moveToNext()) {
            AlarmModel alarm = new AlarmModel();
            alarm.setAlarmId(cursor.getInt(cursor.getColumnIndex("alarm_id")));
            alarm.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
            alarm.setAlarmStationName(cursor.getString(cursor.getColumnIndex("station_name")));
            alarm.setAlarmStationId(cursor.getString(cursor.getColumnIndex("station_id")));
            alarm.setAlarmStationImage(cursor.getString(cursor.getColumnIndex("station_image")));
            alarm.setAlarmStationCountry(cursor.getString(cursor.getColumnIndex("station_country")));
            alarm.setAlarmStationGenre(cursor.getString(cursor.getColumnIndex("station_genre")));
            alarm.setAlarmProgramName(cursor.getString(cursor.getColumnIndex("program_name")));
            alarm.setDaysOfWeek(cursor.getString(cursor.getColumnIndex("days_of_week")));
            alarm.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
            alarm.setRepeat(cursor.getInt(cursor.getColumnIndex("repeat")) == 1);
            list.add(alarm);
        }
        cursor.close();
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // A null cursor factory gives the default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (" + STATION_COLUMNS + ")");
            // recent has the station columns plus the play count and the last play time in
            // milliseconds, as addToRecent stamps it with System.currentTimeMillis.
            db.execSQL("CREATE TABLE recent (" + STATION_COLUMNS + ", times_played INTEGER, last_played INTEGER)");
            // days_of_week: the Calendar day numbers (1 Sunday .. 7 Saturday) joined by commas, empty for every day
            db.execSQL("CREATE TABLE alarms (alarm_id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_time INTEGER, "
                    + "station_name TEXT, station_id TEXT, station_image TEXT, station_country TEXT, station_genre TEXT, "
                    + "program_name TEXT, days_of_week TEXT, active INTEGER, repeat INTEGER)");
            // Holds a single row; getAppCounter always writes it with id 1.
            db.execSQL("CREATE TABLE app_counter (id INTEGER PRIMARY KEY, counter INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
