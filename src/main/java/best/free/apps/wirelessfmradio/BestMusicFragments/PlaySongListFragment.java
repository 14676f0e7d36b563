/*
 * Lists the saved playlists in a two-column grid. onCreateView gets the database helper, sets up
 * the toolbar and grid through initialization, then asks the helper for all playlists. When the
 * result has entries, an adapter is attached and the empty message hidden; otherwise no adapter is
 * set and only the empty message shows. The toolbar's navigation click pops the back stack, and
 * the toolbar menu is cleared so the screen has no menu items.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.PlayListsAdapter;
import best.free.apps.wirelessfmradio.BestMusicconstant.PlayAlertListData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class PlaySongListFragment extends Fragment {
    View rootView;
    Context context;
    Activity activity;
    RecyclerView recyclerView;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    DataBaseHelper dbHelper;
    ArrayList<PlayAlertListData> playlists;
    TextView emptyText;
    PlayListsAdapter playListsAdapter;
    /**
     * Needs rootView and activity set first, as onCreateView does, and the host must be an
     * AppCompatActivity for the action-bar cast; the title comes from a string resource.
     */
    public void initialization(){
        toolbar= rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)activity).setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.my_playlist));
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Two columns, with the shared item offset as spacing around each cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        ItemOffsetDecoration itemOffsetDecoration=new ItemOffsetDecoration(getContext(),R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        appBarLayout=rootView.findViewById(R.id.appbar);
        emptyText=rootView.findViewById(R.id.txt_no_found);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Loads the static preferences only when no earlier screen has done so.
        if (null == ConstantData.sharedpreferences){
            ConstantData.loadPreferences(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the host or earlier fragments, so this screen adds none.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.frag_play_song_list,container,false);
        context=getContext();
        activity=getActivity();
        // Placeholder; replaced by the helper's result after initialization.
        playlists=new ArrayList<>();
        dbHelper=DataBaseHelper.sharedInstance(context);
        initialization();// initialization started ......
        playlists=dbHelper.getPlaylist();
        // With zero playlists the RecyclerView gets no adapter at all, and the empty text is the
        // only content.
        if (playlists.size()>0) {
            playListsAdapter = new PlayListsAdapter(playlists, context, activity);
            recyclerView.setAdapter(playListsAdapter);
            emptyText.setVisibility(View.GONE);
        }else {
            emptyText.setVisibility(View.VISIBLE);
        }
        //back press......
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity)activity).getSupportFragmentManager().popBackStack();
            }
        });
        // Clears the toolbar's own menu, separate from the options menu cleared in
        // onCreateOptionsMenu.
        toolbar.getMenu().clear();
        return rootView;
    }
}
