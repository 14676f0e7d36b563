/*
 * Serves as the process-wide holder for playback state, the current station, the sleep timer and
 * helper objects, which other components reach through getInstance(). onCreate increments the
 * stored session count, publishes the singleton, builds the API helper and the station DataSource,
 * starts MobileAds and creates the app-open ad manager. Favorite and recent changes go through
 * DataSource, with each operation wrapped in open() and close(), and are announced through
 * EventBus messages or a broadcast. Only one sleep timer is kept, and it is replaced whenever a
 * new time is set. The rate-dialog check combines an in-memory play count with a counter loaded
 * from the database.
 */
package best.free.apps.wirelessfmradio.app;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.AppOpenManager;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.BestMusicconstant.VideosDataType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.PreferenceHelper;
import best.free.apps.wirelessfmradio.sleeptimer.SleepTimerCountdown;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends Application {

    public static String PUB_ID = "pub-0000000000000000";

    public static String APP_OPEN_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String NATIVE_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    private static AppApplication instance;
    private static AppOpenManager appOpenManager;

    public static boolean isActive_adMob = true;

    //Video List
    ArrayList<VideosDataType> videolist;

    public static Context getContext() {
        return appContext;
    }

    static Context appContext;

    //media session
    private PlaybackStateCompat lastPlaybackState;

    private boolean playing;
    private DataSource dataSource;
    /**
     * -1 means the counter has not been loaded yet, and -3 means loading failed.
     */
    private int appCounter = -1;
    private boolean rateDialogShown = false;
    /**
     * Stays 0 until the player calls setAudioSessionId.
     */
    private int audioSessionId = 0;
    private SleepTimerCountdown sleepTimer;
    private ApiDataHelper apiDataHelper;
    private StationModel currentModel;
    /**
     * Goes back to 0 when the countdown is cancelled.
     */
    private int sleepTimeInMinutes = 0;

    /**
     * Builds the intent for the system audio-effects panel, tagged with the stored audio session
     * id. It uses getInstance(), so it only works after onCreate has run.
     */
    public static Intent createEffectsIntent() {
        final Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getInstance().getAudioSessionId());
        return effects;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * getISO3Language throws when the locale has no three-letter code; that case returns an empty
     * string.
     */
    public static String getDeviceLanguageISO3() {
        try {
            return Locale.getDefault().getISO3Language();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tries the SIM country first, then the network country, then "US". For example, an empty SIM
     * code with network "gb" gives "GB". Any exception, such as a null TelephonyManager, also
     * yields "US".
     */
    public static String getCountryCode() {

        try {
            TelephonyManager tm = (TelephonyManager) getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = tm.getSimCountryIso().toUpperCase();

            if (!TextUtils.isEmpty(countryCode)) {
                return countryCode;
            }

            String networkCountryCode = tm.getNetworkCountryIso().toUpperCase();

            if (!TextUtils.isEmpty(networkCountryCode)) {
                return networkCountryCode;
            } else {
                return "US";
            }
        } catch (Exception e) {
            return "US";
        }
    }

    /**
     * Trims the text, then URL-encodes it as UTF-8, so "My Phone " becomes "My+Phone". A null
     * argument throws inside the try and returns "".
     */
    public static final String getEncodedString(String str) {
        try {
            return URLEncoder.encode(str.trim(), "utf-8");
        } catch (Exception eu) {
            return "";
        }

    }

    public static String getMobileMake() {
        String manufacturer = Build.MANUFACTURER;
        return (TextUtils.isEmpty(manufacturer)) ? "NA" : getEncodedString(manufacturer);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // This must run in attachBaseContext, before any class from a secondary dex file is
        // loaded.
        MultiDex.install(context);
    }

    public static boolean isCarUiMode(Context context) {
        final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * resolveActivity returns null when no installed activity handles the effects-panel intent, so
     * the result is false then.
     */
    public static boolean hasEffectsPanel(Activity activity) {
        final Intent i = createEffectsIntent();
        return activity.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process start, so the stored count counts app launches.
        PreferenceHelper.setPrefSessionCount(getApplicationContext(), PreferenceHelper.getPrefSessionCount(getApplicationContext()) + 1);
        // Static helpers that call getInstance() return null-based results until this assignment.
        instance = this;
        apiDataHelper = new ApiDataHelper();
        if (dataSource == null)
            dataSource = new DataSource(getApplicationContext());

        // The listener is empty, so the initialization status is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });
        appOpenManager = new AppOpenManager(this);
    }

    public ApiDataHelper getApiDataHelper() {
        return apiDataHelper;
    }

    /**
     * Returns -1 when no playback state has been recorded.
     */
    public int getLastPlayerStateErrorCode() {
        if (lastPlaybackState != null)
            return lastPlaybackState.getErrorCode();
        else
            return -1;
    }

    /**
     * Returns 0 when nothing is recorded, which matches PlaybackStateCompat.STATE_NONE.
     */
    public int getLastPlayerState() {
        if (lastPlaybackState != null)
            return lastPlaybackState.getState();
        else
            return 0;
    }

    public void setLastPlayerState(PlaybackStateCompat playbackStateCompat) {
        this.lastPlaybackState = playbackStateCompat;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // Event 2200 is posted on every call, even when the value did not change.
        EventBus.getDefault().post(new EventBusMessageType(2200));
    }

    public void setSuccessPlayCount() {
        successPlayCount++;
    }

    /**
     * The result is true at most once per reset. It needs exactly two successful plays, a stored
     * rate preference other than 1, no dialog shown yet, and an app counter of at least 2.
     * Example: count 2, preference 0, counter 3 gives true and sets rateDialogShown, so the next
     * call gives false. Once the count reaches 3 it never matches until reset().
     */
    public boolean shouldShowRateNowDialog() {
        boolean shouldShow = false;

        if (successPlayCount == 2 && PreferenceHelper.getRateAppPref(getApplicationContext()) != 1) {
            if (rateDialogShown) {
                shouldShow = false;
            } else if (getAppCounter() >= 2) {
                //show dialog
                shouldShow = true;
                rateDialogShown = true;
            }
        }

        return shouldShow;
    }

    /**
     * The counter is loaded once from a fresh DataSource, not the shared field, and cached. On
     * failure it stores -3, which is below 2, so the rate dialog stays off. Because -3 is not -1,
     * the load is not retried until reset().
     */
    public int getAppCounter() {

        try {
            if (appCounter == -1) {
                appCounter = new DataSource(getApplicationContext()).getAppCounter(true);
            }
        } catch (Exception e) {
            appCounter = -3;
        }

        return appCounter;
    }

    private int successPlayCount = 0;

    /**
     * Returns the rate-dialog state to its starting values, so the next getAppCounter reloads from
     * the database.
     */
    public void reset() {
        successPlayCount = 0;
        appCounter = -1;
        rateDialogShown = false;
    }

    public String getDeviceToken() {
        return PreferenceHelper.getUserFCMId(getApplicationContext());
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public int getSleepTimeInMinutes() {
        return sleepTimeInMinutes;
    }

    /**
     * Minutes become milliseconds in int arithmetic with a 1-second tick, so 30 gives 1,800,000
     * ms. Values above about 35,791 minutes overflow. An existing timer is cancelled before it is
     * replaced, so two countdowns never run at once.
     */
    public void setSleepTimer(int sleepTimeInMinutes, SleepTimerCountdown.OnCountdownListener listener) {
        if (sleepTimer == null) {
            sleepTimer = new SleepTimerCountdown(sleepTimeInMinutes * 60 * 1000, 1000L);
        } else {
            sleepTimer.cancel();
            sleepTimer = new SleepTimerCountdown(sleepTimeInMinutes * 60 * 1000, 1000L);
        }

        this.sleepTimeInMinutes = sleepTimeInMinutes;
        setCountdownListener(listener);

        sleepTimer.start();
    }

    /**
     * Does nothing when no timer exists, so a listener set before setSleepTimer is dropped.
     */
    public void setCountdownListener(SleepTimerCountdown.OnCountdownListener listener) {
        if (sleepTimer != null) {
            sleepTimer.setCountdownListener(listener);
        }
    }

    public boolean isCountdownTicking() {
        if (sleepTimer != null) {
            return sleepTimer.isClockTicking();
        } else {
            return false;
        }
    }

    /**
     * Clearing both fields makes isCountdownTicking false and getSleepTimeInMinutes 0.
     */
    public void cancelCountdown() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            sleepTimeInMinutes = 0;
        }
    }

    /**
     * The DataSource is created lazily if onCreate did not create it. A toast with the station
     * name is shown in both outcomes. Event 2100 is posted only when the station was actually
     * added.
     */
    public boolean addToFavorite(StationModel stationModel) {
        if (dataSource == null)
            dataSource = new DataSource(getApplicationContext());
        dataSource.open();
        boolean added = dataSource.addToFavorite(stationModel);
        dataSource.close();
        if (added) {
            Toast.makeText(getApplicationContext(), stationModel.getStationName() + " " + getString(R.string.favorite_success_added), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new EventBusMessageType(2100));
        } else {
            Toast.makeText(getApplicationContext(), stationModel.getStationName() + " " + getString(R.string.favorite_already_exist), Toast.LENGTH_SHORT).show();
        }
        return added;
    }

    /**
     * Does nothing when there is no current station. If the DataSource returns a model, it
     * replaces currentModel and an ADDED_TO_RECENT broadcast is sent; broadcast errors are printed
     * and swallowed, so close() still runs.
     */
    public void addToRecent() throws Exception {
        if (currentModel != null) {
            dataSource.open();
            StationModel model = dataSource.addToRecent(currentModel);
            if (model != null) {
                currentModel = model;

                try {
                    sendBroadcast(new Intent("ADDED_TO_RECENT"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dataSource.close();
        }
    }

    /**
     * A null station returns false without opening the database. On success it posts event 2100
     * and shows a toast; the DataSource is closed on both branches.
     */
    public boolean removeStationFromFavorite(StationModel stationModel) {
        if (stationModel != null) {

            dataSource.open();

            boolean result = dataSource.removeFavorite(stationModel.getStationId());

            if (result) {

                EventBus.getDefault().post(new EventBusMessageType(2100));

                Toast.makeText(getApplicationContext(), stationModel.getStationName() + " " + getString(R.string.favorite_success_deleted), Toast.LENGTH_SHORT).show();
                dataSource.close();
                return true;
            } else {
                dataSource.close();
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * A null station is reported as not being a favorite. Otherwise it lazily creates the
     * DataSource and closes it before returning either answer.
     */
    public boolean isStationInFavorite(StationModel stationModel) {

        if (stationModel == null) {
            return false;
        } else {
            if (dataSource == null) {
                dataSource = new DataSource((getApplicationContext()));
            }

            dataSource.open();

            if (dataSource.isAlreadyInFavorites(stationModel.getStationId())) {
                dataSource.close();
                return true;
            } else {
                dataSource.close();
                return false;
            }
        }

    }

    /**
     * When no station is held, one is rebuilt from the five last-played values that
     * setCurrentModel saved, then cached. On a fresh install it holds whatever defaults
     * PreferenceHelper returns.
     */
    public StationModel getCurrentModel() {
        if (currentModel != null) {
            return currentModel;
        } else {

            StationModel stationModel = new StationModel();
            stationModel.setStationId(PreferenceHelper.getPrefLastPlayStationId(getApplicationContext()));
            stationModel.setStationName(PreferenceHelper.getPrefLastPlayStationName(getApplicationContext()));
            stationModel.setStationImage(PreferenceHelper.getPrefLastPlayStationImage(getApplicationContext()));
            stationModel.setStationGenre(PreferenceHelper.getPrefLastPlayStationGenre(getApplicationContext()));
            stationModel.setStationStreamLink(PreferenceHelper.getPrefLastPlayStationStream(getApplicationContext()));

            currentModel = stationModel;
            return stationModel;
        }
    }

    /**
     * Passing null clears only the in-memory model. The saved preferences stay, so the next
     * getCurrentModel rebuilds the last saved station.
     */
    public void setCurrentModel(StationModel stationModel) {
        this.currentModel = stationModel;

        if (stationModel != null) {
            PreferenceHelper.setPrefLastPlayStationId(getApplicationContext(), stationModel.getStationId());
            PreferenceHelper.setPrefLastPlayStationName(getApplicationContext(), stationModel.getStationName());
            PreferenceHelper.setPrefLastPlayStationGenre(getApplicationContext(), stationModel.getStationGenre());
            PreferenceHelper.setPrefLastPlayStationStream(getApplicationContext(), stationModel.getStationStreamLink());
            PreferenceHelper.setPrefLastPlayStationImage(getApplicationContext(), stationModel.getStationImage());
        }
    }

    /**
     * Returns without launching anything when the station or its name is missing. Both intents
     * carry FLAG_ACTIVITY_NEW_TASK because startActivity is called on the application context, not
     * on an Activity.
     */
    public void shareStation(StationModel stationModel) throws Exception {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fp_share_intent_subject));

        if (stationModel == null || TextUtils.isEmpty(stationModel.getStationName())) {
            return;
        } else
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.fp_share_intent, stationModel.getStationName()));

        Intent myIntent = Intent.createChooser(i, getString(R.string.fp_share_intent_header));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    /**
     * The list is only held here for other screens; nothing in this class fills it.
     */
    public ArrayList<VideosDataType> getVideolist() {
        return videolist;
    }

    public void setVideolist(ArrayList<VideosDataType> videolist) {
        this.videolist = videolist;
    }
}
