/*
 * Binds a list of stations to rows of a RecyclerView, each row showing the name, the image and one
 * detail line whose content is picked by detailType. The screen hands in a fresh list through
 * setDataList, which redraws every row. setDetailType only changes the mode for later binds. Taps
 * on the row, its share view and its remove view all go to the single ItemClickedListener with the
 * adapter position, and the listener tells them apart by the view it gets.
 */
package best.free.apps.wirelessfmradio.BestFmAdapters.personal;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.remote.helper.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One station a row (favourites, most played, the current playlist). The second line shows the
 * genre and country, the play count or the last play time, as the screen asks.
 */
public class StationRowAdapter extends RecyclerView.Adapter<StationRowAdapter.ViewHolder> {

    /**
     * The three detail modes; any other value falls to the else branch of onBindViewHolder and
     * shows the genre and country line.
     */
    public static final int DETAIL_GENRE = 0;
    public static final int DETAIL_TIMES_PLAYED = 1;
    public static final int DETAIL_LAST_PLAYED = 2;

    private final Context context;
    private List<Object> dataList = new ArrayList<>();
    private int detailType;
    private boolean showActions;
    /**
     * Null until setClickListener is called; taps before that are dropped in onClick.
     */
    private ItemClickedListener clickListener;

    public StationRowAdapter(Context context, int detailType, boolean showActions) {
        this.context = context;
        this.detailType = detailType;
        this.showActions = showActions;
    }

    public void setClickListener(ItemClickedListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The adapter keeps the caller's list itself, so the caller should not change it afterwards
     * without another setDataList.
     */
    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged here, so rows already bound keep their old detail line until they
     * are bound again or setDataList is called.
     */
    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every item is cast to StationModel; a list holding any other type throws
        // ClassCastException when its row is bound.
        StationModel model = (StationModel) dataList.get(position);
        holder.name.setText(model.getStationName());
        if (detailType == DETAIL_TIMES_PLAYED) {
            holder.detail.setText(context.getString(R.string.played_times, model.getTimesPlayed()));
        } else if (detailType == DETAIL_LAST_PLAYED) {
            // getRelativeTimeSpanString measures the stored milliseconds against now, giving text
            // such as "5 minutes ago".
            holder.detail.setText(DateUtils.getRelativeTimeSpanString(model.getLastPlayedTime()));
        } else {
            // For genre Rock and country France the line reads "Rock - France".
            holder.detail.setText(model.getStationGenre() + " - " + model.getStationCountryName());
        }
        ImageHelper.getInstance().displayImage(model.getStationImage(), R.drawable.defaulticonfm, holder.image);
        // share and remove are shown or hidden together; while hidden they take no taps, so the
        // listener then only gets the row itself.
        holder.share.setVisibility(showActions ? View.VISIBLE : View.GONE);
        holder.remove.setVisibility(showActions ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * v is the row itself, or its share or remove view.
     */
    public interface ItemClickedListener {
        void onItemClicked(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView name;
        TextView detail;
        TextView share;
        TextView remove;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.station_row_iv);
            name = itemView.findViewById(R.id.station_row_name_tv);
            detail = itemView.findViewById(R.id.station_row_detail_tv);
            share = itemView.findViewById(R.id.station_row_share_tv);
            remove = itemView.findViewById(R.id.station_row_remove_tv);
            itemView.setOnClickListener(this);
            share.setOnClickListener(this);
            remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap that lands after the row was removed but before the next layout has
            // NO_POSITION and is dropped instead of reaching the listener with -1.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClicked(v, getAdapterPosition());
            }
        }
    }
}
