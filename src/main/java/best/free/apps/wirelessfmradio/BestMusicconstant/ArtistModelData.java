/*
 * Immutable value holding an artist's id, name, album count and song count; the no-argument
 * constructor fills every field with a placeholder.
 */
package best.free.apps.wirelessfmradio.BestMusicconstant;

public class ArtistModelData {
    public final long id;
    public final String name;
    public final int songCount;
    public final int albumCount;
    /**
     * Placeholder: -1 for the id and both counts, and an empty name.
     */
    public ArtistModelData() {
        this.id = -1;
        this.name = "";
        this.songCount = -1;
        this.albumCount = -1;
    }
    public ArtistModelData(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }
}
