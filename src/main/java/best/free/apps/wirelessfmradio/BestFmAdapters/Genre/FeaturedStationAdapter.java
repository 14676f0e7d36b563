package best.free.apps.wirelessfmradio.BestFmAdapters.Genre;

import android.content.Context;

import best.free.apps.wirelessfmradio.BestFmAdapters.country.CountryStationAdapter;

import java.util.List;

/**
 * The genre and festive screens' name for the station grid.
 */
public class FeaturedStationAdapter extends CountryStationAdapter {

    public FeaturedStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }
}
