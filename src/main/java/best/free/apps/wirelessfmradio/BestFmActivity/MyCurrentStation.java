/*
 * Shows the station now playing in a header and, below it, the stations of the playlist it came
 * from. The header is drawn from AppApplication's current model in onCreate and again on each
 * metadata update, while the list is copied once in onCreate and not refreshed. A row tap makes
 * that station current and replaces MediaDataHelper's playlist with the copied list before
 * starting playback.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.personal.StationRowAdapter;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.interfaces.OnMediaUpdate;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.ImageHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The station that plays now, and the stations of the list it was played from (the ones the
 * player skips through). Tapping one of them plays it.
 */
public class MyCurrentStation extends MediaBaseActivity implements StationRowAdapter.ItemClickedListener, OnMediaUpdate {

    /**
     * Only the StationModel rows of the playlist, in their order; adapter positions index into
     * this list, not into the original playlist.
     */
    private List<Object> mPlaylistData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_current_station);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.current_station_title));

        // only the stations of the playlist, which may also hold other rows
        for (Object item : MediaDataHelper.getInstance().getCurrentPlaylist()) {
            if (item instanceof StationModel) {
                mPlaylistData.add(item);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.station_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StationRowAdapter adapter = new StationRowAdapter(this, StationRowAdapter.DETAIL_GENRE, false);
        adapter.setClickListener(this);
        adapter.setDataList(mPlaylistData);
        recyclerView.setAdapter(adapter);
        showCurrentStation();
    }

    private void showCurrentStation() {
        // The header is filled from whichever model AppApplication holds at this moment, so it is
        // right however the station was changed.
        StationModel model = AppApplication.getInstance().getCurrentModel();
        ((TextView) findViewById(R.id.current_station_name_tv)).setText(model.getStationName());
        ((TextView) findViewById(R.id.current_station_detail_tv)).setText(model.getStationGenre() + " - " + model.getStationCountryName());
        ImageHelper.getInstance().displayImage(model.getStationImage(), R.drawable.defaulticonfm,
                (ImageView) findViewById(R.id.current_station_iv));
    }

    @Override
    public void onItemClicked(View v, int position) {
        try {
            // Offline taps only show a toast; with no connected media controller nothing happens.
            if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            } else if (isMediaControllerConnected()) {
                AppApplication.getInstance().setCurrentModel((StationModel) mPlaylistData.get(position));
                // The filtered list becomes the player's playlist: a playlist [row, A, B] was
                // copied as [A, B], so tapping B passes position 1, and the player's list no
                // longer holds the non-station row.
                MediaDataHelper.getInstance().setCurrentPlaylist(mPlaylistData, position);
                MediaControllerCompat.getMediaController(this).getTransportControls().play();
                startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A skip in the player or the notification changes the station while this screen is open.
     */
    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        showCurrentStation();
    }

    /**
     * Play and pause do not change what this screen shows, so playback state updates are ignored.
     */
    @Override
    public void onPlaybackStateUpdate(PlaybackStateCompat state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for player updates on each resume; these updates drive
        // onMetadataUpdate.
        setPlayerUpdateListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
