package best.free.apps.wirelessfmradio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What the device does for the app before a test starts, and what a test leaves behind. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Robolectric creates no manifest ContentProviders; the app needs these two as a device starts them. */
    public static void startProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lets the late lifecycle events of the process land, so they don't reach the next test. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
