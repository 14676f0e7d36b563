/*
 * Drives the video screen in Robolectric over a fake media store provider and checks what it
 * lists, how rows start playback, how sorting persists, and how it behaves with no videos or when
 * closed early. Each test goes through open, which fills the store, starts the screen, lets its
 * load finish and lays the list out so rows exist to read. Background loads run inline by default,
 * so results are ready once the main looper idles.
 */
package best.free.apps.wirelessfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import best.free.apps.wirelessfmradio.VideoPlayer.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    @Before
    public void setUp() {
        TestSupport.startProviders();
        // Runs each AsyncTask's work on the calling thread at once, so the video query has
        // finished by the time setup returns; one test swaps this for a queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Provider from the latest open, kept so a test can check that every cursor it handed out was
     * closed.
     */
    private MusicLibraryTest.MediaStoreRows media;

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    private VideoPlayerActivity open(boolean videos) {
        // Static flag read by the provider, so it must be set before the provider and screen are
        // created, and each open sets it again.
        MusicLibraryTest.MediaStoreRows.deviceHasVideos = videos;
        media = Robolectric.setupContentProvider(MusicLibraryTest.MediaStoreRows.class, "media");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        // Delivers the load results and any other posted work to the screen before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(activity);
        return activity;
    }

    private static RecyclerView laidOut(VideoPlayerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.video_recycler);
        // Gives the list a fixed 480 by 2000 size so the RecyclerView binds visible rows; without
        // a layout pass getChildCount can be zero and texts returns nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only rows bound as views, so the list must be laid out first and must fit on
        // screen.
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
        // Zero means the load closed each cursor it opened from the store.
        assertEquals(0, media.openCursors());

        // Child 1 is the second row shown, beach.mp4, which plays as id 7, while tapping child 0
        // plays party.mp4 as id 8.
        list.getChildAt(1).findViewById(R.id.lin_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_play));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content://media/external/video/media/7", play.getData().toString());
    }

    @Test
    public void tappingAVideoRowPlaysIt() {
        VideoPlayerActivity activity = open(true);
        ((RecyclerView) activity.findViewById(R.id.video_recycler)).getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content://media/external/video/media/8", play.getData().toString());
    }

    @Test
    public void theSortMenuOrdersVideosByNameAndKeepsTheOrder() {
        VideoPlayerActivity activity = open(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_sort_by_az, 0);
        // Sorting may reload the list, so the looper is idled and the list laid out again before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("beach.mp4", "party.mp4"), texts(laidOut(activity), R.id.txt_video_title));
        // the screen opened again lists them the same way
        assertEquals(Arrays.asList("beach.mp4", "party.mp4"), texts(laidOut(open(true)), R.id.txt_video_title));
    }

    @Test
    public void leavingTheScreenBeforeTheVideosLoadLeavesTheAppRunning() {
        List<Runnable> loads = new ArrayList<>();
        // Queues the load instead of running it, so the screen can be closed before its results
        // arrive.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MusicLibraryTest.MediaStoreRows.deviceHasVideos = true;
        Robolectric.setupContentProvider(MusicLibraryTest.MediaStoreRows.class, "media");
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        screen.get().getOnBackPressedDispatcher().onBackPressed();
        screen.pause().stop().destroy();
        // Runs the load after the screen is destroyed; the test passes only if delivering its
        // result throws nothing.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void noVideosLeaveAnEmptyListWithoutTheSpinner() {
        VideoPlayerActivity activity = open(false);
        RecyclerView list = activity.findViewById(R.id.video_recycler);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // With no videos the screen sets no adapter at all rather than an empty one.
        assertNull(list.getAdapter());
    }
}
