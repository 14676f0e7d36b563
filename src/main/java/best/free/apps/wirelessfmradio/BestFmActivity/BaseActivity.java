package best.free.apps.wirelessfmradio.BestFmActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the radio screens. The screens use the support action bar, the support
 * fragment manager and the media controller of AppCompatActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
