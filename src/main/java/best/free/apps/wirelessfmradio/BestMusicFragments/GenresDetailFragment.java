/*
 * Shows the songs of one media-store genre in a list under a collapsing header whose image comes
 * from an album id. newInstance stores the genre id, name and album id in the fragment's
 * arguments. onCreateView reads them back, builds the views through initialization, loads the
 * header image and starts LoadGenreSongsTask. That task reads the genre's members into the songs
 * field on a worker thread. Its onPostExecute, on the main thread, sets the title, hides the
 * progress bar and attaches the adapter, while an app-bar offset listener hides the album frame
 * when the header is fully collapsed.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.GenresDetailAdapter;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the songs of one genre under a collapsing header. The genre id, album id and name live in
 * static fields, which onCreateView sets again from the arguments newInstance gave this instance.
 */
public class GenresDetailFragment extends Fragment {
    /**
     * Shared by every instance: newInstance writes them and each onCreateView overwrites them, so
     * they hold the genre of whichever view was created last.
     */
    public static String genreName;
    public static long albumid;
    public static long genresid;
    /**
     * The values go into static fields and into the fragment's arguments, which the system keeps
     * when it recreates this screen in a new process.
     */
    public static GenresDetailFragment newInstance(Long id, String name, Long albumId) {
        GenresDetailFragment fragment = new GenresDetailFragment();
        genreName = name;
        genresid = id;
        // Unboxing a null albumId throws, so the catch leaves albumid at 0 and the header shows
        // the fallback drawable.
        try {
            albumid = albumId;
        } catch (Exception e) {
            albumid = 0;
            e.printStackTrace();
        }
        // These keys must match the ones read back in onCreateView; note that the genre name is
        // stored under "albumName".
        Bundle args = new Bundle();
        args.putLong("genresid", genresid);
        args.putString("albumName", genreName);
        args.putLong("albumid", albumid);
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;
    RecyclerView songsRecycler;

    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView headerImage;
    Context context;
    Toolbar toolbar;
    Activity activity;
    ArrayList<SongsModelData> songs ;
    ArrayList<SongsModelData> pendingSongs ;

    private Animation fadeOutAnimation;

    FrameLayout albumFrame;

    ProgressBar progressBar;
    ImageView imgHeader;
    private SharedPreferences preferences;
    /**
     * Called only from onPostExecute, so the title appears once the song query has finished.
     */
    private void setCollapsingTitle(String title) {
        collapsingToolbar.setTitle(title);
    }
//this is a method for initializing the views which are in my layout
    public void initialization() {
        // Needs rootView, activity and context already set, which is why onCreateView calls this
        // only after assigning them; the progress bar stays visible until onPostExecute hides it.
        progressBar=rootView.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        toolbar = rootView.findViewById(R.id.toolbar);
        headerImage = rootView.findViewById(R.id.header);
        imgHeader = rootView.findViewById(R.id.img_header);

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        // Cleared here; the visible title is set later on the collapsing toolbar.
        toolbar.setTitle("");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);

        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        songsRecycler = rootView.findViewById(R.id.albumDetailRecyclerview);
        songsRecycler.setHasFixedSize(true);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.item_offset);
        songsRecycler.setLayoutManager(new LinearLayoutManager(activity));
        songsRecycler.addItemDecoration(itemDecoration);
        appBar = rootView.findViewById(R.id.appbar);
        // Loaded once and reused each time the header fully collapses; its listener in
        // onCreateView hides albumFrame.
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        albumFrame= rootView.findViewById(R.id.framlayout_album);

    }
//if u want to add menu in your fragment then write this method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu below is not called for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes the items that the activity or other fragments already put in the menu,
        // so this screen shows no option items.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }
//main view of this fragment where layout will be inflated amd code will write to process
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_album_detail, container, false);
        // This instance's own genre, also after the statics were reset or set by another instance.
        genresid = getArguments().getLong("genresid");
        genreName = getArguments().getString("albumName");
        albumid = getArguments().getLong("albumid");
        context = getContext();
        activity = getActivity();
        initialization();
        preferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Created before the task starts, because doInBackground appends its rows straight into
        // songs.
        songs = new ArrayList<SongsModelData>();
        pendingSongs = new ArrayList<SongsModelData>();



        // The same drawable serves as the placeholder while loading and as the image when the
        // album art can't be loaded.
        Picasso.get().load(ConstantData.getImgUri(albumid)).placeholder(R.drawable.playerimgpic).error(R.drawable.playerimgpic).into(headerImage);

        // Runs the query off the main thread; doInBackground ignores the string argument.
        new LoadGenreSongsTask().execute("");
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isCollapsed remembers the last state, so the frame is made visible again once per
            // expansion rather than on every scroll step.
            boolean isCollapsed = false;
            int totalScrollRange = -1;


            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The scroll range is read on the first callback and then cached; -1 means it is
                // not yet known.
                if (totalScrollRange == -1)
                    totalScrollRange = appBarLayout.getTotalScrollRange();

                // verticalOffset runs from 0 when expanded down to minus the range. With a range
                // of 400, an offset of -400 gives 0 here and counts as fully collapsed, while -399
                // on the way back makes the frame visible again.
                if (totalScrollRange + verticalOffset == 0) {
                    albumFrame.startAnimation(fadeOutAnimation);
                    isCollapsed = true;
                } else if (isCollapsed) {
                    albumFrame.setVisibility(View.VISIBLE);
                    isCollapsed = false;
                }
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The frame is hidden as soon as the fade starts, so only the VISIBLE call in the
                // offset listener brings it back.
                albumFrame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The up arrow pops the top entry of the activity's fragment back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
            }
        });


        return rootView;

    }
//Asyntask class for processing the things in backgroud thread it has two methods doinBackground and onPost execute ,doinbackground does its work in backgound and onPostExecute set its result in view or listview or gridview or any widget yuo want to show the output result to
    @SuppressLint("Range")
    private class LoadGenreSongsTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(final String... passing) {
            // A detached fragment has no activity to query with. Returning early still runs
            // onPostExecute, which then attaches an empty list.
            if (getActivity() == null) {
                return "Executed";
            }

            ArrayList<SongsModelData> list = new ArrayList<SongsModelData>();
            // Asks for the members of the genre with id genresid on external storage, with no
            // selection, so every member row comes back.
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Audio.Genres.Members.getContentUri(
                            "external", genresid), new String[]{
                            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.SIZE}, null , null, null);
            // A null cursor leaves songs empty, and the list then shows nothing.
            if (cursor == null) {
                return "Executed";
            }
            if (cursor.moveToFirst()) {
                do {
                    SongsModelData s = new SongsModelData();

                    // getColumnIndex returns -1 for a missing column; the SuppressLint on the
                    // class silences the Range lint check for these lookups.
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    long songId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    s.setSong_id(songId);
                    s.setTitle(title);
                    s.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    s.setArtist(artist);
                    s.setDuration(duration);
                    s.setPath(path);
                    // Each song's artwork URI comes from its own album id, not from the header's
                    // albumid.
                    s.setImg_uri(ConstantData.getImgUri(albumId));
                    s.setAlbumId(albumId);
                    s.setSize(size);
                    // Added straight to the field on the worker thread; the main thread reads
                    // songs only in onPostExecute, after this method has returned.
                    songs.add(s);


                } while (cursor.moveToNext());


            }
            cursor.close();

            return "Executed";


        }

        //onPost Execute
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
      // Runs on the main thread after doInBackground, so it may touch views; genreName is the
      // static field that onCreateView set from the arguments.
      setCollapsingTitle(genreName);
            progressBar.setVisibility(View.GONE);
            // The adapter is created only once the list is complete; the recycler has no adapter
            // before this.
            songsRecycler.setAdapter(new GenresDetailAdapter(songs, context, activity));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
