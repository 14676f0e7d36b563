/*
 * Shows a grid of tiles built from a directory list and opens a screen for the tapped tile.
 * onCreate takes one of three paths: a list already held in ApiDataHelper is drawn at once,
 * otherwise a fetch starts if the network is up, otherwise the no-network message shows. Each step
 * is an overridable hook (title, availability, fetch, store, tile names, tap), so a subclass
 * changes what is fetched, stored and opened while this onCreate keeps the order. getTileNames
 * fills the field that onItemClick later indexes, so taps rely on showTiles having run first.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestGenre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import best.free.apps.wirelessfmradio.BestFmActivity.StatesActivity;
import best.free.apps.wirelessfmradio.BestFmModel.GenreListData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetGenresListTask;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Genre tiles, from the directory's genres (kept in ApiDataHelper after the first fetch). A tap
 * opens GenreStationsActivity with the genre's name as the "genre" extra. Two tiles follow the
 * genres: Festive opens FestiveStationsActivity, States the list of states. The other tile screens
 * (languages, states) extend this one with their own title, list, tiles and tap. Offline, or when
 * the directory sends nothing, the no-network message shows instead of the tiles.
 */
public class GenresActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled by getTileNames, not by setList; onItemClick compares positions with its size to tell
     * genre tiles from the two fixed tiles after them.
     */
    public List<GenreListData> mGenresData;
    public GridView mTiles_gv;
    public TextView mNoConnection_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiles);

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());

        mTiles_gv = findViewById(R.id.tiles_grid);
        mTiles_gv.setOnItemClickListener(this);
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);
        if (isListAvailable()) {
            showTiles();
        } else if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            // The callback draws the tiles only after setList has stored the reply, because
            // showTiles reads the list back from ApiDataHelper rather than from the reply itself.
            fetchList(new DirectoryTask.CallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(String response) {
                    try {
                        JSONObject reply = new JSONObject(response);
                        // A reply without "success" or "data", or with a row lacking "name",
                        // throws JSONException, which is only printed before falling through to
                        // showNoNetwork, so a bad reply looks like being offline. Only success 1
                        // returns early; any other value, such as 0, also ends at showNoNetwork.
                        if (reply.getInt("success") == 1) {
                            setList(reply.getJSONArray("data"));
                            showTiles();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showNoNetwork();
                }

                @Override
                public void onError() {
                    showNoNetwork();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            showNoNetwork();
        }
    }

    public boolean isListAvailable() {
        return ApiDataHelper.getInstance().isGenresAvailable();
    }

    public void fetchList(DirectoryTask.CallBack callBack) {
        new GetGenresListTask(callBack);
    }

    /**
     * Keeps the directory's rows in ApiDataHelper.
     */
    public void setList(JSONArray data) throws JSONException {
        // The whole list is built before it is handed over, so a row that throws midway leaves
        // ApiDataHelper without a partial genre list.
        List<GenreListData> genres = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            GenreListData genre = new GenreListData();
            genre.setName(data.getJSONObject(i).getString("name"));
            genres.add(genre);
        }
        ApiDataHelper.getInstance().setGenresList(genres);
    }

    private void showTiles() {
        // getTileNames is the subclass hook, so this same call draws genres, languages or states.
        mTiles_gv.setAdapter(new ArrayAdapter<>(this, R.layout.tile_item, getTileNames()));
    }

    private void showNoNetwork() {
        // Hiding the grid also keeps taps from reaching onItemClick while mGenresData is still
        // unset.
        mTiles_gv.setVisibility(View.GONE);
        mNoConnection_iv.setVisibility(View.VISIBLE);
    }

    public String getScreenTitle() {
        return "Genres";
    }

    public List<String> getTileNames() {
        mGenresData = ApiDataHelper.getInstance().getGenres();
        List<String> tileNames = new ArrayList<>();
        for (GenreListData genre : mGenresData) {
            tileNames.add(genre.getName());
        }
        // The two fixed tiles always come after every genre, which is the layout the position
        // checks in onItemClick assume.
        tileNames.add("Festive");
        tileNames.add("States");
        return tileNames;
    }

    /**
     * Example: with 5 genres, positions 0 to 4 open GenreStationsActivity with that genre's name,
     * position 5 opens the Festive screen and position 6 the states list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Festive and States tiles come after the genres.
        if (position < mGenresData.size()) {
            Intent intent = new Intent(this, GenreStationsActivity.class);
            intent.putExtra("genre", mGenresData.get(position).getName());
            startActivity(intent);
        } else if (position == mGenresData.size()) {
            startActivity(new Intent(this, FestiveStationsActivity.class));
        } else {
            startActivity(new Intent(this, StatesActivity.class));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key and returns to whichever screen opened
        // this one.
        onBackPressed();
        return true;
    }
}
