/*
 * Supplies CellAdapter with a playlist's title, song count and image, and on a tap opens
 * PlayListDetailFragment with the playlist's id, image URL and title.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicFragments.PlayListDetailFragment;
import best.free.apps.wirelessfmradio.BestMusicconstant.PlayAlertListData;

import java.util.ArrayList;

/**
 * Playlist cards with their song count; a tap opens the playlist's songs.
 */
public class PlayListsAdapter extends CellAdapter<PlayAlertListData> {

    public PlayListsAdapter(ArrayList<PlayAlertListData> playlists, Context context, Activity activity) {
        super(playlists, context, activity);
    }

    @Override
    String title(PlayAlertListData playlist) {
        return playlist.getTitle();
    }

    @Override
    String subtitle(PlayAlertListData playlist) {
        return songCount(playlist.getSongCount());
    }

    @Override
    Uri art(PlayAlertListData playlist) {
        // An empty image URL gives null, so the card falls back to the placeholder; any other
        // string is parsed as the art URI.
        return playlist.getImg_url().equals("") ? null : Uri.parse(playlist.getImg_url());
    }

    @Override
    void open(PlayAlertListData playlist) {
        // The raw URL string goes to the detail screen unparsed, including when it is empty.
        ConstantData.fragmentReplaceTransition(PlayListDetailFragment.newInstance(playlist.getId(), playlist.getImg_url(), playlist.getTitle()), "PlayListDetailFragment", activity);
    }
}
