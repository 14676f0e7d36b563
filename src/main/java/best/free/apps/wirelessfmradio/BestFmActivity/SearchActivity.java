/*
 * Runs a station search screen. A query comes from the toolbar field's search key or from a tapped
 * trending-tag chip, and goes to GetSearchedListTask. The task's JSON reply is parsed into
 * StationModel items and shown in a two-column grid. While the field is blank, a panel of trending
 * tags filled by GetTrendingSearchTagsTask is shown instead of the grid. Both tasks share one
 * progress dialog field: their onStart creates it and their other callbacks dismiss it. Tapping a
 * result hands the result list and position to MediaDataHelper, starts playback through the media
 * controller and opens NewPlayerActivity. A child click opens a favorite/share popup.
 */
package best.free.apps.wirelessfmradio.BestFmActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import best.free.apps.wirelessfmradio.BestFmActivity.BestPlayer.NewPlayerActivity;
import best.free.apps.wirelessfmradio.BestFmAdapters.SearchStationAdapter;
import best.free.apps.wirelessfmradio.BestFmModel.StationModel;
import best.free.apps.wirelessfmradio.BestFmStartActivity.ChangeConsent_Activity;
import best.free.apps.wirelessfmradio.BestFmStartActivity.PrivacyPolicy;
import best.free.apps.wirelessfmradio.BestFmUtils.EventBusMessageType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.media.utils.MediaDataHelper;
import best.free.apps.wirelessfmradio.remote.asynctask.DirectoryTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetSearchedListTask;
import best.free.apps.wirelessfmradio.remote.asynctask.GetTrendingSearchTagsTask;
import best.free.apps.wirelessfmradio.remote.helper.NetworkAPIHandler;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the adapter's item and child click listener and as the search
 * field's editor action listener, so all user input paths below end in methods of this class.
 */
public class SearchActivity extends MediaBaseActivity implements SearchStationAdapter.SearchedItemChildClickedListener,
        SearchStationAdapter.SearchedItemClickedListener, TextView.OnEditorActionListener {

    public RecyclerView mSearch_rv;
    /**
     * Holds the current results as plain Objects. Each completed search replaces the list instead
     * of filling it, so the adapter only sees new results through setDataList. Because items are
     * typed Object, showStationMenu checks instanceof before casting.
     */
    public List<Object> mSearchData;
    public SearchStationAdapter mAdapter;
    public TextView mSearchEmpty_tv;
    /**
     * Shared by the search and trending tasks. Each onStart overwrites it, so later dismiss calls
     * reach only the most recently created dialog.
     */
    public ProgressDialog mProgressDialog;
    public EditText mSearch_edt;
    public ImageView mClear_iv;
    /**
     * Kept in a field so the progress dialog's back-key handler can cancel the running search;
     * mTrendingSearchTask below plays the same role for the tag request.
     */
    public GetSearchedListTask mGetSearchedTask;
    public GetTrendingSearchTagsTask mTrendingSearchTask;
    public ChipGroup mTrendingSearchChipGroup;
    /**
     * Container of the trending chips. The callbacks toggle it against the results grid and the
     * empty-result message.
     */
    public LinearLayout mTrendingSearch_cl;
    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // The Up arrow enabled here is handled in both onOptionsItemSelected (android.R.id.home)
        // and onSupportNavigateUp, and both end in onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));

        mTrendingSearch_cl = findViewById(R.id.trending_searches_cl);
        mTrendingSearchChipGroup = findViewById(R.id.search_tags_cg);

        mSearch_rv = findViewById(R.id.search_rv);
        // Two columns, so results fill the grid in rows of two.
        mSearch_rv.setLayoutManager(new GridLayoutManager(this, 2));
        mSearchData = new ArrayList<>();
        // The adapter starts with this empty list. Later results reach it only through
        // setDataList, because mSearchData is reassigned rather than mutated.
        mAdapter = new SearchStationAdapter(this, mSearchData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mSearch_rv.setAdapter(mAdapter);

        mSearchEmpty_tv = findViewById(R.id.id_search_heading);

        mSearch_edt = findViewById(R.id.toolbar_search_edt);
        mClear_iv = findViewById(R.id.clear_icon_iv);

        mSearch_edt.setOnEditorActionListener(this);
        mSearch_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The raw length is used without trimming, so a field holding only spaces still
                // shows the clear icon.
                if (charSequence.length() > 0) {
                    mClear_iv.setVisibility(View.VISIBLE);
                } else {
                    mClear_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check trims the text, so clearing the field or leaving only whitespace hides
                // the grid and brings back the trending panel. The empty message text is blanked,
                // but its visibility is left as it was.
                if (mSearch_edt.getText().toString().trim().length() == 0) {
                    mSearch_rv.setVisibility(View.GONE);
                    mSearchEmpty_tv.setText("");
                    mTrendingSearch_cl.setVisibility(View.VISIBLE);
                }

            }
        });
        mClear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher above, which hides the grid and shows
                // the trending panel before getTrendingData reloads the chips. Unlike onCreate,
                // this path does not check the network first.
                mSearch_edt.setText("");
                mSearchEmpty_tv.setText("");
                mSearch_edt.clearFocus();
                getTrendingData();
            }
        });

        // Hide the keyboard when the list is touched
        mSearch_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the touch continue to the RecyclerView, so scrolling and
                // item clicks still work after the keyboard is hidden.
                return false;
            }
        });

        // Trending tags are requested only if the network is up at creation; otherwise the panel
        // stays without chips until the clear icon is tapped.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getTrendingData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.popup_example_menu, menu);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            // Only the IME search action is consumed. It returns true even when the query is blank
            // or there is no network, so the key is swallowed without a request. Any other action
            // returns false, leaving default handling to the field.
            case EditorInfo.IME_ACTION_SEARCH:
                String searchString = mSearch_edt.getText().toString().trim();
                if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())
                        && searchString.length() != 0) {
                    getSearchedData(searchString);
                }
                return true;
            default:
                return false;
        }
    }


    /**
     * EventBus subscriber. An event of type 2200 redraws every bound row without changing the
     * list. Other event types are ignored, and a null adapter is skipped.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType message) {
        if (message.getEventType() == 2200) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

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
        DirectoryTask.cancelWithDialog(mProgressDialog, mGetSearchedTask, mTrendingSearchTask);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_consent:
                Intent consentIntent = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                // CLEAR_TOP brings an existing instance of the target activity forward and drops
                // activities above it, instead of stacking a new copy.
                consentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(consentIntent);
                return true;
            case R.id.contact:
                // Opens a chooser for mail apps with a fixed recipient and an empty subject and
                // body. If no activity can take the intent, the exception is swallowed and the
                // item still counts as handled.
                try {
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(
                            android.content.Intent.EXTRA_EMAIL,
                            new String[]{"support@mail.example"});
                    intent.putExtra(
                            android.content.Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException anfe) {

                }
                return true;
            case R.id.privacy:
                Intent privacyIntent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacyIntent);
                return true;
            case R.id.rate:
                // The store page opens only when isOnline reports a network; otherwise a centered
                // short toast is shown. NEW_TASK is added because the intent leaves this app.
                if (isOnline()) {
                    String storeUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rateIntent);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The share text ends with a store link built from the package name, so the
                    // link follows whatever package the app is installed under.
                    String shareBody = "Hi! I'm using a FM Radio Application. Check it out:" +
                            "http://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sharingIntent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Ids not matched above, including any other inflated menu item, fall through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        // A child view click inside a result row opens the per-station popup anchored to that
        // view.
        showStationMenu(view, position);
    }

    @Override
    public void onSearchedItemClicked(View view, StationModel model, int position) {
        // A position of -1 is ignored, and positions at or beyond the list size are skipped, so a
        // click on a row from a replaced list cannot index past the end.
        if (position == -1) {
            return;
        }
        if (position < mSearchData.size()) {
            try {
                // The checks run in order: a finishing activity returns at once; no network shows
                // a toast; playback starts only with a connected media controller and a non-null
                // model. If the controller is not connected, nothing happens.
                if (isFinishing()) {
                    return;
                } else if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else if (isMediaControllerConnected() && model != null) {
                    // The model, position and the whole result list are stored before play() is
                    // sent. For example, tapping item 3 of 10 results records position 3 and
                    // passes all 10 items as the playlist starting at 3.
                    AppApplication.getInstance().setCurrentModel(model);
                    MediaDataHelper.getInstance().setCurrentPosition(position);
                    MediaDataHelper.getInstance().setCurrentPlaylist(mSearchData, position);
                    MediaControllerCompat.getMediaController(SearchActivity.this).
                            getTransportControls().play();
                    startActivity(new Intent(getApplicationContext(), NewPlayerActivity.class));
                }
            } catch (Exception e) {
                // Any exception in this chain is printed and swallowed, so a failed play request
                // leaves the user on the search screen.
                e.printStackTrace();
            }
        }
    }

    private void showStationMenu(View view, int position) {
        if (position == -1) {
            return;
        }
        // The bounds and type checks run before the cast, so a non-station entry or a position
        // past the end shows no popup.
        if (mSearchData.size() <= position ||
                !(mSearchData.get(position) instanceof StationModel)) {
            return;
        }
        final StationModel station = (StationModel) mSearchData.get(position);
        if (station == null) return;
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.add_favourite_menu);
        // The first menu item's title reflects the favorite state when the menu is built, so one
        // item serves both to add and to remove.
        if (AppApplication.getInstance().isStationInFavorite(station)) {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
        } else {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    switch (item.getItemId()) {
                        case R.id.id_station_menu_add_favorite:
                            //Toggle favorite
                            try {
                                // The favorite state is read again at click time, so the toggle
                                // acts on the current state even if it changed while the popup was
                                // open.
                                if (AppApplication.getInstance().isStationInFavorite(station)) {
                                    AppApplication.getInstance().removeStationFromFavorite(station);
                                } else {
                                    AppApplication.getInstance().addToFavorite(station);
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                            // Every branch returns false, so the listener never reports a menu
                            // click as consumed.
                            return false;
                        case R.id.id_station_menu_share:
                            try {
                                AppApplication.getInstance().shareStation(station);
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                            return false;
                        default:
                            break;
                    }
                } catch (Exception ignore) {
                }
                return false;
            }
        });
        popup.show();

    }

    /**
     * Builds the search task for the given query with callbacks that drive the dialog and the
     * result views. It is stored in mGetSearchedTask so the dialog's back key can reach it.
     */
    public void getSearchedData(String searchString) {
        mGetSearchedTask = new GetSearchedListTask(searchString, new GetSearchedListTask.CallBack() {
            @Override
            public void onStart() {
                // A new dialog is made per request and cannot be dismissed by an outside tap. The
                // back key calls cancelAsync, and returning false lets the dialog still handle the
                // key itself.
                mProgressDialog = new ProgressDialog(SearchActivity.this);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {

                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetSearchedTask != null) mGetSearchedTask.cancelAsync();
                            }
                        } catch (Exception e) {

                        }
                        return false;
                    }
                });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

            }

            @Override
            public void onComplete(String result) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // A null or empty reply leaves every view as it was once the dialog is closed.
                if (result == null || result.length() == 0) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when "success" is missing or not numeric, which
                    // leads to the error message in the catch block.
                    int success = jsonObject.getInt("success");
                    // The results are parsed into a new list, which replaces mSearchData only
                    // together with the adapter's list. If success is 1 but there is no "data"
                    // key, the list, the adapter and the views are left unchanged.
                    List<Object> searchData = new ArrayList<>();
                    if (success == 1) {
                        //getting json array
                        if (jsonObject.has("data")) {
                            JSONArray jArrayObj = jsonObject.getJSONArray("data");
                            if (jArrayObj.length() > 0) {
                                searchData = new ArrayList<>();
                                // Every element must have all seven string keys. One missing key
                                // throws, ends the loop and shows the error text, and the partly
                                // built list never reaches mSearchData or the adapter.
                                for (int i = 0; i < jArrayObj.length(); i++) {
                                    JSONObject obj = jArrayObj.getJSONObject(i);
                                    StationModel model = new StationModel();
                                    model.setStationId(obj.getString("st_id"));
                                    model.setStationName(obj.getString("name"));
                                    model.setStationImage(obj.getString("image"));
                                    model.setStationGenre(obj.getString("genre"));
                                    model.setStationRegion(obj.getString("region"));
                                    model.setStationStreamLink(obj.getString("st_link"));
                                    model.setStationCountryName(obj.getString("country_name"));
                                    searchData.add(model);
                                }
                                mSearchData = searchData;
                                if (mAdapter != null) {
                                    mAdapter.setDataList(mSearchData);
                                }
                                // With results present, the trending panel and the empty message
                                // hide and the grid shows.
                                mTrendingSearch_cl.setVisibility(View.GONE);
                                mSearchEmpty_tv.setVisibility(View.GONE);
                                mSearch_rv.setVisibility(View.VISIBLE);
                            } else {
                                // An empty "data" array hides both the grid and the trending panel
                                // and shows the no-results text.
                                mSearch_rv.setVisibility(View.GONE);
                                mTrendingSearch_cl.setVisibility(View.GONE);
                                mSearchEmpty_tv.setVisibility(View.VISIBLE);
                                mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                            }
                        }
                    } else {
                        // Any success value other than 1 is treated the same as an empty result.
                        mTrendingSearch_cl.setVisibility(View.GONE);
                        mSearchEmpty_tv.setVisibility(View.VISIBLE);
                        mSearch_rv.setVisibility(View.GONE);
                        mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the grid's visibility is left as it was; only the trending
                    // panel hides and the error text shows.
                    mTrendingSearch_cl.setVisibility(View.GONE);
                    mSearchEmpty_tv.setVisibility(View.VISIBLE);
                    mSearchEmpty_tv.setText(getString(R.string.search_error_dec));
                }
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Creates the trending-tag task with callbacks that fill the chip group. It is stored in
     * mTrendingSearchTask so the dialog's back key can cancel it.
     */
    public void getTrendingData() {
        mTrendingSearchTask = new GetTrendingSearchTagsTask(new GetTrendingSearchTagsTask.CallBack() {
            @Override
            public void onStart() {
                // Same dialog setup as the search request, but built with the MyAlertDialogStyle
                // theme.
                mProgressDialog = new ProgressDialog(SearchActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {

                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mTrendingSearchTask != null) mTrendingSearchTask.cancelAsync();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(String result) {

                // Dismiss is skipped while the activity is finishing, which avoids touching a
                // dialog whose window is being torn down.
                if (!(SearchActivity.this.isFinishing()) && (mProgressDialog != null) && (mProgressDialog.isShowing())) {
                    mProgressDialog.dismiss();
                }

                if (result == null || result.length() == 0) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        //getting json array
                        if (jsonObject.has("data")) {
                            JSONArray jArrayObj = jsonObject.getJSONArray("data");
                            if (jArrayObj.length() > 0) {
                                // Old chips are removed only when the new array has entries, so an
                                // empty, failed or malformed reply keeps the previous chips.
                                mTrendingSearchChipGroup.removeAllViews();
                                for (int i = 0; i < jArrayObj.length(); i++) {
                                    JSONObject obj = jArrayObj.getJSONObject(i);
                                    Chip chip = new Chip(mTrendingSearchChipGroup.getContext());
                                    chip.setText(obj.getString("search_text"));
                                    // Chip ids are the array indexes, so for three tags the ids
                                    // are 0, 1 and 2.
                                    chip.setId(i);
                                    chip.setTextColor(getResources().getColor(R.color.search_text_lm));
                                    chip.setChipBackgroundColor(getResources().getColorStateList(R.color.browser_actions_bg_grey));
                                    // A chip tap copies its text into the field and searches
                                    // directly, without the network check used by the keyboard
                                    // search action.
                                    chip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mSearch_edt.setText(chip.getText().toString());
                                            getSearchedData(chip.getText().toString());
                                        }
                                    });
                                    mTrendingSearchChipGroup.addView(chip);
                                    // These run on every loop pass, so the panel shows and the
                                    // empty message hides once at least one chip is added.
                                    mTrendingSearch_cl.setVisibility(View.VISIBLE);
                                    mSearchEmpty_tv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }


    /**
     * Asks ConnectivityManager for the active network; a network that is still connecting counts
     * as online. Only the rate and share menu items use this, while the search paths use
     * NetworkAPIHandler.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar Up navigation takes the same path as the back button.
        onBackPressed();
        return true;
    }

}
