/*
 * Requests the directory's festive stations; building the task starts the request at once.
 */
package best.free.apps.wirelessfmradio.remote.asynctask;

/**
 * The festive stations.
 */
public class GetFestiveStationsListTask extends DirectoryTask {

    public GetFestiveStationsListTask(CallBack callBack) {
        super("stations/festive", callBack);
    }
}
