/*
 * Binds adp_song_item rows from a list of songs and wires two actions per row. The card and the
 * art start playback through ControlMusicPlayer.startSongsWithQueue with the whole list and the
 * row's index. The more area opens ConstantData.showPopUp for that song. The subclasses only fix
 * the source string. startSongsWithQueue copies the list, so later changes to this adapter's list
 * do not reach the queue that is already playing.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;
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
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Song rows without a header, for the artist, album, genre, playlist and search screens. A tap on
 * a row plays the whole list from that song; the more icon opens the song's menu.
 */
public class SongRowAdapter extends RecyclerView.Adapter<SongRowAdapter.SongViewHolder> {
    /**
     * Shared with the caller, not copied; SearchSongAdapter's list, for one, is refilled in place
     * by its screen.
     */
    private final ArrayList<SongsModelData> songs;
    private final Context context;
    private final Activity activity;
    // tells the player which screen the queue came from
    private final String source;

    /**
     * The callers here pass "artist", "album", "genre", "playlist" or "search" as the source.
     */
    public SongRowAdapter(ArrayList<SongsModelData> songs, Context context, Activity activity, String source) {
        this.songs = songs;
        this.context = context;
        this.activity = activity;
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SongViewHolder holder, int position) {
        final SongsModelData song = songs.get(position);
        holder.titleText.setText(song.getTitle());
        holder.artistText.setText(song.getArtist());
        // When the list comes from LoadSongListbest.readSongs, this URI is built from the song's
        // album id, so songs on one album show the same picture.
        Picasso.get().load(song.getImg_uri()).placeholder(R.drawable.playerimgpic).error(R.drawable.playerimgpic).into(holder.image);
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position when the row is tapped rather than the bound one, so a row
                // shifted after binding still starts the queue at its current song.
                ControlMusicPlayer.startSongsWithQueue(context, songs, holder.getAdapterPosition(), source);
            }
        };
        holder.cardView.setOnClickListener(play);
        holder.image.setOnClickListener(play);
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored on the more icon, not on the wider more area that takes
                // the tap.
                ConstantData.showPopUp(holder.moreImage, context, activity, song);
            }
        });
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView artistText;
        ImageView image;
        ImageView moreImage;
        LinearLayout cardView;
        LinearLayout moreLayout;

        SongViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_song_name);
            artistText = itemView.findViewById(R.id.txt_songs_artist);
            image = itemView.findViewById(R.id.img_song);
            cardView = itemView.findViewById(R.id.card_view);
            moreLayout = itemView.findViewById(R.id.linear_more);
            moreImage = itemView.findViewById(R.id.img_more);
        }
    }
}
