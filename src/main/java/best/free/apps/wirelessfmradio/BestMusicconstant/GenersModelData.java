/*
 * Mutable holder for one genre row. Each getter and setter reads or writes its field directly,
 * with no checks, so a field never set stays 0 or null. Nothing here links the album id to the art
 * Uri; callers must set both.
 */
package best.free.apps.wirelessfmradio.BestMusicconstant;

import android.net.Uri;

/**
 * One genre with its song count and the art of its first song's album.
 */
public class GenersModelData {
    long generId;
    String generName;
    Uri generUri;
    long albumId;
    int songCount;

    public long getGenerId() {
        return generId;
    }

    public void setGenerId(long generId) {
        this.generId = generId;
    }

    public String getGenerName() {
        return generName;
    }

    public void setGenerName(String generName) {
        this.generName = generName;
    }

    public Uri getGenerUri() {
        return generUri;
    }

    public void setGenerUri(Uri generUri) {
        this.generUri = generUri;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
