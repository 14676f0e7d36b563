package best.free.apps.wirelessfmradio.remote.asynctask;

/**
 * The genres of the directory's stations.
 */
public class GetGenresListTask extends DirectoryTask {

    public GetGenresListTask(CallBack callBack) {
        super("genres", callBack);
    }
}
