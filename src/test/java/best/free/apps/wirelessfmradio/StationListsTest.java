/*
 * Drives the station screens end to end against the directory. setUp replaces the AsyncTask
 * executor with Runnable::run, so each task's background work runs on the thread that executes it.
 * open builds a screen through setup, records its controller and idles once. tearDown pauses,
 * stops and destroys every recorded screen before clearing baseUrl. The grids are read by
 * measuring and laying them out at 1080 by 4000 pixels and collecting the text of each child's
 * name view, so only the cells that fit in that area are seen. pickSort, type, cell, tap and
 * dragAtTheEnd act as a user would on top of that layout.
 */
package best.free.apps.wirelessfmradio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountriesActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountryStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.FestiveStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenreStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestLanguage.LanguagesActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.SearchActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.StateStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.StatesActivity;
import best.free.apps.wirelessfmradio.BestFmDialogs.ListSortingDialog;
import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmModel.StatesListModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.HomeActivity;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;
import best.free.apps.wirelessfmradio.remote.helper.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The country and station grids: the sort sheet, the search box, the station menu, reloads of
 * page 1 and further pages; the search screen; an alarm's station found by its id. The screens
 * fetch from the directory stand-in and its stations file.
 */
@RunWith(RobolectricTestRunner.class)
public class StationListsTest {

    /**
     * Robolectric's application for this test, used for preferences, strings, and the shadow that
     * records started activities and popup windows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen built through open, so that tearDown can end each one and none outlives its
     * test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        TestSupport.startProviders();
        // The station screens connect to the radio service, as on a device.
        TestSupport.bindMusicService();
        // The tasks fetch as soon as they are built; their replies land on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Lifecycle steps in order; screens built directly with buildActivity are not in this
            // list and are not torn down here.
            screen.pause().stop().destroy();
        }
        NetworkAPIHandler.baseUrl = null;
        TestSupport.settle();
    }

    private static void idle() {
        // Runs every task due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends AppCompatActivity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        // One idle lets the replies of any task the screen started land before the screen is
        // returned.
        idle();
        return controller.get();
    }

    private static Intent countryIntent() {
        CountryListData us = new CountryListData();
        us.setCountryCode("US");
        us.setCountryName("United States");
        // The country goes as a serialized CountryListData under country_station_country_name, the
        // key the countries screens also use.
        return new Intent().putExtra("country_station_country_name", us);
    }

    private static Intent stateIntent() {
        StatesListModel california = new StatesListModel();
        california.setStateCode("CA");
        california.setStateName("California");
        // The state goes as a serialized StatesListModel under stateData.
        return new Intent().putExtra("stateData", california);
    }

    /** The grid's cells as laid out on a phone screen, by the text of their name view. */
    private static List<String> shown(AppCompatActivity screen, int nameId) {
        return shown((RecyclerView) screen.findViewById(R.id.country_recycler_view), nameId);
    }

    private static List<String> shown(RecyclerView grid, int nameId) {
        // With an exact 1080 by 4000 size, the grid lays out only the cells that fit, so a longer
        // list shows only its first rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        // Children are read in layout order, which matches adapter order while the grid is
        // scrolled to the top.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static List<String> stations(AppCompatActivity screen) {
        return shown(screen, R.id.station_cell_name_tv);
    }

    /** The station cell at a position, after the grid's next layout (as before a user's tap). */
    private static View cell(AppCompatActivity screen, int position) {
        // Called only for its layout; the result is dropped so that getChildAt below sees freshly
        // laid-out cells.
        stations(screen);
        // position is a child index among the laid-out cells, equal to the adapter position only
        // while the grid is at the top.
        return ((RecyclerView) screen.findViewById(R.id.country_recycler_view)).getChildAt(position);
    }

    /** Opens the sort sheet from the toolbar icon and taps one of its rows. */
    private static void pickSort(AppCompatActivity screen, int rowId) {
        screen.findViewById(R.id.sort_icon).performClick();
        idle();
        // The sheet is shown under the tag TAG and is found after the idle that runs its fragment
        // transaction.
        ListSortingDialog sheet = (ListSortingDialog) screen.getSupportFragmentManager().findFragmentByTag("TAG");
        // The second idle runs whatever the row's tap posts, such as the re-sorted list.
        sheet.getDialog().findViewById(rowId).performClick();
        idle();
    }

    private static void type(AppCompatActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.country_edit_text)).setText(text);
        idle();
    }

    @Test
    public void countrySortIsStoredAndAppliedToTheNextLoad() {
        // The directory sends the countries by name.
        List<String> byName = asList("France", "Germany", "India", "Mexico", "Spain", "United Kingdom", "United States");
        CountriesActivity screen = open(CountriesActivity.class, new Intent());
        // The first load comes in the directory's order, by name.
        assertEquals(byName, shown(screen, R.id.country_cell_name_tv));

        pickSort(screen, R.id.sort_name_desc_rb);
        // The stored preference is 2 for name Z to A and, below, 3 for station count.
        assertEquals(2, PreferenceHelper.getCountrySortPref(app));
        assertEquals(asList("United States", "United Kingdom", "Spain", "Mexico", "India", "Germany", "France"),
                shown(screen, R.id.country_cell_name_tv));

        pickSort(screen, R.id.sort_count_or_genre_rb);
        assertEquals(3, PreferenceHelper.getCountrySortPref(app));
        // A reload of page 1 must keep the stored count order rather than the directory's name
        // order.
        screen.onRefresh();
        idle();
        // 14, 7, 5, three of 4 (in the order the reload brought them), 3 stations
        assertEquals(asList("United States", "India", "United Kingdom", "France", "Germany", "Spain", "Mexico"),
                shown(screen, R.id.country_cell_name_tv));

        pickSort(screen, R.id.sort_default_rb);
        // The default row restores the name order the directory sent.
        assertEquals(byName, shown(screen, R.id.country_cell_name_tv));
    }

    @Test
    public void typingFiltersCountriesAndTheTappedOneOpens() throws InterruptedException {
        CountriesActivity screen = open(CountriesActivity.class, new Intent());
        type(screen, "GER");
        // The filter runs on its own thread and publishes on the main one.
        for (int i = 0; i < 100 && shown(screen, R.id.country_cell_name_tv).size() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(asList("Germany"), shown(screen, R.id.country_cell_name_tv));

        ((RecyclerView) screen.findViewById(R.id.country_recycler_view)).getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CountryStationsActivity.class.getName(), next.getComponent().getClassName());
        // The tapped country reaches CountryStationsActivity with code DE, under the same extra
        // key that countryIntent uses.
        assertEquals("DE", ((CountryListData) next.getSerializableExtra("country_station_country_name")).getCountryCode());
    }

    @Test
    public void stationSearchShowsMatchesAndTheirTapAndMenuActOnThem() {
        CountryStationsActivity screen = open(CountryStationsActivity.class, countryIntent());
        // The full page before filtering, compared again once the box is emptied.
        List<String> loaded = stations(screen);
        type(screen, "nights");
        assertEquals(asList("Manhattan Jazz Nights"), stations(screen));

        // A tap on the cell plays that station and opens the player.
        cell(screen, 0).performClick();
        // A tap both sets the app's current station and starts the player.
        assertEquals("Manhattan Jazz Nights", AppApplication.getInstance().getCurrentModel().getStationName());
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Its "more" view opens the station menu; the menu's second row shares the station.
        cell(screen, 0).findViewById(R.id.station_cell_more_iv).performClick();
        idle();
        // The station menu is a popup window; findList walks its content view for the list inside.
        ListView menu = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // Row 0 must be the favourite item, read from the row's first text view.
        assertEquals(app.getString(R.string.menu_station_favorite), ((TextView) findText(menu.getChildAt(0))).getText().toString());
        // Clicks row 1 with its view, position and id, as a tap on it would.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        idle();
        // The share row starts a chooser; the intent being shared is read from its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Manhattan Jazz Nights"));

        type(screen, "");
        // Emptying the box brings back the same page as first loaded.
        assertEquals(loaded, stations(screen));
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView at or under view, or null if there is
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static View findText(View view) {
        // The same walk as findList, stopping at the first TextView in child order.
        if (view instanceof TextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View text = findText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void defaultOrderAfterAPageOneReloadShowsEachStationOnce() {
        // Country, state and festive station screens are each checked through the same steps.
        List<AppCompatActivity> screens = asList(open(CountryStationsActivity.class, countryIntent()),
                open(StateStationsActivity.class, stateIntent()), open(FestiveStationsActivity.class, new Intent()));
        for (AppCompatActivity screen : screens) {
            List<String> loaded = stations(screen);
            List<String> zToA = new ArrayList<>(loaded);
            // zToA is the loaded page sorted by name, ignoring case, in descending order: the
            // order the Z to A row must give.
            zToA.sort(String.CASE_INSENSITIVE_ORDER.reversed());
            // the directory's order is not Z to A, so each sort shows
            assertNotEquals(zToA, loaded);
            pickSort(screen, R.id.sort_name_desc_rb);
            // Each screen's pick is read back through getCountryStationSortPref.
            assertEquals(2, PreferenceHelper.getCountryStationSortPref(app));
            assertEquals(zToA, stations(screen));
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            idle();
            assertEquals(zToA, stations(screen));
            pickSort(screen, R.id.sort_default_rb);
            // The default order must equal the first load exactly, so a station repeated by the
            // reload would show here; the class name tells which screen failed.
            assertEquals(screen.getClass().getSimpleName(), loaded, stations(screen));
        }
    }

    @Test
    public void stateClearSearchReloadsPageOne() {
        StateStationsActivity screen = open(StateStationsActivity.class, stateIntent());
        List<String> loaded = stations(screen);
        type(screen, "rock");
        // Only one California station matches rock.
        assertEquals(asList("Pacific Rock 98"), stations(screen));

        screen.findViewById(R.id.clear_icon_iv).performClick();
        idle();
        // The clear icon empties the search, and the first page as first loaded comes back.
        assertEquals(loaded, stations(screen));
    }

    @Test
    public void reachingTheGridsEndAppendsTheNextPageUpToTheLast() {
        CountryStationsActivity screen = open(CountryStationsActivity.class, countryIntent());
        // Page 1 holds 10 of the 14 US stations.
        assertEquals(10, stations(screen).size());
        RecyclerView grid = screen.findViewById(R.id.country_recycler_view);
        // A fling at the end of the grid loads page 2, the last 4 of the 14 US stations.
        grid.fling(0, 8000);
        idle();
        List<String> all = stations(screen);
        assertEquals(asList("Brooklyn Pop Hits", "Windy City Talk", "Sunshine Holiday Radio", "Rocky Mountain Classical"),
                all.subList(10, all.size()));
        // There is no page 3.
        grid.fling(0, 8000);
        idle();
        // A fling at the end with no further page leaves the list unchanged.
        assertEquals(all, stations(screen));
        // The default order after another sort holds the appended page too.
        pickSort(screen, R.id.sort_name_desc_rb);
        pickSort(screen, R.id.sort_default_rb);
        // After Z to A and back, all 14 show in their loaded order, the appended page included.
        assertEquals(all, stations(screen));
    }

    /** A finger drags the laid-out grid upwards, holds still and lifts: a drag, then a stop, at its end. */
    private static void dragAtTheEnd(AppCompatActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.country_recycler_view);
        stations(screen);
        // All four events share one down time; the coordinates lie in the 1080 by 4000 layout that
        // stations() just made.
        long t = SystemClock.uptimeMillis();
        // Down at y 3000, then a move to 2000 after 50 ms: a 1000 px upward drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 3000, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 540, 2000, 0));
        // A second move at the same point 900 ms later brings the speed near zero, so lifting ends
        // the drag without a fling.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_MOVE, 540, 2000, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 540, 2000, 0));
        idle();
    }

    @Test
    public void oneDragAtTheGridsEndAppendsOnlyTheNextPage() throws IOException {
        // 21 stations of Ontario, Canada: three pages.
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory("src/test/resources/directory/paged.txt");
        CountryListData canada = new CountryListData();
        canada.setCountryCode("CA");
        StatesListModel ontario = new StatesListModel();
        ontario.setStateCode("ON");
        ontario.setStateName("Ontario");
        List<AppCompatActivity> screens = asList(
                open(CountryStationsActivity.class, new Intent().putExtra("country_station_country_name", canada)),
                open(StateStationsActivity.class, new Intent().putExtra("stateData", ontario)));
        for (AppCompatActivity screen : screens) {
            // Pages hold 10 stations: each drag must append just one page, giving 10, then 20
            // ending with Ontario Radio 20, then the 21st.
            assertEquals(10, stations(screen).size());
            dragAtTheEnd(screen);
            List<String> shown = stations(screen);
            assertEquals(screen.getClass().getSimpleName(), 20, shown.size());
            assertEquals("Ontario Radio 20", shown.get(19));
            dragAtTheEnd(screen);
            assertEquals(asList("Ontario Radio 20", "Ontario Radio 21"), stations(screen).subList(19, 21));
        }
    }

    /** The tiles of a genres, languages or states screen as laid out on a phone screen. */
    private static List<String> tiles(AppCompatActivity screen) {
        // The same fixed 1080 by 4000 layout as the station grids; here each child is itself a
        // TextView.
        GridView grid = screen.findViewById(R.id.tiles_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Taps the tile with the text and gives the screen it opens. */
    private Intent tap(AppCompatActivity screen, String tile) {
        GridView grid = screen.findViewById(R.id.tiles_grid);
        // indexOf gives -1 for a tile that is not shown, and getChildAt then returns null.
        int position = tiles(screen).indexOf(tile);
        // The position is passed as both the position and the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The smaller station file; the genre, language and state tests each restart the directory on
     * it.
     */
    private static final String SMALL_DIRECTORY = "src/test/resources/directory/stations.txt";

    @Test
    public void genreTilesAreTheDirectorysGenresAndOpenTheirStations() throws IOException {
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory(SMALL_DIRECTORY);
        GenresActivity genres = open(GenresActivity.class, new Intent());
        // The three genres from the file come first, then the Festive and States tiles.
        assertEquals(asList("Calypso", "Reggae", "Soul", "Festive", "States"), tiles(genres));

        Intent soul = tap(genres, "Soul");
        // A genre tile passes its name in the genre extra.
        assertEquals("Soul", soul.getStringExtra("genre"));
        assertEquals(asList("Blue Mountain Soul"), stations(open(GenreStationsActivity.class, soul)));
        assertEquals(FestiveStationsActivity.class.getName(), tap(genres, "Festive").getComponent().getClassName());
    }

    @Test
    public void languageTilesAreTheDirectorysLanguagesOrTheNoNetworkMessage() throws IOException {
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory(SMALL_DIRECTORY);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be put back for the second screen.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LanguagesActivity offline = open(LanguagesActivity.class, new Intent());
        // Offline, the empty message shows and the grid is hidden.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.id_empty_message_iv).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.tiles_grid).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        LanguagesActivity languages = open(LanguagesActivity.class, new Intent());
        assertEquals(asList("Creole", "Patois"), tiles(languages));
        Intent patois = tap(languages, "Patois");
        // A language tile opens GenreStationsActivity, which lists the stations in that language.
        assertEquals(asList("Reggae Sunsplash", "Blue Mountain Soul"), stations(open(GenreStationsActivity.class, patois)));
    }

    @Test
    public void stateTilesAreTheStatesOfEveryCountryAndOpenTheirStations() throws IOException {
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory(SMALL_DIRECTORY);
        // The states screen is reached through the intent that the genres screen's States tile
        // starts.
        StatesActivity states = open(StatesActivity.class, tap(open(GenresActivity.class, new Intent()), "States"));
        // States from every country, here in alphabetical order.
        assertEquals(asList("Kingston", "Port of Spain", "Portland"), tiles(states));

        Intent portOfSpain = tap(states, "Port of Spain");
        // The state's code travels in the stateData extra.
        assertEquals("POS", ((StatesListModel) portOfSpain.getSerializableExtra("stateData")).getStateCode());
        assertEquals(asList("Carnival Steelpan"), stations(open(StateStationsActivity.class, portOfSpain)));
    }

    @Test
    public void searchShowsTrendingChipsThenResultsOrTheEmptyMessage() {
        SearchActivity screen = open(SearchActivity.class, new Intent());
        ViewGroup chips = screen.findViewById(R.id.search_tags_cg);
        View trending = screen.findViewById(R.id.trending_searches_cl);
        RecyclerView grid = screen.findViewById(R.id.search_rv);
        TextView empty = screen.findViewById(R.id.id_search_heading);
        EditText box = screen.findViewById(R.id.toolbar_search_edt);
        assertEquals(View.VISIBLE, trending.getVisibility());
        // Trending chips are present before any search.
        assertTrue(chips.getChildCount() > 0);

        box.setText("Jazz Club");
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, trending.getVisibility());
        assertEquals(asList("Houston Jazz Club"), shown(grid, R.id.station_cell_name_tv));

        // Clearing the box brings the tags back, now led by that text (the directory's only
        // search with results in the whole run), and a tap on a tag searches it.
        screen.findViewById(R.id.clear_icon_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, trending.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        TextView top = (TextView) chips.getChildAt(0);
        // The leading chip holds the searched text in lower case.
        assertEquals("jazz club", top.getText().toString());
        top.performClick();
        idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(asList("Houston Jazz Club"), shown(grid, R.id.station_cell_name_tv));

        box.setText("no such station");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // An empty result hides the grid and shows the empty-data text in the heading view.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(app.getString(R.string.search_empty_data_desc), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void alarmWithADirectoryIdOpensThePlayerOnThatStation() {
        // No alarm row 7 is stored: the ring still plays, and nothing is armed again.
        Intent ring = new Intent(app, HomeActivity.class).putExtra("alarm_key_default_rfm", "205")
                .putExtra("alarm_key_default_rfm_id", 7);
        // The ring carries the directory id in alarm_key_default_rfm and the alarm row in
        // alarm_key_default_rfm_id.
        HomeActivity home = open(HomeActivity.class, ring);
        // Advancing the looper 4 s also runs work posted with a delay, such as the station
        // lookup's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Id 205 is the same station that StationDirectoryTest resolves from the directory.
        assertEquals("Diwali Lights Radio", AppApplication.getInstance().getCurrentModel().getStationName());
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
