package best.free.apps.wirelessfmradio.BestFmActivity.BestLanguage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenreStationsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmModel.LanguageListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Language tiles. A tap lists that language's stations on the genre stations screen, which asks
 * the directory by the name it is given.
 */
public class LanguagesActivity extends GenresActivity {

    public List<LanguageListData> mLanguagesData;

    @Override
    public String getScreenTitle() {
        return "Languages";
    }

    @Override
    public List<String> getTileNames() {
        mLanguagesData = new ArrayList<>();
        String[][] languages = {{"en", "English"}, {"es", "Spanish"}, {"fr", "French"}, {"de", "German"}, {"hi", "Hindi"}};
        List<String> tileNames = new ArrayList<>();
        for (int i = 0; i < languages.length; i++) {
            LanguageListData language = new LanguageListData();
            language.setId(String.valueOf(i + 1));
            language.setLanguageCode(languages[i][0]);
            language.setLanguageName(languages[i][1]);
            mLanguagesData.add(language);
            tileNames.add(language.getLanguageName());
        }
        return tileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GenreStationsActivity.class);
        intent.putExtra("genre", mLanguagesData.get(position).getLanguageName());
        startActivity(intent);
    }
}
