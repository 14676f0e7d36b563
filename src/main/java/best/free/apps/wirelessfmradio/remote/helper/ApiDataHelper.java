package best.free.apps.wirelessfmradio.remote.helper;

import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the directory's countries for the life of the process, so the countries screen can show
 * them again without a request. AppApplication creates the one instance.
 */
public class ApiDataHelper {

    private List<CountryListData> countries = new ArrayList<>();

    public static ApiDataHelper getInstance() {
        return AppApplication.getInstance().getApiDataHelper();
    }

    public List<CountryListData> getCountries() {
        return countries;
    }

    /**
     * Stores a copy: the countries screen sorts its own list in place and later refills it from
     * here to get the directory's order back.
     */
    public void setCountriesList(List<CountryListData> countriesList) {
        countries = new ArrayList<>(countriesList);
    }
}
