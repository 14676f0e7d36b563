/*
 * Shows a two-column grid of stations titled "Festive", loads them from the server, and lets the
 * user search, sort, play, favourite and share them. getRecommendedData builds a
 * GetFestiveStationsListTask whose callback parses the JSON reply into StationModel objects. It
 * keeps two lists: mRecommendedData is what the adapter shows and sorts, and
 * mDefaultRecommendedData keeps the fetch order so the default sort can be restored.
 * Swipe-to-refresh, the clear-search icon and the sort dialog all lead back into the load or sort
 * paths. EventBus events are received only between onStart and onStop.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestGenre;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmActivity.MediaBaseActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.Genre.FeaturedStationAdapter;
import best.free.apps.wirelessfmradio.BestFmDialogs.ListSortingDialog;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetFestiveStationsListTask;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;
import best.free.apps.wirelessfmradio.remote.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for item taps, the overflow button on each item, swipe refresh
 * and the sorting dialog, so all of these callbacks are handled below.
 */
public class FestiveStationsActivity extends MediaBaseActivity implements FeaturedStationAdapter.SearchedItemChildClickedListener
        , FeaturedStationAdapter.SearchedItemClickedListener
        , SwipeRefreshLayout.OnRefreshListener, ListSortingDialog.ItemClickListener {

    /**
     * These views are toggled against each other: the grid is shown only after a non-empty array
     * is parsed, and the empty-message view is shown in every other case that changes visibility.
     */
    public RecyclerView mStations_rv;
    public TextView mNoConnection_iv;
    TextView titleTextView;
    Toolbar toolbar;
    public ProgressDialog mProgressDialog;

    //Recommended Api Task
    public GetFestiveStationsListTask mGetRecommendedTask;

    //station adapter
    public FeaturedStationAdapter mAdapter;
    /**
     * mRecommendedData is the adapter's working list and is sorted in place.
     * mDefaultRecommendedData is refilled from each parsed result, and is copied back in when the
     * default order is chosen.
     */
    public List<Object> mRecommendedData, mDefaultRecommendedData;
    public ImageView mClear_iv;
    private EditText searchEditText;
    public SwipeRefreshLayout swipeRefreshLayout;

    //For Sorting
    public interface SORT_TYPE {
        /**
         * setStationsDataAdapter compares against these values, and onItemClick passes the
         * dialog's row position straight through. So the rows of the sorting dialog must come in
         * this same order: default, ascending, descending, genre.
         */
        int DEFAULT = 0;
        int ASC = 1;
        int DESC = 2;
        int GENRE = 3;

    }

    /**
     * The default is changed only when a load completes, from
     * PreferenceHelper.getCountryStationSortPref. A dialog choice applies a sort without updating
     * this field.
     */
    public int currentSortType = SORT_TYPE.DEFAULT;// set sorting by

    //get data from recommended task
    public void getRecommendedData() {
        // Each call replaces mGetRecommendedTask, so the back-key handler below cancels only the
        // most recent task. The callback methods run the dialog, refresh and parsing steps around
        // the request.
        mGetRecommendedTask = new GetFestiveStationsListTask(new GetFestiveStationsListTask.CallBack() {
            @Override
            public void onStart() {
                // A new dialog is created on every start. The error, cancel and complete callbacks
                // dismiss whichever dialog is currently held in mProgressDialog.
                mProgressDialog = new ProgressDialog(FestiveStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                // Pressing back while the dialog is up cancels the running task, which should lead
                // to onCancel dismissing the dialog. Returning false lets the dialog's normal key
                // handling go on as well.
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {

                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetRecommendedTask != null)
                                    mGetRecommendedTask.cancelAsync();
                            }
                        } catch (Exception ignored) {

                        }
                        // Returning false means the key is not consumed, so the back press can
                        // still close the dialog directly.
                        return false;
                    }
                });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onError() {
                // The swipe spinner is stopped only inside the null check. If no dialog was ever
                // created, the refresh indicator is left as it is.
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The spinner is stopped through setRefreshing, which posts the change 30
                        // ms later rather than applying it at once.
                        setRefreshing(false);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        setRefreshing(false);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onComplete(String response) {
                // The dialog is dismissed before parsing starts, so the wait indicator disappears
                // even when the body later turns out to be malformed.
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty body is treated like having no connection: the grid is hidden
                // and the empty message is shown.
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both "success" and "message" must be present. getInt and getString throw
                        // JSONException when a key is missing, which is caught below and leaves
                        // the views unchanged. The message value is read but not used.
                        int status = jsonObject.getInt("success");
                        jsonObject.getString("message");
                        // Only status 1 with a "data" array leads to a list. Status 0 shows the
                        // empty message, and any other status changes nothing on screen.
                        if (status == 1) {
                            if (jsonObject.has("data")) {
                                Object obj = jsonObject.get("data");
                                if (obj instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // An empty array falls through without touching the views or
                                    // lists, so whatever was shown before stays visible.
                                    if (jsonArray.length() > 0) {
                                        // A new list object is filled here and then takes the
                                        // field's place, so the adapter still holds the old list
                                        // until setStationsDataAdapter hands it the new one through
                                        // setDataList.
                                        List<Object> parsedData = new ArrayList<>();

                                        // Every element needs all seven keys. If one is missing,
                                        // getString throws and parsing stops before the list or the
                                        // adapter is updated.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            StationModel stationModel = new StationModel();
                                            stationModel.setStationId(object.getString("st_id"));
                                            stationModel.setStationName(object.getString("name"));
                                            stationModel.setStationImage(object.getString("image"));
                                            stationModel.setStationGenre(object.getString("genre"));
                                            stationModel.setStationRegion(object.getString("region"));
                                            stationModel.setStationStreamLink(object.getString("st_link"));
                                            stationModel.setStationCountryName(object.getString("country_name"));

                                            //set data in list
                                            parsedData.add(stationModel);
                                        }
                                        mRecommendedData = parsedData;
                                        //saves default recommended data in case of searching
                                        if (mRecommendedData != null && mRecommendedData.size() > 0) {
                                            // The fetched order is kept here so that choosing the
                                            // default sort can restore it after an in-place sort.
                                            mDefaultRecommendedData.clear();
                                            mDefaultRecommendedData.addAll(mRecommendedData);
                                        }

                                        //Update Adapter
                                        if (mAdapter != null) {
                                            //sorting
                                            currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());

                                            //call  set dataAdapter method
                                            setStationsDataAdapter(currentSortType);
                                        }
                                        // The grid becomes visible only on this path: status 1
                                        // with a non-empty array.
                                        mNoConnection_iv.setVisibility(View.GONE);
                                        mStations_rv.setVisibility(View.VISIBLE);
                                    }
                                } else if (obj instanceof String) {
                                    // An empty string in "data" is treated as no results. A
                                    // non-empty string changes nothing on screen.
                                    String strData = jsonObject.getString("data");
                                    if (strData.length() == 0) {
                                        mStations_rv.setVisibility(View.GONE);
                                        mNoConnection_iv.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (status == 0) {
                            // A server status of 0 is shown the same way as an empty or missing
                            // response.
                            mStations_rv.setVisibility(View.GONE);
                            mNoConnection_iv.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //resets Recommended data list
    private void resetRecommendedData() {
        //resetting data list
        try {
            // Copies the saved fetch order back into the working list. The same list object is
            // kept, so the adapter's reference to it stays valid. Any exception, for example from
            // a list that was never created, is only logged.
            mRecommendedData.clear();
            mRecommendedData.addAll(mDefaultRecommendedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and view IDs are shared with other screens, so the IDs here must match that
        // shared layout.
        setContentView(R.layout.activity_recommended);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar was called with the
        // toolbar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(FestiveStationsActivity.this, R.drawable.ic_more));
        titleTextView = findViewById(R.id.text_data);
        // The toolbar's own title is hidden above, so this TextView is the only visible screen
        // title.
        titleTextView.setText("Festive");


        ImageView sortIcon = findViewById(R.id.sort_icon);

        // Tapping the sort icon opens the sorting dialog. The choice made there comes back through
        // onItemClick.
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBottomSheet();

            }
        });

        // Pulling down calls onRefresh, which reloads from the network only when a connection is
        // available.
        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mStations_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);

        // The grid uses two columns.
        mStations_rv.setLayoutManager(new GridLayoutManager(this, 2));
        // Both lists are created before the adapter and before any load, so the callbacks and the
        // search code never see them as null.
        mRecommendedData = new ArrayList<>();
        //default data will only contain list items constant
        mDefaultRecommendedData = new ArrayList<>();
        // The adapter is given the working list itself, so in-place sorting and clear/addAll act
        // on the data the adapter shows.
        mAdapter = new FeaturedStationAdapter(getApplicationContext(), mRecommendedData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mStations_rv.setAdapter(mAdapter);
        // The load starts only when a network is available. Otherwise the empty message set just
        // below stays visible until a refresh succeeds.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext()))
            getRecommendedData();
        // The empty message is shown at startup whatever the network state, and is hidden only
        // when a non-empty result is parsed.
        mNoConnection_iv.setVisibility(View.VISIBLE);
        mStations_rv.setVisibility(View.GONE);
        mClear_iv = findViewById(R.id.clear_icon_iv);

        // Searching is delegated to the adapter's searchFor on every keystroke. The working list
        // itself is not filtered here.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text to clear.
                if (s.length() > 0) {
                    mClear_iv.setVisibility(View.VISIBLE);
                } else {
                    mClear_iv.setVisibility(View.GONE);
                }

                // Searching is skipped while no stations are loaded. When the query becomes empty,
                // the grid jumps back to the first item.
                if (mAdapter != null && mRecommendedData.size() > 0) {
                    mAdapter.searchFor(s.toString());
                    if (s.length() == 0) {
                        mStations_rv.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchEditText.getText().toString().trim().length();
            }
        });

        // Clearing empties the field, drops focus, and then reloads the list from the server
        // instead of only resetting the search. This runs even without a network check.
        mClear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEditText.setText("");
                searchEditText.clearFocus();
                getRecommendedData();
            }
        });
    }

    /**
     * The "Station" argument and the "TAG" fragment tag are passed unchanged to ListSortingDialog.
     * What they mean is decided inside that dialog.
     */
    public void showBottomSheet() {
        ListSortingDialog.newInstance("Station").show(getSupportFragmentManager(), "TAG");
    }

    /**
     * The dialog's position is used directly as a SORT_TYPE value. For example, row 2 sorts by
     * name in descending order.
     */
    @Override
    public void onItemClick(int position) {
        // The preference-based currentSortType is not updated here. The next completed load
        // re-applies the saved preference instead.
        setStationsDataAdapter(position);
    }


    //Method for checking internet Connectivity
    public boolean isOnline() {
        // Reports true while a connection is established or still being set up. The share and rate
        // actions use this check.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the activity closes even when back
        // is routed here from the home button.
        super.onBackPressed();
        finish();
    }

    /**
     * Only event type 2200 is handled, and it just redraws the adapter. Events arrive only while
     * the activity is registered between onStart and onStop.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        // 2200: station list needs redrawing
        if (event.getEventType() == 2200) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The items of this menu are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    //applies the selected sort order to the station list
    public void setStationsDataAdapter(int sortBy) {

        // Any value other than 0 to 3 leaves the list and adapter unchanged.
        if (sortBy == SORT_TYPE.DEFAULT) {
            //restores the default order
            resetRecommendedData();
            // The default order is rebuilt from the saved fetch-order copy, because the other
            // cases sort the working list in place and lose the original order.
            mAdapter.setDataList(mRecommendedData);
        } else if (sortBy == SORT_TYPE.ASC) {
            //sorted by asc
            Collections.sort(mRecommendedData, stationNameComparator);
            mAdapter.setDataList(mRecommendedData);
        } else if (sortBy == SORT_TYPE.DESC) {
            //sorted by descending
            Collections.sort(mRecommendedData, stationNameDescComparator);
            mAdapter.setDataList(mRecommendedData);
        } else if (sortBy == SORT_TYPE.GENRE) {
            // The genre comparator puts its arguments in reverse, so genres come out from Z to A.
            // For example, "Rock" comes before "Pop".
            Collections.sort(mRecommendedData, stationGenreComparator);
            mAdapter.setDataList(mRecommendedData);
        }
    }


    //comparator for station name ascending
    private static final Comparator<Object> stationNameComparator = new Comparator<Object>() {

        @Override
        public int compare(Object o1, Object o2) {
            // Names are upper-cased before comparing, so "abc" and "ABC" are equal and "b" comes
            // after "A".
            if (o1 instanceof StationModel && o2 instanceof StationModel) {
                return ((StationModel) o1).getStationName().toUpperCase().compareTo(((StationModel) o2).getStationName().toUpperCase());
            } else
                return 1;
        }
    };

    //comparator for station name descending
    private static final Comparator<Object> stationNameDescComparator = new Comparator<Object>() {

        @Override
        public int compare(Object o1, Object o2) {
            // Same as the ascending comparator with the two arguments swapped, so "Zed" comes
            // before "Alpha".
            if (o1 instanceof StationModel && o2 instanceof StationModel) {
                return ((StationModel) o2).getStationName().toUpperCase().compareTo(((StationModel) o1).getStationName().toUpperCase());
            } else
                return 1;
        }
    };

    //comparator for station genre descending
    private static final Comparator<Object> stationGenreComparator = new Comparator<Object>() {

        @Override
        public int compare(Object o1, Object o2) {
            // An exception thrown while comparing, such as a null genre, is logged and the pair is
            // treated as "greater" (returns 1).
            try {
                if (o1 instanceof StationModel && o2 instanceof StationModel) {
                    return ((StationModel) o2).getStationGenre().toUpperCase().compareTo(((StationModel) o1).getStationGenre().toUpperCase());
                } else
                    return 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }
    };

    //menu selection listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case returns true to mark the item as handled. Unknown IDs go to the superclass.
        switch (item.getItemId()) {

            case R.id.share:
                // Sharing and rating need a connection. Without one, a centred short toast is
                // shown instead.
                if (isOnline()) {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The share text is built from a fixed sentence plus a store page address
                    // ending in this app's own package name.
                    i.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a FM Radio Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(i, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.rate:
                if (isOnline()) {
                    // NEW_TASK lets the store page open outside this activity's task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            // The privacy and consent screens open without any network check.
            case R.id.privacy:
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.change_consent:
                intent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            // The message/rfc822 type limits the chooser to email apps, and the subject and body
            // start empty.
            case R.id.contact:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@radioapp.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // If no activity can handle the chooser, the exception is swallowed and nothing
                // happens.
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
            // The toolbar's up button goes through the same back path, which finishes the
            // activity.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Tapping an item's secondary control opens the favourite/share popup for that position.
     */
    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        showStationPopupMenu(view, position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // A load still running ends with the screen, and so does its dialog.
        DirectoryTask.cancelWithDialog(mProgressDialog, mGetRecommendedTask);
        super.onDestroy();
    }

    /**
     * Playback starts only for a valid position, with a network connection and a connected media
     * controller. If the controller is not connected, the tap does nothing at all.
     */
    @Override
    public void onSearchedItemClicked(View view, StationModel stationModel, int position) {
        if (position != -1 && position < mRecommendedData.size()) {
            try {
                if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {

                    Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {

                    // The chosen model becomes the app's current model, and the whole working list
                    // becomes the playlist starting at this position. The player screen then
                    // opens.
                    if (isMediaControllerConnected() && stationModel != null) {
                        AppApplication.getInstance().setCurrentModel(stationModel);
                        MediaDataHelper.getInstance().setCurrentPlaylist(mRecommendedData, position);
                        MediaControllerCompat.getMediaController(FestiveStationsActivity.this).getTransportControls().play();
                        Intent playerActivity = new Intent(getApplicationContext(), NewPlayerActivity.class);
                        startActivity(playerActivity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //show popup menu for station item
    private void showStationPopupMenu(View v, final int position) {
        // The element is cast before the bounds and type checks below run, so the position must
        // already be a valid index into a list of StationModel objects.
        final StationModel stationModel = (StationModel) mRecommendedData.get(position);
        if (position != -1) {
            if (mRecommendedData.size() > position) {
                if (mRecommendedData.get(position) instanceof StationModel) {
                    if (stationModel != null) {
                        PopupMenu popup = new PopupMenu(this, v);
                        popup.inflate(R.menu.add_favourite_menu);

                        // The first item of the popup menu toggles between the "add" and "remove"
                        // favourite labels, depending on the station's current favourite state.
                        if (AppApplication.getInstance().isStationInFavorite(stationModel)) {
                            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
                        } else {
                            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
                        }
                        // The favourite action checks the state again when tapped and adds or
                        // removes the station accordingly. Share passes the station to
                        // AppApplication.
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    switch (item.getItemId()) {
                                        case R.id.id_station_menu_add_favorite:
                                            try {
                                                if (AppApplication.getInstance().isStationInFavorite(stationModel)) {
                                                    AppApplication.getInstance().removeStationFromFavorite(stationModel);
                                                } else {
                                                    AppApplication.getInstance().addToFavorite(stationModel);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case R.id.id_station_menu_share:

                                            try {
                                                AppApplication.getInstance().shareStation(stationModel);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception ignored) {
                                }
                                // Returning false marks the click as not consumed. The popup still
                                // closes in the normal way.
                                return false;
                            }
                        });


                        popup.show();
                    }
                }
            }
        }
    }

    /**
     * Swipe refresh reloads only when online. Otherwise the grid is hidden and the empty message
     * is shown.
     */
    @Override
    public void onRefresh() {
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    //sets refreshing status for swipe layout
    public void setRefreshing(final boolean refreshing) {
        // The spinner change runs 30 ms later on the looper of the thread that called this, and
        // only if the layout exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }
        }, 30);
    }

    /**
     * The touch is dispatched first. Afterwards, if an EditText had focus, the keyboard is hidden
     * when the finger lifts outside that field's bounds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        //hides the keyboard when a touch lands outside the focused text field
        View v = getCurrentFocus();
        // Focus is read before dispatch, but bounds are checked against the view focused after
        // dispatch, so a touch that moves focus is measured against the new view.
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // The raw screen position is converted into the field's parent coordinates. For
            // example, a field at screen x 100 with left 20, touched at raw x 50, gives x = 50 +
            // 20 - 100 = -30, which is left of 20 and so outside the field.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];


            // Only ACTION_UP hides the keyboard, so a drag that starts outside the field does not
            // close it midway.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;

    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
