/*
 * Full-screen player screen for the station held by the app singleton. It mirrors media-session
 * callbacks into the status line, the play button icon, a rotating image and the singleton's
 * playing flag, and binds a circular seek bar to the music stream volume. onCreate must bind every
 * view before setupVolumeControl and updateStationInfo run, because both write to those views.
 * Button clicks either drive the transport controls or open other screens, and the overflow menu
 * covers rating, sharing, contact and consent screens. Between onStart and onStop the activity is
 * an EventBus subscriber, and event type 2100 makes it reload the station details.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import best.free.apps.wirelessfmradio.BestFmActivity.BestAlarm.AlarmsActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.BestAlarm.SleepTimerActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MediaBaseActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MyCurrentStation;
import best.free.apps.wirelessfmradio.BestFmDatabase.DataSource;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.interfaces.OnMediaUpdate;
import best.free.apps.wirelessfmradio.media.service.LocalPlayback;
import best.free.apps.wirelessfmradio.media.service.PlaybackManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * All button clicks go through the single onClick switch below. The OnMediaUpdate callbacks arrive
 * only after setPlayerUpdateListener(this) has run in onStart or onResume.
 */
public class NewPlayerActivity extends MediaBaseActivity implements View.OnClickListener, OnMediaUpdate {
    Toolbar toolbar;
    /**
     * Assigned in setupVolumeControl, so it is null until onCreate has run; onKeyDown depends on
     * it.
     */
    public AudioManager audioManager;
    /**
     * Written only through setAnimating, together with starting or clearing the rotation on
     * floatingImage.
     */
    private boolean animating;
    private DataSource dataSource;
    private RelativeLayout currentStationLayout;
    public List<Fragment> mFragmentList;
    private ImageView favoriteButton;
    private ImageView alarmButton;
    private ImageView shareButton;
    private ImageView equalizerButton;
    private ImageView sleepTimerButton;
    private FloatingActionButton playFab;
    private TextView stationNameText;
    private TextView metadataText;
    private ImageView stationIcon;
    /**
     * Music stream volume read once when the volume ring is set up.
     */
    public int lastVolume = 0;
    /**
     * Its range matches the stream's volume steps, so a progress value can be passed straight to
     * setStreamVolume after truncation.
     */
    private CircularSeekBar volumeSeekBar;
    /**
     * Spun around its own centre while audio is playing and stopped otherwise.
     */
    ImageView floatingImage;

    private void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Maps the seek bar one to one onto STREAM_MUSIC. For example, with a stream maximum of 15 and
     * a current volume of 7, the bar gets max 15 and progress 7. Dragging to 10.6 sets volume 10,
     * because the float progress is truncated by the int cast.
     */
    private void setupVolumeControl() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        lastVolume = currentVolume;
        volumeSeekBar.setProgress(currentVolume);

        volumeSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // Any exception from setStreamVolume is swallowed, so a refused change does not
                // crash and the bar simply stays where it was dragged.
                try {
                    // fromUser is not checked, so the programmatic setProgress in onKeyDown also
                    // comes through here. Flags 0 means the system volume panel is not shown for
                    // changes made from the bar.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) progress, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
            }
        });
    }

    /**
     * Shared refresh of name, icon and heart, called from onCreate, from event type 2100 and from
     * every onMetadataUpdate. A null current model leaves the views unchanged, and any exception
     * is only printed, so a failed refresh never stops the caller.
     */
    private void updateStationInfo() {
        try {
            StationModel currentModel = AppApplication.getInstance().getCurrentModel();
            if (currentModel != null) {
                stationNameText.setText(currentModel.getStationName());
                // An empty image path shows the bundled logo at once; the Glide call below still
                // runs and keeps the logo as its placeholder.
                if (TextUtils.isEmpty(currentModel.getStationImage())) {
                    stationIcon.setImageResource(R.drawable.logo128);
                }
                // Glide refuses to start loads for a destroyed activity, so a finishing screen
                // gets the static logo instead of an image request.
                if (!isFinishing()) {
                    Glide.with(this).load(currentModel.getStationImage())
                            .placeholder(R.drawable.logo128)
                            .transform(new RoundedCorners(4))
                            .into(stationIcon);
                } else {
                    stationIcon.setImageResource(R.drawable.logo128);
                }
                // The heart is drawn from the singleton's favourites at refresh time. The
                // favourite click below does not redraw it itself.
                if (AppApplication.getInstance().isStationInFavorite(currentModel)) {
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_heart_outline_24_blue_outline);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A connection that is still connecting counts as online. A null active network, as in
     * airplane mode, returns false. Only the rate and share menu items consult it.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each case returns, so exactly one action runs per click. Ids not listed fall to the default
     * case and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_button:
                startActivity(new Intent(getApplicationContext(), AlarmsActivity.class));
                return;
            case R.id.full_player_equalizer_button:
                // The effects screen is launched only when AppApplication reports one is
                // available; otherwise a short toast explains the error.
                if (AppApplication.hasEffectsPanel(this)) {
                    try {
                        startActivityForResult(AppApplication.createEffectsIntent(), 666);
                        return;
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        activityNotFoundException.printStackTrace();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.player_equlizer_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.full_player_favorite_button:
                // Toggles membership of the current station. The model comes straight from the
                // singleton without a null check here.
                StationModel currentModel = AppApplication.getInstance().getCurrentModel();
                if (AppApplication.getInstance().isStationInFavorite(currentModel)) {
                    AppApplication.getInstance().removeStationFromFavorite(currentModel);
                } else {
                    AppApplication.getInstance().addToFavorite(currentModel);
                }
                return;
            case R.id.full_player_share_button:
                try {
                    AppApplication.getInstance().shareStation(AppApplication.getInstance().getCurrentModel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Clicks are ignored until the media controller is connected. After that, the current
            // playing state decides whether this click pauses or plays.
            case R.id.play_action_fab:
                if (!isMediaControllerConnected()) {
                    return;
                } else {
                    if (isPlaying()) {
                        // The playing flag and the rotation change right away, before the session
                        // reports its new state. The button icon is swapped later, in
                        // onPlaybackStateUpdate.
                        MediaControllerCompat.getMediaController(this).getTransportControls().pause();
                        setAnimating(false);
                        AppApplication.getInstance().setPlaying(false);
                        floatingImage.clearAnimation();

                    } else {
                        MediaControllerCompat.getMediaController(this).getTransportControls().play();
                        // Pivot 0.5/0.5 relative to self rotates the image about its centre. 360
                        // degrees in 5000 ms with a linear interpolator gives a steady 72 degrees
                        // per second, and INFINITE repeat keeps it turning until clearAnimation.
                        // The same animation is built in onMetadataUpdate and onResume.
                        RotateAnimation animation =
                                new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(5000);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setRepeatCount(Animation.INFINITE);
                        floatingImage.startAnimation(animation);
                        setAnimating(true);
                        AppApplication.getInstance().setPlaying(true);

                    }
                    return;
                }
            case R.id.sleep_timer_button:
                startActivity(new Intent(getApplicationContext(), SleepTimerActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Order matters here: layout, then toolbar, then view lookups, then volume setup and the
     * station refresh that write into those views.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_player);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled both by the home case in onOptionsItemSelected and
        // by onSupportNavigateUp, and both lead to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable overflowIcon = ContextCompat.getDrawable(this, R.drawable.ic_more);
        toolbar.setOverflowIcon(overflowIcon);


        currentStationLayout = findViewById(R.id.mycurrent);
        currentStationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewPlayerActivity.this, MyCurrentStation.class);
                // With CLEAR_TOP, an instance of MyCurrentStation already in the task is brought
                // forward and the activities above it are closed, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        floatingImage = findViewById(R.id.floating);
        // Created only if null, so a second onCreate on the same instance keeps the existing
        // object.
        if (this.dataSource == null) {
            this.dataSource = new DataSource(this);
        }
        this.stationNameText = findViewById(R.id.station_name_tv);
        this.metadataText = findViewById(R.id.station_metadata_tv);
        this.stationIcon = findViewById(R.id.station_icon_iv);
        this.favoriteButton = findViewById(R.id.full_player_favorite_button);
        this.alarmButton = findViewById(R.id.alarm_button);
        this.sleepTimerButton = findViewById(R.id.sleep_timer_button);
        this.shareButton = findViewById(R.id.full_player_share_button);
        this.equalizerButton = findViewById(R.id.full_player_equalizer_button);
        this.playFab = findViewById(R.id.play_action_fab);
        this.volumeSeekBar = findViewById(R.id.full_player_volume_seekbar);
        // Must follow the seek bar lookup above, because it reads and configures volumeSeekBar.
        setupVolumeControl();
        playFab.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        sleepTimerButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);
        updateStationInfo();
    }

    /**
     * Inflates the overflow items that onOptionsItemSelected handles by id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only event type 2100 is acted on; every other type is ignored. Without a thread mode,
     * EventBus delivers on the posting thread, so this event must be posted from the main thread
     * because updateStationInfo touches views.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType message) {
        switch (message.getEventType()) {
            case 2100: {
                updateStationInfo();
            }
            break;
        }
    }

    /**
     * Returning the superclass result keeps the usual key handling in place, so the volume keys
     * still change the volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Keep the seek bar in sync with the hardware volume keys
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The state shown here is the last state stored in the singleton, not anything carried in the
     * metadata. The station views are refreshed first on every call, whatever the state.
     */
    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadataCompat) {
        String artist;
        if (!isFinishing()) {
            int lastState = AppApplication.getInstance().getLastPlayerState();
            int errorCode = AppApplication.getInstance().getLastPlayerStateErrorCode();
            updateStationInfo();
            switch (lastState) {
                // STOPPED always shows the plain stopped text, whatever the stored error code is.
                case PlaybackStateCompat.STATE_STOPPED:
                    try {
                        AppApplication.getInstance().setPlaying(false);
                        metadataText.setText(getString(R.string.notification_stopped));
                        setAnimating(false);
                        floatingImage.clearAnimation();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // For example, a stored PAUSED state with error code ERROR_NO_INTERNET shows the
                // connectivity message. Any unrecognised code falls back to the stopped text.
                case PlaybackStateCompat.STATE_PAUSED:
                case PlaybackStateCompat.STATE_ERROR:
                    AppApplication.getInstance().setPlaying(false);
                    if (errorCode == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
                        this.metadataText.setText(getString(R.string.notification_not_available));
                        return;
                    } else if (errorCode == PlaybackManager.ERROR_NO_INTERNET) {
                        this.metadataText.setText(getString(R.string.auto_internet_connectivity_error_message));
                        return;
                    } else {
                        this.metadataText.setText(getString(R.string.notification_stopped));
                        return;
                    }
                // With null metadata only the playing flag changes. Otherwise the artist is used,
                // falling back to the display subtitle when the artist key is absent.
                case PlaybackStateCompat.STATE_PLAYING:
                    AppApplication.getInstance().setPlaying(true);
                    if (metadataCompat != null) {
                        if (metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                            artist = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
                        } else {
                            artist = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
                        }
                        metadataText.setText(artist);
                        // A marquee scrolls only while the TextView is selected, so
                        // setSelected(true) lets long artist text scroll instead of being cut off.
                        metadataText.setSelected(true);
                        metadataText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        RotateAnimation animation =
                                new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(5000);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setRepeatCount(Animation.INFINITE);
                        floatingImage.startAnimation(animation);
                        setAnimating(true);
                        return;
                    }
                    return;
                // Connecting shows its own text and clears the playing flag. BUFFERING and the
                // other states fall to the default and change nothing beyond the refresh above.
                case PlaybackStateCompat.STATE_CONNECTING:
                    this.metadataText.setText(getString(R.string.notification_connecting));
                    AppApplication.getInstance().setPlaying(false);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Every handled id returns true to consume the click; unknown ids are passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent email;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }

            case R.id.rate:
                // Offline, the store page is not opened and a centred short toast is shown
                // instead.
                if (isOnline()) {
                    email = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    email.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the store page open in its own task.
                    email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(email);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            case R.id.share:
                // Shares a text message with the app's store address through a chooser, again only
                // when isOnline reports a connection.
                if (isOnline()) {
                    email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    email.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a FM Radio Application. Check it out:http://play.google.com/store/apps/details?id=" + getPackageName());
                    email.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(email, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.contact:
                email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to email-capable apps. If none
                // exists, the ActivityNotFoundException is swallowed and nothing happens.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            case R.id.privacy:
                Intent privacyIntent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacyIntent);
                return true;
            case R.id.change_consent:
                Intent intent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPlaybackStateUpdate(PlaybackStateCompat playbackStateCompat) {
        // Updates that arrive after finish() or that are null are ignored. STATE_NONE
        // changes nothing on screen.
        if (!isFinishing() && playbackStateCompat != null) {
            if (playbackStateCompat.getState() != PlaybackStateCompat.STATE_NONE) {
                // Unlike onMetadataUpdate, the error code here comes from the delivered state
                // itself rather than from the singleton's stored value.
                int errorCode = playbackStateCompat.getErrorCode();
                // The heart icon is refreshed here because a station
                // switch starts with this state.
                if (playbackStateCompat.getState() == PlaybackStateCompat.STATE_CONNECTING) {
                    StationModel currentModel = AppApplication.getInstance().getCurrentModel();
                    if (currentModel != null) {
                        if (AppApplication.getInstance().isStationInFavorite(currentModel)) {
                            favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
                        } else {
                            favoriteButton.setImageResource(R.drawable.ic_heart_outline_24_blue_outline);
                        }
                    }
                }
                // The play button shows the play icon for stopped, paused and error, and the stop
                // icon for playing, buffering and connecting.
                switch (playbackStateCompat.getState()) {
                    // STATE_STOPPED: the status line shows again
                    // for the stop or error message.
                    case PlaybackStateCompat.STATE_STOPPED:
                        try {
                            AppApplication.getInstance().setPlaying(false);
                            this.metadataText.setVisibility(View.VISIBLE);
                            this.playFab.setImageResource(R.drawable.ic_play_white_36dp);
                            setAnimating(false);
                            floatingImage.clearAnimation();
                            // Same mapping as below: station-unavailable and no-internet codes get
                            // their own text, and every other code shows the stopped text.
                            if (errorCode == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
                                this.metadataText.setText(getString(R.string.notification_not_available));
                                return;
                            } else if (errorCode == PlaybackManager.ERROR_NO_INTERNET) {
                                this.metadataText.setText(getString(R.string.auto_internet_connectivity_error_message));
                                return;
                            } else {
                                this.metadataText.setText(getString(R.string.notification_stopped));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    // STATE_PAUSED and STATE_ERROR use the same error-code-to-message mapping as
                    // the stopped case.
                    case PlaybackStateCompat.STATE_PAUSED:
                    case PlaybackStateCompat.STATE_ERROR:
                        AppApplication.getInstance().setPlaying(false);
                        this.playFab.setImageResource(R.drawable.ic_play_white_36dp);
                        this.playFab.setSelected(false);
                        setAnimating(false);
                        floatingImage.clearAnimation();
                        if (errorCode == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
                            this.metadataText.setText(getString(R.string.notification_not_available));
                            return;
                        } else if (errorCode == PlaybackManager.ERROR_NO_INTERNET) {
                            this.metadataText.setText(getString(R.string.auto_internet_connectivity_error_message));
                            return;
                        } else {
                            this.metadataText.setText(getString(R.string.notification_stopped));
                            return;
                        }
                    // Playing swaps in the stop icon and sets the flag. The rotation is started
                    // from onMetadataUpdate, onResume or the play click, not here.
                    case PlaybackStateCompat.STATE_PLAYING:
                        this.playFab.setImageResource(R.drawable.ic_stop_white_48dp);
                        AppApplication.getInstance().setPlaying(true);
                        if (AppApplication.getInstance().shouldShowRateNowDialog() && !isFinishing()) {
                            return;
                        }
                        return;
                    // STATE_BUFFERING also keeps the stop icon and the playing flag set.
                    case PlaybackStateCompat.STATE_BUFFERING:
                        this.playFab.setImageResource(R.drawable.ic_stop_white_48dp);
                        AppApplication.getInstance().setPlaying(true);
                        return;
                    case PlaybackStateCompat.STATE_CONNECTING:
                        // The station icon falls back to the logo while connecting, until the next
                        // updateStationInfo loads the new station's image.
                        this.stationIcon.setImageResource(R.drawable.logo128);
                        // The flag is cleared and then set again, so it ends as true for a
                        // connecting stream.
                        AppApplication.getInstance().setPlaying(false);
                        this.playFab.setImageResource(R.drawable.ic_stop_white_48dp);
                        AppApplication.getInstance().setPlaying(true);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Re-registers for player callbacks and brings the rotation back in line with isPlaying,
     * because the activity may have missed state changes while it was not in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        setPlayerUpdateListener(this);

        if (isPlaying()) {
            RotateAnimation animation =
                    new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(5000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            floatingImage.startAnimation(animation);
            setAnimating(true);
            AppApplication.getInstance().setPlaying(true);
        } else if (!isPlaying()) {
            setAnimating(false);
            AppApplication.getInstance().setPlaying(false);
            floatingImage.clearAnimation();
        }
    }

    /**
     * Registers for both player callbacks and EventBus. EventBus throws if the same subscriber is
     * registered twice, so each onStart must be matched by the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        setPlayerUpdateListener(this);
        EventBus.getDefault().register(this);

    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sends the toolbar up arrow through the same back handling as the system back key.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }
}
