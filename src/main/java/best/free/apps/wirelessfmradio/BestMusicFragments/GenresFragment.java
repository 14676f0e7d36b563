/*
 * Lists the device's media-store genres in a RecyclerView with one or two columns, following a
 * stored preference. onCreate reads that preference. onCreateView builds the list and either shows
 * the genres cached in ConstantData.generArrayList or, when that cache is empty, starts
 * FetchGenerList. The task queries every genre and its members on a worker thread and keeps only
 * the genres with songs. Its onPostExecute stores the result as the cache and attaches the
 * adapter, and menu items switch between list and grid, saving the choice, or open the song search
 * screen.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.GenresAdapter;
import best.free.apps.wirelessfmradio.BestMusicconstant.GenersModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import java.util.ArrayList;

public class GenresFragment extends Fragment {
    Context context;
    Activity activity;
    ItemOffsetDecoration itemDecoration;
    GridLayoutManager gridLayoutManager;
    GenresAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view exists, so updateLayoutManager in onCreateView starts in the saved
        // mode.
        preferencesData = PreferencesData.getInstance(getActivity());

        gridMode = preferencesData.isGenerInGrid();
         // activity must be set here, because onCreateView uses it for the empty-text string
         // before anything else assigns it.
         context = getContext();
         activity = getActivity();
    }
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private PreferencesData preferencesData;
    private boolean gridMode;
    Menu optionsMenu;
    TextView emptyText;
    /**
     * Both modes use a GridLayoutManager, with one column for list and two for grid, so
     * applySpanCount can switch modes by changing the span count without replacing the manager.
     */
    private void updateLayoutManager() {
        if (gridMode)
        {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        else
            {
                gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            }
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    //This method set layout and adapter to my recyclerview and set span count according to spancount value
    private void applySpanCount(int spanCount) {
        // A fresh adapter over the cached list is attached on each switch; if the cache is still
        // empty, the list stays blank.
        adapter=new GenresAdapter(ConstantData.generArrayList,context,activity);
        recyclerView.setAdapter(adapter);
        // For example, choosing grid passes 2, so after requestLayout the same manager lays the
        // rows out in two columns.
        gridLayoutManager.setSpanCount(spanCount);
        gridLayoutManager.requestLayout();
        progressBar.setVisibility(View.GONE);
    }

//    this is for selecting menu items ..like grid option or list option and search option
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_search:

                ConstantData.sharedInstance(activity);
                ConstantData.fragmentReplaceTransition(new SearchSongFragment(), "SearchFragment", activity);
                return true;
            case R.id.menu_show_as_list:
                // The choice is saved first, so a later instance's onCreate starts in list mode.
                preferencesData.setGenerInGrid(false);
                gridMode = false;
                applySpanCount(1);
                return true;
            case R.id.menu_show_as_grid:
                preferencesData.setGenerInGrid(true);
                gridMode = true;
                applySpanCount(2);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

//if u want to add menu in your fragment then write this method
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the items left by the host or by other fragments before adding this screen's
        // menu; optionsMenu keeps a reference to the menu.
        menu.clear();
        optionsMenu = menu;
        inflater.inflate(R.menu.genermenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
//main view of this fragment where layout will be inflated amd code will write to process
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_artist, container, false);
        // Set during view creation, so the menu callbacks run for this fragment once its view is
        // built.
        setHasOptionsMenu(true);


        progressBar=view.findViewById(R.id.progressbar);


        // The empty text is made visible only by onPostExecute, when a fetch finds no genres; the
        // cached path hides it.
        emptyText = view.findViewById(R.id.txt_not_found);
        emptyText.setText(activity.getResources().getString(R.string.gener_not_found ));

        recyclerView = view.findViewById(R.id.artistRecyclerview);
        recyclerView.setHasFixedSize(true);

        itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);

        recyclerView.addItemDecoration(itemDecoration);


        // Needs recyclerView assigned just above and gridMode read in onCreate.
        updateLayoutManager();
        if(getActivity()!=null){
            // A non-empty cache skips the media-store query. An empty cache, including one left
            // empty by an earlier fetch that found nothing, triggers a new fetch.
            if ( ConstantData.generArrayList.size()> 0)
            {
                // The handler belongs to the main thread that runs onCreateView, so after 50 ms
                // the list is filled on that thread, once the view has been returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emptyText.setVisibility(View.GONE);
                        adapter=new GenresAdapter(ConstantData.generArrayList,context,activity);
                        recyclerView.setAdapter(adapter);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 50);
            }
            else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The thread-pool executor lets this task run alongside other AsyncTasks
                        // instead of waiting in the default serial queue.
                        new FetchGenerList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                    }
                }, 50);

            }
        }


        return view;
    }
    //Asyntask class for processing the things in backgroud thread it has two methods doinBackground and onPost execute ,doinbackground does its work in backgound and onPostExecute set its result in view or listview or gridview or any widget yuo want to show the output result to
    public class FetchGenerList extends AsyncTask<Void, Void, ArrayList<GenersModelData>> {
        @SuppressLint("Range")
        @Override
        public ArrayList<GenersModelData> doInBackground(Void... params) {
            // Each task fills its own list, so two loads at once neither duplicate genres nor
            // change the shared list from a worker thread.
            ArrayList<GenersModelData> genres = new ArrayList<GenersModelData>();
            // Returns one row per genre, with only its name and id.
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID},
                    null, null, "");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each genre has its own try block: a row that throws, for example on
                            // an id that Long.parseLong can't parse, is skipped, and the loop goes
                            // on to the next genre.
                            try {

                                GenersModelData genre = new GenersModelData();
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));
                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));
                                Long genreID = Long.parseLong(id);
                                genre.setGenerName(name);


                                genre.setGenerId(genreID);

                                long albumId=0;
                                int songCount=0;
                                // A second query runs for every genre row, so the cost of the task
                                // grows with the number of genres.
                                Cursor members = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri(
                                        "external", genreID), new String[]{
                                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID,
                                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                                        MediaStore.Audio.Media.ALBUM_ID},
                                        null, null, null);
                                if (members != null) {
                                    if (members.moveToFirst()) {
                                        // Only the first member's album id is used, for both the
                                        // artwork and the album id, while songCount is the number
                                        // of member rows. For example, a genre of 3 songs whose
                                        // first track has album id 12 gets a count of 3 and album
                                        // 12's image.
                                        albumId = members.getLong(members.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                                        Uri imgUri = ConstantData.getImgUri(albumId);
                                        songCount = members.getCount();

                                        genre.setGenerUri(imgUri);
                                        genre.setAlbumId(albumId);
                                        genre.setSongCount(songCount);


                                    }
                                    members.close();


                                }
                                // Genres with no members keep albumId 0 and are left out, and so
                                // are genres whose first song reports album id 0.
                                if(albumId!=0 && songCount>0){
                                    genres.add(genre);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        while (cursor.moveToNext());

                    }
                }finally {
                    // Closed in finally, so a failure outside the per-row catch still releases the
                    // cursor.
                    cursor.close();
                }

            }
            if (cursor != null) {
                cursor.close();
            }
            // onPostExecute puts this list in the shared cache on the main thread.
            return genres;


        }

        //onPost Execute Method
        @Override
        public void onPostExecute(ArrayList<GenersModelData> s) {
            super.onPostExecute(s);
            // The result replaces the shared cache on the main thread; while it is non-empty, a
            // later onCreateView uses it instead of querying again.
            ConstantData.generArrayList = s;
            if (s.size()> 0)
            {
                emptyText.setVisibility(View.GONE);
                adapter=new GenresAdapter(ConstantData.generArrayList,context,activity);
                recyclerView.setAdapter(adapter);

            } else
                {
                    emptyText.setVisibility(View.VISIBLE);

                }

            // The progress bar is hidden whichever branch ran.
            if (progressBar != null)  progressBar.setVisibility(View.GONE);
        }

    }

}
