/*
 * Lists the device's artists in a RecyclerView, as a one-column list or a two-column grid
 * according to a stored preference. Artists are held in the static ConstantData.artistArrayList.
 * onCreateView binds a non-empty cached list after 50 ms; otherwise a loadArtists task fills the
 * list off the main thread and binds it when done. The options menu can open search, switch the
 * layout mode (saved to preferences), or save a sort order string and reload.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.ArtistSongAdapter;
import best.free.apps.wirelessfmradio.BestMusicLoaDdata.LoadArtistListbest;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

public class ArtistListFragment extends Fragment {
    RecyclerView recyclerView;
    ItemOffsetDecoration itemDecoration;
    // options menu kept for the lifetime of the fragment
    Menu optionsMenu;
    ArtistSongAdapter artistAdapter;
    /**
     * Static, so it is shared by all instances. Each onCreateView points it at the newest view's
     * progress bar.
     */
    static ProgressBar progressBar;
    GridLayoutManager layoutManager;

    /**
     * Loaded from preferences in onCreate; decides whether updateLayoutManager uses 2 columns or
     * 1.
     */
    private boolean inGridMode;

    private PreferencesData preferences;
    Context context;
    TextView emptyText;
    Activity activity;


    /**
     * The result is only a marker string. onPostExecute reads the shared static list directly
     * rather than the returned value.
     */
    public class loadArtists extends AsyncTask<String, Void, String> {

        private loadArtists() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... data) {
            // If the fragment is detached, the shared list keeps its previous contents.
            if (getActivity() != null) {
                ConstantData.artistArrayList = LoadArtistListbest.getAllArtists(getActivity());

            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            // Skips all view updates if the fragment was detached while the load ran.
            if (getActivity() != null) {
                // An empty list shows the not-found text and keeps any adapter already set.
                if (ConstantData.artistArrayList.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    artistAdapter = new ArtistSongAdapter(ConstantData.artistArrayList, context, activity);
                    recyclerView.setAdapter(artistAdapter);
                } else {

                    emptyText.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Starts a new task on each call; the "" argument is unused.
     */
    private void startArtistLoad() {
        // since we changed the sort order, we need to reload the artist list
        if (getActivity() != null) {
            new loadArtists().execute("");
        }
    }

    /**
     * Both modes use GridLayoutManager, so displayArtists can change the column count with
     * setSpanCount alone.
     */
    private void updateLayoutManager() {
        // (re)set the layout manager. Number of columns depends on the grid/list mode
        if (inGridMode) {

            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {

            layoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Relies on layoutManager having been created by updateLayoutManager in onCreateView. The list
     * item passes 1 and the grid item passes 2.
     */
    private void displayArtists(int numberOfColumns) {
        artistAdapter = new ArtistSongAdapter(ConstantData.artistArrayList, context, activity);

        recyclerView.setAdapter(artistAdapter);


        layoutManager.setSpanCount(numberOfColumns);
        // this makes the screen scroll to the top
        layoutManager.requestLayout();
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferencesData.getInstance(getActivity());
        // activity is needed here because onCreateView reads it for the not-found string before
        // context and activity are reassigned.
        inGridMode = preferences.isArtistsInGrid();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.frag_artist, container, false);
        setHasOptionsMenu(true);


        progressBar = rootView.findViewById(R.id.progressbar);

        emptyText = rootView.findViewById(R.id.txt_not_found);
        emptyText.setText(activity.getString(R.string.artist_not_found));
        recyclerView = rootView.findViewById(R.id.artistRecyclerview);

        recyclerView.setHasFixedSize(true);
        // context is first set here, before the item decoration and adapters use it.
        context = getContext();
        activity = getActivity();

        itemDecoration = new ItemOffsetDecoration(context, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        updateLayoutManager();
        // Reuses a list loaded earlier instead of querying again.
        if (ConstantData.artistArrayList.size() > 0) {

            if (getActivity() != null) {
                // Delayed 50 ms on a main-thread Handler, so the adapter is bound after the view
                // has been returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        emptyText.setVisibility(View.GONE);
                        artistAdapter = new ArtistSongAdapter(ConstantData.artistArrayList, context, activity);
                        recyclerView.setAdapter(artistAdapter);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 50);
            }

        } else {
            if (getActivity() != null) {
                // With an empty cache, the background load starts after the same delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new loadArtists().execute("");
                    }
                }, 50);
            }
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items from the activity or other fragments before inflating the artist menu.
        menu.clear();
        // keep a reference to the menu
        optionsMenu = menu;
        inflater.inflate(R.menu.artistmenu, optionsMenu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                ConstantData.sharedInstance(activity);
                ConstantData.fragmentReplaceTransition(new SearchSongFragment(), "SearchFragment", activity);
                return true;


            case R.id.menu_show_as_list:

                // Saves the choice so that onCreate restores it next time.
                preferences.setArtistsInGrid(false);
                inGridMode = false;
                displayArtists(1);
                return true;


            case R.id.menu_show_as_grid:

                preferences.setArtistsInGrid(true);
                inGridMode = true;
                displayArtists(2);
                return true;


            case R.id.menu_sort_by_za:
                // Each sort case saves an ordering string (column name, optionally followed by
                // DESC) and then reloads the list. Z to A is artist_key descending.
                preferences.setArtistSortOrder("artist_key DESC");
                startArtistLoad();
                return true;

            case R.id.menu_sort_by_az:
                // sort by artist key
                preferences.setArtistSortOrder("artist_key");
                startArtistLoad();
                return true;


            case R.id.menu_sort_by_number_of_albums:

                preferences.setArtistSortOrder("number_of_albums DESC");
                startArtistLoad();
                return true;

            case R.id.menu_sort_by_number_of_songs:

                preferences.setArtistSortOrder("number_of_tracks DESC");
                startArtistLoad();
                return true;
        }
        // Unhandled items fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
