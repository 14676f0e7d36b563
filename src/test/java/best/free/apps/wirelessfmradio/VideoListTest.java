package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.VideoPlayer.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video tile's screen over the device's media store.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    static boolean deviceHasVideos;

    /** The device's video table; empty when the device has no videos. */
    public static class VideoRows extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, resolution TEXT,"
                    + " datetaken INTEGER, date_added INTEGER, _display_name TEXT)");
            if (deviceHasVideos) {
                db.execSQL("INSERT INTO video VALUES (7, '/video/beach.mp4', 65000, '640x480', 0, 100, 'beach.mp4'),"
                        + " (8, '/video/party.mp4', 3723000, '1280x720', 0, 200, 'party.mp4')");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestSupport.startProviders();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private VideoPlayerActivity open(boolean videos) {
        deviceHasVideos = videos;
        Robolectric.setupContentProvider(VideoRows.class, "media");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.video_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return activity;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void videosAreListedNewestFirstAndTheRowMenuPlaysOne() {
        VideoPlayerActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.video_recycler);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Arrays.asList("party.mp4", "beach.mp4"), texts(list, R.id.txt_video_title));
        assertEquals(Arrays.asList("1:02:03", "1:05"), texts(list, R.id.txt_video_duration));

        list.getChildAt(1).findViewById(R.id.lin_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_play));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content://media/external/video/media/7", play.getData().toString());
    }

    @Test
    public void noVideosLeaveAnEmptyListWithoutTheSpinner() {
        VideoPlayerActivity activity = open(false);
        RecyclerView list = activity.findViewById(R.id.video_recycler);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(list.getAdapter());
    }
}
