/*
 * Runs the app's home screen. Nine layout views and a search icon each store a numeric
 * pendingDestination. Each then either opens its screen at once or shows a preloaded interstitial
 * ad, and the ad's dismiss or show-failure callback opens the screen that number names. A disc
 * image follows the media controller's playing state and opens the player screen when tapped.
 * Intents that isPlayingFromOtherSources flags are passed to checkIfPlayedFromAlarm after one
 * second; it acts only on the alarm extra, re-arms the alarm, wakes the screen and two seconds
 * later plays a stored favourite or a station fetched by id.
 */
package best.free.apps.wirelessfmradio.BestFmStartActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import best.free.apps.wirelessfmradio.BestFmActivity.BestCountry.CountriesActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestGenre.GenresActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestLanguage.LanguagesActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.FavoriteStationActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MediaBaseActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MostPlayingActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.PopularCountryActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.RecommendedActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.SearchActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.Genre.HomeFeaturedStationAdapter;
import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.AlarmModel;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.MainSongActivity;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.VideoPlayer.VideoPlayerActivity;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.interfaces.OnMediaUpdate;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.alarmhelper.AlarmHelper;
import best.free.apps.wirelessfmradio.remote.asynctask.GetStationStream;
import best.free.apps.wirelessfmradio.remote.helper.ImageHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen activity. It is registered with the base class as the player update listener in
 * onResume, so metadata changes reach onMetadataUpdate and refresh the spinning disc; clicks from
 * the featured station adapter arrive in onSearchedItemClicked.
 */
public class HomeActivity extends MediaBaseActivity implements HomeFeaturedStationAdapter.SearchedItemClickedListener, OnMediaUpdate {

    public static final String ACT_COUNTRY_MODEL = "country_station_country_name";
    /**
     * Adapter for the station list; onResume hands it mStationDataList again, but only when both
     * fields are non-null.
     */
    public HomeFeaturedStationAdapter mStationsAdapter;
    /**
     * Mixed list of stations and other items; onSearchedItemClicked indexes it by the clicked
     * position and acts only on StationModel entries, and the whole list becomes the media
     * playlist.
     */
    public List<Object> mStationDataList;
    /**
     * Checked one at a time in requestRequiredPermissions; only the ones not yet granted are put
     * in the request.
     */
    String[] requiredPermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Copied from the "ads_const" preference in onCreate; 0 gives a default ad request, any other
     * value adds the non-personalized extras bundle.
     */
    int adsConst ;
    SharedPreferences adsPreferences;

    Activity activity;
    /**
     * Holds a loaded interstitial. While non-null, a tap on a navigation view shows the ad instead
     * of opening the screen; it is cleared when the ad is shown or fails to load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Returns true when every permission in requiredPermissions is already granted. Otherwise it
     * asks for only the missing ones under request code 10 and returns false; the answer arrives
     * in onRequestPermissionsResult. onCreate calls it without using the return value.
     */
    private boolean requestRequiredPermissions() {
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : requiredPermissions) {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The list is copied into a String array of exactly its size, which is the form
            // requestPermissions takes.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);
            return false;
        }
        return true;
    }

    /**
     * Created lazily by checkIfPlayedFromAlarm and playStationFromUserFavorites, and opened and
     * closed around each single lookup rather than kept open.
     */
    private DataSource dataSource;
    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Reports whether the disc rotation is running, so setPlayerActionButton neither restarts a
     * running animation nor clears one that is already stopped.
     */
    private boolean isAnimating() {
        return animating;
    }

    private void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * True from the moment setPlayerActionButton starts the rotation until it clears it.
     */
    private boolean animating;
    ImageView floatingImage;
    final Context context = this;
    /**
     * Code of the screen to open once an ad closes: 1 countries, 2 genres, 3 languages, 4
     * recommended, 5 search, 6 favourites, 7 popular country, 8 most playing, 9 song player, 10
     * video player. It is set by the click listeners in onCreate and read by the ad callbacks; the
     * starting value 0 opens nothing.
     */
    int pendingDestination;

    /**
     * Loads one interstitial asynchronously. On success it stores the ad and attaches full-screen
     * callbacks that finish the deferred navigation. A dismissal also starts loading the next ad,
     * so one ad at most waits at a time.
     */
    public void LoadAD(){

        AdRequest adRequest;
        // Example: a stored ads_const of 1 takes the else branch and sends "npa"="1" through the
        // AdMob adapter extras.
        if (adsConst == 0) {
            adRequest = new AdRequest.Builder().build();
        }else {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        }

        // The ad unit id comes from AppApplication; the result is delivered later to the callback
        // below, not returned here.
        InterstitialAd.load(this,AppApplication.INTRESTITIAL_AD_PUB_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // Navigation is deferred into these callbacks because the click listeners
                        // only show the ad; without them the tapped screen would never open while
                        // an ad is loaded.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");

                                LoadAD();  // load the next ad after dismiss

                                // Opens the screen for the code the tapped view stored. Example:
                                // tapping the genre view sets 2, so GenresActivity starts here
                                // once the ad closes. FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                // instance of the target forward and removes activities above it
                                // in the task.
                                if(pendingDestination == 1)
                                    startActivity(new Intent(HomeActivity.this, CountriesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 2)
                                    startActivity(new Intent(HomeActivity.this, GenresActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 3)
                                    startActivity(new Intent(HomeActivity.this, LanguagesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 4)
                                    startActivity(new Intent(HomeActivity.this, RecommendedActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 5)
                                    startActivity(new Intent(HomeActivity.this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 6)
                                    startActivity(new Intent(HomeActivity.this, FavoriteStationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 7)
                                    startActivity(new Intent(HomeActivity.this, PopularCountryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 8)
                                    startActivity(new Intent(HomeActivity.this, MostPlayingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 9)
                                    startActivity(new Intent(HomeActivity.this, MainSongActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 10)
                                    startActivity(new Intent(HomeActivity.this, VideoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");

                                // Same code-to-screen mapping as on dismissal, so a tap still
                                // reaches its screen when the ad cannot be shown; no new ad is
                                // loaded on this path.
                                if(pendingDestination == 1)
                                    startActivity(new Intent(HomeActivity.this, CountriesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 2)
                                    startActivity(new Intent(HomeActivity.this, GenresActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 3)
                                    startActivity(new Intent(HomeActivity.this, LanguagesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 4)
                                    startActivity(new Intent(HomeActivity.this, RecommendedActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 5)
                                    startActivity(new Intent(HomeActivity.this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 6)
                                    startActivity(new Intent(HomeActivity.this, FavoriteStationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 7)
                                    startActivity(new Intent(HomeActivity.this, PopularCountryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 8)
                                    startActivity(new Intent(HomeActivity.this, MostPlayingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 9)
                                    startActivity(new Intent(HomeActivity.this, MainSongActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                if(pendingDestination == 10)
                                    startActivity(new Intent(HomeActivity.this, VideoPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    // Leaving interstitialAd null makes every later tap navigate directly; the
                    // shown code starts no new load after a failure.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error

                        interstitialAd = null;
                    }
                });

    }

    /**
     * Starts alarm-triggered playback. A null intent means the activity's own launch intent is
     * read, which is the cold-start path from onCreate. Nothing happens unless the
     * "alarm_key_default_rfm" extra is non-empty. The alarm id extra defaults to 0 when it is
     * absent.
     */
    public void checkIfPlayedFromAlarm(Intent intent) throws Exception {
        String stationId ;
        int alarmId ;

        // A null argument means the activity's current intent is read, as on the cold-start path.
        if (intent != null) {
            stationId = intent.getStringExtra("alarm_key_default_rfm");
            alarmId = intent.getIntExtra("alarm_key_default_rfm_id", 0);
        } else {
            stationId = getIntent().getStringExtra("alarm_key_default_rfm");
            alarmId = getIntent().getIntExtra("alarm_key_default_rfm_id", 0);
        }

        // Example: an extra of "user12" passes this test and ends at playStationFromUserFavorites;
        // an absent or empty extra skips the whole method.
        if (!TextUtils.isEmpty(stationId)) {
            AlarmModel alarmModel = null;
            // String.valueOf of an int is never empty, so this branch is entered whenever stationId
            // is set.
            if (!TextUtils.isEmpty(String.valueOf(alarmId))) {
                // The alarm is looked up on every alarm intent, so a repeating alarm is armed again.
                if (dataSource == null) {
                    dataSource = new DataSource(HomeActivity.this);
                }
                // The source is opened only for this one lookup and closed straight after.
                dataSource.open();

                // The int id is turned into the string key getAlarm takes; with no id extra, the
                // key "0" is looked up.
                alarmModel = dataSource.getAlarm(String.valueOf(alarmId));

                dataSource.close();
            }
            AlarmHelper alarmHelper = new AlarmHelper(getApplicationContext());
            // resetNextAlarm gets whatever getAlarm returned for that key.
            alarmHelper.resetNextAlarm(alarmModel);

            // In car UI mode the activity finishes at once, with no wake lock and no playback;
            // elsewhere the screen is woken before playing.
            if (!AppApplication.isCarUiMode(getApplicationContext())) {
                // The wake lock is created once and reused on later alarms, since the field
                // persists for the activity's life.
                if (screenLock == null) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // The bright-screen level combined with ACQUIRE_CAUSES_WAKEUP turns the
                    // display on when acquired, not just keeping it on.
                    screenLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "AppName:ScreenLock");
                }
                // Acquired without a timeout; the delayed runnable below releases it.
                screenLock.acquire();
                // These window flags let the activity appear above the lock screen and dismiss a
                // non-secure keyguard.
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

                // Waits 2000 ms before choosing how to play; added to the one-second delay in
                // onCreate or onNewIntent, playback starts about three seconds after the intent
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ids with the "user" prefix are read from stored favourites in the local
                        // database; any other id is resolved through playStationFromId.
                        if (stationId.startsWith("user")) {
                            playStationFromUserFavorites(stationId);
                        } else {
                            playStationFromId(stationId, 2211);
                        }

                        // Released once the play call has returned; the isHeld check keeps release
                        // from running on a lock that is no longer held.
                        if (screenLock != null && screenLock.isHeld()) {
                            screenLock.release();
                        }
                    }
                }, 2000);
            } else {
                finish();
            }
        }
    }

    /**
     * "npa"="1" is the AdMob extra that asks for non-personalized ads; LoadAD attaches it whenever
     * adsConst is not 0.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

    /**
     * One-method callback contract for refreshing the home player; HomeActivity declares a public
     * updateHomePlayer of the same signature.
     */
    public interface HomePlayerUpdate {
        void updateHomePlayer();
    }

    /**
     * True when the launch intent carries the alarm extra, an "id" extra or ACTION_VIEW. onCreate
     * uses it to decide whether to schedule checkIfPlayedFromAlarm; any exception is reported as
     * false.
     */
    @Override
    public boolean isPlayingFromOtherSources() {
        if (getIntent() == null) {
            return false;
        }
        try {
            return getIntent().hasExtra("alarm_key_default_rfm") ||
                    getIntent().hasExtra("id") ||
                    Intent.ACTION_VIEW.equals(getIntent().getAction());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads extras from the given intent but the action from getIntent(); onNewIntent calls
     * setIntent first, so there both refer to the same intent.
     */
    @Override
    public boolean isPlayingFromOtherSources(Intent intent) {
        if (getIntent() == null) {
            return false;
        }
        try {
            return intent.hasExtra("alarm_key_default_rfm") ||
                    intent.hasExtra("id") ||
                    Intent.ACTION_VIEW.equals(getIntent().getAction());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so it plays the same slide transition.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after super.onBackPressed so the slide animation applies to the transition that
        // call starts.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_rleft);

    }

    /**
     * Steps run in this order: layout, ad preference, optional ad load, click wiring, delayed
     * alarm check, then the permission request.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        activity = this;

        // A missing ads_const reads as 0, which means a default ad request.
        adsPreferences = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // The preference must be read before LoadAD below, which uses adsConst to build its
        // request.
        adsConst = adsPreferences.getInt("ads_const",0);

        // With AdMob inactive no ad is ever loaded, interstitialAd stays null and every tap opens
        // its screen directly.
        if (AppApplication.isActive_adMob)
            LoadAD();

        floatingImage=findViewById(R.id.floating);

        RelativeLayout all_country =  findViewById(R.id.all_country);
        RelativeLayout all_genre =  findViewById(R.id.all_genre);
        RelativeLayout all_language =  findViewById(R.id.all_language);
        RelativeLayout all_recommanded =  findViewById(R.id.all_recommanded);
        ImageView btnsearch =  findViewById(R.id.btnsearch);
        RelativeLayout btnFavourite =  findViewById(R.id.btnFavourite);
        RelativeLayout popularcountry =  findViewById(R.id.popularcountry);
        RelativeLayout mostplay =  findViewById(R.id.mostplay);
        RelativeLayout musicplayer =  findViewById(R.id.musicplayer);
        RelativeLayout videoplayer =  findViewById(R.id.videoplayer);

        // Each navigation view follows the same pattern: store its destination code, then open the
        // screen now when no ad is loaded, or show the ad and let its callbacks open the screen.
        all_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingDestination = 1;

                // No ad is loaded, so the screen opens straight away and pendingDestination is not
                // read.
                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, CountriesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // The ad is shown only when the whole app process is at least STARTED;
                    // otherwise the tap does nothing and no screen opens.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });



        // Code 2: GenresActivity, opened directly or after the ad.
        all_genre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingDestination = 2;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, GenresActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 3: LanguagesActivity.
        all_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingDestination = 3;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, LanguagesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 4: RecommendedActivity.
        all_recommanded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDestination = 4;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, RecommendedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // The search icon uses code 5 for SearchActivity.
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDestination = 5;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 6: FavoriteStationActivity.
        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingDestination = 6;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, FavoriteStationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 7: PopularCountryActivity.
        popularcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pendingDestination = 7;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, PopularCountryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 8: MostPlayingActivity.
        mostplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDestination = 8;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, MostPlayingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 9: MainSongActivity.
        musicplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDestination = 9;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, MainSongActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        // Code 10, the highest code the ad callbacks handle: VideoPlayerActivity.
        videoplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingDestination = 10;

                if (interstitialAd == null) {
                    Intent intent = new Intent(HomeActivity.this, VideoPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        interstitialAd.show(HomeActivity.this);
                    }
                }
            }
        });

        try {
            // Skipped when savedInstanceState is non-null, so a recreated activity, such as after
            // rotation, does not replay an alarm it already handled.
            if (isPlayingFromOtherSources() && savedInstanceState == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null argument makes checkIfPlayedFromAlarm read getIntent(), the
                            // intent that launched this instance.
                            checkIfPlayedFromAlarm(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, after the alarm check is scheduled, so the permission dialog does not hold up
        // the one-second delay.
        requestRequiredPermissions();
    }

    /**
     * Only reports a missing network with a toast; with a network available this handler does
     * nothing.
     */
    public void onItemClicked(Object model) {
        if (!NetworkAPIHandler.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        // Each metadata change refreshes the station logo and starts or stops the disc rotation.
        setPlayerActionButton();
    }

    /**
     * Playback state changes trigger nothing here; the disc is synced from metadata updates,
     * onResume and stream responses.
     */
    @Override
    public void onPlaybackStateUpdate(PlaybackStateCompat state) {

    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls, including inside
        // isPlayingFromOtherSources(intent), see this new intent.
        setIntent(intent);

        try {
            // Unlike onCreate there is no saved-state check; every matching new intent schedules
            // the alarm check with the same one-second delay.
            if (isPlayingFromOtherSources(intent)) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            checkIfPlayedFromAlarm(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 10 matches the one used by requestRequiredPermissions.
            case 10: {
                if (grantResults.length > 0) {
                    StringBuilder perStr = new StringBuilder();
                    for (String per : permissions) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            perStr.append("\n").append(per);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered on every resume, before the refresh, so the disc reflects the current
            // state when the screen returns.
            setPlayerUpdateListener(this);
            // The disc opens the player and shows the last station's logo, even when stopped.
            updateHomePlayer();
            // Both fields must be set; otherwise the rebind is skipped without error.
            if (mStationDataList != null && mStationsAdapter != null) {
                mStationsAdapter.setDataList(mStationDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchedItemClicked(View v, int position) {
        // Positions holding anything other than a StationModel are ignored.
        if (mStationDataList.get(position) instanceof StationModel) {
            StationModel currentStation = (StationModel) mStationDataList.get(position);
            try {
                if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    // Playback is started only while the media controller is connected; otherwise
                    // the click is ignored silently.
                    if (isMediaControllerConnected() && currentStation != null) {
                        AppApplication.getInstance().setCurrentModel(currentStation);
                        // The current model, position and playlist are set before play(), in the
                        // same order playStationFromId uses, and the player screen opens after the
                        // play command.
                        MediaDataHelper.getInstance().setCurrentPosition(position);
                        MediaDataHelper.getInstance().setCurrentPlaylist(mStationDataList, position);
                        MediaControllerCompat.getMediaController(this).getTransportControls().play();
                        startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept so the progress dialog's back key handler can cancel the running fetch.
     */
    public GetStationStream streamTask;
    /**
     * Created on the first alarm outside car mode and reused afterwards.
     */
    public PowerManager.WakeLock screenLock;
    /**
     * Created on the first onStart and reused for later fetches, keeping its back key listener.
     */
    public ProgressDialog streamDialog;

    /**
     * Builds a GetStationStream for the id; its listener shows the wait dialog on onStart,
     * dismisses it on onCancel, and on onStreamResponse sets the returned station as current,
     * plays it and opens the player. Any exception during construction is swallowed.
     */
    public void playStationFromId(final String stationId, final int fromAlarm) {
        try {
            streamTask = new GetStationStream(stationId, new GetStationStream.OnStationStreamListener() {
                @Override
                public void onCancel() {
                    try {
                        if (streamDialog != null && streamDialog.isShowing()) {
                            streamDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onStart() {
                    // The application's playback state is reset before the wait dialog appears.
                    AppApplication.getInstance().reset();
                    if (streamDialog == null) {
                        streamDialog = new ProgressDialog(HomeActivity.this, R.style.MyAlertDialogStyle);
                        streamDialog.setMessage(getString(R.string.please_wait));
                        // Touches outside the dialog do not close it; only the back key does,
                        // through the listener below.
                        streamDialog.setCanceledOnTouchOutside(false);
                        streamDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back cancels the fetch. Returning false leaves the key
                                // unconsumed, so the dialog's default back handling also runs.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (streamTask != null) {
                                        streamTask.cancel();
                                    }
                                }
                                return false;
                            }
                        });
                    }
                    streamDialog.show();
                }

                @Override
                public void onStreamResponse(StationModel streamModel, String id) {
                    try {
                        if (streamDialog != null && streamDialog.isShowing()) {
                            streamDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }

                    // A null model means nothing was resolved; the dialog is closed and nothing
                    // plays.
                    if (streamModel != null) {

                        AppApplication.getInstance().setCurrentModel(streamModel);
                        MediaControllerCompat.getMediaController(HomeActivity.this).getTransportControls().play();
                        startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));

                        // Refreshes the disc so the new station's logo shows and the rotation can
                        // start.
                        setPlayerActionButton();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void playStationFromUserFavorites(String userStationID) {
        try {
            // String.valueOf turns a null id into the text "null", so this test rejects only an
            // empty string.
            if (!TextUtils.isEmpty(String.valueOf(userStationID))) {
                if (dataSource == null) {
                    dataSource = new DataSource(HomeActivity.this);
                }
                dataSource.open();
                // A favourite that is not found yields no playback; unlike playStationFromId this
                // path does not open the player screen.
                StationModel sm = dataSource.getSingleFavoriteStation(userStationID);
                dataSource.close();
                if (sm != null) {
                    AppApplication.getInstance().setCurrentModel(sm);
                    MediaControllerCompat.getMediaController(this).getTransportControls().play();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Syncs the disc with the current station. It loads the station's logo when it has an image
     * URL, starts or stops the rotation to match isPlaying(), and mirrors that state into
     * AppApplication. It only changes the animation when state and flag disagree.
     */
    public void setPlayerActionButton() {
        StationModel model = AppApplication.getInstance().getCurrentModel();
        ImageView stationImage = findViewById(R.id.station_image);
        if (!TextUtils.isEmpty(model.getStationImage())) {
            ImageHelper.getInstance().displayImage(model.getStationImage(),R.drawable.defaulticonfm, stationImage);
        }

        if (isPlaying() && !isAnimating()) {

            // Rotates 0 to 360 degrees about the view's centre, with one turn per 5000 ms, a
            // linear interpolator and infinite repeats, giving a steady turn every five seconds.
            RotateAnimation rotate = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            rotate.setDuration(5000);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            floatingImage.startAnimation(rotate);
            setAnimating(true);

            AppApplication.getInstance().setPlaying(true);

        } else if (!isPlaying() && isAnimating()) {
            AppApplication.getInstance().setPlaying(false);
            setAnimating(false);
            floatingImage.clearAnimation();
        }

        // Attached on every refresh; each call replaces the previous listener, so the disc opens
        // the player whether or not it is spinning.
        floatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
            }
        });

    }


    /**
     * Entry point used by onResume; it simply runs setPlayerActionButton.
     */
    public void updateHomePlayer() {
            setPlayerActionButton();
    }

}
