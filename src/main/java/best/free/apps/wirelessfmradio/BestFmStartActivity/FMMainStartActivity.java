package best.free.apps.wirelessfmradio.BestFmStartActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * The home screen as the splash opens it: the root of the app. It is HomeActivity with what only
 * the root has: back asks for the exit confirmation, and "Yes" there closes this screen through
 * the "ACTION_CLOSE" broadcast.
 */
public class FMMainStartActivity extends HomeActivity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitApp.class));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
