package best.free.apps.wirelessfmradio.MusicBroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;

// Alarm receiver to stop mediaPlayer after set time for sleep
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The alarm may come to a fresh process, where the preferences are not loaded yet.
        if (ConstantData.sharedpreferences == null) {
            ConstantData.loadPreferences(context);
        }
        // The flag is stored as the string "true", not a boolean, so a missing key or any other
        // value does nothing.
        String timeIsUp = ConstantData.sharedpreferences.getString(ConstantData.SLEEP_TIMER, "false");
        if (timeIsUp.equals("true")) {
            // Time-up is only broadcast while the playback service runs.
            if (ConstantData.isServiceRunning(PlayMusicService.class.getName(), context)) {
                context.sendBroadcast(new Intent("com.music.time_up"));
            }
        }
    }
}
