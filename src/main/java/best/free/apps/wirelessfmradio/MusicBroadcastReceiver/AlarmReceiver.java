package best.free.apps.wirelessfmradio.MusicBroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;

// Alarm receiver to stop mediaPlayer after set time for sleep
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * ConstantData.sharedpreferences must already be loaded, because this receiver does not load
     * it.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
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
