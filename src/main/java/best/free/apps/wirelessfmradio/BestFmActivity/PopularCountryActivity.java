package best.free.apps.wirelessfmradio.BestFmActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountriesActivity;
import best.free.apps.wirelessfmradio.R;

import java.util.ArrayList;

/**
 * The countries with the most stations. It is the countries screen with its list always in
 * station-count order and cut to the first POPULAR_COUNT; a tap opens the country's stations as
 * there.
 */
public class PopularCountryActivity extends CountriesActivity {

    private static final int POPULAR_COUNT = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text_data)).setText("Popular Countries");
        // The order is fixed, so there is nothing to sort.
        findViewById(R.id.sort_icon).setVisibility(View.GONE);
        // Countries taken from the cache are shown without a sort: apply it here.
        if (mCountriesData.size() > 0) {
            setCountriesDataAdapter(3);
        }
    }

    @Override
    public void setCountriesDataAdapter(int sortTypeId) {
        super.setCountriesDataAdapter(3);
        // A new list, so the cached countries keep all their rows.
        if (mCountriesData.size() > POPULAR_COUNT) {
            mCountriesData = new ArrayList<>(mCountriesData.subList(0, POPULAR_COUNT));
            mAdapter.setDataList(mCountriesData);
        }
    }
}
