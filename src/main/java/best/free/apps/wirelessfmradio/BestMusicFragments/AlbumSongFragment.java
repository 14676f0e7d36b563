/*
 * Shows the device's albums in a RecyclerView, either as a one-column list or as a two-column
 * grid, and saves that choice in preferences. Albums are held in the static
 * ConstantData.albumArrayList. When the view is created, a non-empty cached list is bound after 50
 * ms. Otherwise a loadAlbums task fills the list in the background and binds it when it finishes.
 * The options menu can open the search fragment, switch the layout mode, or save a new sort order
 * string and reload the albums.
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
import best.free.apps.wirelessfmradio.BestMusicAdapter.AlbumAdapter;
import best.free.apps.wirelessfmradio.BestMusicLoaDdata.LoadAlbumDatabest;
import best.free.apps.wirelessfmradio.BestMusicconstant.AlbumModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import java.util.List;

public class AlbumSongFragment extends Fragment {

    ItemOffsetDecoration itemDecoration;
    GridLayoutManager layoutManager;
    // options menu kept for the lifetime of the fragment
    Menu optionsMenu;
    /**
     * Read from preferences in onCreate so updateLayoutManager picks 2 columns (grid) or 1 column
     * (list). The list/grid menu items change it together with the stored preference.
     */
    private boolean inGridMode;
    private PreferencesData preferences;
    Context context;
    Activity activity;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView emptyText;
    AlbumAdapter albumAdapter;

    /**
     * Fetches albums off the main thread into the shared static list, then binds them on the main
     * thread. The private constructor limits creation to this fragment.
     */
    public class loadAlbums extends AsyncTask<String, Void, List<AlbumModelData>> {
        private loadAlbums() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public List<AlbumModelData> doInBackground(String... data) {
            // If the fragment is detached, nothing is loaded and the shared list is returned as it
            // was.
            if (getActivity() != null) {
                ConstantData.albumArrayList = LoadAlbumDatabest.getAllAlbums(getActivity());
            }
            // Returns the shared list object itself, so onPostExecute and the adapter see the same
            // list stored in ConstantData.
            return ConstantData.albumArrayList;
        }

        @Override
        public void onPostExecute(List<AlbumModelData> result) {

            // An empty result shows the not-found text and leaves whatever adapter was already
            // set.
            if (result.size() > 0) {
                emptyText.setVisibility(View.GONE);
                albumAdapter = new AlbumAdapter(ConstantData.albumArrayList, context, activity);
                recyclerView.setAdapter(albumAdapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
            // Hidden in both branches, so the spinner stops even when no albums are found.
            progressBar.setVisibility(View.GONE);
        }

    }


    private void startAlbumLoad() {
        // since we changed the sort order, we need to reload the album list
        if (getActivity() != null) {
            // Each call starts a fresh task. The "" argument is ignored by doInBackground.
            new loadAlbums().execute("");
        }
    }

    /**
     * List mode is also a GridLayoutManager, with one span, so displayAlbums can switch modes with
     * setSpanCount instead of replacing the manager.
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
     * Needs layoutManager to already exist, which updateLayoutManager does in onCreateView.
     * Rebinds a new adapter over the cached list and changes the span count. For example, choosing
     * grid passes 2, so items are laid out two per row.
     */
    private void displayAlbums(int numberOfColumns) {
        albumAdapter = new AlbumAdapter(ConstantData.albumArrayList, context, activity);
        recyclerView.setAdapter(albumAdapter);
        layoutManager.setSpanCount(numberOfColumns);
        // this makes the screen scroll to the top
        layoutManager.requestLayout();
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before onCreateView runs, so the first layout manager already matches the stored
        // mode.
        preferences = PreferencesData.getInstance(getActivity());
        inGridMode = preferences.isAlbumsInGrid();
        // Kept for the adapters and the task, which build AlbumAdapter from these fields.
        context = getContext();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_artist, container, false);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);

        progressBar = rootView.findViewById(R.id.progressbar);

        emptyText = rootView.findViewById(R.id.txt_not_found);
        // The layout is the shared artist layout, so the not-found text is set to the
        // album-specific message here.
        emptyText.setText(activity.getResources().getString(R.string.album_not_found));
        recyclerView = rootView.findViewById(R.id.artistRecyclerview);

        recyclerView.setHasFixedSize(true);
        itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        // Must run before any displayAlbums call, which dereferences layoutManager.
        updateLayoutManager();
        if (getActivity() != null) {
            // A non-empty list from an earlier load is reused without querying again.
            if (ConstantData.albumArrayList.size() > 0) {
                // Posted to a Handler on the current (main) thread, so the binding runs 50 ms
                // after the view is returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        emptyText.setVisibility(View.GONE);
                        albumAdapter = new AlbumAdapter(ConstantData.albumArrayList, context, activity);
                        recyclerView.setAdapter(albumAdapter);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 50);
            } else {
                // With nothing cached, the background load is started after the same 50 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new loadAlbums().execute("");
                    }
                }, 50);
            }
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or by other fragments, so only the album menu shows.
        menu.clear();

        // keep a reference to the menu
        optionsMenu = menu;
        // add the menu items
        inflater.inflate(R.menu.albummenu, optionsMenu);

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


            // Saves the mode first, so the next onCreate restores the list layout.
            case R.id.menu_show_as_list:

                preferences.setAlbumsInGrid(false);
                inGridMode = false;
                displayAlbums(1);
                return true;


            case R.id.menu_show_as_grid:

                preferences.setAlbumsInGrid(true);
                inGridMode = true;
                displayAlbums(2);
                return true;

            case R.id.menu_sort_by_za:
                // Each sort case saves an ordering string (column name, optionally followed by
                // DESC) and then reloads. Z to A is album_key descending.
                preferences.setAlbumSortOrder("album_key DESC");
                startAlbumLoad();
                return true;


            case R.id.menu_sort_by_artist:
                preferences.setAlbumSortOrder("artist");
                startAlbumLoad();
                return true;

            case R.id.menu_sort_by_az:

                preferences.setAlbumSortOrder("album_key");
                startAlbumLoad();
                return true;


            case R.id.menu_sort_by_number_of_songs:

                preferences.setAlbumSortOrder("numsongs DESC");
                startAlbumLoad();
                return true;

            case R.id.menu_sort_by_year:

                preferences.setAlbumSortOrder("minyear DESC");
                startAlbumLoad();
                return true;



        }
        // Items not handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
