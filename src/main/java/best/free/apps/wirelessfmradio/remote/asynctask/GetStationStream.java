package best.free.apps.wirelessfmradio.remote.asynctask;

import android.os.AsyncTask;

import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a station id into its station (name, logo, genre, stream link) through the directory.
 * It starts as soon as it is built; the listener is called on the main thread. The model handed
 * to onStreamResponse is null when the station is unknown or the request failed.
 */
public class GetStationStream extends AsyncTask<Void, Void, StationModel> {

    public interface OnStationStreamListener {
        void onStart();

        void onCancel();

        void onStreamResponse(StationModel model, String id);
    }

    private final String stationId;
    private final OnStationStreamListener listener;

    public GetStationStream(String stationId, OnStationStreamListener listener) {
        this.stationId = stationId;
        this.listener = listener;
        execute();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected StationModel doInBackground(Void... voids) {
        try {
            JSONObject reply = new JSONObject(NetworkAPIHandler.get("station?id=" + AppApplication.getEncodedString(stationId)));
            Object data = reply.get("data");
            if (reply.getInt("success") != 1 || !(data instanceof JSONArray) || ((JSONArray) data).length() == 0) {
                return null;
            }
            return toStation(((JSONArray) data).getJSONObject(0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A station object of the directory's replies.
     */
    public static StationModel toStation(JSONObject station) throws JSONException {
        StationModel model = new StationModel();
        model.setStationId(station.getString("st_id"));
        model.setStationName(station.getString("name"));
        model.setStationImage(station.getString("image"));
        model.setStationGenre(station.getString("genre"));
        model.setStationRegion(station.getString("region"));
        model.setStationStreamLink(station.getString("st_link"));
        model.setStationCountryName(station.getString("country_name"));
        return model;
    }

    @Override
    protected void onPostExecute(StationModel model) {
        listener.onStreamResponse(model, stationId);
    }

    @Override
    protected void onCancelled() {
        listener.onCancel();
    }

    public void cancel() {
        cancel(true);
    }
}
