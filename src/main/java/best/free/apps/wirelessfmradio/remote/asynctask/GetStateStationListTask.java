/*
 * Requests one page of a state's stations. The code and the name are both URL-encoded and sent,
 * followed by the plain page number.
 */
package best.free.apps.wirelessfmradio.remote.asynctask;

import best.free.apps.wirelessfmradio.app.AppApplication;

/**
 * One page (from 1) of a state's stations.
 */
public class GetStateStationListTask extends DirectoryTask {

    public GetStateStationListTask(String stateCode, String stateName, int page, CallBack callBack) {
        super("stations/state?code=" + AppApplication.getEncodedString(stateCode)
                + "&name=" + AppApplication.getEncodedString(stateName) + "&page=" + page, callBack);
    }
}
