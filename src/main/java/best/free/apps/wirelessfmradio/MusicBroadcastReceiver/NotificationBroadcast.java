/*
 * Receiver for media-button presses and notification actions that turns each one into a command
 * for PlayMusicService. If the service is not running it is started first, and relay then sends
 * the command inside that start intent instead of as a broadcast. Stop requests, whether a stop
 * key, a media-button intent without a key event, or the "com.MUSIC.delete" action, reset the
 * shuffle and repeat preferences and stop the service through its static stopService. Preferences
 * are loaded on demand, because the shared static in ConstantData may be null in a fresh process.
 */
package best.free.apps.wirelessfmradio.MusicBroadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;

public class NotificationBroadcast extends BroadcastReceiver {
    /**
     * Set only when onReceive started the service; relay checks it to choose between a start
     * intent and a broadcast.
     */
    Intent serviceIntent;   // Intent for startService

    public String ComponentName() {
        return this.getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starting the service here makes sure a command has a receiver even when playback was not
        // running.
        if (!ConstantData.isServiceRunning(PlayMusicService.class.getName(), context))
            context.startService(serviceIntent = new Intent(context, PlayMusicService.class));

        if (ConstantData.sharedpreferences == null) {
            ConstantData.loadPreferences(context);
        }
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

            KeyEvent mKey = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A media-button intent with no key event is handled like the stop key.
            if (mKey == null) {
                try {
                    SharedPreferences.Editor editor = ConstantData.sharedpreferences.edit();
                    editor.putBoolean(ConstantData.IS_SHUFFLE, false);
                    editor.putBoolean(ConstantData.IS_REPEAT, false);
                    // The commit is synchronous and runs inside try, so a failed write still lets
                    // the notification be cancelled and the service stopped.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The service may not have created its manager yet, so the system one is fetched
                // before cancel is called on it.
                if (PlayMusicService.mNotifyManager == null) {
                    PlayMusicService.mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                PlayMusicService.mNotifyManager.cancel(PlayMusicService.NOTIFICATION_ID);
                PlayMusicService.stopService();
            } else if (mKey.getAction() == KeyEvent.ACTION_DOWN) {
                switch (mKey.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // A headset hook click toggles play and pause, just like the play/pause key.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        relay(context, "musicplayer.action.BROADCAST_PLAYPAUSE");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        relay(context, "musicplayer.action.BROADCAST_NEXT");
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        relay(context, "musicplayer.action.BROADCAST_PREV");
                        break;
                    // Same reset and shutdown as the branch for a missing key event.
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        try {
                            SharedPreferences.Editor editor = ConstantData.sharedpreferences.edit();
                            editor.putBoolean(ConstantData.IS_SHUFFLE, false);
                            editor.putBoolean(ConstantData.IS_REPEAT, false);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (PlayMusicService.mNotifyManager == null) {
                            PlayMusicService.mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        PlayMusicService.mNotifyManager.cancel(PlayMusicService.NOTIFICATION_ID);
                        PlayMusicService.stopService();
                        break;
                    }
                }
            }
        } else if (intent.getAction().equals("com.MUSIC.play")) {
            // The play action sends the toggle command, not a dedicated play, so it pauses if
            // music is already playing.
            relay(context, "musicplayer.action.BROADCAST_PLAYPAUSE");
        } else if (intent.getAction().equals("com.MUSIC.pause")) {
            relay(context, "musicplayer.action.BROADCAST_PAUSE");
        } else if (intent.getAction().equals("com.MUSIC.next")) {
            relay(context, "musicplayer.action.BROADCAST_NEXT");
        } else if (intent.getAction().equals("com.MUSIC.delete")) {
            if (ConstantData.sharedpreferences == null) {
                ConstantData.loadPreferences(context);
            }
            // Shuffle and repeat are cleared, so the next session starts with both off.
            try {
                SharedPreferences.Editor editor = ConstantData.sharedpreferences.edit();
                editor.putBoolean(ConstantData.IS_SHUFFLE, false);
                editor.putBoolean(ConstantData.IS_REPEAT, false);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PlayMusicService.mNotifyManager == null) {
                PlayMusicService.mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The service is stopped through the Context as well as through its static
            // stopService.
            context.stopService(new Intent(context, PlayMusicService.class));
            PlayMusicService.stopService();
        } else if (intent.getAction().equals("com.MUSIC.audioplayer")) {
        } else if (intent.getAction().equals("com.MUSIC.previous")) {
            relay(context, "musicplayer.action.BROADCAST_PREV");
        }
    }

    /**
     * A service started just now has not registered its receiver yet, so the action goes with its
     * start intent; a running service gets the broadcast.
     */
    private void relay(Context context, String action) {
        // The copy keeps the component of the first start intent, so the action goes straight to
        // PlayMusicService; for example, a next press while stopped starts the service with the
        // BROADCAST_NEXT action.
        if (serviceIntent != null)
            context.startService(new Intent(serviceIntent).setAction(action));
        else
            context.sendBroadcast(new Intent(action));
    }
}
