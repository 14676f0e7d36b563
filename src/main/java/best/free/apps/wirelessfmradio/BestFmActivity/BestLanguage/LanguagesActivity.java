/*
 * Runs the genre tile flow on the language list: each hook reads or writes the languages in
 * ApiDataHelper, and a tap goes straight to the stations screen, with no extra tiles after the
 * languages.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestLanguage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenreStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmModel.LanguageListData;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetLanguagesListTask;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Language tiles, from the directory's languages. A tap lists that language's stations on the genre stations screen, which asks
 * the directory by the name it is given.
 */
public class LanguagesActivity extends GenresActivity {

    public List<LanguageListData> mLanguagesData;

    @Override
    public String getScreenTitle() {
        return "Languages";
    }

    @Override
    public boolean isListAvailable() {
        // Availability is judged by a non-empty stored list, so an empty list counts as missing
        // and is fetched again.
        return !ApiDataHelper.getInstance().getLanguages().isEmpty();
    }

    @Override
    public void fetchList(DirectoryTask.CallBack callBack) {
        new GetLanguagesListTask(callBack);
    }

    @Override
    public void setList(JSONArray data) throws JSONException {
        List<LanguageListData> languages = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            LanguageListData language = new LanguageListData();
            // Each row needs a "name" key; a missing one throws before setLanguagesList, so
            // nothing is stored and the parent shows its no-network message.
            language.setLanguageName(data.getJSONObject(i).getString("name"));
            languages.add(language);
        }
        ApiDataHelper.getInstance().setLanguagesList(languages);
    }

    @Override
    public List<String> getTileNames() {
        mLanguagesData = ApiDataHelper.getInstance().getLanguages();
        List<String> tileNames = new ArrayList<>();
        for (LanguageListData language : mLanguagesData) {
            tileNames.add(language.getLanguageName());
        }
        // No Festive or States tiles are added, so every position maps directly into
        // mLanguagesData, as onItemClick assumes.
        return tileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GenreStationsActivity.class);
        intent.putExtra("genre", mLanguagesData.get(position).getLanguageName());
        startActivity(intent);
    }
}
