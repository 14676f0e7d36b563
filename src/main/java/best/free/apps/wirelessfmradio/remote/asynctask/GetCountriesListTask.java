package best.free.apps.wirelessfmradio.remote.asynctask;

/**
 * All countries of the directory with their station counts.
 */
public class GetCountriesListTask extends DirectoryTask {

    public GetCountriesListTask(CallBack callBack) {
        super("countries", callBack);
    }
}
