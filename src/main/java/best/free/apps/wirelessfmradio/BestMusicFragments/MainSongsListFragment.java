package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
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
                }
                return true;
            }
        });
        // The child manager keeps HomeFragment while this screen is under a detail screen.
        if (getChildFragmentManager().findFragmentById(R.id.main_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
        }
        return rootView;
    }

    /**
     * Called when a song is selected or unselected in a SongSelectableAdapter; the library shows
     * no selection count, so nothing changes here.
     */
    public static void togggle() {
    }
}
