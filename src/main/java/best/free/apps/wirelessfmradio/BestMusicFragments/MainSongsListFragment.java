package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.MusicBroadcastReceiver.AlarmReceiver;
import best.free.apps.wirelessfmradio.R;

import com.google.android.material.navigation.NavigationView;

/**
 * The music library's frame: the navigation drawer around HomeFragment (the library tabs).
 */
public class MainSongsListFragment extends Fragment {
    /**
     * Set before HomeFragment builds its view, which hooks its toolbar to it.
     */
    public static DrawerLayout drawer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_main_drawer, container, false);
        drawer = rootView.findViewById(R.id.drawer_layout);
        NavigationView navigationView = rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawer.closeDrawer(GravityCompat.START);
                if (item.getItemId() == R.id.nav_playlists) {
                    ConstantData.fragmentReplaceTransition(new PlaySongListFragment(), "PlaySongListFragment", getActivity());
                } else if (item.getItemId() == R.id.nav_sleep_timer) {
                    showSleepTimer(getActivity());
                } else if (item.getActionView() instanceof CompoundButton) {
                    ((CompoundButton) item.getActionView()).toggle();
                }
                return true;
            }
        });
        bindFlag(navigationView.getMenu().findItem(R.id.nav_shuffle), ConstantData.IS_SHUFFLE);
        bindFlag(navigationView.getMenu().findItem(R.id.nav_repeat), ConstantData.IS_REPEAT);
        // The child manager keeps HomeFragment while this screen is under a detail screen.
        if (getChildFragmentManager().findFragmentById(R.id.main_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
        }
        return rootView;
    }

    /**
     * The item's switch shows the saved flag, and turning it writes the flag that PlayMusicService
     * reads on Next.
     */
    private static void bindFlag(MenuItem item, final String flag) {
        CompoundButton flagSwitch = (CompoundButton) item.getActionView();
        flagSwitch.setChecked(ConstantData.sharedpreferences.getBoolean(flag, false));
        flagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstantData.sharedpreferences.edit().putBoolean(flag, isChecked).commit();
            }
        });
    }

    /**
     * Asks for the minutes, then sets SLEEP_TIMER and arms the alarm to AlarmReceiver, which stops
     * the music when it rings.
     */
    private static void showSleepTimer(final Context context) {
        final NumberPicker minutesPicker = new NumberPicker(context);
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(180);
        minutesPicker.setValue(30);
        new AlertDialog.Builder(context)
                .setTitle(R.string.music_sleep_timer_minutes)
                .setView(minutesPicker)
                .setPositiveButton(R.string.sleep_timer_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConstantData.sharedpreferences.edit().putString(ConstantData.SLEEP_TIMER, "true").commit();
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + minutesPicker.getValue() * 60000L, pendingIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Called when a song is selected or unselected in a SongSelectableAdapter; the library shows
     * no selection count, so nothing changes here.
     */
    public static void onSelectionChanged() {
    }
}
