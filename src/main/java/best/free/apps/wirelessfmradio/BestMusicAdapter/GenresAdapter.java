/*
 * Supplies CellAdapter with a genre's name, song count and art from GenersModelData, and on a tap
 * opens GenresDetailFragment.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicFragments.GenresDetailFragment;
import best.free.apps.wirelessfmradio.BestMusicconstant.GenersModelData;

import java.util.ArrayList;

/**
 * Genre cards with their song count; a tap opens the genre's songs.
 */
public class GenresAdapter extends CellAdapter<GenersModelData> {

    public GenresAdapter(ArrayList<GenersModelData> genres, Context context, Activity activity) {
        super(genres, context, activity);
    }

    @Override
    String title(GenersModelData genre) {
        return genre.getGenerName();
    }

    @Override
    String subtitle(GenersModelData genre) {
        return songCount(genre.getSongCount());
    }

    @Override
    Uri art(GenersModelData genre) {
        // Unlike the album cards, the art comes straight from the genre object rather than being
        // built from an id.
        return genre.getGenerUri();
    }

    @Override
    void open(GenersModelData genre) {
        // Passes the genre id, the genre name and an album id kept on the genre, in that order, as
        // the detail screen's arguments.
        ConstantData.fragmentReplaceTransition(GenresDetailFragment.newInstance(genre.getGenerId(), genre.getGenerName(), genre.getAlbumId()), "GenresDetailFragment", activity);
    }
}
