package best.free.apps.wirelessfmradio.remote.asynctask;

import android.app.Dialog;
import android.os.AsyncTask;

import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

/**
 * One GET to the station directory. The task starts as soon as it is built (on the main thread),
 * and the callbacks arrive on the main thread: onStart before the request, then onComplete with
 * the raw JSON reply, onError when the request failed, or onCancel after cancelAsync().
 */
public abstract class DirectoryTask extends AsyncTask<Void, Void, String> {

    public interface CallBack {
        void onStart();

        void onComplete(String response);

        void onError();

        void onCancel();
    }

    private final String path;
    private final CallBack callBack;

    DirectoryTask(String path, CallBack callBack) {
        this.path = path;
        this.callBack = callBack;
        execute();
    }

    @Override
    protected void onPreExecute() {
        callBack.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return NetworkAPIHandler.get(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // A failed request comes back as null.
        if (response == null) {
            callBack.onError();
        } else {
            callBack.onComplete(response);
        }
    }

    @Override
    protected void onCancelled() {
        callBack.onCancel();
    }

    public void cancelAsync() {
        cancel(true);
    }

    /**
     * Cancels a screen's loads that may still be running and closes their progress dialog, for a
     * screen that is going away. Either may be null.
     */
    public static void cancelWithDialog(Dialog dialog, DirectoryTask... tasks) {
        for (DirectoryTask task : tasks) {
            if (task != null) {
                task.cancelAsync();
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
