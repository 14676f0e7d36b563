/*
 * Requests one page of a country's stations. The country code is URL-encoded into the query, and
 * the task starts at once.
 */
package best.free.apps.wirelessfmradio.remote.asynctask;

import best.free.apps.wirelessfmradio.app.AppApplication;

/**
 * One page (from 1) of a country's stations.
 */
public class GetCountryStationListTask extends DirectoryTask {

    public GetCountryStationListTask(String countryCode, int page, CallBack callBack) {
        super("stations/country?cc=" + AppApplication.getEncodedString(countryCode) + "&page=" + page, callBack);
    }
}
