/*
 * Shows the device's videos from MediaStore in a RecyclerView, sorted by a column and direction
 * kept in PreferencesData. Both onCreateView and the sort menu start a new FetchVideoList on the
 * thread pool. Its background step queries MediaStore and rebuilds videoList, and its UI step
 * hides the progress bar, binds a new VideoAdapter and hands the list to AppApplication. Clicks
 * come back through onClick with an adapter position and index videoList, so that field must hold
 * the list the adapter shows.
 */
package best.free.apps.wirelessfmradio.VideoPlayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.BEstMusicFunctions.ConstantData;
import best.free.apps.wirelessfmradio.BestMusicAdapter.VideoAdapter;
import best.free.apps.wirelessfmradio.BestMusicconstant.VideosDataType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.app.AppApplication;
import best.free.apps.wirelessfmradio.utils_data.OnItemClickListener;
import best.free.apps.wirelessfmradio.utils_data.PreferencesData;

import java.util.ArrayList;

public class FragmentVideoList extends Fragment implements OnItemClickListener {
    RecyclerView videoRecycler;
    VideoAdapter videoAdapter;
    /**
     * Replaced on the background thread by each fetch; onClick reads it by position.
     */
    ArrayList<VideosDataType> videoList;
    ProgressBar progressBar;
    /**
     * The fragment itself, passed to each new VideoAdapter so that row clicks reach onClick.
     */
    OnItemClickListener itemClickListener;
    AppApplication appApplication;
    PreferencesData preferences;

    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_video_list, container, false);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
        activity = getActivity();
        appApplication = (AppApplication) activity.getApplication();
        preferences = PreferencesData.getInstance(AppApplication.getInstance());
        itemClickListener = this;
        progressBar = rootview.findViewById(R.id.progressBar);
        videoRecycler = rootview.findViewById(R.id.video_recycler);
        videoRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getInstance());
        videoRecycler.setLayoutManager(layoutManager);
        // The thread pool executor lets the query run in parallel rather than waiting on
        // AsyncTask's default serial executor.
        new FetchVideoList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        return rootview;
    }

    @Override
    public void onClick(View view, int position) {
        // The row's menu view opens a popup that gets the item, its position and the adapter, so
        // its actions can act on the shown list; any other view plays the video.
        if (view.getId() == R.id.lin_menu) {
            ConstantData.popupWindow(view, getActivity(), videoList.get(position), position, "video", videoAdapter);

        } else {
            ConstantData.playVideo(getActivity(), videoList.get(position));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.videomenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Saves the chosen column and direction, which FetchVideoList reads, and loads the list again.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sort_by_az) {
            preferences.setSORTCOLUMN(MediaStore.Video.Media.DISPLAY_NAME);
            // Name sorts ascending (A to Z), while date and duration sort descending, giving
            // newest first and longest first.
            preferences.setSORTBY("ASC");
        } else if (item.getItemId() == R.id.menu_sort_by_date) {
            preferences.setSORTCOLUMN(MediaStore.Video.Media.DATE_ADDED);
            preferences.setSORTBY("DESC");
        } else if (item.getItemId() == R.id.menu_sort_by_duration) {
            preferences.setSORTCOLUMN(MediaStore.Video.Media.DURATION);
            preferences.setSORTBY("DESC");
        } else {
            return super.onOptionsItemSelected(item);
        }
        // A fresh task is needed, because an AsyncTask instance can only be executed once.
        new FetchVideoList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        return true;
    }

    // Loads the device's videos from MediaStore in the background
    public class FetchVideoList extends AsyncTask<Void, Void, ArrayList<VideosDataType>> {

        @Override
        public ArrayList<VideosDataType> doInBackground(Void... params) {
            videoList = new ArrayList<>();
            videoList.clear();
            ContentResolver cr = AppApplication.getInstance().getContentResolver();
            String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DATE_TAKEN
                    , MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME};
            // Built from the stored preferences; after choosing sort by date, for example, it
            // becomes "date_added DESC".
            String sortOrder = preferences.getSORTCOLUMN() + " " + preferences.getSORTBY();
            Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, sortOrder);
            // An empty result makes moveToFirst return false, and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    VideosDataType video = new VideosDataType();
                    // getColumnIndexOrThrow throws if a column is absent; every column read here
                    // is in the projection.
                    video._id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    video.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    // Duration (milliseconds) and date added (seconds) are kept as raw strings and
                    // are not formatted here.
                    video.duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    video.resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                    video.date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));

                    videoList.add(video);

                } while (cursor.moveToNext());

            }
            // Closes the cursor once all rows are copied into the list objects, which stay usable
            // after it is closed.
            cursor.close();
            return videoList;
        }

        @Override
        public void onPostExecute(ArrayList<VideosDataType> videosDataTypes) {
            super.onPostExecute(videosDataTypes);
            // Hidden whether or not any videos were found.
            progressBar.setVisibility(View.GONE);
            // With no videos no adapter is set, and the list stays empty.
            if (videosDataTypes.size() > 0) {
                // The application context, since the fragment may have left its activity by now.
                videoRecycler.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(AppApplication.getInstance(), R.anim.layout_animation_from_bottom));
                // A new adapter is built on each load, so a re-sort replaces the shown list
                // instead of updating the old adapter.
                videoAdapter = new VideoAdapter(AppApplication.getInstance(), videosDataTypes, itemClickListener);
                videoRecycler.setAdapter(videoAdapter);
                // The application gets the same list object that the adapter shows.
                appApplication.setVideolist(videosDataTypes);
            }
        }
    }
}
