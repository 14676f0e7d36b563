/*
 * Shows the radio stations of one state, passed in through the "stateData" extra, as a two-column
 * grid that the user can search, sort, page through and play. Each load builds a
 * GetStateStationListTask whose callbacks parse the JSON reply into StationModel objects and put
 * them into the shared stations list, which the CountryStationAdapter displays. The first page is
 * also copied into allStations so that sort option 0 can put the stations back in server order.
 * Scrolling to the bottom asks for the next page and appends it to both lists. The sorting dialog
 * and a pull-to-refresh both reuse these same methods.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.country.CountryStationAdapter;
import best.free.apps.wirelessfmradio.BestFmDialogs.ListSortingDialog;
import best.free.apps.wirelessfmradio.BestFmModel.StatesListModel;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetStateStationListTask;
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
 * Acts as its own text watcher, adapter click listener, refresh listener and sort-dialog listener,
 * so all of these user actions end up in methods of this activity.
 */
public class StateStationsActivity extends MediaBaseActivity implements TextWatcher, CountryStationAdapter.SearchedItemClickedListener,
        CountryStationAdapter.SearchedItemChildClickedListener,
        SwipeRefreshLayout.OnRefreshListener, ListSortingDialog.ItemClickListener {
    Toolbar toolbar;
    TextView titleView;
    private RecyclerView recyclerView;
    private TextView emptyMessageView;
    private EditText searchEditText;
    private StatesListModel state;
    /**
     * The list shown on screen: the adapter is created with this list and gets it again through
     * setDataList after every change. It is sorted in place and holds the first page followed by
     * any appended pages.
     */
    private List<Object> stations;
    /**
     * Page number used for the next request; it starts at 1 and is overwritten by the server's
     * "curentpage" value after each reply.
     */
    private int currentPage = 1;
    /**
     * Set only from the first-page reply. It stays 0 until that reply arrives, so the scroll
     * listener's currentPage <= totalPages check blocks paging until then.
     */
    private int totalPages;
    private LinearLayout loadMoreLayout;
    private ProgressDialog progressDialog;
    private ImageView clearIcon;
    private CountryStationAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageView sortIcon;
    /**
     * Copy of the stations from the first-page load and the pages appended after it, in server
     * order; resetStations copies it back into stations for sort option 0.
     */
    private List<Object> allStations;
    /**
     * Sort choice index 0 to 3, read from the saved preference after each first-page load and
     * passed to setStationsDataAdapter.
     */
    private int sortOption = 0;

    /**
     * Sorts stations by name from A to Z, ignoring case by comparing upper-cased names. For
     * example, "abc" and "ABD" compare as ABC and ABD, so "abc" comes first. If either item is not
     * a StationModel, the result is a fixed 1.
     */
    private static Comparator<Object> nameComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o, Object t1) {
            if (o instanceof StationModel && t1 instanceof StationModel) {
                StationModel a = (StationModel) o;
                StationModel b = (StationModel) t1;
                String name1 = a.getStationName();
                String name2 = b.getStationName();
                return name1.toUpperCase().compareTo(name2.toUpperCase());
            } else {
                return 1;
            }
        }
    };

    /**
     * Compares genres in reverse order (second against first, upper-cased). For example, "rock"
     * against "Jazz" gives JAZZ.compareTo(ROCK), which is below zero, so rock sorts ahead of jazz.
     * The try block turns any exception during comparison, such as one from a missing genre, into
     * a result of 1.
     */
    private static Comparator<Object> genreComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o, Object t1) {
            try {
                if (o instanceof StationModel && t1 instanceof StationModel) {
                    StationModel a = (StationModel) o;
                    StationModel b = (StationModel) t1;
                    String genre1 = a.getStationGenre();
                    String genre2 = b.getStationGenre();
                    return genre2.toUpperCase().compareTo(genre1.toUpperCase());
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }
    };

    /**
     * Same as nameComparator but with the operands swapped, so names run from Z to A.
     */
    private static Comparator<Object> reverseNameComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o, Object t1) {
            if (o instanceof StationModel && t1 instanceof StationModel) {
                StationModel a = (StationModel) o;
                StationModel b = (StationModel) t1;
                String name1 = a.getStationName();
                String name2 = b.getStationName();
                return name2.toUpperCase().compareTo(name1.toUpperCase());
            } else {
                return 1;
            }
        }
    };

    /**
     * The most recent request task. It is held here so that the back key on the progress dialog
     * can cancel it.
     */
    private GetStateStationListTask stationListTask;

    /**
     * Replaces the displayed list with the saved server order. It clears and refills the same
     * list object, so the adapter keeps pointing at it.
     */
    private void resetStations() {
        try {
            stations.clear();
            stations.addAll(allStations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the favourite/share popup for the grid item at pos. It returns without doing anything
     * if pos is -1, out of range, or not a StationModel.
     */
    private void showStationMenu(View v, int pos) {
        if (pos != -1 && stations.size() > pos) {
            if (!(stations.get(pos) instanceof StationModel))
                return;
            final StationModel station = (StationModel) stations.get(pos);
            if (station == null)
                return;
            PopupMenu pm = new PopupMenu(this, v);
            pm.inflate(R.menu.add_favourite_menu);
            // Item 0 of the menu is the favourite toggle; its title is set from the station's
            // current favourite state when the menu opens.
            if (AppApplication.getInstance().isStationInFavorite(station)) {
                pm.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
            } else {
                pm.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
            }
            pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        switch (item.getItemId()) {
                            case R.id.id_station_menu_add_favorite:
                                try {
                                    // The favourite state is checked again at click time, so the
                                    // click always does the opposite of the current state, even if
                                    // it changed while the menu was open.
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
                    } catch (Exception e) {
                    }
                    // Returning false reports the click as not consumed. Both actions have already
                    // run by this point.
                    return false;
                }
            });
            pm.show();
        }
    }

    /**
     * Requests the page in currentPage and appends its stations to the end of the displayed list.
     * This path is used by the scroll listener. Progress shows in loadMoreLayout instead of a
     * dialog.
     */
    private void getMoreStationList() {
        stationListTask = new GetStateStationListTask(state.getStateCode(), state.getStateName(),
                currentPage, new GetStateStationListTask.CallBack() {
            @Override
            public void onStart() {
                loadMoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(String result) {
                loadMoreLayout.setVisibility(View.GONE);
                // An empty reply switches to the empty-message view only when the network is down.
                // Otherwise the stations already shown stay visible.
                if (result == null || result.length() == 0) {
                    if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyMessageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        JSONObject node = new JSONObject(result);
                        int success = node.getInt("success");
                        node.getString("message");
                        // The server's page number replaces the local one, so the next scroll
                        // increments from the page actually returned.
                        currentPage = node.getInt("curentpage");
                        if (success == 1 && node.has("data")) {
                            JSONArray data = node.getJSONArray("data");
                            if (data.length() > 0) {
                                ArrayList<Object> stations = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject c = data.getJSONObject(i);
                                    StationModel s = new StationModel();
                                    s.setStationId(c.getString("st_id"));
                                    s.setStationName(c.getString("name"));
                                    s.setStationImage(c.getString("image"));
                                    s.setStationGenre(c.getString("genre"));
                                    s.setStationRegion(c.getString("region"));
                                    s.setStationStreamLink(c.getString("st_link"));
                                    s.setStationCountryName(c.getString("country_name"));
                                    s.setPaidStation(c.getString("paid_station"));
                                    s.setSubscriptionType(c.getString("subscribe_type"));
                                    stations.add(s);
                                }
                                // New stations are appended to the displayed list and to
                                // allStations. The full list is then handed to the adapter again.
                                StateStationsActivity.this.stations.addAll(stations);
                                allStations.addAll(stations);
                                if (adapter != null)
                                    adapter.setDataList(StateStationsActivity.this.stations);
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyMessageView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                try {
                    loadMoreLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                try {
                    loadMoreLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Changes the pull-to-refresh spinner after a 30 ms delay on the main-thread Handler instead
     * of at once. The null check covers a call that arrives before the layout has been bound.
     */
    private void setRefreshing(final boolean isRefresh) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(isRefresh);
            }
        }, 30);
    }

    /**
     * Applies sort option pos to stations in place and then rebinds the adapter. The options are 0
     * for server order via resetStations, 1 for name A to Z, 2 for name Z to A and 3 for the genre
     * comparator. Any other value leaves the list unchanged.
     */
    private void setStationsDataAdapter(int pos) {
        if (pos == 0) {
            resetStations();
            adapter.setDataList(stations);
        } else if (pos == 1) {
            Collections.sort(stations, nameComparator);
            adapter.setDataList(stations);
        } else if (pos == 2) {
            Collections.sort(stations, reverseNameComparator);
            adapter.setDataList(stations);
        } else if (pos == 3) {
            Collections.sort(stations, genreComparator);
            adapter.setDataList(stations);
        }
    }

    /**
     * Hides the soft keyboard when a touch that started while an EditText had focus lifts outside
     * that field. The event is always passed on first, and its result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scr[] = new int[2];
            w.getLocationOnScreen(scr);
            // Converts the raw screen coordinate into the focused view's parent coordinates so
            // that it can be compared with getLeft and getRight. For example, a view at screen x
            // 120 with left 20 and a touch at raw x 100 gives 100 + 20 - 120 = 0, which is less
            // than 20, so the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scr[0];
            float y = ev.getRawY() + w.getTop() - scr[1];
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Loads page 1 from scratch behind a modal progress dialog, used at start-up and on
     * pull-to-refresh. It replaces the displayed list and applies the saved sort order.
     */
    public void getRecommendedData() {
        currentPage = 1;
        stationListTask = new GetStateStationListTask(state.getStateCode(), state.getStateName(),
                currentPage, new GetStateStationListTask.CallBack() {

            @Override
            public void onStart() {
                progressDialog = new ProgressDialog(StateStationsActivity.this,
                        R.style.MyAlertDialogStyle);
                progressDialog.setMessage(getString(R.string.please_wait));
                // The back key cancels the running task. Returning false still lets the dialog
                // handle the key as well.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (stationListTask != null) {
                                    stationListTask.cancelAsync();
                                }
                            }
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            public void onComplete(String result) {
                // The dialog and the refresh spinner are cleared before the reply is checked, so
                // both go away whether the reply is used or not.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null || result.length() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                } else {
                    try {
                        JSONObject node = new JSONObject(result);
                        int success = node.getInt("success");
                        node.getString("message");
                        currentPage = node.getInt("curentpage");
                        // totalPages is read only here, so paging limits come from the first page
                        // alone.
                        totalPages = node.getInt("totalpages");
                        if (success == 1) {
                            if (node.has("data")) {
                                // The "data" value can be an array of stations or a string. Only
                                // an empty string switches to the empty message; a non-empty
                                // string leaves the view unchanged.
                                Object o = node.get("data");
                                if (o instanceof JSONArray) {
                                    JSONArray data = node.getJSONArray("data");
                                    if (data.length() > 0) {
                                        // A new list object takes the place of stations. The
                                        // adapter receives it through setStationsDataAdapter,
                                        // which calls setDataList.
                                        List<Object> parsedData = new ArrayList<>();
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject c = data.getJSONObject(i);
                                            StationModel s = new StationModel();
                                            s.setStationId(c.getString("st_id"));
                                            s.setStationName(c.getString("name"));
                                            s.setStationImage(c.getString("image"));
                                            s.setStationGenre(c.getString("genre"));
                                            s.setStationRegion(c.getString("region"));
                                            s.setStationStreamLink(c.getString("st_link"));
                                            s.setStationCountryName(c.getString("country_name"));
                                            s.setPaidStation(c.getString("paid_station"));
                                            s.setSubscriptionType(c.getString("subscribe_type"));
                                            parsedData.add(s);
                                        }
                                        stations = parsedData;
                                        // allStations takes the new first page in place of the old one.
                                        if (stations != null && stations.size() > 0) {
                                            allStations.clear();
                                            allStations.addAll(stations);
                                        }
                                        if (adapter != null) {
                                            // The sort order is read from the saved preference for
                                            // country station lists, so the order chosen before
                                            // carries over to new loads.
                                            sortOption = PreferenceHelper.getCountryStationSortPref(getApplicationContext());
                                            setStationsDataAdapter(sortOption);
                                        }
                                        emptyMessageView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                } else if (o instanceof String) {
                                    String dataStr = node.getString("data");
                                    if (dataStr.length() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyMessageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else if (success == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyMessageView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    setRefreshing(false);
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancel() {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Reports whether the active network is connected or connecting. It returns false when there
     * is no active network. This check gates the rate and share menu items.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Calls finish after the default back handling, so the activity is closed even if the default
     * handling did not close it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets up the toolbar, the title, the grid, the adapter and the listeners, then loads page 1
     * if a network is available. Otherwise it shows only the empty message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_stations);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(StateStationsActivity.this, R.drawable.ic_more));
        // The state comes from the launching intent. When it is missing or its name is empty, the
        // title falls back to the default string.
        state = (StatesListModel) getIntent().getSerializableExtra("stateData");
        titleView = findViewById(R.id.text_data);
        if (state == null) {
            titleView.setText(R.string.station_toolbar_default_title);
        } else {
            if (!TextUtils.isEmpty(state.getStateName())) {
                titleView.setText(state.getStateName());
            } else {
                titleView.setText(R.string.station_toolbar_default_title);
            }
        }
        sortIcon = findViewById(R.id.sort_icon);
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        emptyMessageView = findViewById(R.id.id_empty_message_iv);
        loadMoreLayout = findViewById(R.id.id_load_more_lyt);
        // Two columns; stations and allStations are created before the adapter because the adapter
        // is built with the stations list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        stations = new ArrayList<>();
        allStations = new ArrayList<>();
        adapter = new CountryStationAdapter(this, stations);
        adapter.setSearchedItemChildClickListener(this);
        adapter.setSearchedItemClickListener(this);
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(this);
        clearIcon = findViewById(R.id.clear_icon_iv);
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Paging is triggered by scroll-state changes, not by every scroll step. It fires each
        // time scrolling settles at a position where the list can no longer move down, unless a
        // further page is still loading.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reached the bottom: load the next page if there is one and none is loading
                if (!recyclerView.canScrollVertically(1) && loadMoreLayout.getVisibility() != View.VISIBLE) {
                    // nextPage increments currentPage before the check. For example, with
                    // currentPage 1 and totalPages 3 it becomes 2 and page 2 is requested; once it
                    // passes 3, no request is made.
                    nextPage();
                    if (currentPage <= totalPages) {
                        getMoreStationList();
                    }
                }
            }
        });
        // Clearing the text runs onTextChanged with an empty string, which hides the icon and
        // resets the search. Page 1 is then loaded again.
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                getRecommendedData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    /**
     * Advances currentPage by one. The value it returns is the page number before the increment.
     */
    private int nextPage() {
        return currentPage++;
    }

    /**
     * Delivered only between onStart and onStop, because registration happens there. Only event
     * type 2200 causes the grid to redraw.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        if (event.getEventType() == 2200) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by ListSortingDialog with the chosen row index, which is used directly as the sort
     * option.
     */
    @Override
    public void onItemClick(int position) {
        setStationsDataAdapter(position);
    }

    /**
     * Handles toolbar and overflow items. Rate and share need a connection and show a centred
     * toast without one; contact opens an email chooser. A missing mail app is ignored through the
     * caught ActivityNotFoundException.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.privacy:
                Intent intent_privacy = new Intent(getApplicationContext(), PrivacyPolicy.class);
                intent_privacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_privacy);
                return true;
            case R.id.change_consent:
                Intent intent_change_consent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                intent_change_consent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_change_consent);
                return true;
            case R.id.rate:
                if (isOnline()) {
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    rate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rate);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, "Hi! I'm using a FM Radio Application. Check it out:http://play.google.com/store/apps/details?id=" + getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.contact:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pull-to-refresh reloads page 1 through getRecommendedData. When offline it shows the empty
     * message instead and stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    @Override
    public void onSearchedItemChildClicked(View v, int pos) {
        showStationMenu(v, pos);
    }

    /**
     * Starts playback of the tapped station only if the position is valid, the network is up and
     * the media controller is connected. Otherwise it shows a toast or does nothing.
     */
    @Override
    public void onSearchedItemClicked(View view, StationModel searchedItem, int pos) {
        if (pos != -1 && pos < stations.size()) {
            try {
                if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    if (isMediaControllerConnected()) {
                        if (searchedItem != null) {
                            AppApplication.getInstance().setCurrentModel(searchedItem);
                            // The whole displayed list, in its current sort order, becomes the
                            // playlist starting at pos, so next and previous follow the grid
                            // order.
                            MediaDataHelper.getInstance().setCurrentPlaylist(stations, pos);
                            MediaControllerCompat.getMediaController(StateStationsActivity.this).getTransportControls().play();
                            startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Registration here is paired with unregistration in onStop, so the subscriber is registered
     * once per visible period.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        DirectoryTask.cancelWithDialog(progressDialog, stationListTask);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Shows the clear icon only while there is text. It filters through the adapter only once
     * stations are loaded, and jumps back to the top when the text is emptied.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }

        if (adapter != null && stations.size() > 0) {
            adapter.searchFor(s.toString());
            if (s.length() == 0)
                recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens the sort chooser for the "Station" list; the user's choice comes back through
     * onItemClick.
     */
    public void showBottomSheet() {
        ListSortingDialog dialog = ListSortingDialog.newInstance("Station");
        dialog.show(getSupportFragmentManager(), "TAG");
    }
}
