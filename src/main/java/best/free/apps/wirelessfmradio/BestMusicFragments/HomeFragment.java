package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.ViewPagerAdapter;
import best.free.apps.wirelessfmradio.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the four tabs. viewPager and appBarLayout are static so they can be reached from
 * elsewhere while this fragment's view is shown.
 */
public class HomeFragment extends Fragment {
    public static ViewPager viewPager;
    ViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    public static RelativeLayout appBarLayout;

    private SharedPreferences preferences;
    int transparentColorValue;



    View rootView;
    Toolbar toolbar;
    Activity activity;
    Context context;

//this is a method for initializing the views which are in my layout
    private void initialization(){
        toolbar=rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Music Player");
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        // The drawer comes from MainSongsListFragment. Any exception here only skips the drawer
        // toggle.
        try {
            ActionBarDrawerToggle t = new ActionBarDrawerToggle(activity,MainSongsListFragment.drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
            MainSongsListFragment.drawer.addDrawerListener(t);
            t.syncState();
        }catch (Exception e){
            e.printStackTrace();
        }
        viewPager =rootView.findViewById(R.id.viewpager);

        tabLayout =rootView.findViewById(R.id.tablayout);
        appBarLayout =rootView.findViewById(R.id.appBarLayout);


        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
    }
    //this method adds fragments to my viewpager,and it is used with fragment adapter
    private void setupViewPager(ViewPager viewPager){
        // A child fragment manager is used because the pages are nested in this fragment.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Tab order is fixed here: SONGS, ARTISTS, ALBUMS, GENRES.
        pagerAdapter.addFrag(new SongsEffectFragment(),"SONGS");
        pagerAdapter.addFrag(new ArtistListFragment(),"ARTISTS");
        pagerAdapter.addFrag(new AlbumSongFragment(),"ALBUMS");
        pagerAdapter.addFrag(new GenresFragment(),"GENRES");
        viewPager.setAdapter(pagerAdapter);
    }
//this is my home fragment where the TabLayout and the ViewPager with its fragments adapter are set up
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // activity must be set before initialization casts it.
        activity=getActivity();
        context=getContext();
    }

//main view of this fragment where layout will be inflated amd code will write to process
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.frag_home,container,false);

        preferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        transparentColorValue = (preferences.getInt(ConstantData.TRANCPARENT_COLOR, ConstantData.TRANCPARENT_COLOR_DEFAULT_VALUE));
        // Must run before setupViewPager, because it assigns viewPager and tabLayout.
        initialization();

        ConstantData.loadPreferences(context);
        setupViewPager(viewPager);
        // Tabs take their titles from the adapter, so this must come after setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    // The static views would otherwise keep this old view tree, and its activity, alive.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager = null;
        appBarLayout = null;
    }
}
