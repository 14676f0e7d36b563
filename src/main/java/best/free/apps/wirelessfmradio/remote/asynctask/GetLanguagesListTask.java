package best.free.apps.wirelessfmradio.remote.asynctask;

/**
 * The languages of the directory's stations.
 */
public class GetLanguagesListTask extends DirectoryTask {

    public GetLanguagesListTask(CallBack callBack) {
        super("languages", callBack);
    }
}
