/*
 * Shows a two-column grid of countries that can be filtered by search text, sorted through a
 * bottom-sheet dialog and refreshed by swiping. The country list comes from the ApiDataHelper
 * singleton when it holds countries. Otherwise it comes from a GetCountriesListTask,
 * whose callback parses the JSON reply, stores the list back in ApiDataHelper and reapplies the
 * sort saved in PreferenceHelper. mCountriesData is the list shared with CountriesAdapter: sorting
 * reorders it in place, and each change is then pushed to the adapter through setDataList. Tapping
 * a country opens CountryStationsActivity, and the toolbar menu leads to share, rate, contact,
 * privacy and consent screens.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import best.free.apps.wirelessfmradio.BestFmAdapters.country.CountriesAdapter;
import best.free.apps.wirelessfmradio.BestFmDialogs.ListSortingDialog;
import best.free.apps.wirelessfmradio.BestFmModel.CountryListData;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetCountriesListTask;
import best.free.apps.wirelessfmradio.remote.datalogs.ItemOffsetDecoration;
import best.free.apps.wirelessfmradio.remote.helper.ApiDataHelper;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;
import best.free.apps.wirelessfmradio.remote.helper.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountriesActivity extends AppCompatActivity implements CountriesAdapter.ItemClickedListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener, ListSortingDialog.ItemClickListener {
    /**
     * Backing list for the adapter; onCreate fills it from the cache, onComplete replaces it with
     * a freshly parsed list, and the sort methods reorder it in place.
     */
    public List<CountryListData> mCountriesData;
    private EditText searchEditText;
    /**
     * Task built by fetchCountries; kept in a field so the progress dialog's back-key handler can
     * cancel it.
     */
    public GetCountriesListTask mGetCountriesTask;
    public CountriesAdapter mAdapter;
    public RecyclerView mCountries_rv;
    public ProgressDialog mProgressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A TextView, despite the name; it is shown instead of the grid when there is no network, the
     * server reports success 0, or the reply is empty.
     */
    public TextView mNoConnection_iv;
    public ImageView mClear_iv;

    Toolbar toolbar;

    TextView titleTextView;
    /**
     * Sort id as used by setCountriesDataAdapter (0 to 3); only set from the stored preference
     * after a fetch, so picking a sort from the dialog does not change it.
     */
    public int currentSortType = 0;




    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The clear icon is visible exactly while the search box holds text.
        if(s.length()>0) {
            mClear_iv.setVisibility(View.VISIBLE);
        } else {
            mClear_iv.setVisibility(View.GONE);
        }
        // Filtering is skipped while the list is empty, so typing before any data arrives has no
        // effect on the adapter.
        if (mAdapter != null && mCountriesData.size()>0) {
            mAdapter.getFilter().filter(s);
            // Once the query is cleared, the full list is shown again and the grid jumps back to
            // its first item rather than keeping the filtered scroll offset.
            if(s.length() == 0) {
                mCountries_rv.scrollToPosition(0);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by ListSortingDialog with the chosen sort id; the list is re-sorted at once but the
     * choice is not written to currentSortType.
     */
    @Override
    public void onItemClick(int sortTypeId) {
        setCountriesDataAdapter(sortTypeId);
    }

    /**
     * Refills mCountriesData in place from the cached list, restoring the original order used by
     * sort id 0; any failure leaves the list as it was before the exception.
     */
    private void loadCountries() {
        try {
            mCountriesData.clear();
            mCountriesData.addAll(ApiDataHelper.getInstance().getCountries());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchCountries() {
        // The callbacks below open a progress dialog when the task starts, then either close it
        // and parse the reply, or just close it on cancel or error.
        mGetCountriesTask = new GetCountriesListTask(new GetCountriesListTask.CallBack() {
            @Override
            public void onStart() {
                mProgressDialog = new ProgressDialog(CountriesActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                // Pressing back while loading cancels the task; returning false lets the dialog's
                // own back handling continue, so the dialog also closes.
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mGetCountriesTask != null) {
                                mGetCountriesTask.cancelAsync();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                // Touches outside the dialog are ignored, so only the back key can interrupt
                // loading.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onComplete(String response) {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Stops the swipe spinner as well, because the same fetch serves both the
                    // first load and pull-to-refresh.
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must carry an int "success" and a string "message"; if either
                        // is missing, the JSONException is caught and the views are left
                        // unchanged.
                        int success = jsonObject.getInt("success");
                        jsonObject.getString("message");
                        if (success == 1) {
                            if (jsonObject.has("data")) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // An empty "data" array with success 1 changes nothing, so
                                // whatever list or empty message was showing stays on screen.
                                if (data.length() > 0) {
                                    List<CountryListData> parsedData = new ArrayList<>();
                                    //Iterating the JSON array
                                    for (int i = 0; i < data.length(); i++) {
                                        //Getting json from each index of JSON array
                                        JSONObject itemData = data.getJSONObject(i);
                                        CountryListData listData = new CountryListData();
                                        // Each entry needs the keys cc, image,
                                        // total_radio_stations and c_name; one missing key aborts
                                        // the whole parse, leaving mCountriesData and the cache
                                        // untouched.
                                        listData.setCountryCode(itemData.getString("cc"));
                                        listData.setCountryFlagImage(itemData.getString("image"));
                                        listData.setCountryStationCount(itemData.getString("total_radio_stations"));
                                        listData.setCountryName(itemData.getString("c_name"));
                                        //For adding object to list
                                        parsedData.add(listData);
                                    }
                                    mCountriesData = parsedData;
                                    //store the countries list in ApiDataHelper
                                    ApiDataHelper.getInstance().setCountriesList(mCountriesData);
                                    // setCountriesDataAdapter hands the new mCountriesData to the
                                    // adapter; without it the adapter would keep the list created
                                    // in onCreate.
                                    if (mAdapter != null) {
                                        //get the sorting pref from preference
                                        currentSortType = PreferenceHelper.getCountrySortPref(getApplicationContext());
                                        //set the data to adapter based on sort type
                                        setCountriesDataAdapter(currentSortType);
                                    }
                                    mCountries_rv.setVisibility(View.VISIBLE);
                                    mNoConnection_iv.setVisibility(View.GONE);
                                }
                            }
                        } else if (success == 0) {
                            mNoConnection_iv.setVisibility(View.VISIBLE);
                            mCountries_rv.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                    mCountries_rv.setVisibility(View.GONE);
                }
            }

            // Cancel and error only close the progress UI; the grid and empty message keep their
            // previous state.
            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                }
            }


            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                }
            }
        });
    }


    //hide softkeyboard on touchEvents
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatching, so the check reacts to a touch that began while the
        // search box had focus.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates so it can
            // be compared with getLeft and getRight. Example: with w.getLeft() 10, the view at
            // screen x 50 and a touch at raw x 45, x = 45 + 10 - 50 = 5, which is less than 10, so
            // the touch counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // The keyboard is hidden only on finger-up outside the field, so taps inside the
            // search box keep it open.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                    .getBottom())) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Reports true while the active network is connected or still connecting; used only by the
     * share and rate menu items.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Calls finish explicitly after the default back handling; the up button also routes here.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allcountry_stations);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));
        titleTextView = findViewById(R.id.text_data);
        titleTextView.setText(R.string.tab_countries);


        // set click listener for sorting icon
        ImageView sortingIcon = findViewById(R.id.sort_icon);
        sortingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        mCountries_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);
        mClear_iv = findViewById(R.id.clear_icon_iv);
        mCountries_rv.setLayoutManager(new GridLayoutManager(this, 2));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.dimen_country_list_item_offset);
        mCountries_rv.addItemDecoration(itemDecoration);
        //initialize the adapter and set it the recyclerview
        mCountriesData = new ArrayList<>();
        mAdapter = new CountriesAdapter(CountriesActivity.this, mCountriesData);
        mAdapter.setClickListener(this);
        mCountries_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(CountriesActivity.this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        //use the countries listData from apiHelper when it is already available
        if (!ApiDataHelper.getInstance().getCountries().isEmpty()) {
            mCountriesData.addAll(ApiDataHelper.getInstance().getCountries());
            if (mAdapter != null) {
                mAdapter.setDataList(mCountriesData);
            } else {
                mCountries_rv.setAdapter(new CountriesAdapter(CountriesActivity.this, mCountriesData));
            }
        } else {
            //If network available then call the api
            if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                fetchCountries();
            } else {
                mNoConnection_iv.setVisibility(View.VISIBLE);
                mCountries_rv.setVisibility(View.GONE);
            }
        }
        mClear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty query, which hides this icon
                // and resets the filter before the list is fetched again.
                searchEditText.setText("");
                fetchCountries();
            }
        });
    }

    @Override
    public void onItemClicked(Object object) {
        // Network is checked before opening a country, because the next screen loads that
        // country's stations.
        if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            if (object instanceof CountryListData) {
                Intent intent = new Intent(getApplicationContext(), CountryStationsActivity.class);
                // The whole CountryListData object is passed under this key for
                // CountryStationsActivity to read.
                intent.putExtra("country_station_country_name", (CountryListData) object);
                startActivity(intent);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share:
                // Sharing needs a connection; otherwise a centred toast is shown and the item
                // still counts as handled.
                if (isOnline()) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The shared text ends with a store link built from this app's package name.
                    String body = "Hi! I'm using a " + "FM Radio Application. " + "Check it out:" + "http://play.google.com/store/apps/details?id=" + getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sendIntent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.rate:
                // open the app page in the play store
                if (isOnline()) {
                    // Opens the same store link as the share text, here through ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.contact:
                // open a mail chooser for feedback
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to mail-capable apps; the subject and
                // body are left empty for the user to fill in.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                // If no app can handle the chooser, the exception is swallowed and the tap does
                // nothing.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            case R.id.privacy:
                Intent privacyIntent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacyIntent);
                return true;
            case R.id.change_consent:
                Intent consentIntent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                consentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(consentIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            fetchCountries();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mCountries_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // A load still running ends with the screen, and so does its dialog.
        DirectoryTask.cancelWithDialog(mProgressDialog, mGetCountriesTask);
        super.onDestroy();
    }

    //For sorting the countries List by stationcount count(highest to lowest)
    private static final Comparator<Object> stationCountComparator = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = 1;
            if (lhs instanceof CountryListData) {
                if (rhs instanceof CountryListData) {
                    int lhsNumber = Integer.parseInt(((CountryListData) lhs).getCountryStationCount());
                    int rhsNumber = Integer.parseInt(((CountryListData) rhs).getCountryStationCount());
                    if (lhsNumber == rhsNumber) {
                        return 0;
                    } else if (rhsNumber < lhsNumber) {
                        return -1;
                    } else {
                        return result;
                    }
                }
            }
            return result;
        }
    };

    //For sorting the countries List by country name (A to Z)
    private static final Comparator<Object> nameAscComparator = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = 1;
            if (lhs instanceof CountryListData) {
                if (rhs instanceof CountryListData) {
                    String leftCountryName = ((CountryListData) lhs).getCountryName().toUpperCase();
                    String rightCountryName = ((CountryListData) rhs).getCountryName().toUpperCase();
                    result = leftCountryName.compareTo(rightCountryName);
                }
            }
            return result;
        }
    };

    //For sorting the countries List by country name (Z to A)
    private static final Comparator<Object> nameDescComparator = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            int result = 1;
            if (lhs instanceof CountryListData) {
                if (rhs instanceof CountryListData) {
                    String leftCountryName = ((CountryListData) lhs).getCountryName().toUpperCase();
                    String rightCountryName = ((CountryListData) rhs).getCountryName().toUpperCase();
                    result = rightCountryName.compareTo(leftCountryName);
                }
            }
            return result;
        }
    };

    // 0: default order, 1: A to Z, 2: Z to A, 3: station count
    public void setCountriesDataAdapter(int sortTypeId) {
        // Id 0 restores the order of the cached list rather than re-sorting the current one; ids 1
        // to 3 reorder mCountriesData in place; any other id changes nothing.
        if (sortTypeId == 0) {
            loadCountries();
            mAdapter.setDataList(mCountriesData);
        } else if (sortTypeId == 1) {
            Collections.sort(mCountriesData, nameAscComparator);
            mAdapter.setDataList(mCountriesData);
        } else if (sortTypeId == 2) {
            Collections.sort(mCountriesData, nameDescComparator);
            mAdapter.setDataList(mCountriesData);
        } else if (sortTypeId == 3) {
            Collections.sort(mCountriesData, stationCountComparator);
            mAdapter.setDataList(mCountriesData);
        }
    }

    public void setRefreshing(final boolean refreshing) {

        // The spinner update is posted 30 ms later on a Handler for the current thread's looper,
        // instead of being set directly from the callback. The null check covers a call made
        // before onCreate has assigned the layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }
        }, 30);

    }

    public void showBottomSheet() {
        // Opens the sort sheet for the country list; the chosen id comes back through onItemClick.
        ListSortingDialog listSortingDialog = ListSortingDialog.newInstance("Country");
        listSortingDialog.show(getSupportFragmentManager(), "TAG");
    }
}
