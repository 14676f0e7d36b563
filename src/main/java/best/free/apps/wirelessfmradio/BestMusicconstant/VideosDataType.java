/*
 * Plain holder for one video's MediaStore values, all stored as strings.
 */
package best.free.apps.wirelessfmradio.BestMusicconstant;

public class VideosDataType {
    public String _id;
    public String filePath;
    public String title;
    public String duration;
    public String resolution;
    public String date;
}
