/*
 * Shows the radio stations of one genre, named by the "genre" intent extra, in a two-column grid
 * with search, sorting, favourites and playback. getRecommendedData builds a
 * GetGenreStationListTask whose callbacks show a progress dialog, parse the JSON reply into
 * StationModel objects and hand them to FeaturedStationAdapter. Two lists are shared:
 * mRecommendedData is shown and sorted in place, while mDefaultRecommendedData keeps the server
 * order so sort type 0 can restore it. A sort picked in ListSortingDialog comes back through
 * onItemClick into setStationsDataAdapter. Tapping a station makes the current list the player's
 * playlist and starts playback; the EventBus subscription lives only between onStart and onStop.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestGenre;

import android.app.Activity;
import android.app.Dialog;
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
import best.free.apps.wirelessfmradio.remote.asynctask.GetGenreStationListTask;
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

public class GenreStationsActivity extends MediaBaseActivity implements FeaturedStationAdapter.SearchedItemChildClickedListener,
        FeaturedStationAdapter.SearchedItemClickedListener,
        SwipeRefreshLayout.OnRefreshListener, ListSortingDialog.ItemClickListener {
    ImageView clearIcon;
    /**
     * Copy of the last non-empty server list in its original order; it is never sorted, so
     * restoreDefaultData can rebuild the shown list from it.
     */
    public List<Object> mDefaultRecommendedData;
    public ProgressDialog mProgressDialog;
    Toolbar toolbar;
    /**
     * The list the adapter shows and the one passed as the playlist; sorting reorders it in place,
     * and a successful load replaces it with a new list object.
     */
    public List<Object> mRecommendedData;
    public RecyclerView mStations_rv;
    public TextView mNoConnection_iv;
    public SwipeRefreshLayout swipeRefreshLayout;
    TextView titleView;
    private String genre;
    /**
     * Held so the progress dialog's back key and onDestroy can cancel the running load.
     */
    public GetGenreStationListTask mGetRecommendedTask;
    public FeaturedStationAdapter mAdapter;

    /**
     * Sort codes used by setStationsDataAdapter: 0 server order, 1 name A to Z, 2 name Z to A, 3
     * genre Z to A.
     */
    public int currentSortType = 0;

    /**
     * Case-insensitive because both names are upper-cased first; any pair that is not two
     * StationModel objects compares as 1.
     */
    private static final Comparator<Object> descendingNameComparator = new Comparator<Object>() {  //sort data in descending order of station names
        @Override
        public int compare(Object o, Object t1) {
            if (o instanceof StationModel && t1 instanceof StationModel) {
                return ((StationModel) t1).getStationName().toUpperCase().compareTo(((StationModel) o).getStationName().toUpperCase());
            } else {
                return 1;
            }
        }
    };

    private static final Comparator<Object> ascendingNameComparator = new Comparator<Object>() {  //sort data in ascending order of station names
        @Override
        public int compare(Object o, Object t1) {
            if (o instanceof StationModel && t1 instanceof StationModel) {
                // Example: "rock fm" and "Jazz" become "ROCK FM" and "JAZZ"; 'R' is after 'J', so
                // the result is positive and Jazz sorts first.
                return ((StationModel) o).getStationName().toUpperCase().compareTo(((StationModel) t1).getStationName().toUpperCase());
            } else {
                return 1;
            }
        }
    };

    /**
     * Unlike the name comparators, any exception here, such as from a null genre, is logged and
     * the pair compares as 1, so the sort still finishes.
     */
    private static final Comparator<Object> descendingGenreComparator = new Comparator<Object>() {  //sort data in descending order of station genre
        @Override
        public int compare(Object o, Object t1) {
            try {
                if (o instanceof StationModel && t1 instanceof StationModel) {
                    return ((StationModel) t1).getStationGenre().toUpperCase().compareTo(((StationModel) o).getStationGenre().toUpperCase());
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
    };

    private EditText searchEditText;

    /**
     * Clears the shown list and refills it from the default copy, undoing any sort; an exception
     * is only logged, leaving the list as it was at that point.
     */
    private void restoreDefaultData() {
        try {
            mRecommendedData.clear();
            mRecommendedData.addAll(mDefaultRecommendedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bounds and type checks let a stale position, such as -1 or one past a list that has
     * since shrunk, open no menu.
     */
    private void showStationPopupMenu(View view, int adapterPosition) {
        if (adapterPosition != -1 && mRecommendedData.size() > adapterPosition && mRecommendedData.get(adapterPosition) instanceof StationModel) {
            final StationModel station = (StationModel) mRecommendedData.get(adapterPosition);
            if (station != null) {
                PopupMenu popup = new PopupMenu(GenreStationsActivity.this, view);
                //inflating menu from xml resource
                popup.inflate(R.menu.add_favourite_menu);
                // The first menu item toggles, so its title is set from the station's current
                // favourite state each time the menu opens.
                if (AppApplication.getInstance().isStationInFavorite(station)) {
                    popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
                } else {
                    popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
                }
                //adding click listener

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            switch (item.getItemId()) {
                                case R.id.id_station_menu_add_favorite:
                                    try {
                                        if (AppApplication.getInstance().isStationInFavorite(station)) {
                                            AppApplication.getInstance().removeStationFromFavorite(station);
                                        } else {
                                            AppApplication.getInstance().addToFavorite(station);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case R.id.id_station_menu_share:
                                    try {
                                        AppApplication.getInstance().shareStation(station);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } catch (Exception ignored) {

                        }
                        // Returning false reports the click as not consumed; both actions have
                        // already run by this point.
                        return false;
                    }

                });

                popup.show(); //showing popup menu
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch so the check below applies when a text field was focused
        // as the touch began.
        View v = getCurrentFocus();
        // The touch is dispatched first so the views still receive it; hiding the keyboard is
        // extra work on top.
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the field's parent coordinates. Example: field at
            // screen x 100 with left 20, touch at raw x 90 gives x = 90 + 20 - 100 = 10, which is
            // left of 20, so the keyboard hides.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when the touch ends outside the focused text field
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }
        return ret;
    }


    /**
     * Builds the load task for the current genre; its callbacks drive the progress dialog, the
     * refresh spinner and which of the grid or the empty view is visible.
     */
    public void getRecommendedData() {
        mGetRecommendedTask = new GetGenreStationListTask(new GetGenreStationListTask.CallBack() {
            @Override
            public void onCancel() {
                try {
                    // Cancel, completion and error each close the dialog and stop the swipe
                    // spinner, so neither is left on screen after any outcome.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onComplete(String result) {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty reply counts as a failed load and switches to the empty view.
                if (result == null || result.length() == 0) {
                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // "success" and "message" are both required; a missing key throws
                    // JSONException, which is only logged, so the views stay as they were.
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    if (success == 1) {
                        if (json.has("data")) {
                            Object dataObject = json.get("data");
                            boolean dataArrayType = dataObject instanceof JSONArray;
                            boolean dataStringType = dataObject instanceof String;
                            // "data" may be an array of stations or a string; an empty array
                            // changes nothing, and an empty string shows the empty view.
                            if (dataArrayType) {
                                JSONArray array = json.getJSONArray("data");
                                if (array.length() > 0) {
                                    List<Object> parsedData = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject objectInArray = array.getJSONObject(i);
                                        StationModel stationModel = new StationModel();
                                        // All seven keys are required for every station. One
                                        // missing key throws, ends the loop, and leaves the
                                        // list, the default copy and the adapter unchanged.
                                        stationModel.setStationId(objectInArray.getString("st_id"));
                                        stationModel.setStationName(objectInArray.getString("name"));
                                        stationModel.setStationImage(objectInArray.getString("image"));
                                        stationModel.setStationGenre(objectInArray.getString("genre"));
                                        stationModel.setStationRegion(objectInArray.getString("region"));
                                        stationModel.setStationStreamLink(objectInArray.getString("st_link"));
                                        stationModel.setStationCountryName(objectInArray.getString("country_name"));
                                        parsedData.add(stationModel);
                                    }
                                    mRecommendedData = parsedData;
                                    // The parsed list holds one entry per array element and the
                                    // array is non-empty here, so the default copy is always
                                    // refreshed from it.
                                    if (mRecommendedData != null && mRecommendedData.size() > 0) {
                                        mDefaultRecommendedData.clear();
                                        mDefaultRecommendedData.addAll(mRecommendedData);
                                    }
                                    if (mAdapter != null) {
                                        // A fresh load is in server order, so the saved sort
                                        // preference is applied again before the adapter gets the
                                        // list.
                                        currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());                                  //restore sort preference
                                        setStationsDataAdapter(currentSortType);                                     //sort stations
                                    }
                                    mNoConnection_iv.setVisibility(View.GONE);
                                    mStations_rv.setVisibility(View.VISIBLE);
                                }

                            } else if (dataStringType) {
                                String dataString = json.getString("data");
                                if (dataString.length() == 0) {
                                    mStations_rv.setVisibility(View.GONE);
                                    mNoConnection_iv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (success == 0) {
                        mStations_rv.setVisibility(View.GONE);
                        mNoConnection_iv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStart() {
                // A new dialog is created for each load; it is kept in the field so the other
                // callbacks and onDestroy can dismiss it.
                mProgressDialog = new ProgressDialog(GenreStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                        try {
                            // Back cancels the network task; returning false still lets the dialog
                            // handle the key as usual.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetRecommendedTask != null)
                                    mGetRecommendedTask.cancelAsync();
                            }
                        } catch (Exception ignored) {
                        }
                        return false;
                    }
                });
                // Touches outside the dialog are ignored, so back is the only way to abandon a
                // load.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        }, genre);
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True while a network is connected or still connecting; a null active network means
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling so the screen closes even if that
        // handling did not close it.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(GenreStationsActivity.this, R.drawable.ic_more));
        // The genre is both the title and the key the load task is built with.
        genre = getIntent().getStringExtra("genre");

        titleView = findViewById(R.id.text_data);
        titleView.setText(genre);
        ImageView imageView = findViewById(R.id.sort_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mStations_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);
        searchEditText.setHint("Search Station");

        // Two columns; the adapter is first bound to the empty list created just below and gets
        // the real list later through setDataList.
        mStations_rv.setLayoutManager(new GridLayoutManager(GenreStationsActivity.this, 2));
        mRecommendedData = new ArrayList<>();
        mDefaultRecommendedData = new ArrayList<>();
        mAdapter = new FeaturedStationAdapter(getApplicationContext(), mRecommendedData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mStations_rv.setAdapter(mAdapter);
        // Offline, no load is built and the empty view set next stays until a refresh or the clear
        // icon loads again.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();

        }
        // The empty view is shown up front; a successful load switches back to the grid.
        mNoConnection_iv.setVisibility(View.VISIBLE);
        mStations_rv.setVisibility(View.GONE);

        clearIcon = findViewById(R.id.clear_icon_iv);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // Filtering is skipped while there is no data, so typing before a load finishes
                // only toggles the clear icon.
                if (mAdapter != null && mRecommendedData.size() > 0) {
                    mAdapter.searchFor(s.toString());
                    // Clearing the query jumps back to the top of the full list.
                    if (s.length() == 0) {
                        mStations_rv.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the query also reloads from the network without checking connectivity,
                // unlike onRefresh; any failure ends in the dismiss callbacks.
                searchEditText.setText("");
                searchEditText.clearFocus();
                getRecommendedData();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType event) {

        // Only event type 2200 is acted on; it redraws the rows without changing the list.
        if (event.getEventType() == 2200) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(int id) {
        // The id from the sorting dialog is one of the sort codes listed on currentSortType; an
        // unknown id changes nothing.
        setStationsDataAdapter(id);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.contact:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // This type offers only apps that handle e-mail; the subject and body start empty.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@apps.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }

                return true;


            case R.id.privacy:
                i = new Intent(getApplicationContext(), PrivacyPolicy.class);
                // CLEAR_TOP reuses an existing copy of the target screen in the task rather than
                // stacking another.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;

            case R.id.change_consent:
                i = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                return true;

            case R.id.rate:
                // The store page and share text are offered only while a network is up; otherwise
                // a centred toast explains why.
                if (isOnline()) {
                    Intent i1 = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(i1);


                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:

                if (isOnline()) {
                    Intent i1 = new Intent(android.content.Intent.ACTION_SEND);
                    i1.setType("text/plain");
                    String mess = "Hi! I'm using a FM Radio Application. Check it out:"
                            + "http://play.google.com/store/apps/details?id="
                            + getPackageName();
                    i1.putExtra(Intent.EXTRA_TEXT, mess);
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(i1, "Share with Friends"));
                } else {
                    Toast toastMsg = Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    toastMsg.setGravity(Gravity.CENTER, 0, 0);
                    toastMsg.show();
                }
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Without network the pull-to-refresh spinner is stopped at once and the empty view is
        // shown.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    @Override
    public void onSearchedItemChildClicked(View view, int adapterPosition) {
        showStationPopupMenu(view, adapterPosition);
    }

    @Override
    public void onSearchedItemClicked(View view, StationModel station, int featuredStationPosition) {

        // The position must fall within the current list; the same list and position become the
        // playlist, so playback order follows the active sort.
        if (featuredStationPosition != -1 && featuredStationPosition < mRecommendedData.size()) {
            try {
                if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // If the media controller is not connected yet the tap is ignored silently.
                    if (isMediaControllerConnected()) {
                        if (station != null) {
                            // The model is stored before play so the player screen started next
                            // can read the station being played.
                            AppApplication.getInstance().setCurrentModel(station);
                            MediaDataHelper mediaDataHelper = MediaDataHelper.getInstance();
                            mediaDataHelper.setCurrentPlaylist(mRecommendedData, featuredStationPosition);
                            MediaControllerCompat.getMediaController(GenreStationsActivity.this).getTransportControls().play();
                            startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each register is matched by the unregister in onStop, since EventBus throws when an
        // already-registered subscriber registers again.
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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Posts the change 30 ms later on the looper of the calling thread, skipping it if the layout
     * is gone.
     */
    public void setRefreshing(final boolean refreshing) {
        // Update the refresh indicator on the main thread after a short delay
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
     * The parameter shadows the field and does not update it. Cases 1 to 3 sort mRecommendedData
     * in place; case 0 refills it from the default copy. Example: names "Zeta", "alpha" with code
     * 1 become "alpha", "Zeta".
     */
    public void setStationsDataAdapter(int currentSortType) {
        switch (currentSortType) {
            case 0:                                                 //Restore stations default order
                restoreDefaultData();
                mAdapter.setDataList(mRecommendedData);
                break;
            case 1:
                Collections.sort(mRecommendedData, ascendingNameComparator);
                mAdapter.setDataList(mRecommendedData);
                break;
            case 2:
                Collections.sort(mRecommendedData, descendingNameComparator);
                mAdapter.setDataList(mRecommendedData);
                break;
            case 3:
                Collections.sort(mRecommendedData, descendingGenreComparator);
                mAdapter.setDataList(mRecommendedData);
                break;

        }
    }

    /**
     * The choice made in the sheet returns through onItemClick.
     */
    public void showBottomSheet() {
        ListSortingDialog.newInstance("Station").show(getSupportFragmentManager(), "TAG");

    }

    /**
     * No-op; the text listener registered in onCreate is a separate object and does not call these
     * methods.
     */
    public void afterTextChanged(Editable editable) {

    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
