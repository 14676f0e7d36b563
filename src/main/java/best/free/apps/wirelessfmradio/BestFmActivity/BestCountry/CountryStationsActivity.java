/*
 * Shows a paged, searchable, sortable two-column grid of radio stations for one country passed in
 * the launching intent, and starts playback when a station is tapped. getRecommendedData fetches
 * the first page, replaces mRecommendedData, copies it into mDefaultRecommendedData and applies
 * the saved sort order. Reaching the bottom of the grid calls getMoreStationList, which appends
 * the next page. Both fetches go through GetCountryStationListTask, whose callbacks parse a JSON
 * reply with success, curentpage, totalpages and data fields, then switch between the grid and the
 * empty message. The adapter, search box, sort dialog, popup menu and playlist all work on the
 * same mRecommendedData list, so its order and contents are shared state.
 */
package best.free.apps.wirelessfmradio.BestFmActivity.BestCountry;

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
import best.free.apps.wirelessfmradio.BestFmActivity.MediaBaseActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.country.CountryStationAdapter;
import best.free.apps.wirelessfmradio.BestFmDialogs.ListSortingDialog;
import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetCountryStationListTask;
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

public class CountryStationsActivity extends MediaBaseActivity implements CountryStationAdapter.SearchedItemClickedListener,
        CountryStationAdapter.SearchedItemChildClickedListener, SwipeRefreshLayout.OnRefreshListener, ListSortingDialog.ItemClickListener {

    /**
     * Message view shown instead of the grid when there is no network, the reply is empty, success
     * is 0, or data is an empty string.
     */
    public TextView mNoConnection_iv;
    public RecyclerView mStations_rv;
    public CountryStationAdapter mAdapter;

    /**
     * Page count from the last first-page reply. The scroll listener stops requesting pages once
     * mPageIndex passes it. It stays 0 until a reply arrives, so no further page is requested
     * before then.
     */
    public int mTotalPages;

    public int currentSortType = 0;
    /**
     * Live list bound to the adapter. Sorting, search, the station menu and the playlist all index
     * into it. getRecommendedData swaps in a new list and hands it to the adapter through
     * setDataList.
     */
    public List<Object> mRecommendedData;
    /**
     * Stations from first-page loads in the order the server sent them, taken before any sort is
     * applied, with the pages getMoreStationList appends. Sort type 0 uses it to restore that order.
     */
    public List<Object> mDefaultRecommendedData; // Default recommended data
    public SwipeRefreshLayout swipeRefreshLayout;
    EditText searchEditText;
    ImageView clearIcon;
    /**
     * Footer shown while a further page is loading, from the task's onStart until onComplete,
     * onError or onCancel.
     */
    public LinearLayout mLoadMore_lyt;
    /**
     * Country taken from the launch intent. Its country code picks the stations that every request
     * fetches.
     */
    private CountryListData countryData;
    TextView titleView;
    Toolbar toolbar;
    /**
     * Latest request task, kept so the progress dialog's back key can cancel it. Both fetch
     * methods overwrite it.
     */
    public GetCountryStationListTask mGetRecommendedTask;
    /**
     * Blocking dialog created in the first-page task's onStart and dismissed by each of that
     * task's end callbacks.
     */
    public ProgressDialog mProgressDialog;
    /**
     * One-based page number. It is reset to 1 for a fresh load, raised by the scroll listener, and
     * then overwritten by the server's curentpage.
     */
    public int mPageIndex = 1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);

        toolbar =this.findViewById(R.id.toolBar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));

        // The title falls back to the default string both when the country is missing and when its
        // name is empty.
        countryData = (CountryListData) getIntent().getSerializableExtra("country_station_country_name");
        titleView = this.findViewById(R.id.text_data);
        if (countryData == null) {
            titleView.setText(R.string.station_toolbar_default_title);
        } else {
            if (!TextUtils.isEmpty(countryData.getCountryName())) {
                titleView.setText(countryData.getCountryName());
            } else {
                titleView.setText(R.string.station_toolbar_default_title);
            }
        }

        swipeRefreshLayout = this.findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mStations_rv = this.findViewById(R.id.country_recycler_view);
        searchEditText = this.findViewById(R.id.country_edit_text);
        mNoConnection_iv = this.findViewById(R.id.id_empty_message_iv);
        mLoadMore_lyt = this.findViewById(R.id.id_load_more_lyt);

        searchEditText.setHint("Search Station");
        ImageView sortIcon = this.findViewById(R.id.sort_icon);
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
        // Two stations per row.
        mStations_rv.setLayoutManager(new GridLayoutManager(this, 2));

        mRecommendedData = new ArrayList<>();
        mDefaultRecommendedData = new ArrayList<>();

        // The adapter starts on the empty list and receives the loaded list later through
        // setDataList.
        mAdapter = new CountryStationAdapter(this, mRecommendedData);
        mAdapter.setSearchedItemChildClickListener(this);
        mAdapter.setSearchedItemClickListener(this);
        mStations_rv.setAdapter(mAdapter);
        // Loads only when the network is up. Otherwise it shows the message and hides the grid,
        // and nothing is fetched until a pull-to-refresh.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
        }

        //load more On Scroll Event
        mStations_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the grid can move no further down. Example:
                // with mTotalPages 3 and page 1 shown, the first stop at the bottom sets the index
                // to 2 and fetches page 2. After page 3, the next stop sets it to 4 and nothing is
                // fetched. The index rises on every state change at the bottom while no page is
                // loading (no footer shown), whether or not a fetch follows.
                if (!recyclerView.canScrollVertically(1) && mLoadMore_lyt.getVisibility() != View.VISIBLE) {
                    mPageIndex++;
                    if (mPageIndex <= mTotalPages)
                        getMoreStationList();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });
        clearIcon = this.findViewById(R.id.clear_icon_iv);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box holds text.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                // Filtering is done by the adapter's searchFor and is skipped while no stations
                // are loaded. An emptied box also scrolls back to the first row.
                if (mAdapter != null && mRecommendedData.size() > 0) {
                    mAdapter.searchFor(s.toString());
                    if (s.length() == 0) {
                        mStations_rv.scrollToPosition(0);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (searchEditText.getText().toString().trim().length() == 0) {
                }
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with an empty string first. The page-1
                // reload from the server then runs with its progress dialog.
                searchEditText.setText("");
                searchEditText.clearFocus();
                getRecommendedData();
            }
        });

    }


    /**
     * Reloads page 1 for the country and replaces the shown list. countryData must be non-null,
     * because its code is read here before the task is built. The task's onStart opens the
     * progress dialog, and onComplete, onError and onCancel each close it and stop the swipe
     * spinner.
     */
    public void getRecommendedData() {
        mPageIndex = 1;
        mGetRecommendedTask = new GetCountryStationListTask(countryData.getCountryCode(), mPageIndex, new GetCountryStationListTask.CallBack() {
            @Override
            public void onComplete(String result) {

                try {
                    // The dialog and spinner are stopped before parsing, so they stop even if the
                    // reply is empty or malformed.
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null && result.length() != 0) {
                    try {

                        JSONObject jsBaseObject = new JSONObject(result);
                        // If any of success, message, curentpage or totalpages is missing, getInt
                        // or getString throws JSONException. The handler below catches it and
                        // leaves the grid as it was.
                        int success = jsBaseObject.getInt("success");
                        jsBaseObject.getString("message");
                        mPageIndex = jsBaseObject.getInt("curentpage");
                        mTotalPages = jsBaseObject.getInt("totalpages");
                        // success 1 with an array rebuilds the list, and success 1 with an empty
                        // string shows the message. success 0 shows the message. Any other value
                        // leaves the view unchanged.
                        if (success == 1) {
                            if (jsBaseObject.has("data")) {
                                Object json = jsBaseObject.get("data");
                                if (json instanceof JSONArray) {
                                    JSONArray jsonArray = jsBaseObject.getJSONArray("data");
                                    // An empty array leaves the previous list and visibility
                                    // untouched.
                                    if (jsonArray.length() > 0) {
                                        // A new list is built, so the adapter keeps showing the
                                        // old one until setStationsDataAdapter passes this one in.
                                        List<Object> parsedData = new ArrayList<Object>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Every field is read with getString, so one station
                                            // missing a key aborts the whole page through the
                                            // JSONException handler.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            StationModel model = new StationModel();
                                            model.setStationId(jsonObject.getString("st_id"));
                                            model.setStationName(jsonObject.getString("name"));
                                            model.setStationImage(jsonObject.getString("image"));
                                            model.setStationGenre(jsonObject.getString("genre"));
                                            model.setStationRegion(jsonObject.getString("region"));
                                            model.setStationStreamLink(jsonObject.getString("st_link"));
                                            model.setStationCountryName(jsonObject.getString("country_name"));
                                            parsedData.add(model);
                                        }
                                        mRecommendedData = parsedData;
                                        // The arrival order is copied before sorting, because the
                                        // sort reorders mRecommendedData in place.
                                        if (mRecommendedData != null && mRecommendedData.size() > 0) {
                                            mDefaultRecommendedData.clear();
                                            mDefaultRecommendedData.addAll(mRecommendedData);
                                        }
                                        if (mAdapter != null) {
                                            // Re-reads the saved sort type and applies it. This is
                                            // also the call that hands the new list to the
                                            // adapter.
                                            currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());
                                            setStationsDataAdapter(currentSortType);
                                        }
                                        mNoConnection_iv.setVisibility(View.GONE);
                                        mStations_rv.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The server may send data as a string instead of an array. Only
                                // an empty string switches to the message.
                                if (json instanceof String) {
                                    String data = jsBaseObject.getString("data");
                                    if (data.length() == 0) {
                                        mStations_rv.setVisibility(View.GONE);
                                        mNoConnection_iv.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        } else if (success == 0) {
                            mStations_rv.setVisibility(View.GONE);
                            mNoConnection_iv.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty reply is treated like no data.
                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                // A new dialog is made for each request. Pressing back cancels the running task
                // through cancelAsync. Returning false leaves the key unconsumed, so the dialog's
                // own back handling still runs.
                mProgressDialog = new ProgressDialog(CountryStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetRecommendedTask != null) {
                                    mGetRecommendedTask.cancelAsync();
                                }
                            }
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
                // Touching outside does not dismiss the dialog, so only back or a task callback
                // closes it.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        });
    }

    /**
     * Fetches page mPageIndex and appends it to the shown list. Only the footer is shown, with no
     * dialog. totalpages is not re-read here. Appended stations are not re-sorted; they are also
     * added to mDefaultRecommendedData.
     */
    public void getMoreStationList() {
        mGetRecommendedTask = new GetCountryStationListTask(countryData.getCountryCode(), mPageIndex, new GetCountryStationListTask.CallBack() {
            @Override
            public void onComplete(String result) {

                // The footer is hidden first, whatever the reply holds.
                mLoadMore_lyt.setVisibility(View.GONE);

                if (result != null && result.length() != 0) {
                    try {

                        JSONObject jsBaseObject = new JSONObject(result);
                        // Any value other than 1 counts as failure and leaves the list unchanged.
                        boolean success = jsBaseObject.getInt("success") == 1;
                        jsBaseObject.getString("message");

                        mPageIndex = jsBaseObject.getInt("curentpage");
                        if (success) {
                            if (jsBaseObject.has("data")) {
                                // getJSONArray throws if data arrives as a string, and the handler
                                // below catches it.
                                org.json.JSONArray jsonArray = jsBaseObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    List<StationModel> moreStations = new ArrayList<StationModel>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        StationModel model = new StationModel();
                                        model.setStationId(jsonObject.getString("st_id"));
                                        model.setStationName(jsonObject.getString("name"));
                                        model.setStationImage(jsonObject.getString("image"));
                                        model.setStationGenre(jsonObject.getString("genre"));
                                        model.setStationRegion(jsonObject.getString("region"));
                                        model.setStationStreamLink(jsonObject.getString("st_link"));
                                        model.setStationCountryName(jsonObject.getString("country_name"));
                                        moreStations.add(model);
                                    }

                                    // New stations go to the end whatever sort order is active,
                                    // and then the adapter is rebound to the whole list.
                                    mRecommendedData.addAll(moreStations);
                                    mDefaultRecommendedData.addAll(moreStations);
                                    if (mAdapter != null) {
                                        mAdapter.setDataList(mRecommendedData);
                                    }
                                    mStations_rv.setVisibility(View.VISIBLE);
                                    mNoConnection_iv.setVisibility(View.GONE);

                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty reply hides the grid only when the network is down. Otherwise the
                    // loaded stations stay visible.
                    if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                        mStations_rv.setVisibility(View.GONE);
                        mNoConnection_iv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError() {
                try {
                    mLoadMore_lyt.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                try {
                    mLoadMore_lyt.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            // The footer stays visible until one of the three end callbacks hides it.
            @Override
            public void onStart() {
                mLoadMore_lyt.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Pull-to-refresh reloads page 1. Without network it shows the message and does not fetch.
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    /**
     * Rate and share first check connectivity with isOnline and show a centered toast when
     * offline. Privacy and consent open their screens. Contact opens a mail chooser. A missing
     * mail app is ignored through the ActivityNotFoundException catch. The toolbar up arrow acts
     * like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.rate:
                if (isOnline()) {
                    // The store page address is built from this app's package name.
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The shared text carries the same store address, built from the package name.
                    share.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a FM Radio Application. Check it out:http://play.google.com/store/apps/details?id=" + this.getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.privacy:
                Intent next = new Intent(getApplicationContext(), PrivacyPolicy.class);
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(next);
                return true;

            case R.id.contact:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }

                return true;
            case R.id.change_consent:
                next = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(next);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Hides the soft keyboard when a tap ends outside the focused EditText. Focus is read before
     * dispatch to learn whether an edit box had it, and read again afterwards because the touch
     * may move focus. x and y turn raw screen coordinates into w's parent coordinates. Example: w
     * on screen at (100, 300) with left 16 and top 40, tap ending at raw (50, 320): x = 50 + 16 -
     * 100 = -34, which is below left 16, so the tap is outside and the keyboard is hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Returns true when an active network is connected or connecting. A null NetworkInfo means
     * there is no active network. Only the rate and share items use this check, and the rest of
     * the screen uses NetworkAPIHandler.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Posts the spinner change 30 ms later on a Handler bound to the calling thread's Looper. The
     * null check covers a call before the layout is found.
     */
    public void setRefreshing(final boolean refreshing) {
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
     * Event type 2200 rebinds every row without changing the data. Other types are ignored.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType event)
    {
        if (event.getEventType() == 2200) {
            if(mAdapter!=null) {
                mAdapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * The subscription lives from onStart to onStop, so events arrive only while the screen is
     * started. Registration and unregistration must stay paired.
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
        DirectoryTask.cancelWithDialog(mProgressDialog, mGetRecommendedTask);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Opens the sort dialog for stations. The chosen type comes back through onItemClick, since
     * this activity implements the dialog's ItemClickListener.
     */
    public void showBottomSheet() {
        ListSortingDialog stationSorting=ListSortingDialog.newInstance("Station");
        stationSorting.show(getSupportFragmentManager(),"TAG");
    }

    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        showStationMenu(view,position);
    }

    /**
     * Shows the favourite and share menu for the station at position in mRecommendedData.
     * Positions of -1, positions past the end, and non-station entries are ignored. The first
     * item's title shows remove or add depending on the current favourite state. That state is
     * checked again on click, so the action matches the state at that moment.
     */
    private void showStationMenu(View view, int position) {
        if (position == -1 || mRecommendedData.size() <= position || !(mRecommendedData.get(position) instanceof StationModel)) {
            return;
        }
        final StationModel station = (StationModel) mRecommendedData.get(position);
        PopupMenu popupMenu = new PopupMenu(CountryStationsActivity.this, view);
        popupMenu.inflate(R.menu.add_favourite_menu);
        if (AppApplication.getInstance().isStationInFavorite(station)) {
            popupMenu.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
        } else {
            popupMenu.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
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

                        default:
                            break;
                    }

                } catch (Exception e) {
                }
                // Returning false leaves the click unconsumed after the action has run.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Plays the tapped station, but only with network and a connected media controller. When
     * isMediaControllerConnected is false or data is null, nothing happens. The whole
     * mRecommendedData becomes the playlist, starting at position, so the current sort order
     * becomes the playback order. Playback is requested before the player screen opens.
     */
    @Override
    public void onSearchedItemClicked(View view, StationModel data, int position) {
        if (position == -1 || position >= mRecommendedData.size()) {
            return;
        }
        try {
            if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (isMediaControllerConnected() && data != null) {
                AppApplication.getInstance().setCurrentModel(data);
                MediaDataHelper.getInstance().setCurrentPlaylist(mRecommendedData,position);
                MediaControllerCompat.getMediaController(this).getTransportControls().play();
                Intent intent = new Intent(getApplicationContext(), NewPlayerActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the list in place, so the adapter and any playlist holding this list see the
     * restored order.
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
     * Applies the sort picked in the dialog. Nothing here saves it to the preference that
     * getRecommendedData reads.
     */
    @Override
    public void onItemClick(int sortType) {
        setStationsDataAdapter(sortType);
    }

    // 0: default order, 1: name ascending, 2: name descending, 3: genre
    public void setStationsDataAdapter(int sortType) {
        // Sorts in place with Collections.sort, which keeps equal items in their order. Example:
        // with type 1, "abc" and "ABC" compare equal after upper-casing and keep their relative
        // order. Type values outside 0 to 3 change nothing.
        if (sortType == 0) {
            restoreDefaultData();
            mAdapter.setDataList(mRecommendedData);
        } else if (sortType == 1) {
            Collections.sort(mRecommendedData, stationNameAscComparator);
            mAdapter.setDataList(mRecommendedData);
        } else if (sortType == 2) {
            Collections.sort(mRecommendedData, stationNameDescComparator);
            mAdapter.setDataList(mRecommendedData);
        } else if (sortType == 3) {

            Collections.sort(mRecommendedData, genreDescComparator);
            mAdapter.setDataList(mRecommendedData);
        }
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Compares upper-cased names, so the order ignores case. Example: "beat FM" against "Alpha"
     * compares "BEAT FM" with "ALPHA", so Alpha comes first. Any pair that is not two
     * StationModels compares as 1.
     */
    private static final Comparator<Object> stationNameAscComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            if(object1 instanceof StationModel && object2 instanceof StationModel )
                return ((StationModel)object1).getStationName().toUpperCase().compareTo(((StationModel)object2).getStationName().toUpperCase());
            return 1;
        }
    };
    /**
     * The arguments are swapped to give descending names, so "Zulu" comes before "Alpha".
     * Non-station pairs again give 1.
     */
    private static final Comparator<Object> stationNameDescComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            if(object1 instanceof StationModel && object2 instanceof StationModel )
                return ((StationModel)object2).getStationName().toUpperCase().compareTo(((StationModel)object1).getStationName().toUpperCase());
            return 1;
        }
    };
    /**
     * Compares object2's genre to object1's, so genres run from Z to A, ignoring case. Any
     * exception during the comparison, such as one from a null genre, is printed and yields 1.
     */
    private static final Comparator<Object> genreDescComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            try {
                if(object1 instanceof StationModel && object2 instanceof StationModel )
                    return ((StationModel)object2).getStationGenre().toUpperCase().compareTo(((StationModel)object1).getStationGenre().toUpperCase());
                return 1;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return 1;
        }
    };

}
