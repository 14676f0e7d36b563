package best.free.apps.wirelessfmradio.remote.asynctask;

/**
 * The states of every country in the directory, each with its code and name.
 */
public class GetStatesListTask extends DirectoryTask {

    public GetStatesListTask(CallBack callBack) {
        super("states", callBack);
    }
}
