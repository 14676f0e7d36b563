package best.free.apps.wirelessfmradio.BestFmAdapters.Genre;

import android.content.Context;
import android.view.View;

import best.free.apps.wirelessfmradio.BestFmAdapters.country.CountryStationAdapter;

import java.util.List;

/**
 * The home screen's name for the station grid. Its item listener gets the position alone, as
 * HomeActivity implements it.
 */
public class HomeFeaturedStationAdapter extends CountryStationAdapter {

    public interface SearchedItemClickedListener {
        void onSearchedItemClicked(View view, int position);
    }

    public HomeFeaturedStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }
}
