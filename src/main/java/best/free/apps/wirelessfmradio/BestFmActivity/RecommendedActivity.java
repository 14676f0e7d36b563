/*
 * Opens the stations of the user's own country by handing its parent a country built from
 * AppApplication.getCountryCode.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.os.Bundle;
import android.widget.TextView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountryStationsActivity;
import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmStartActivity.HomeActivity;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;

/**
 * Stations of the user's own country (SIM, else network, else "US"): the country stations screen,
 * given that country.
 */
public class RecommendedActivity extends CountryStationsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the code is set on the model. The extra goes on the intent before super.onCreate,
        // so it is already there while the parent sets itself up.
        CountryListData country = new CountryListData();
        country.setCountryCode(AppApplication.getCountryCode());
        getIntent().putExtra(HomeActivity.ACT_COUNTRY_MODEL, country);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text_data)).setText("Recommended");
    }
}
