package best.free.apps.wirelessfmradio.BestFmAdapters;

import android.content.Context;

import best.free.apps.wirelessfmradio.BestFmAdapters.country.CountryStationAdapter;

import java.util.List;

/**
 * The search screen's name for the station grid.
 */
public class SearchStationAdapter extends CountryStationAdapter {

    public SearchStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }
}
