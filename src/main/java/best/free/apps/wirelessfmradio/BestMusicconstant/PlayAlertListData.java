/*
 * Mutable holder for a playlist entry's id, image URL, title and song count, filled through
 * setters and read through getters. It has no constructor or validation, so unset strings stay
 * null and the count stays 0.
 */
package best.free.apps.wirelessfmradio.BestMusicconstant;

public class PlayAlertListData {
    String id ;
    String imgUrl ;
    String title ;
    int songCount;

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return imgUrl;
    }

    public int getSongCount() {
        return songCount;
    }

    public String getTitle() {
        return title;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String url) {
        this.imgUrl = url;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }


    public void setTitle(String title) {
        this.title = title;
    }



}
