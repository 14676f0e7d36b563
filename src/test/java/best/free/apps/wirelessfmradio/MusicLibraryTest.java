/*
 * Drives MainSongActivity under Robolectric against MediaStoreRows, an in-memory SQLite provider
 * registered under the media authority that plays the part of the device's media store. setUp
 * resets the static library caches and builds a fresh activity. The helpers then swipe tabs, lay
 * out lists to read their rows, click menus, popups and dialog buttons, and recreate the screen as
 * after process death. Each test checks what the user sees or what the app stored: sort orders,
 * detail lists, the queue handed to PlayMusicService, playlists, search, sharing, closed cursors
 * and released audio sessions.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.ViewPagerAdapter;
import best.free.apps.wirelessfmradio.BestMusicFragments.GenresDetailFragment;
import best.free.apps.wirelessfmradio.BestMusicFragments.HomeFragment;
import best.free.apps.wirelessfmradio.BestMusicFragments.PlayListDetailFragment;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The music library as the user meets it: MainSongActivity over a device media store of three songs.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * The device's media store: songs in one table, albums and artists as its groupings, and the videos (none
     * unless deviceHasVideos).
     */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Read only in onCreate, so a test must set it before the provider is set up; being
         * static, it stays set for later tests until reset.
         */
        static boolean deviceHasVideos;
        /**
         * create(null) gives an in-memory database, so each provider instance starts from exactly
         * the rows onCreate inserts.
         */
        SQLiteDatabase db;
        /**
         * Every cursor that query returns, kept so openCursors can count the ones the app left
         * open.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                    + " artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, duration INTEGER, _data TEXT,"
                    + " _size INTEGER, mime_type TEXT, year INTEGER, is_music INTEGER, genre_id INTEGER)");
            // Albums and artists are views over audio, so their counts follow the song rows: Dawn
            // groups songs 1 and 3 with numsongs 2, and Cleo has 2 tracks on 1 album while Ayla
            // has 1.
            db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, COUNT(*) AS numsongs,"
                    + " MIN(year) AS minyear FROM audio GROUP BY album_id");
            db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, COUNT(DISTINCT album_id)"
                    + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
            db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
            // Keys are the lowercased names, so ordering by title_key gives Alpha, Bravo, Charlie
            // whatever the insert order.
            song(1, "Bravo", "Cleo", 20, "Dawn", 30, 2001, 300000, 40);
            song(2, "Alpha", "Ayla", 21, "Echo", 31, 1999, 100000, 40);
            song(3, "Charlie", "Cleo", 20, "Dawn", 30, 2005, 200000, 41);
            // Rock holds Bravo and Alpha, Jazz holds Charlie, and Empty has no song at all.
            db.execSQL("INSERT INTO genres VALUES (40, 'Rock'), (41, 'Jazz'), (42, 'Empty')");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, resolution TEXT,"
                    + " datetaken INTEGER, date_added INTEGER, _display_name TEXT)");
            if (deviceHasVideos) {
                // Durations are in milliseconds: 65000 is one minute five seconds and 3723000 is
                // one hour, two minutes and three seconds.
                db.execSQL("INSERT INTO video VALUES (7, '/video/beach.mp4', 65000, '640x480', 0, 100, 'beach.mp4'),"
                        + " (8, '/video/party.mp4', 3723000, '1280x720', 0, 200, 'party.mp4')");
            }
            return true;
        }

        /**
         * Fills the sixteen audio columns with twelve leading placeholders, the fixed mime type
         * audio/mpeg, the year, is_music set to 1 and the genre; the path /music/<title>.mp3
         * matches the files MusicPlaybackTest registers with the decoder.
         */
        private void song(long id, String title, String artist, long artistId, String album, long albumId, int year, long duration, long genre) {
            db.execSQL("INSERT INTO audio VALUES (?,?,?,?,?,?,?,?,?,?,?,?,'audio/mpeg',?,1,?)", new Object[]{id, title,
                    title.toLowerCase(), artist, artistId, artist.toLowerCase(), album, albumId, album.toLowerCase(),
                    duration, "/music/" + title + ".mp3", 4000, year, genre});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // external/audio/{media|albums|artists|genres}, external/audio/genres/ID/members, or external/video/media
            List<String> path = uri.getPathSegments();
            // Segment 1 separates video from audio, and for audio segment 2 names the table, with
            // media mapped to audio; for example external/audio/albums reads the albums view.
            String table = path.get(1).equals("video") ? "video" : path.get(2).equals("media") ? "audio" : path.get(2);
            // Only genre members have five segments, for example external/audio/genres/41/members,
            // which becomes the audio rows with genre_id 41; the caller's own selection and
            // arguments are replaced.
            if (path.size() == 5) {
                table = "audio";
                selection = "genre_id=?";
                args = new String[]{path.get(3)};
            }
            Cursor cursor = db.query(table, projection, selection, args, null, null, sortOrder);
            // Recorded before it is returned, so a cursor the app never closes still shows up in
            // openCursors.
            cursors.add(cursor);
            return cursor;
        }

        /** The cursors handed out that the app has not closed: each one a leak on a device. */
        int openCursors() {
            int open = 0;
            for (Cursor cursor : cursors) {
                if (!cursor.isClosed()) open++;
            }
            return open;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing; tests change rows through db directly.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Replaced by recreateInANewProcess, so tests reach the activity through these fields rather
     * than keeping their own copies.
     */
    private ActivityController<MainSongActivity> controller;
    private MainSongActivity activity;
    private MediaStoreRows media;

    @Before
    public void setUp() {
        TestSupport.startProviders();
        media = Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        // Runs each AsyncTask's background work synchronously where it is submitted; the results
        // still wait on the main looper, which idle drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the library keeps what it loaded for the process, as a device keeps it between screens
        ConstantData.songsArrayList = new ArrayList<>();
        ConstantData.albumArrayList = new ArrayList<>();
        ConstantData.artistArrayList = new ArrayList<>();
        ConstantData.generArrayList = new ArrayList<>();
        // Cleared so ConstantData loads its preferences again for this test instead of keeping the
        // previous test's object.
        ConstantData.sharedpreferences = null;
        // setup drives create, start, resume and visible, so the first tab is on screen before
        // idle runs the posted work.
        controller = Robolectric.buildActivity(MainSongActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 200 ms and runs everything due by then, which
        // covers work posted with short delays as well as immediate posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The page's list on tab N, after the user swiped there. */
    private RecyclerView tab(int position, int listId) {
        // Selecting the page and then idling lets the pager create the fragment's view; reading
        // the view before idle could find none.
        HomeFragment.viewPager.setCurrentItem(position);
        idle();
        // Albums and genres reuse the artists layout, so tabs 2 and 3 are also looked up by
        // artistRecyclerview.
        return ((ViewPagerAdapter) HomeFragment.viewPager.getAdapter()).getItem(position).getView().findViewById(listId);
    }

    private static List<String> texts(RecyclerView list, int textId) {
        // A RecyclerView has no children until measured and laid out; 480 by 4000 pixels is tall
        // enough here for every row to be bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without this text view, such as a header built from another layout, are
            // skipped; that is how txt_totalSongs yields only the one count.
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, int textId, String text) {
        // Lays the list out first so its children exist before the scan.
        texts(list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) return list.getChildAt(i);
        }
        // Fails with the missing text, so the test shows which row it could not find.
        throw new AssertionError("no row " + text);
    }

    private void menu(int itemId) {
        // Clicks an item of the activity's options menu the way the toolbar would.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    private static void popup(RecyclerView list, String title, int itemId) {
        // Opens the row's overflow through linear_more, then calls the popup's listener directly
        // with the chosen item, since the shadow popup is never shown on screen.
        row(list, R.id.txt_song_name, title).findViewById(R.id.linear_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search of the view tree; returns the first view of the type, or null when
        // none lies below root.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses a button of the dialog on top; its listener runs from the main looper. */
    private static AlertDialog press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        // Returns the dialog on top after the click, which can be a new one the button opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void newPlaylist(String name) {
        // Pressing the positive button of the dialog on top opens the name dialog, whose EditText
        // gets the name before its own positive button is pressed.
        AlertDialog nameDialog = press(AlertDialog.BUTTON_POSITIVE);
        find(nameDialog.getWindow().getDecorView(), EditText.class).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The system kills the process in the background, then recreates the screen from its saved state. */
    private void recreateInANewProcess() {
        Bundle saved = new Bundle();
        // Runs the activity through pause, save, stop and destroy in that order, so the bundle
        // holds what onSaveInstanceState wrote.
        controller.pause().saveInstanceState(saved).stop().destroy();
        // Clears the detail fragments' statics as a new process would, so the restored screen can
        // only get its genre or playlist from the saved bundle.
        GenresDetailFragment.genresid = 0;
        GenresDetailFragment.genreName = null;
        PlayListDetailFragment.playlistId = PlayListDetailFragment.playlistName = null;
        // setup with the bundle hands it to onCreate and onRestoreInstanceState.
        controller = Robolectric.buildActivity(MainSongActivity.class).setup(saved);
        activity = controller.get();
        idle();
    }

    private String detailTitle() {
        return ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString();
    }

    @Test
    public void songsTabCountsSongsAndSortsByTheChosenOrder() {
        RecyclerView songs = tab(0, R.id.songsRecyclerview);
        // The header shows the count 3, and the rows start in title_key order.
        assertEquals(Arrays.asList("3"), texts(songs, R.id.txt_totalSongs));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), texts(songs, R.id.txt_song_name));

        // By duration the longest comes first: Bravo 300000, Charlie 200000, Alpha 100000.
        menu(R.id.menu_sort_by_duration);
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), texts(tab(0, R.id.songsRecyclerview), R.id.txt_song_name));
    }

    @Test
    public void artistsSortAndOpenAnArtistWhoseSongsPlayAsAQueue() {
        RecyclerView artists = tab(1, R.id.artistRecyclerview);
        assertEquals(Arrays.asList("Ayla", "Cleo"), texts(artists, R.id.txt_cell_title));
        menu(R.id.menu_sort_by_number_of_songs);
        // Cleo has two tracks and Ayla one, so sorting by number of songs puts Cleo first.
        assertEquals(Arrays.asList("Cleo", "Ayla"), texts(artists, R.id.txt_cell_title));
        assertEquals(Arrays.asList("2 songs", "1 songs"), texts(artists, R.id.txt_cell_sub));

        row(artists, R.id.txt_cell_title, "Cleo").performClick();
        idle();
        RecyclerView songs = activity.findViewById(R.id.artistDetailRecyclerview);
        assertEquals(Arrays.asList("Bravo", "Charlie"), texts(songs, R.id.txt_song_name));

        row(songs, R.id.txt_song_name, "Charlie").performClick();
        // Charlie is the second song in Cleo's list, so the service gets index 1, and the queue
        // holds that artist's two songs rather than the whole library.
        assertEquals(1, shadowOf(activity).getNextStartedService().getIntExtra(PlayMusicService.SONG_INDEX, -1));
        assertEquals(2, DataBaseHelper.sharedInstance(activity).getQueueData(activity).size());
    }

    @Test
    public void albumsSortAndShowAsList() {
        RecyclerView albums = tab(2, R.id.artistRecyclerview);
        assertEquals(Arrays.asList("Dawn", "Echo"), texts(albums, R.id.txt_cell_title));
        menu(R.id.menu_sort_by_za);
        assertEquals(Arrays.asList("Echo", "Dawn"), texts(albums, R.id.txt_cell_title));

        menu(R.id.menu_show_as_list);
        // Showing as a list sets a single column and stores the choice through PreferencesData.
        assertEquals(1, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertFalse(PreferencesData.getInstance(activity).isAlbumsInGrid());
    }

    @Test
    public void anAlbumCardOpensItsSongsWhichPlayAsAQueue() {
        row(tab(2, R.id.artistRecyclerview), R.id.txt_cell_title, "Dawn").performClick();
        idle();
        RecyclerView songs = activity.findViewById(R.id.albumDetailRecyclerview);
        assertEquals(Arrays.asList("Bravo", "Charlie"), texts(songs, R.id.txt_song_name));

        row(songs, R.id.txt_song_name, "Charlie").performClick();
        // Dawn's songs are Bravo and Charlie, so Charlie plays at index 1 of a two-song queue.
        assertEquals(1, shadowOf(activity).getNextStartedService().getIntExtra(PlayMusicService.SONG_INDEX, -1));
        assertEquals(2, DataBaseHelper.sharedInstance(activity).getQueueData(activity).size());
    }

    @Test
    public void genresLeaveOutEmptyOnesAndAGenreKeepsEachSongsAlbum() {
        RecyclerView genres = tab(3, R.id.artistRecyclerview);
        // Empty has no member rows, so only the two genres with songs are listed.
        assertEquals(Arrays.asList("Rock", "Jazz"), texts(genres, R.id.txt_cell_title));

        row(genres, R.id.txt_cell_title, "Rock").performClick();
        idle();
        RecyclerView songs = activity.findViewById(R.id.albumDetailRecyclerview);
        // Bravo comes before Alpha here, so this list is not in title order.
        assertEquals(Arrays.asList("Bravo", "Alpha"), texts(songs, R.id.txt_song_name));
        // After recreation the title and the list must come from the saved state, since the genre
        // statics were cleared.
        recreateInANewProcess();
        assertEquals("Rock", detailTitle());
        songs = activity.findViewById(R.id.albumDetailRecyclerview);
        assertEquals(Arrays.asList("Bravo", "Alpha"), texts(songs, R.id.txt_song_name));

        // a new playlist made from the song's menu stores the song's own album
        popup(songs, "Alpha", R.id.popup_add_playlist);
        newPlaylist("Mix");
        assertEquals("Added to Mix", ShadowToast.getTextOfLatestToast());
        String id = DataBaseHelper.sharedInstance(activity).getPlaylist().get(0).getId();
        SongsModelData stored = DataBaseHelper.sharedInstance(activity).getPlayListData(id, activity).get(0);
        // Echo is Alpha's own album; the genre name Rock must not be stored in its place.
        assertEquals("Echo", stored.getAlbum());
    }

    @Test
    public void genresLoadedTwiceAtOnceAreListedOnceAndCloseTheirCursors() {
        // the genres tab comes back while its first load is still running
        List<Runnable> loads = new ArrayList<>();
        // Queues the background loads instead of running them, so a second genres load can start
        // while the first is still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        tab(3, R.id.artistRecyclerview);
        tab(0, R.id.songsRecyclerview);
        RecyclerView genres = tab(3, R.id.artistRecyclerview);
        // Runs a copy of the queue, so loads added while these run cannot disturb the iteration;
        // idle then delivers the results.
        new ArrayList<>(loads).forEach(Runnable::run);
        idle();
        assertEquals(Arrays.asList("Rock", "Jazz"), texts(genres, R.id.txt_cell_title));
        // Every cursor the provider handed out must be closed after both loads, including those of
        // the duplicate load.
        assertEquals(0, media.openCursors());
    }

    @Test
    public void theSongsTabWithTheEqualizerOnKeepsOnlyItsOwnAudioSession() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // commit writes synchronously, so the setting is in place before the songs view is
        // rebuilt.
        ConstantData.sharedpreferences.edit().putBoolean("com.myphoto.musicplayer.is_equalizer", true).commit();
        for (int i = 0; i < 3; i++) {
            // Each round of search then back returns to the songs view; the create listener
            // records every MediaPlayer made in the meantime.
            menu(R.id.action_search);
            activity.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
        // the session the songs view shown now holds its effects on; the earlier ones were let go
        players.removeIf(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.END);
        // Players in the END state were released, so exactly one player may still be live.
        assertEquals(1, players.size());
    }

    @Test
    public void playlistsAreAddedToListedAndOpenedFromTheDrawer() {
        RecyclerView songs = tab(0, R.id.songsRecyclerview);
        popup(songs, "Bravo", R.id.popup_add_playlist);
        newPlaylist("Road");
        // the second song goes to the playlist chosen from the list
        popup(songs, "Charlie", R.id.popup_add_playlist);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // With Road the only playlist, item 0 of the chooser adds Charlie to it.
        shadowOf(chooser.getListView()).performItemClick(0);
        idle();

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_playlists, 0);
        idle();
        RecyclerView playlists = activity.findViewById(R.id.recyclerview);
        // The drawer's playlists screen shows Road holding both songs.
        assertEquals(Arrays.asList("2 songs"), texts(playlists, R.id.txt_cell_sub));

        row(playlists, R.id.txt_cell_title, "Road").performClick();
        idle();
        assertEquals(Arrays.asList("Bravo", "Charlie"), texts(activity.findViewById(R.id.albumDetailRecyclerview), R.id.txt_song_name));
        recreateInANewProcess();
        // The playlist's name and songs come back from the saved state after its statics were
        // cleared.
        assertEquals("Road", detailTitle());
        assertEquals(Arrays.asList("Bravo", "Charlie"), texts(activity.findViewById(R.id.albumDetailRecyclerview), R.id.txt_song_name));
    }

    @Test
    public void searchFindsTitlesAndAnEmptyBoxOrOnlyLeftOutAudioShowsNothing() {
        menu(R.id.action_search);
        EditText box = activity.findViewById(R.id.ed_search);
        RecyclerView results = activity.findViewById(R.id.searchRecyclerview);
        // The text ha occurs in Alpha and Charlie but not in Bravo.
        box.setText("ha");
        assertEquals(Arrays.asList("Alpha", "Charlie"), texts(results, R.id.txt_song_name));
        // a voice memo matches, but such audio is left out: the old results go
        media.db.execSQL("INSERT INTO audio (_id, title, mime_type, is_music) VALUES (9, 'Memo', 'audio/amr', 0)");
        // Changing the text must also clear the earlier Alpha and Charlie results.
        box.setText("memo");
        assertEquals(0, texts(results, R.id.txt_song_name).size());
        // An empty box lists nothing rather than every song.
        box.setText("");
        assertEquals(0, texts(results, R.id.txt_song_name).size());
    }

    @Test
    public void shareASongSendsItsMediaStoreUri() {
        popup(tab(0, R.id.songsRecyclerview), "Bravo", R.id.popup_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Bravo has _id 1, so the stream is the media store URI of audio row 1.
        assertEquals("content://media/external/audio/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
