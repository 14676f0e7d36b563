/*
 * Calls each directory task against the directory and checks the JSON it hands back. setUp points
 * the static NetworkAPIHandler.baseUrl at the address TestSupport.startDirectory returns, and
 * tearDown clears it. ask wraps a Recorder, builds the task, checks that onStart came at once,
 * then waits through await until the callback ends and parses the reply. names joins one key from
 * each data item with commas, so a whole list is checked as one string. The last two tests drive
 * CountriesActivity with and without a network.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountriesActivity;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetCountriesListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetCountryStationListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetFestiveStationsListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetGenreStationListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetSearchedListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetStateStationListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetStationStream;
import best.free.apps.wirelessfmradio.remote.asynctask.GetTrendingSearchTagsTask;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The station directory as the app asks it: the tasks against the directory stand-in, started with
 * the README's command on a free loopback port that the app's base address is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDirectoryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startProviders();
        NetworkAPIHandler.baseUrl = TestSupport.startDirectory();
    }

    @After
    public void tearDown() {
        NetworkAPIHandler.baseUrl = null;
        TestSupport.settle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 30 s of wall time; each round runs the main looper's due tasks, where the
        // callbacks arrive, then sleeps 20 ms so the request can progress.
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout fails with this message instead of passing
        // silently.
        assertTrue("no answer from the directory", done.getAsBoolean());
    }

    /** Records what a task hands its callback, and checks it came on the main thread. */
    static class Recorder implements DirectoryTask.CallBack {
        boolean started;
        String response;
        boolean error;
        boolean cancelled;

        /**
         * Every callback checks that it runs on the main looper's thread.
         */
        private void onMain() {
            assertTrue(Looper.getMainLooper().isCurrentThread());
        }

        @Override public void onStart() { onMain(); started = true; }
        @Override public void onComplete(String r) { onMain(); response = r; }
        @Override public void onError() { onMain(); error = true; }
        @Override public void onCancel() { onMain(); cancelled = true; }

        /**
         * Any one of the three outcomes ends the wait; onStart alone does not.
         */
        boolean ended() {
            return response != null || error || cancelled;
        }
    }

    private static JSONObject ask(Function<DirectoryTask.CallBack, DirectoryTask> task) throws Exception {
        Recorder recorder = new Recorder();
        task.apply(recorder);
        // onStart must already have run when the constructor returns, before any idle.
        assertTrue(recorder.started);
        await(recorder::ended);
        // ask is only for tasks expected to complete: an error or a cancel leaves response null,
        // and the parse cannot succeed.
        return new JSONObject(recorder.response);
    }

    private static String names(JSONObject reply, String key) throws Exception {
        JSONArray data = reply.getJSONArray("data");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            // A comma goes before every item but the first, giving for example "a,b,c"; an empty
            // data array gives "".
            names.append(i > 0 ? "," : "").append(data.getJSONObject(i).getString(key));
        }
        return names.toString();
    }

    @Test
    public void eachTaskGetsItsListFromTheDirectory() throws Exception {
        // Seven countries come back in name order; item 6, United States, reports 14 stations.
        JSONObject countries = ask(cb -> new GetCountriesListTask(cb));
        assertEquals("France,Germany,India,Mexico,Spain,United Kingdom,United States", names(countries, "c_name"));
        assertEquals("14", countries.getJSONArray("data").getJSONObject(6).getString("total_radio_stations"));

        // Page 2 of the 14 US stations holds the last 4.
        JSONObject usPage2 = ask(cb -> new GetCountryStationListTask("US", 2, cb));
        // The reply's key is spelled curentpage as it stands; 14 stations at 10 per page make 2
        // pages, the second holding ids 111 to 114.
        assertEquals(2, usPage2.getInt("curentpage"));
        assertEquals(2, usPage2.getInt("totalpages"));
        assertEquals("111,112,113,114", names(usPage2, "st_id"));

        JSONObject texas = ask(cb -> new GetStateStationListTask("TX", "Texas", 1, cb));
        assertEquals("Lone Star Rock,Houston Jazz Club,Austin Talk Live", names(texas, "name"));
        assertEquals("free", texas.getJSONArray("data").getJSONObject(0).getString("subscribe_type"));

        // The Jazz list holds five stations, each with genre Jazz.
        assertEquals("Jazz,Jazz,Jazz,Jazz,Jazz", names(ask(cb -> new GetGenreStationListTask(cb, "Jazz")), "genre"));
        // The languages screen asks through the same task with a language's name.
        assertEquals("201,202,203,205,207", names(ask(cb -> new GetGenreStationListTask(cb, "Hindi")), "st_id"));
        assertEquals("113,205,207,305,404,504,703", names(ask(cb -> new GetFestiveStationsListTask(cb)), "st_id"));

        // The search text goes out encoded: "Jazz Club" holds a space.
        assertEquals("Houston Jazz Club", names(ask(cb -> new GetSearchedListTask("Jazz Club", cb)), "name"));
        // A search with no match answers with success 0, not with an error.
        assertEquals(0, ask(cb -> new GetSearchedListTask("no such station", cb)).getInt("success"));
        // A text that found stations leads the trending tags.
        assertEquals("jazz club", ask(cb -> new GetTrendingSearchTagsTask(cb)).getJSONArray("data").getJSONObject(0).getString("search_text"));
    }

    @Test
    public void stationStreamResolvesAnIdAndGivesNullForAnUnknownOne() throws Exception {
        // found[0] holds the reply for 205 and found[1] the reply for any other id; answers counts
        // replies, so the wait ends only after both have come.
        final StationModel[] found = new StationModel[2];
        final int[] answers = new int[1];
        GetStationStream.OnStationStreamListener listener = new GetStationStream.OnStationStreamListener() {
            @Override public void onStart() { }
            @Override public void onCancel() { }
            @Override public void onStreamResponse(StationModel model, String id) {
                found["205".equals(id) ? 0 : 1] = model;
                answers[0]++;
            }
        };
        // Both lookups run at once and may answer in either order, which the id-indexed slots
        // allow.
        new GetStationStream("205", listener);
        new GetStationStream("999", listener);
        await(() -> answers[0] == 2);
        assertEquals("Diwali Lights Radio", found[0].getStationName());
        // The expected link is built from startDirectory's address plus stream/205.wav, so this
        // relies on that call giving the same address as in setUp.
        assertEquals(TestSupport.startDirectory() + "stream/205.wav", found[0].getStationStreamLink());
        assertNull(found[1]);
    }

    @Test
    public void unreachableDirectoryGivesErrorAndCancelGivesCancel() throws Exception {
        // Port 0 makes the socket pick a free port, which is closed at once, leaving an address on
        // which nothing listens.
        ServerSocket closed = new ServerSocket(0);
        NetworkAPIHandler.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        Recorder failed = new Recorder();
        new GetCountriesListTask(failed);
        await(failed::ended);
        assertTrue(failed.error);

        Recorder cancelled = new Recorder();
        // cancelAsync right after construction makes the task end with onCancel instead of a
        // reply.
        new GetFestiveStationsListTask(cancelled).cancelAsync();
        await(cancelled::ended);
        assertTrue(cancelled.cancelled);
    }

    @Test
    public void countriesScreenFetchesOnceThenShowsTheCache() throws Exception {
        final CountriesActivity first = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        // The seven countries fill both the adapter and the shared ApiDataHelper cache.
        await(() -> first.mCountries_rv.getAdapter().getItemCount() == 7);
        assertEquals(7, ApiDataHelper.getInstance().getCountries().size());
        // Z to A, then the default order again: it comes back from the cache, which sorting left whole.
        first.onItemClick(2);
        first.onItemClick(0);
        assertEquals("France", first.mCountriesData.get(0).getCountryName());
        assertEquals(7, first.mCountries_rv.getAdapter().getItemCount());

        // The second visit asks nothing, even with the directory gone.
        NetworkAPIHandler.baseUrl = "http://127.0.0.1:1/";
        CountriesActivity second = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second screen creates no countries task; nothing listens on port 1, so a fetch there
        // would fail.
        assertNull(second.mGetCountriesTask);
        assertEquals(7, second.mCountries_rv.getAdapter().getItemCount());
    }

    @Test
    public void countriesScreenWithoutNetworkShowsItsMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        CountriesActivity countries = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        // Offline, no task is created, the no-connection image shows and the grid is hidden.
        assertNull(countries.mGetCountriesTask);
        assertEquals(View.VISIBLE, countries.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, countries.mCountries_rv.getVisibility());
    }
}
