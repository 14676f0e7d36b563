/*
 * Supplies CellAdapter with an artist's name and a song-count line, and on a tap opens
 * ArtistDetailFragment with the artist's id and name.
 */
package best.free.apps.wirelessfmradio.BestMusicAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicFragments.ArtistDetailFragment;
import best.free.apps.wirelessfmradio.BestMusicconstant.ArtistModelData;

import java.util.List;

/**
 * Artist cards with their song count; a tap opens the artist's songs.
 */
public class ArtistSongAdapter extends CellAdapter<ArtistModelData> {

    public ArtistSongAdapter(List<ArtistModelData> artists, Context context, Activity activity) {
        super(artists, context, activity);
    }

    @Override
    String title(ArtistModelData artist) {
        return artist.name;
    }

    @Override
    String subtitle(ArtistModelData artist) {
        // songCount formats the number through the songs_count string resource held by
        // CellAdapter.
        return songCount(artist.songCount);
    }

    @Override
    Uri art(ArtistModelData artist) {
        // Artists carry no art URI, so every artist card shows the playerimgpic placeholder.
        return null;
    }

    @Override
    void open(ArtistModelData artist) {
        // The tap goes through the same transition helper as the album cards.
        ConstantData.fragmentReplaceTransition(new ArtistDetailFragment().newInstance(artist.id, artist.name), "ArtistDetailFragment", activity);
    }
}
