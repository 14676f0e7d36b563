package best.free.apps.wirelessfmradio.BestMusicControl;

import android.content.Context;
import android.content.Intent;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicService.PlayMusicService;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;

import java.util.ArrayList;

public class ControlMusicPlayer {

    /**
     * Makes the given songs the queue, saves it for the next launch and starts the service at
     * index. The queue is a copy, so reloading a song list does not change what plays. source names
     * the calling screen ("songs").
     */
    public static void startSongsWithQueue(Context context, ArrayList<SongsModelData> songs, int index, String source) {
        ConstantData.mediaItemsArrayList = new ArrayList<>(songs);
        DataBaseHelper.sharedInstance(context).saveQueue(ConstantData.mediaItemsArrayList);

        Intent intent = new Intent(context, PlayMusicService.class);
        intent.putExtra(PlayMusicService.SONG_INDEX, index);
        context.startService(intent);
    }
}
