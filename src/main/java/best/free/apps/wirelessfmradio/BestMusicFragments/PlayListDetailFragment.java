/*
 * Builds the detail screen for one playlist. onCreateView reads the id, image URL and name from
 * the arguments and inflates the layout. It then wires the toolbar and list through initialization
 * and loads that playlist's songs from the database helper into an adapter kept in a static field.
 * Picasso fills the header image. An app-bar offset listener hides the album frame by fading it
 * out when the header fully collapses, and shows the frame again once the header starts to open.
 * The toolbar's up arrow pops the fragment back stack.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.PlayDetailslistAdp;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one playlist's songs under a collapsing header image. The playlist to show comes from the
 * static fields below, which onCreateView sets again from the fragment arguments.
 */
public class PlayListDetailFragment extends Fragment {
    /**
     * Static, so one copy serves every instance; newInstance and each onCreateView overwrite them,
     * leaving the values of whichever of those ran last.
     */
    public  static String playlistId, imageUrl, playlistName;
    View rootView;
    Context context;
    Activity activity;
    RecyclerView recyclerView;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    DataBaseHelper dbHelper;
    /**
     * Static and replaced on every onCreateView, so it refers to the adapter of the most recently
     * created view.
     */
    public static  PlayDetailslistAdp playDetailslistAdp;
    ArrayList<SongsModelData> playlistSongs;
    ImageView headerImage,imgHeader;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Loaded once per view in initialization; onCreateView attaches the listener that hides the
     * album frame as this animation starts.
     */
    private Animation fadeOutAnimation;
    FrameLayout albumFrameLayout;

    /**
     * The values go into static fields shared by every instance and into this instance's
     * arguments, which the system keeps when it recreates the screen in a new process.
     */
    public static PlayListDetailFragment newInstance(String id, String imgUrl, String title){
        PlayListDetailFragment playListDetailFragment=new PlayListDetailFragment();
        playlistId=id;
        imageUrl=imgUrl;
        playlistName=title;
        Bundle args=new Bundle();
        args.putString("playlistId",id);
        args.putString("imageUrl",imgUrl);
        args.putString("playlistName",title);
        playListDetailFragment.setArguments(args);
        return playListDetailFragment;
    }

    private void setCollapsingTitle(String title){
        collapsingToolbar.setTitle(title);
    }
    /**
     * Needs rootView, activity and context set first, as onCreateView does before calling it, and
     * the casts require the host to be an AppCompatActivity.
     */
    public void initialization(){
        toolbar= rootView.findViewById(R.id.toolbar);

        headerImage=rootView.findViewById(R.id.header);
        imgHeader=rootView.findViewById(R.id.img_header);
        ((AppCompatActivity)activity).setSupportActionBar(toolbar);
        // Empty so the plain toolbar shows no text of its own; the visible title is the one
        // setCollapsingTitle puts on the collapsing toolbar.
        toolbar.setTitle("");
        ((AppCompatActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // App Bar Layout Animation
        collapsingToolbar=rootView.findViewById(R.id.collapsing_toolbar);
        recyclerView = rootView.findViewById(R.id.albumDetailRecyclerview);
        recyclerView.setHasFixedSize(true);
        ItemOffsetDecoration itemOffsetDecoration=new ItemOffsetDecoration(context,R.dimen.item_offset);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(itemOffsetDecoration);
        appBarLayout=rootView.findViewById(R.id.appbar);
        // App Bar Layout Animation ....
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        albumFrameLayout=rootView.findViewById(R.id.framlayout_album);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // ConstantData keeps the preferences in a static field, so they are loaded only when no
        // earlier screen has already done it.
        if (null == ConstantData.sharedpreferences){
            ConstantData.loadPreferences(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes whatever items the host or earlier fragments put in the shared menu, so this
        // screen shows no options items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.frag_album_detail,container,false);
        // This instance's own playlist, also after the statics were reset or set by another instance.
        playlistId=getArguments().getString("playlistId");
        imageUrl=getArguments().getString("imageUrl");
        playlistName=getArguments().getString("playlistName");
        context=getContext();
        activity=getActivity();
        initialization();// initialization started ......
        dbHelper=DataBaseHelper.sharedInstance(activity);
        // Placeholder only; the database result replaces this list a few lines below.
        playlistSongs=new ArrayList<>();
        setCollapsingTitle(playlistName);
        // The placeholder drawable shows while the image loads and stays in place if the load
        // fails.
        Picasso.get().load(imageUrl).placeholder(R.drawable.playerimgpic).error(R.drawable.playerimgpic).into(headerImage);
        // The list comes from the database for this instance's playlistId, read from the arguments
        // above, and is handed to the adapter without a copy.
        playlistSongs=dbHelper.getPlayListData(playlistId,context);
        playDetailslistAdp =new PlayDetailslistAdp(playlistSongs,context,activity);
        recyclerView.setAdapter( playDetailslistAdp);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks the scroll range as not yet read; the first callback caches it for this
            // view's listener.
            private int totalScrollRange = -1;
            private boolean wasFullyCollapsed = false;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total scroll range,
                // so the sum is zero only at full collapse; with a range of 400, an offset of -400
                // gives 0 while -399 gives 1.
                if (totalScrollRange + verticalOffset == 0) {
                    // Collapsed state
                    albumFrameLayout.startAnimation(fadeOutAnimation); // Start fade-out animation
                    wasFullyCollapsed = true;
                } else {
                    // Not fully collapsed
                    if (wasFullyCollapsed) {
                        albumFrameLayout.setVisibility(View.VISIBLE); // Fully expand
                        wasFullyCollapsed = false;
                    }
                }
            }
        });
        // The frame is hidden as the fade begins, not when it ends, so it disappears at once
        // rather than after the fade plays.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                albumFrameLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //back press.......
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            // The up arrow pops the top entry of the host's back stack, returning to the screen
            // that added this fragment.
            @Override
            public void onClick(View view) {
                ((AppCompatActivity)activity).getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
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
