/*
 * Shows one artist's songs under a collapsing toolbar with a header image. The artist id and name
 * come from the arguments that newInstance builds, and are stored in static fields. A MediaStore
 * query takes the album id of the artist's first song by title, and Picasso loads that album's
 * image into the header. The songs are fetched synchronously in onCreateView and bound to an
 * ArtistDetailAdapter. An offset listener fades out the artist frame when the app bar is fully
 * collapsed and shows it again on expand. The toolbar's navigation button pops the back stack.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.ArtistDetailAdapter;
import best.free.apps.wirelessfmradio.BestMusicLoaDdata.LoadArtistSongbest;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArtistDetailFragment extends Fragment {

    /**
     * Static, so every instance shares these values and each newly opened artist overwrites them.
     */
    public static long artistID;
    public static String artistname;
    public static long albumId;
    Toolbar toolbar;
    AppBarLayout appBar;
    ImageView headerImage;
    ImageView headerImageBackground;
    CollapsingToolbarLayout collapsingToolbar;
    RecyclerView recyclerView;
    ArrayList<SongsModelData> songs;
    Context context;
    Activity activity;
    View rootView;
    FrameLayout artistFrame;
    private Animation fadeOutAnimation;
    ConstantData constantData;
    private SharedPreferences preferences;


    /**
     * Requires rootView, context and activity to be set first, and the host to be an
     * AppCompatActivity because of the casts. Installs the toolbar as the support action bar with
     * an up button.
     */
    private void initialization() {
        toolbar = rootView.findViewById(R.id.toolbar);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        headerImage = rootView.findViewById(R.id.header);
        headerImageBackground = rootView.findViewById(R.id.header_img);

        artistFrame = rootView.findViewById(R.id.framlayout_artist);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        // Left blank; the artist name is shown through the collapsing toolbar title in loadSongs.
        toolbar.setTitle("");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        appBar = rootView.findViewById(R.id.appbar);
        recyclerView = rootView.findViewById(R.id.artistDetailRecyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.item_offset);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);

    }

    private void setCollapsingTitle(String title) {
        collapsingToolbar.setTitle(title);

    }

    /**
     * Depends on artistID and artistname having been read from the arguments. The query runs on
     * the calling thread, which is the main thread in onCreateView.
     */
    private void loadSongs() {

        setCollapsingTitle(artistname);
        songs = LoadArtistSongbest.getSongsForArtist(getActivity(), artistID);
        ArtistDetailAdapter artistDetailAdapter = new ArtistDetailAdapter(songs, context, activity);
        recyclerView.setAdapter(artistDetailAdapter);
    }

    /**
     * An instance method that returns a different, new fragment. The bundle keys must match the
     * ones read in onCreateView.
     */
    public ArtistDetailFragment newInstance(long artistId, String artistName) {
        ArtistDetailFragment artistDetailFragment = new ArtistDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("artist_id", artistId);
        bundle.putString("artist_name", artistName);
        artistDetailFragment.setArguments(bundle);
        return artistDetailFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Loads the shared preferences into ConstantData only once, on the first fragment that
        // finds them missing.
        if (ConstantData.sharedpreferences == null) {
            ConstantData.loadPreferences(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Leaves the menu empty, so items from other fragments or the activity do not show on this
        // screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Silences the lint check on getColumnIndex possibly returning -1 in the cursor read below.
     */
    @SuppressLint("Range")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        context = getContext();
        activity = getActivity();
        constantData = new ConstantData();
        // Runs after rootView, context and activity are assigned, because initialization reads all
        // three.
        initialization();

        // Without arguments, the static artist fields keep the values of the last artist opened.
        if (getArguments() != null) {
            artistID = getArguments().getLong("artist_id");
            artistname = getArguments().getString("artist_name");
            // album of the artist's first song (by title), used for the header image
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID},
                    MediaStore.Audio.Media.ARTIST_ID + "=?",
                    new String[]{String.valueOf(artistID)},
                    MediaStore.Audio.Media.TITLE);
            // The query may return null, and moveToFirst is false when the artist has no songs. In
            // both cases albumId is left unchanged. The cursor is closed whenever one was
            // returned.
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                }
                cursor.close();
            }
        }

        preferences = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);


        songs = new ArrayList<>();

        // Uses the same drawable while loading and if the image fails to load.
        Picasso.get().load(ConstantData.getImgUri(albumId)).
                placeholder(R.drawable.playerimgpic).
                error(R.drawable.playerimgpic).into(headerImage);



        // Runs after initialization, since it needs recyclerView and collapsingToolbar.
        loadSongs();


        // fade out the artist frame once the toolbar is fully collapsed, show it again on expand
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks the total scroll range as not yet read; it is cached on the first callback.
            // wasCollapsed records that the frame was hidden.
            int scrollRange = -1;
            boolean wasCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes from 0 when expanded to -scrollRange when collapsed. For
                // example, with a range of 400, an offset of -400 gives 0, which means fully
                // collapsed. The else branch restores visibility only once per collapse.
                if (scrollRange + verticalOffset == 0) {
                    artistFrame.startAnimation(fadeOutAnimation);
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    artistFrame.setVisibility(View.VISIBLE);
                    wasCollapsed = false;

                }
            }
        });
        // The frame is set GONE as soon as the fade starts. It stays hidden until the offset
        // listener makes it visible on expand.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                artistFrame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The back arrow removes this fragment by popping the activity's fragment back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
            }
        });





        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }



}
