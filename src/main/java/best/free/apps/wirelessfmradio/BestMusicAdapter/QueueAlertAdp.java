/*
 * Adapts a list of PlayAlertListData items into rows for a list view. Each row shows the item's
 * title and, when the item has an image URL, album art loaded through Picasso.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import best.free.apps.wirelessfmradio.BestMusicconstant.PlayAlertListData;
import best.free.apps.wirelessfmradio.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class QueueAlertAdp extends ArrayAdapter<PlayAlertListData> {
    private final Context context;
    private final List<PlayAlertListData> items;

    public QueueAlertAdp(Context context, List<PlayAlertListData> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no earlier
        // item's text or image can stay behind in the row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adp_queue_alert_list, parent, false);

        ImageView imgalbumArt = rowView.findViewById(R.id.img_song_alertqueue_item);
        TextView txtTitle = rowView.findViewById(R.id.txt_song_name_alertqueue_item);

        txtTitle.setText(items.get(position).getTitle());

        // An empty URL skips loading and leaves the layout's own image in place. Otherwise the
        // placeholder shows while the image loads, and again if the load fails.
        if (!items.get(position).getImg_url().equals(""))
            Picasso.get().load(items.get(position).getImg_url()).error(R.drawable.playerimgpic).placeholder(R.drawable.playerimgpic).into(imgalbumArt);


        return rowView;
    }
}
