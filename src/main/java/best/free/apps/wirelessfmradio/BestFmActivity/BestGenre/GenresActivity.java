package best.free.apps.wirelessfmradio.BestFmActivity.BestGenre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import best.free.apps.wirelessfmradio.BestFmActivity.StatesActivity;
import best.free.apps.wirelessfmradio.BestFmModel.GenreListData;
import best.free.apps.wirelessfmradio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Genre tiles. A tap opens GenreStationsActivity with the genre's name as the "genre" extra. Two
 * tiles follow the genres: Festive opens FestiveStationsActivity, States the list of states. The
 * other tile screens (languages, states) extend this one with their own title, tiles and tap.
 */
public class GenresActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public List<GenreListData> mGenresData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiles);

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());

        GridView tiles = findViewById(R.id.tiles_grid);
        tiles.setAdapter(new ArrayAdapter<>(this, R.layout.tile_item, getTileNames()));
        tiles.setOnItemClickListener(this);
    }

    public String getScreenTitle() {
        return "Genres";
    }

    public List<String> getTileNames() {
        mGenresData = new ArrayList<>();
        String[] names = {"Pop", "Rock", "News", "Jazz", "Classical", "Talk"};
        List<String> tileNames = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            GenreListData genre = new GenreListData(String.valueOf(i + 1), names[i]);
            mGenresData.add(genre);
            tileNames.add(genre.getName());
        }
        tileNames.add("Festive");
        tileNames.add("States");
        return tileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Festive and States tiles come after the genres.
        if (position < mGenresData.size()) {
            Intent intent = new Intent(this, GenreStationsActivity.class);
            intent.putExtra("genre", mGenresData.get(position).getName());
            startActivity(intent);
        } else if (position == mGenresData.size()) {
            startActivity(new Intent(this, FestiveStationsActivity.class));
        } else {
            startActivity(new Intent(this, StatesActivity.class));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
