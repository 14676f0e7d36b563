package best.free.apps.wirelessfmradio.remote.asynctask;

import best.free.apps.wirelessfmradio.app.AppApplication;

/**
 * The stations that match a search text.
 */
public class GetSearchedListTask extends DirectoryTask {

    public GetSearchedListTask(String query, CallBack callBack) {
        super("stations/search?q=" + AppApplication.getEncodedString(query), callBack);
    }
}
