/*
 * Searches device audio by title as the user types. Each text change queries MediaStore for titles
 * containing the trimmed text, clears and refills the one shared song list, and refreshes the
 * adapter that wraps it, leaving out AMR files. onCreateView creates that list and the first
 * adapter; onCreate captures the context and activity that the query and adapters use later. When
 * the box is emptied, afterTextChanged clears the list so no results remain.
 */
package best.free.apps.wirelessfmradio.BestMusicFragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.SearchSongAdapter;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.recycle_click.ItemOffsetDecoration;

import java.util.ArrayList;

public class SearchSongFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    /**
     * One list, created in onCreateView and passed to every adapter built here; search results are
     * written into it in place.
     */
    ArrayList<SongsModelData> songs;
    SearchSongAdapter adapter;
    EditText searchEdit;
    Context context;
    Activity activity;

    /**
     * The lint suppression covers the getColumnIndex calls, which assume every read column is
     * present in the all-columns result.
     */
    @SuppressLint("Range")
    public  void getParticularSearchSongs(String key, Context context) {
        // Cleared first so each search shows only its own matches, never leftovers from the
        // previous text.
        songs.clear();
        String selection = MediaStore.Audio.Media.TITLE + " like ? ";
        // The wildcards on both sides match the key anywhere in the title, so "love" becomes
        // "%love%" and matches "Lovely Day"; the key is a bound argument, never joined into the
        // SQL text.
        String[] selectionArgs = {"%"+key+"%"};
        // A null projection asks for all columns, and a null sort order leaves the provider's
        // default order.
        Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
        // moveToFirst is false when there are no rows, which sends a search with no matches to the
        // else branch.
        if (cur.moveToFirst() && cur.getCount() > 0) {
            do {

                SongsModelData soundsModelData = new SongsModelData();
                long song_id = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                String song_name = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String album_name = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long duration = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albumId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // The size column is read as text and stored unchanged.
                String length = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.SIZE));

                soundsModelData.setSong_id(song_id);
                soundsModelData.setTitle(song_name);
                soundsModelData.setAlbum(album_name);
                soundsModelData.setArtist(artist);
                soundsModelData.setDuration(duration);
                soundsModelData.setPath(path);
                soundsModelData.setImg_uri(ConstantData.getImgUri(albumId));
                soundsModelData.setAlbumId(albumId);
                soundsModelData.setSize(length);
                String mime_type = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                // AMR rows are fully read but left out of the list.
                if(!mime_type.equals("audio/amr")){
                    songs.add(soundsModelData);
                }

            } while (cur.moveToNext());

            // The adapter wraps this same list, so notifying it redraws the rows, none when every
            // match was left out.
            adapter.notifyDataSetChanged();
        }else {
            // No rows: a new adapter over the already cleared list replaces the current one, so
            // the results area shows empty.
            adapter = new SearchSongAdapter(songs, activity,context);
            recyclerView.setAdapter(adapter);
        }
        // Closed after either branch.
        cur.close();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (null == ConstantData.sharedpreferences) {
            ConstantData.loadPreferences(getContext());
        }
        // Captured here, before any view exists, and used by the adapters and the search query.
        context=getContext();
        activity=getActivity();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.frag_search_song,container,false);
        setHasOptionsMenu(true);
        songs = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.searchRecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ItemOffsetDecoration itemOffsetDecoration=new ItemOffsetDecoration(context,R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        searchEdit=rootView.findViewById(R.id.ed_search);

        adapter = new SearchSongAdapter(songs, activity,context);
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs a query on every keystroke with the trimmed text; an empty or all-space
                    // box gives "%%", which matches every title, and afterTextChanged then clears
                    // that result.
                    getParticularSearchSongs(""+searchEdit.getText().toString().trim(),context);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextWatcher calls this after onTextChanged, so for an empty box it wipes the
                // list that the query just filled.
                if(searchEdit.getText().toString().trim().length()==0){
                    try{
                        songs.clear();
                        // If the notify throws, the catch attaches a fresh adapter over the same
                        // cleared list.
                        adapter.notifyDataSetChanged();                    }catch (Exception e){
                        adapter = new SearchSongAdapter(songs, activity,context);
                        recyclerView.setAdapter(adapter);
                        e.printStackTrace();
                    }

                }
            }
        });

        return rootView;
    }
}
