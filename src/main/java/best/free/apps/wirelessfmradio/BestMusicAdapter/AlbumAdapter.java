/*
 * Supplies CellAdapter with an album's title, artist and art, and on a tap swaps in
 * AlbumDetailFragment for that album through ConstantData.fragmentReplaceTransition.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicFragments.AlbumDetailFragment;
import best.free.apps.wirelessfmradio.BestMusicconstant.AlbumModelData;

import java.util.List;

/**
 * Album cards: the album's art, name and artist; a tap opens the album's songs.
 */
public class AlbumAdapter extends CellAdapter<AlbumModelData> {

    public AlbumAdapter(List<AlbumModelData> albums, Context context, Activity activity) {
        super(albums, context, activity);
    }

    @Override
    String title(AlbumModelData album) {
        return album.title;
    }

    @Override
    String subtitle(AlbumModelData album) {
        return album.artistName;
    }

    @Override
    Uri art(AlbumModelData album) {
        // The art URI is built from the album id alone, the same call AlbumDetailFragment makes
        // for its header, so the card and the header load the same URI.
        return ConstantData.getImgUri(album.id);
    }

    @Override
    void open(AlbumModelData album) {
        // The id and title become the fragment's arguments, which its onCreateView reads back.
        ConstantData.fragmentReplaceTransition(AlbumDetailFragment.newInstance(album.id, album.title), "AlbumDetailFragment", activity);
    }
}
