/*
 * Mutable holder for one song, with a plain getter and setter per field and no checks, so a field
 * never set stays 0 or null. DataBaseHelper saves every field except img_uri and reads them back
 * in a fixed column order. PlayMusicService plays path and shows title and artist in its
 * notification.
 */
package best.free.apps.wirelessfmradio.BestMusicconstant;

import android.net.Uri;

/**
 * One song as read from MediaStore, a playlist or the saved queue. img_uri is the album art of the
 * song's album.
 */
public class SongsModelData {
    long song_id;
    String title;
    String album;
    String artist;
    long duration;
    /**
     * Passed unchanged to MediaPlayer.setDataSource when the song plays.
     */
    String path;
    Uri img_uri;
    /**
     * Saved as album_id; DataBaseHelper builds playlist art from it with ConstantData.getImgUri.
     */
    long albumId;
    /**
     * Kept as text here and in the database, never parsed as a number.
     */
    String size;

    public long getSong_id() {
        return song_id;
    }

    public void setSong_id(long song_id) {
        this.song_id = song_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getImg_uri() {
        return img_uri;
    }

    public void setImg_uri(Uri img_uri) {
        this.img_uri = img_uri;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
