package best.free.apps.wirelessfmradio.remote.helper;

import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmModel.GenreListData;
import best.free.apps.wirelessfmradio.BestFmModel.LanguageListData;
import best.free.apps.wirelessfmradio.BestFmModel.StatesListModel;
import best.free.apps.wirelessfmradio.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the directory's countries, genres, languages and states for the life of the process, so
 * their screens can show them again without a request. AppApplication creates the one instance.
 */
public class ApiDataHelper {

    private List<CountryListData> countries = new ArrayList<>();
    private List<GenreListData> genres = new ArrayList<>();
    private List<LanguageListData> languages = new ArrayList<>();
    private List<StatesListModel> states = new ArrayList<>();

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

    /**
     * True once the directory's genres are kept here.
     */
    public boolean isGenresAvailable() {
        return !genres.isEmpty();
    }

    public List<GenreListData> getGenres() {
        return genres;
    }

    public void setGenresList(List<GenreListData> genresList) {
        genres = genresList;
    }

    public List<LanguageListData> getLanguages() {
        return languages;
    }

    public void setLanguagesList(List<LanguageListData> languagesList) {
        languages = languagesList;
    }

    public List<StatesListModel> getStates() {
        return states;
    }

    public void setStatesList(List<StatesListModel> statesList) {
        states = statesList;
    }
}
