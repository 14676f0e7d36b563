/*
 * Lists played stations from the local database in one of two orders, chosen by two tabs. The tab
 * clicks, onStart and the ADDED_TO_RECENT broadcast all lead to loadStations, which reads the list
 * that matches showRecent and restyles the tabs and rows to match. The receiver is registered only
 * between onStart and onStop. A row tap passes the shown list and position to MediaDataHelper
 * before playback starts.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The played stations, by play count ("Most played") or by last play ("Recent"). The list is read
 * again when AppApplication.addToRecent broadcasts "ADDED_TO_RECENT".
 */
public class MostPlayingActivity extends MediaBaseActivity implements StationRowAdapter.ItemClickedListener {

    private DataSource dataSource;
    private StationRowAdapter mAdapter;
    private List<Object> mPlayedData = new ArrayList<>();
    private TextView mEmptyMessage;
    private TextView mostPlayedTab;
    private TextView recentTab;
    /**
     * false selects the most-played order; the value survives onStop, so coming back reloads the
     * tab that was chosen last.
     */
    private boolean showRecent = false;

    /**
     * Reloads in whichever order is selected, so a station played elsewhere shows up in the
     * current tab.
     */
    private final BroadcastReceiver recentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadStations();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.most_played_title));

        findViewById(R.id.station_tabs_lyt).setVisibility(View.VISIBLE);
        mostPlayedTab = findViewById(R.id.tab_most_played_tv);
        recentTab = findViewById(R.id.tab_recent_tv);
        mostPlayedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecent = false;
                loadStations();
            }
        });
        recentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecent = true;
                loadStations();
            }
        });

        mEmptyMessage = findViewById(R.id.station_list_empty_tv);
        mEmptyMessage.setText(getString(R.string.most_played_empty));
        RecyclerView recyclerView = findViewById(R.id.station_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StationRowAdapter(this, StationRowAdapter.DETAIL_TIMES_PLAYED, false);
        mAdapter.setClickListener(this);
        recyclerView.setAdapter(mAdapter);

        dataSource = new DataSource(this);
    }

    private void loadStations() {
        dataSource.open();
        // Example: after a tap on Recent, showRecent is true, so getRecentStations is read, the
        // Most played tab fades to 0.5 and the rows use DETAIL_LAST_PLAYED instead of
        // DETAIL_TIMES_PLAYED.
        mPlayedData = showRecent ? dataSource.getRecentStations() : dataSource.getMostPlayedStations();
        dataSource.close();
        // the chosen tab is drawn at full strength, the other one faded
        mostPlayedTab.setAlpha(showRecent ? 0.5f : 1f);
        recentTab.setAlpha(showRecent ? 1f : 0.5f);
        mAdapter.setDetailType(showRecent ? StationRowAdapter.DETAIL_LAST_PLAYED : StationRowAdapter.DETAIL_TIMES_PLAYED);
        mAdapter.setDataList(mPlayedData);
        mEmptyMessage.setVisibility(mPlayedData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * There is no share or remove branch here, so any tap on a row is a request to play.
     */
    @Override
    public void onItemClicked(View v, int position) {
        StationModel model = (StationModel) mPlayedData.get(position);
        try {
            // Offline, a short toast appears instead of playback; with no connected media
            // controller the tap is ignored.
            if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            } else if (isMediaControllerConnected()) {
                AppApplication.getInstance().setCurrentModel(model);
                // Passing the shown list makes the player skip in the tab's order, such as through
                // the recent list while Recent is chosen.
                MediaDataHelper.getInstance().setCurrentPlaylist(mPlayedData, position);
                MediaControllerCompat.getMediaController(this).getTransportControls().play();
                startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Broadcasts sent while the screen is stopped are missed, so the load that follows the
        // registration makes up for them.
        registerReceiver(recentReceiver, new IntentFilter("ADDED_TO_RECENT"));
        loadStations();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(recentReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
