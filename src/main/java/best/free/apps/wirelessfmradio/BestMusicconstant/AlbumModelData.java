/*
 * Holds one album's id, title, artist name and song count, all fixed by the constructor.
 */
package best.free.apps.wirelessfmradio.BestMusicconstant;

public class AlbumModelData {
    public final long id;
    public final String title;
    public final String artistName;
    public final int songCount;

    public AlbumModelData(long id, String title, String artistName, int songCount) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.songCount = songCount;
    }
}
