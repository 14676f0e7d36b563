/*
 * Lists the favourite stations from the local database and handles taps on a row's share button,
 * its remove button or the rest of the row. loadFavorites rereads the list on each start and on
 * each 2100 event, and EventBus registration is held only between onStart and onStop. A tap on the
 * row body hands the whole list and the position to MediaDataHelper before playback starts, so the
 * player can move through the favourites.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.personal.StationRowAdapter;
import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The favourite stations: tap plays, share and remove act on the row. The list is read again on
 * event 2100, which every add or remove posts.
 */
public class FavoriteStationActivity extends MediaBaseActivity implements StationRowAdapter.ItemClickedListener {

    private DataSource dataSource;
    private StationRowAdapter mAdapter;
    /**
     * Holds the rows from the last read; adapter positions index into it, so it must stay the same
     * list that was given to setDataList.
     */
    private List<Object> mFavoriteData = new ArrayList<>();
    private TextView mEmptyMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.favorites_title));

        mEmptyMessage = findViewById(R.id.station_list_empty_tv);
        mEmptyMessage.setText(getString(R.string.favorites_empty));
        RecyclerView recyclerView = findViewById(R.id.station_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StationRowAdapter(this, StationRowAdapter.DETAIL_GENRE, true);
        mAdapter.setClickListener(this);
        recyclerView.setAdapter(mAdapter);

        dataSource = new DataSource(this);
    }

    private void loadFavorites() {
        // The database is opened just for this read and closed again right after it.
        dataSource.open();
        mFavoriteData = dataSource.getFavoriteStations();
        dataSource.close();
        mAdapter.setDataList(mFavoriteData);
        // The empty message is toggled on each load, so removing the last favourite shows it
        // without leaving the screen.
        mEmptyMessage.setVisibility(mFavoriteData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(View v, int position) {
        StationModel model = (StationModel) mFavoriteData.get(position);
        try {
            // Share and remove are checked first, so those buttons work offline; only a tap on the
            // rest of the row needs the network.
            if (v.getId() == R.id.station_row_share_tv) {
                AppApplication.getInstance().shareStation(model);
            } else if (v.getId() == R.id.station_row_remove_tv) {
                // the 2100 event that follows reloads the list
                AppApplication.getInstance().removeStationFromFavorite(model);
            } else if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            } else if (isMediaControllerConnected()) {
                AppApplication.getInstance().setCurrentModel(model);
                // The full list and the tapped position are passed; tapping the third favourite
                // gives position 2, so skipping in the player moves to the neighbouring
                // favourites.
                MediaDataHelper.getInstance().setCurrentPlaylist(mFavoriteData, position);
                MediaControllerCompat.getMediaController(this).getTransportControls().play();
                startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        // Events of any other type are ignored.
        if (event.getEventType() == 2100) {
            loadFavorites();
        }
    }

    /**
     * Events are missed while the screen is stopped (e.g. a removal in the player), so the list is
     * read on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        loadFavorites();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart; EventBus throws if an object is registered twice, so
        // each start needs this matching unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
