/*
 * Runs the app's start screens under Robolectric and checks where each tap leads. Each test builds
 * an activity through setup and moves the paused main looper forward with idle, so that posted and
 * delayed work runs. It then reads the activity the screen started through opened, which also
 * checks the target class; start builds that target from the same intent. Consent answers are read
 * back from the pref_ads preferences through adsConst. Before each test, setUp starts the
 * providers and binds the music service; tearDown calls TestSupport.settle after it.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountriesActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountryStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestLanguage.LanguagesActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.FavoriteStationActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MostPlayingActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.PopularCountryActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.RecommendedActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.SearchActivity;
import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ExitApp;
import best.free.apps.wirelessfmradio.BestFmStartActivity.FMMainStartActivity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.VideoPlayer.VideoPlayerActivity;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start flow (splash, consent, home, exit, privacy) and the screens the home tiles open. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void setUp() {
        TestSupport.startProviders();
        // The radio screens bind the playback service, as on a device.
        TestSupport.bindMusicService();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void splashAsksForConsentThenOpensHome() {
        // setup takes the splash through create, start and resume and makes it visible; the form
        // is read only after the 100 ms idle that follows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // back leaves the form up: with it gone the splash would wait for good
        form.onBackPressed();
        assertTrue(form.isShowing());
        form.findViewById(R.id.lin_no).performClick();
        // The ad load fails, and the splash goes on 3 s later.
        idle(3500);
        // adsConst gives -1 when nothing was stored, so 1 shows that a value was written once No
        // was tapped.
        assertEquals(1, adsConst());
        // opened checks that the splash's next started activity is the home screen; start then
        // builds that screen from the same intent.
        Activity home = start(FMMainStartActivity.class, opened(splash, FMMainStartActivity.class));
        assertTrue(home.findViewById(R.id.all_country).isShown());
    }

    @Test
    public void eachHomeTileOpensItsScreen() {
        FMMainStartActivity home = Robolectric.buildActivity(FMMainStartActivity.class).setup().get();
        // tiles and screens are parallel lists: the tile at index i must open the screen at index
        // i, so both must change together.
        int[] tiles = {R.id.all_country, R.id.all_genre, R.id.all_language, R.id.all_recommanded, R.id.btnsearch,
                R.id.btnFavourite, R.id.popularcountry, R.id.mostplay, R.id.musicplayer, R.id.videoplayer};
        List<Class<? extends Activity>> screens = Arrays.asList(CountriesActivity.class, GenresActivity.class, LanguagesActivity.class,
                RecommendedActivity.class, SearchActivity.class, FavoriteStationActivity.class,
                PopularCountryActivity.class, MostPlayingActivity.class, MainSongActivity.class, VideoPlayerActivity.class);
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each tile click queues one started activity on home, and opened takes it, so a tile
            // that opens nothing or the wrong screen fails here.
            Activity screen = start(screens.get(i), opened(home, screens.get(i)));
            // The class name is the assertion message, naming the screen that finished itself at
            // once.
            assertFalse(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    @Test
    public void popularCountriesAreTheOnesWithMostStations() {
        List<CountryListData> countries = new ArrayList<>();
        // Twelve countries with station counts 1 to 12, so C12 has the most stations and C1 the
        // fewest.
        for (int i = 1; i <= 12; i++) {
            CountryListData country = new CountryListData();
            country.setCountryCode("C" + i);
            country.setCountryName("Country " + i);
            country.setCountryStationCount(String.valueOf(i));
            countries.add(country);
        }
        ApiDataHelper.getInstance().setCountriesList(countries);
        PopularCountryActivity popular = Robolectric.buildActivity(PopularCountryActivity.class).setup().get();
        assertEquals(10, popular.mAdapter.getItemCount());
        // The countries screen still gets all of them.
        assertEquals(12, ApiDataHelper.getInstance().getCountries().size());

        // Position 0 must open C12, so the popular list puts the largest station count first.
        popular.mCountries_rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent country = opened(popular, CountryStationsActivity.class);
        assertEquals("C12", ((CountryListData) country.getSerializableExtra("country_station_country_name")).getCountryCode());
    }

    @Test
    public void recommendedListsTheStationsOfTheUsersCountry() throws Exception {
        try {
            // baseUrl is static, so it is cleared in finally; otherwise later tests would still
            // fetch from this test's directory.
            NetworkAPIHandler.baseUrl = TestSupport.startDirectory();
            RecommendedActivity recommended = Robolectric.buildActivity(RecommendedActivity.class).setup().get();
            // Polls up to 100 rounds, each a 50 ms sleep plus 50 ms of looper time, until the list
            // fills; the sleep gives the fetch time to answer, and the idle runs what it posts to
            // the main looper.
            for (int i = 0; i < 100 && recommended.mRecommendedData.isEmpty(); i++) {
                Thread.sleep(50);
                idle(50);
            }
            assertEquals("Recommended", ((TextView) recommended.findViewById(R.id.text_data)).getText().toString());
            assertFalse(recommended.mRecommendedData.isEmpty());
            // No SIM or network country here: the user's country is the fallback, US.
            for (Object station : recommended.mRecommendedData) {
                assertEquals("United States", ((StationModel) station).getStationCountryName());
            }
        } finally {
            NetworkAPIHandler.baseUrl = null;
        }
    }

    @Test
    public void backAsksToExitAndYesClosesTheApp() {
        FMMainStartActivity home = Robolectric.buildActivity(FMMainStartActivity.class).setup().get();
        // Back on home does not finish it; it starts ExitApp instead.
        home.onBackPressed();
        Intent exit = opened(home, ExitApp.class);

        // Two ExitApp screens are built from the same intent, so that No and Yes are each checked
        // on a fresh one.
        ExitApp no = Robolectric.buildActivity(ExitApp.class, exit).setup().get();
        no.findViewById(R.id.btnno).performClick();
        idle(100);
        assertTrue(no.isFinishing());
        // No closes only the exit screen; home stays open.
        assertFalse(home.isFinishing());

        ExitApp yes = Robolectric.buildActivity(ExitApp.class, exit).setup().get();
        yes.findViewById(R.id.lin_rate).performClick();
        // Only the end of the rate link is checked: it must end in id= followed by the app's own
        // package name.
        assertTrue(shadowOf(yes).getNextStartedActivity().getData().toString().endsWith("id=" + yes.getPackageName()));
        yes.findViewById(R.id.txt_privacy).performClick();
        opened(yes, PrivacyPolicy.class);
        yes.findViewById(R.id.btnyes).performClick();
        idle(100);
        // Yes finishes the home screen as well, which is still held in home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyPageLoadsThePolicy() {
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView web = page.findViewById(R.id.privacy_webview);
        assertEquals("https://apps-privacy.example", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void overflowMenuOpensRateShareContactPrivacyAndConsent() {
        CountriesActivity screen = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        idle(100);
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolBar)).getMenu();
        // Expected targets in menu order: rate and the two chooser items are checked by action,
        // the last two by the class they start; the menu must hold exactly these five.
        String[] opens = {Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER,
                PrivacyPolicy.class.getName(), ChangeConsent_Activity.class.getName()};
        assertEquals(opens.length, menu.size());
        for (int i = 0; i < opens.length; i++) {
            screen.onOptionsItemSelected(menu.getItem(i));
            Intent opened = shadowOf(screen).getNextStartedActivity();
            // An intent with no component is compared by its action, and one with a component by
            // its class name.
            assertEquals(opens[i], opened.getComponent() == null ? opened.getAction() : opened.getComponent().getClassName());
        }
    }

    @Test
    public void changeConsentStoresTheNewChoice() {
        // left with back before the consent answer comes: no form over the closed screen
        Robolectric.buildActivity(ChangeConsent_Activity.class).create().start().resume().get().onBackPressed();
        idle(100);
        // ShadowDialog starts each test with no latest dialog, so null means none was shown in
        // this test.
        assertNull(ShadowDialog.getLatestDialog());

        ChangeConsent_Activity screen = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        idle(100);
        assertEquals("You are in EEA Country.", ((TextView) screen.findViewById(R.id.txtConcent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst());
        // The No answer stores 1 and finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchHearsPlayingChangesOnlyWhileStarted() {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        // The search screen must be registered with the default EventBus while started and be gone
        // after pause and stop, or posts would still reach a stopped screen.
        assertTrue(EventBus.getDefault().isRegistered(search.get()));
        search.pause().stop();
        assertFalse(EventBus.getDefault().isRegistered(search.get()));
    }

    /**
     * Reads ads_const from the pref_ads file, giving -1 when it was never written.
     */
    private static int adsConst() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences("pref_ads", Context.MODE_PRIVATE).getInt("ads_const", -1);
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward by the given time and runs every
        // task due by then, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last screen that from opened, which must be of the type. */
    private static Intent opened(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent off the queue, so the next call sees the
        // following one; when nothing was started it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Builds a fresh activity of the given type from the intent and takes it through setup.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
