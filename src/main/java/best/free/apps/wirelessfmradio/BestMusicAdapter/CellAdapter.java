/*
 * Binds grid cards for any item type. Subclasses supply title, subtitle, art and open for one
 * item, and onBindViewHolder fills adp_cell_item from them and wires the tap. Picasso loads the
 * art with playerimgpic as both the placeholder and the error image. The list is held by
 * reference, so a caller that changes it must notify the adapter itself.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Art, title and a second line per item (adp_cell_item), for the album, artist, genre and playlist
 * grids. A tap calls open.
 */
public abstract class CellAdapter<T> extends RecyclerView.Adapter<CellAdapter.CellViewHolder> {
    /**
     * Held as given, not copied; its size and order are exactly what the grid shows.
     */
    private final List<T> items;
    /**
     * Package-private so subclasses can reach them: context for string resources in songCount,
     * activity for the fragment transitions in open.
     */
    final Context context;
    final Activity activity;

    CellAdapter(List<T> items, Context context, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    abstract String title(T item);

    abstract String subtitle(T item);

    // null shows the default picture
    abstract Uri art(T item);

    /**
     * Does nothing by default; the subclasses override it to open a detail screen.
     */
    void open(T item) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_cell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        // Captured as final so the click listener opens the item bound now; a recycled holder gets
        // a new listener on its next bind.
        final T item = items.get(position);
        holder.titleText.setText(title(item));
        holder.subText.setText(subtitle(item));
        Picasso.get().load(art(item)).placeholder(R.drawable.playerimgpic).error(R.drawable.playerimgpic).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(item);
            }
        });
    }

    /**
     * For example, songCount(12) formats 12 into R.string.songs_count.
     */
    String songCount(int count) {
        return context.getString(R.string.songs_count, count);
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView titleText;
        TextView subText;

        CellViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_cell);
            titleText = itemView.findViewById(R.id.txt_cell_title);
            subText = itemView.findViewById(R.id.txt_cell_sub);
        }
    }
}
