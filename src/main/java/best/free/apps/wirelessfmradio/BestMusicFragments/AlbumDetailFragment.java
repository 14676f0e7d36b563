/*
 * Builds the album screen from two arguments, the album id and name set by newInstance.
 * onCreateView installs the fragment's own toolbar as the activity's action bar and puts the name
 * on the collapsing toolbar. It then loads the header art by album id and fills a list with the
 * album's songs from LoadAlbumDatabest through a SongRowAdapter tagged "album".
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.SongRowAdapter;
import best.free.apps.wirelessfmradio.BestMusicLoaDdata.LoadAlbumDatabest;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

/**
 * Shows one album's songs under a collapsing header with the album's art. A tap on a song plays
 * the album from that song.
 */
public class AlbumDetailFragment extends Fragment {

    public static AlbumDetailFragment newInstance(long albumId, String albumName) {
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView; a mismatch would give 0 and null
        // there.
        bundle.putLong("album_id", albumId);
        bundle.putString("album_name", albumName);
        albumDetailFragment.setArguments(bundle);
        return albumDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_album_detail, container, false);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        long albumId = getArguments().getLong("album_id");

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Setting this toolbar as the support action bar is what gives getSupportActionBar a bar
        // to work on in the following lines.
        activity.setSupportActionBar(toolbar);
        // The plain toolbar title is blanked so that only the collapsing toolbar's title shows.
        toolbar.setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow pops the fragment back stack rather than finishing the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        ((CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar)).setTitle(getArguments().getString("album_name"));
        // The header uses the same art URI as the album's card, with the same placeholder on load
        // and on failure.
        Picasso.get().load(ConstantData.getImgUri(albumId)).placeholder(R.drawable.playerimgpic)
                .error(R.drawable.playerimgpic).into((ImageView) rootView.findViewById(R.id.header));

        // The songs are read on the main thread, as the artist screen reads its own.
        RecyclerView recyclerView = rootView.findViewById(R.id.albumDetailRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(activity, R.dimen.item_offset));
        // The activity serves as both context and activity, and a tap starts the queue from this
        // album's list.
        recyclerView.setAdapter(new SongRowAdapter(LoadAlbumDatabest.getSongsForAlbum(activity, albumId), activity, activity, "album"));
        return rootView;
    }
}
