/*
 * Holds one genre as an id, a name and a color string, all Strings with plain accessors.
 */
package best.free.apps.wirelessfmradio.BestFmModel;

import java.io.Serializable;

public class GenreListData implements Serializable
{
    private String id;
    private String name;
    private String genreColor;
    /**
     * With another constructor declared, this explicit no-argument one is what keeps new
     * GenreListData() compiling; it leaves all three fields null.
     */
    public  GenreListData()
    {

    }

    public String getGenreColor() {
        return genreColor;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets only id and name; genreColor stays null until setGenreColor is called.
     */
    public GenreListData(String id, String name)
    {
        this.id = id;
        this.name = name;

    }
}
