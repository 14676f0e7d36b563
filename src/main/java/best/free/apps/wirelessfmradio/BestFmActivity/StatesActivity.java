package best.free.apps.wirelessfmradio.BestFmActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmModel.StatesListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State tiles (states of the United States, the country that AppApplication.getCountryCode() falls
 * back to), reached from the States tile of the genres screen. A tap opens StateStationsActivity
 * with the state as the "stateData" extra.
 */
public class StatesActivity extends GenresActivity {

    public List<StatesListModel> mStatesData;

    @Override
    public String getScreenTitle() {
        return "States";
    }

    @Override
    public List<String> getTileNames() {
        mStatesData = new ArrayList<>();
        String[][] states = {{"CA", "California"}, {"CO", "Colorado"}, {"FL", "Florida"}, {"IL", "Illinois"},
                {"NY", "New York"}, {"TX", "Texas"}};
        List<String> tileNames = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            StatesListModel state = new StatesListModel();
            state.setStateId(String.valueOf(i + 1));
            state.setStateCode(states[i][0]);
            state.setStateName(states[i][1]);
            mStatesData.add(state);
            tileNames.add(state.getStateName());
        }
        return tileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StateStationsActivity.class);
        intent.putExtra("stateData", mStatesData.get(position));
        startActivity(intent);
    }
}
