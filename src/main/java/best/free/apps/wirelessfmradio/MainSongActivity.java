package best.free.apps.wirelessfmradio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicFragments.MainSongsListFragment;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

public class MainSongActivity extends AppCompatActivity {

    Activity activity;
    PreferencesData prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added: restored fragments add it
        // in super.onCreate when the activity is recreated, so this stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_common_main);
        activity = this;

        // The shared preferences are set up only on the first launch in this process; later
        // creations reuse the static field.
        if (ConstantData.sharedpreferences == null) {
            ConstantData.loadPreferences(MainSongActivity.this);
        }

        prefs = PreferencesData.getInstance(activity);

        initViews();
        // After a recreation the fragment manager restores the screen the user was on.
        if (savedInstanceState == null) {
            ConstantData.fragmentReplaceTransitionCommon(new MainSongsListFragment(), "Songs", activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {
    }

}
