/*
 * Requests the trending search texts; building the task sends the request at once.
 */
package best.free.apps.wirelessfmradio.remote.asynctask;

/**
 * The trending search texts.
 */
public class GetTrendingSearchTagsTask extends DirectoryTask {

    public GetTrendingSearchTagsTask(CallBack callBack) {
        super("trending", callBack);
    }
}
