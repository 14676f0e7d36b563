package best.free.apps.wirelessfmradio.BestFmAdapters.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.remote.helper.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The station grid of every station list screen (country, state, genre, festive, search). It
 * shows the screen's own list, or while a search text is set only the stations whose name holds
 * it. The positions handed to the listeners are always positions in the screen's list, because
 * the screens index that list for the playlist and the station menu.
 */
public class CountryStationAdapter extends RecyclerView.Adapter<CountryStationAdapter.StationViewHolder> {

    public interface SearchedItemClickedListener {
        void onSearchedItemClicked(View view, StationModel model, int position);
    }

    public interface SearchedItemChildClickedListener {
        void onSearchedItemChildClicked(View view, int position);
    }

    /**
     * The screen's list, as last handed in; it is never changed here.
     */
    private List<Object> mDataList;
    /**
     * The rows on screen: the items of mDataList that match mQuery, in the same order.
     */
    private final List<Object> mShownList = new ArrayList<>();
    private String mQuery = "";
    private SearchedItemClickedListener mItemClickListener;
    private SearchedItemChildClickedListener mItemChildClickListener;

    public CountryStationAdapter(Context context, List<Object> dataList) {
        setDataList(dataList);
    }

    public void setSearchedItemClickListener(SearchedItemClickedListener listener) {
        mItemClickListener = listener;
    }

    public void setSearchedItemChildClickListener(SearchedItemChildClickedListener listener) {
        mItemChildClickListener = listener;
    }

    /**
     * Shows the given list (a new, re-sorted or grown one); a search text still set is applied to
     * it again.
     */
    public void setDataList(List<Object> dataList) {
        mDataList = dataList;
        searchFor(mQuery);
    }

    /**
     * Keeps on screen only the stations whose name holds the text, ignoring case; an empty text
     * shows the whole list again.
     */
    public void searchFor(String query) {
        mQuery = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        mShownList.clear();
        for (Object item : mDataList) {
            if (mQuery.length() == 0) {
                mShownList.add(item);
            } else if (item instanceof StationModel && ((StationModel) item).getStationName() != null
                    && ((StationModel) item).getStationName().toLowerCase(Locale.ROOT).contains(mQuery)) {
                mShownList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mShownList.size();
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station_cell, parent, false);
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        Object item = mShownList.get(position);
        if (!(item instanceof StationModel)) {
            return;
        }
        StationModel station = (StationModel) item;
        holder.name.setText(station.getStationName());
        holder.genre.setText(station.getStationGenre());
        ImageHelper.getInstance().displayImage(station.getStationImage(), R.drawable.defaulticonfm, holder.image);
        // The screens rebind on every change of the playing state (event 2200), so the mark
        // follows the station that plays.
        AppApplication app = AppApplication.getInstance();
        boolean nowPlaying = app.isPlaying() && station.getStationId() != null
                && station.getStationId().equals(app.getCurrentModel().getStationId());
        holder.playing.setVisibility(nowPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * Position in the screen's list of the row at adapterPosition, or -1.
     */
    private int getDataPosition(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition >= mShownList.size()) {
            return -1;
        }
        return mDataList.indexOf(mShownList.get(adapterPosition));
    }

    public class StationViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView genre;
        TextView playing;
        ImageView more;

        StationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.station_cell_iv);
            name = itemView.findViewById(R.id.station_cell_name_tv);
            genre = itemView.findViewById(R.id.station_cell_genre_tv);
            playing = itemView.findViewById(R.id.station_cell_playing_tv);
            more = itemView.findViewById(R.id.station_cell_more_iv);
            // A tap on the cell plays the station.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dataPosition = getDataPosition(getAdapterPosition());
                    if (mItemClickListener != null && dataPosition != -1 && mDataList.get(dataPosition) instanceof StationModel) {
                        mItemClickListener.onSearchedItemClicked(v, (StationModel) mDataList.get(dataPosition), dataPosition);
                    }
                }
            });
            // The "more" view opens the station menu, anchored to it.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemChildClickListener != null) {
                        mItemChildClickListener.onSearchedItemChildClicked(v, getDataPosition(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
