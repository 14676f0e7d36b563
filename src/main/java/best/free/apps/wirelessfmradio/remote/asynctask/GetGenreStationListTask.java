package best.free.apps.wirelessfmradio.remote.asynctask;

import best.free.apps.wirelessfmradio.app.AppApplication;

/**
 * The stations of a genre, or of a language: the directory matches the name against both.
 */
public class GetGenreStationListTask extends DirectoryTask {

    public GetGenreStationListTask(CallBack callBack, String genre) {
        super("stations/genre?name=" + AppApplication.getEncodedString(genre), callBack);
    }
}
