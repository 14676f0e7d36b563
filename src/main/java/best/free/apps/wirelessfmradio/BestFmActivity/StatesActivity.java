/*
 * Runs the shared tile flow on the state list: its hooks fetch, store and read states in
 * ApiDataHelper, and a tap hands the chosen state object itself to the next screen.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmModel.StatesListModel;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetStatesListTask;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * State tiles (the directory's states of every country, each with its code and name), reached from
 * the States tile of the genres screen. A tap opens StateStationsActivity with the state as the
 * "stateData" extra.
 */
public class StatesActivity extends GenresActivity {

    public List<StatesListModel> mStatesData;

    @Override
    public String getScreenTitle() {
        return "States";
    }

    @Override
    public boolean isListAvailable() {
        // Any stored state counts as available; only an empty list triggers a fetch.
        return !ApiDataHelper.getInstance().getStates().isEmpty();
    }

    @Override
    public void fetchList(DirectoryTask.CallBack callBack) {
        new GetStatesListTask(callBack);
    }

    @Override
    public void setList(JSONArray data) throws JSONException {
        List<StatesListModel> states = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            StatesListModel state = new StatesListModel();
            // Each row needs both "code" and "name"; a missing key throws before setStatesList, so
            // nothing is stored and the parent shows its no-network message.
            state.setStateCode(data.getJSONObject(i).getString("code"));
            state.setStateName(data.getJSONObject(i).getString("name"));
            states.add(state);
        }
        ApiDataHelper.getInstance().setStatesList(states);
    }

    @Override
    public List<String> getTileNames() {
        mStatesData = ApiDataHelper.getInstance().getStates();
        List<String> tileNames = new ArrayList<>();
        for (StatesListModel state : mStatesData) {
            tileNames.add(state.getStateName());
        }
        // Without the fixed Festive and States tiles, tile positions equal indexes into
        // mStatesData, which onItemClick relies on.
        return tileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StateStationsActivity.class);
        // The whole model, code included, goes in the extra, not just the name shown on the tile.
        intent.putExtra("stateData", mStatesData.get(position));
        startActivity(intent);
    }
}
