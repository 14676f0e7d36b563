/*
 * Shows every song on the device in a list and restores the saved equalizer settings. onCreateView
 * sets up the list and calls setEqualizer. It then either shows the cached static song list after
 * a 100 ms post or starts loadSongs to fill that list in the background. Sort menu items save a
 * new MediaStore sort order and schedule a reload, and search swaps in SearchSongFragment.
 * setEqualizer reads an enabled flag, a bass strength and eight 0–100 band levels from shared
 * preferences and, when enabled, attaches an Equalizer and a BassBoost to a new MediaPlayer's
 * session; onDestroyView releases all three.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.SongsAdapter;
import best.free.apps.wirelessfmradio.BestMusicLoaDdata.LoadSongListbest;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

public class SongsEffectFragment extends Fragment {
    SharedPreferences sharedPreferences;
    boolean equalizerEnabled;
    /**
     * Band levels are stored as 0–100 percentages with 50 as the default, and only the first eight
     * bands have a stored value.
     */
    int bassBoostStrength,bandLevel1,bandLevel2,bandLevel3,bandLevel4,bandLevel5,bandLevel6,bandLevel7,bandLevel8;
    int numberOfBands;
    /**
     * Defaults until setEqualizer replaces them with the device's band level range.
     */
    int maxBandLevel = 100;
    int minBandLevel = 0;

    RecyclerView recyclerView;
    SongsAdapter songsAdapter;
    private PreferencesData preferencesData;
    Activity activity;
    Context context;
    /**
     * Created in setEqualizer only when the equalizer is enabled, otherwise left null;
     * onDestroyView releases them and sets them back to null.
     */
    BassBoost bassBoost = null;
    Equalizer equalizer = null;
    MediaPlayer mp = null;

    Menu optionsMenu;
    TextView emptyText;
    ProgressBar progressBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the song sort order that the sort menu items change.
        preferencesData = PreferencesData.getInstance(getActivity());
        // Captured in onCreate; onCreateView, setEqualizer and the adapters all depend on these
        // being set.
        context=getContext();
        activity=getActivity();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Cleared before inflating so only songmenu items appear; the menu is also kept in a
        // field.
        optionsMenu = menu;
        inflater.inflate(R.menu.songmenu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_songs_effect, container, false);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.songsRecyclerview);
        progressBar = view.findViewById(R.id.progressbar);
        emptyText = view.findViewById(R.id.txt_not_found);
        emptyText.setText(activity.getResources().getString(R.string.song_not_found));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemOffsetDecoration itemOffsetDecoration=new ItemOffsetDecoration(getContext(),R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        setEqualizer();
        // An empty static list means no load has filled it yet, or the last load found nothing, so
        // a background load starts; otherwise the cached list is shown.
        if (ConstantData.songsArrayList.size()==0) {
            new loadSongs().execute("");
        } else {
            // The Handler is bound to the main thread's looper here, so the adapter is set on the
            // UI thread 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom));
                    emptyText.setVisibility(View.GONE);
                    songsAdapter = new SongsAdapter(ConstantData.songsArrayList, context, activity);
                    recyclerView.setAdapter(songsAdapter);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
        return view;
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Sets up ConstantData with this activity before it performs the fragment swap.
                ConstantData.sharedInstance(activity);
                ConstantData.fragmentReplaceTransition(new SearchSongFragment(), "SearchFragment", activity);
                return true;
            case R.id.menu_sort_by_az:
                // Each choice saves a MediaStore sort column and schedules a reload; for example,
                // A–Z uses the title key ascending and Z–A adds " DESC".
                preferencesData.setSongSortOrder(MediaStore.Audio.Media.TITLE_KEY);
                scheduleSongLoad();
                return true;

            case R.id.menu_sort_by_za:
                preferencesData.setSongSortOrder(MediaStore.Audio.Media.TITLE_KEY + " DESC");
                scheduleSongLoad();
                return true;

            case R.id.menu_sort_by_artist:
                preferencesData.setSongSortOrder(MediaStore.Audio.Media.ARTIST);
                scheduleSongLoad();
                return true;

            case R.id.menu_sort_by_album:
                preferencesData.setSongSortOrder(MediaStore.Audio.Media.ALBUM);
                scheduleSongLoad();
                return true;

            // Year and duration sort descending: newest first and longest first.
            case R.id.menu_sort_by_year:
                preferencesData.setSongSortOrder(MediaStore.Audio.Media.YEAR + " DESC");
                scheduleSongLoad();
                return true;

            case R.id.menu_sort_by_duration:
                preferencesData.setSongSortOrder(MediaStore.Audio.Media.DURATION + " DESC");
                scheduleSongLoad();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts a fresh loadSongs 50 ms later on the main looper; each sort choice schedules its own
     * load.
     */
    private void scheduleSongLoad() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new loadSongs().execute("");
            }
        }, 50);
    }
   /**
    * doInBackground replaces the static song list off the main thread; onPostExecute, back on the
    * main thread, shows either a new adapter over that list or the empty message.
    */
   public class loadSongs extends AsyncTask<String,Void,String> {
        @Override
        public void onPreExecute() {


        }

        @Override
        public String doInBackground(String... strings) {
            // With no activity no load happens, and the static list keeps its previous content.
            if(activity==null){
                return "Executed";
            }
            // A new list is assigned to the static field rather than filled in place, so an
            // adapter built earlier keeps its old list until a new adapter is set.
            ConstantData.songsArrayList= LoadSongListbest.getAllSongs(activity);
            return "Executed";
        }
       @Override
       public void onPostExecute(String s) {
           // region  Recyclerview Animation
           recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom));
           // endregion
           if(ConstantData.songsArrayList.size()>0){
               emptyText.setVisibility(View.GONE);
               songsAdapter=new SongsAdapter(ConstantData.songsArrayList,context,activity);
               recyclerView.setAdapter(songsAdapter);
           }else {
               emptyText.setVisibility(View.VISIBLE);
           }
           // The progress bar is hidden once the load finishes, whether or not songs were found.
           if(progressBar!=null){
               progressBar.setVisibility(View.GONE);
           }
       }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The player and effects that setEqualizer made for this view go with it; the next view makes
     * its own.
     */
    @Override
    public void onDestroyView() {
        // The effects are released first, then the player whose audio session they were attached
        // to.
        super.onDestroyView();
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
    public void setEqualizer(){
        // The file name comes from a string resource, and the keys are fixed strings that the
        // settings screen must also use.
        sharedPreferences=context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        equalizerEnabled = sharedPreferences.getBoolean("com.myphoto.musicplayer.is_equalizer", false);
        bassBoostStrength =sharedPreferences.getInt("com.myphoto.musicplayer.bass_boost",0);
        bandLevel1=sharedPreferences.getInt("com.myphoto.musicplayer.band1",50);
        bandLevel2=sharedPreferences.getInt("com.myphoto.musicplayer.band2",50);
        bandLevel3=sharedPreferences.getInt("com.myphoto.musicplayer.band3",50);
        bandLevel4=sharedPreferences.getInt("com.myphoto.musicplayer.band4",50);
        bandLevel5=sharedPreferences.getInt("com.myphoto.musicplayer.band5",50);
        bandLevel6=sharedPreferences.getInt("com.myphoto.musicplayer.band6",50);
        bandLevel7=sharedPreferences.getInt("com.myphoto.musicplayer.band7",50);
        bandLevel8=sharedPreferences.getInt("com.myphoto.musicplayer.band8",50);
        // Reset so a disabled equalizer leaves zero bands.
        numberOfBands = 0;
        if (equalizerEnabled) {
            // This player is never given a track; it only supplies the audio session id the
            // effects attach to.
            mp = new MediaPlayer();
            equalizer = new Equalizer(0, mp.getAudioSessionId());
            equalizer.setEnabled(equalizerEnabled);
            numberOfBands = equalizer.getNumberOfBands();
            // Index 0 is the device's lowest band level and index 1 its highest, both in
            // millibels.
            short[] bandLevelRange = equalizer.getBandLevelRange();
            minBandLevel = bandLevelRange[0];
            maxBandLevel = bandLevelRange[1];
            bassBoost = new BassBoost(0, mp.getAudioSessionId());
            // A stored strength of 0 leaves the bass boost disabled; any positive value is cast to
            // short and applied directly.
            bassBoost.setEnabled(bassBoostStrength > 0);
            bassBoost.setStrength((short) bassBoostStrength);
            // Bands past the eighth keep tempBandLevel 0 and so get the device minimum.
            for (int i = 0; i < numberOfBands; i++) {
                int tempBandLevel = 0;
                if (i == 0)
                    tempBandLevel = bandLevel1;
                else if (i == 1)
                    tempBandLevel = bandLevel2;
                else if (i == 2)
                    tempBandLevel = bandLevel3;
                else if (i == 3)
                    tempBandLevel = bandLevel4;
                else if (i == 4)
                    tempBandLevel = bandLevel5;
                else if (i == 5)
                    tempBandLevel = bandLevel6;
                else if (i == 6)
                    tempBandLevel = bandLevel7;
                else if (i == 7)
                    tempBandLevel = bandLevel8;
                // Maps the 0–100 value linearly onto the device range, multiplying before dividing
                // so integer division keeps precision; with a range of -1500 to 1500, a stored 50
                // gives -1500 + 3000*50/100 = 0 and 75 gives 750.
                equalizer.setBandLevel((short) i, (short) (minBandLevel + ((maxBandLevel - minBandLevel) * tempBandLevel / 100)));
            }
        } else {
            if (bassBoost != null)
                bassBoost.setEnabled(false);
        }
    }

}
