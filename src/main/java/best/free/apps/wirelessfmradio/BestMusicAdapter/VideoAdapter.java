/*
 * Binds adp_video_item rows from a list of videos and reports taps through OnItemClickListener
 * instead of acting on them itself. Glide loads the thumbnail from the file path, and
 * formatDuration turns the MediaStore duration text into a clock-style string. The row and its
 * menu area share one listener, so the listener can tell the two apart only by the view it
 * receives.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BestMusicconstant.VideosDataType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.utils_data.OnItemClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One row per video: a frame of the file as thumbnail, the title and the duration. A tap on a
 * row or on its menu button is reported to the listener with the row's position.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    Context context;
    /**
     * Held by reference; the adapter itself never changes it.
     */
    ArrayList<VideosDataType> videos;
    OnItemClickListener listener;

    public VideoAdapter(Context context, ArrayList<VideosDataType> videos, OnItemClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        VideosDataType video = videos.get(position);
        holder.titleText.setText(video.title);
        holder.durationText.setText(formatDuration(video.duration));
        // Glide.with(context) ties the load to that context's lifecycle, so the request stops when
        // that context goes away.
        Glide.with(context).load(video.filePath).placeholder(R.drawable.playerimgpic).error(R.drawable.playerimgpic).into(holder.thumbImage);
        View.OnClickListener report = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the row's current place in
                // videos even after items move.
                listener.onClick(view, holder.getAdapterPosition());
            }
        };
        holder.itemView.setOnClickListener(report);
        holder.menuLayout.setOnClickListener(report);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * MediaStore gives the duration as milliseconds text: 65000 shows as 1:05, 3723000 as
     * 1:02:03. A missing duration shows nothing.
     */
    static String formatDuration(String millis) {
        if (millis == null)
            return "";
        // Integer division drops the leftover milliseconds: "999" gives 0 seconds and shows 0:00,
        // and "59999" gives 59 and shows 0:59.
        long seconds = Long.parseLong(millis) / 1000;
        // The hour form starts at exactly 3600 seconds: "3600000" shows 1:00:00, while "3599000"
        // stays 59:59.
        if (seconds >= 3600)
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // Below an hour the minutes are not padded, so "5000" shows 0:05 and "600000" shows 10:00.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView titleText;
        TextView durationText;
        LinearLayout menuLayout;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbImage = itemView.findViewById(R.id.img_video_thumb);
            this.titleText = itemView.findViewById(R.id.txt_video_title);
            this.durationText = itemView.findViewById(R.id.txt_video_duration);
            this.menuLayout = itemView.findViewById(R.id.lin_menu);
        }
    }
}
