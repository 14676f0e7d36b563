/*
 * Binds a song list into a RecyclerView, with a header row at position 0 that shows the song count
 * and one row per song after it. Adapter positions sit one above list indexes, so getSong,
 * getItemCount and the click handlers each add or subtract one. Tapping a row or its image resets
 * the shared player and starts the whole list as a queue from that song. Either tap also raises a
 * counter stored in shared preferences. The more button opens a pop-up menu for the song.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicControl.ControlMusicPlayer;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by the reference passed to the constructor; the adapter does not copy it.
     */
    private ArrayList<SongsModelData> songs;
    Context context;
    Activity activity;
    DataBaseHelper dbHelper;


    public SongsAdapter(ArrayList<SongsModelData> theSongs, Context context, Activity activity) {
        this.songs = theSongs;
        this.context = context;
        dbHelper = new DataBaseHelper(context);
        this.activity = activity;
    }

    /**
     * Maps an adapter position to a list index: position 1 reads songs.get(0). Position 0 is the
     * header and must never reach here.
     */
    private SongsModelData getSong(int position) {

        return songs.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty list still shows the header with a count of
        // 0.
        return songs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // View type 0 is the header and 1 is a song; onCreateViewHolder must use the same two
        // numbers.
        if (isHeaderPosition(position)) {
            return 0;
        }
        return 1;


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {

        // Dispatch goes by holder class, which onCreateViewHolder chose from the view type.
        if (viewHolder instanceof SongsAdapter.SongViewHolder) {
            SongsModelData currSong = getSong(position);
            SongViewHolder holder = ((SongsAdapter.SongViewHolder) viewHolder);
            holder.titleText.setText(currSong.getTitle());
            holder.artistText.setText(currSong.getArtist());
            Picasso.get().load(currSong.getImg_uri()).placeholder(R.drawable.playerimgpic).error(R.drawable.playerimgpic).into(holder.image);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preferences are loaded on first need, because the counter update below reads
                    // them.
                    if (ConstantData.sharedpreferences == null)
                        ConstantData.loadPreferences(context);
                    if (songs != null) {
                        // The shared player is reset before a new queue starts at this song's list
                        // index, which is the bound position minus one. Note that the listener
                        // keeps the position from bind time.
                        if (PlayMusicService.player != null)
                            PlayMusicService.player.reset();

                        ControlMusicPlayer.startSongsWithQueue(context, songs, position - 1, "songs");

                    }
                    // The counter is read back from preferences, raised by one and saved with
                    // commit, which writes synchronously on the calling thread.
                    ConstantData.ads_count = ConstantData.sharedpreferences.getInt(ConstantData.ADSCOUNT, 0);
                    ConstantData.ads_count++;
                    SharedPreferences.Editor editor = ConstantData.sharedpreferences.edit();
                    editor.putInt(ConstantData.ADSCOUNT, ConstantData.ads_count);
                    editor.commit();
                }
            });
            // The album art repeats the row's tap behaviour, so tapping the image also starts
            // playback and raises the stored counter.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ConstantData.sharedpreferences == null)
                        ConstantData.loadPreferences(context);
                    if (songs != null) {
                        if (PlayMusicService.player != null)
                            PlayMusicService.player.reset();

                        ControlMusicPlayer.startSongsWithQueue(context, songs, position - 1, "songs");


                    }
                    ConstantData.ads_count = ConstantData.sharedpreferences.getInt(ConstantData.ADSCOUNT, 0);
                    ConstantData.ads_count++;
                    SharedPreferences.Editor editor = ConstantData.sharedpreferences.edit();
                    editor.putInt(ConstantData.ADSCOUNT, ConstantData.ads_count);
                    editor.commit();
                }
            });
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pop-up is anchored to this row's more icon and acts on the song bound
                    // here.
                    ImageView more = ((SongsAdapter.SongViewHolder) viewHolder).moreImage;
                    ConstantData.showPopUp(more, context, activity, currSong);
                }
            });

        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            // getItemCount minus the header equals songs.size(). For example, 12 songs give 13
            // items, and the header shows 12.
            headerViewHolder.totalSongsText.setText(getItemCount() - 1 + "");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new SongsAdapter.SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_song_item, parent, false));
        } else if (viewType == 0) {
            holder = new SongsAdapter.HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.song_fragment_header, parent, false));
        } else {
            // Any view type other than 0 or 1 fails at once instead of returning a null holder.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * Position 0 holds the header row.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Caches the views of one song row from adp_song_item. Both the card layout and the image get
     * playback click handlers.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView artistText;
        ImageView image;
        ImageView moreImage;
        LinearLayout cardView;
        LinearLayout moreLayout;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.txt_song_name);
            this.artistText = itemView.findViewById(R.id.txt_songs_artist);
            this.image = itemView.findViewById(R.id.img_song);
            this.cardView = itemView.findViewById(R.id.card_view);
            this.moreLayout = itemView.findViewById(R.id.linear_more);
            this.moreImage = itemView.findViewById(R.id.img_more);

        }
    }

    /**
     * Holds the count text of the header row inflated from song_fragment_header.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView totalSongsText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.totalSongsText = itemView.findViewById(R.id.txt_totalSongs);

        }

    }
}
