package best.free.apps.wirelessfmradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.media.MediaBrowserServiceCompat;

import best.free.apps.wirelessfmradio.media.service.MusicService;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** What the device does for the app before a test starts, and what a test leaves behind. */
public final class TestSupport {

    private static final Map<String, String> directoryUrls = new HashMap<>();

    private TestSupport() {
    }

    public static String startDirectory() throws IOException {
        return startDirectory("stubs/directory/stations.txt");
    }

    /**
     * Starts the station directory stand-in with the README's command on a free loopback port, once for all the
     * tests that use the stations file, and gives its base address. The process ends with the test run.
     */
    public static synchronized String startDirectory(String stationsFile) throws IOException {
        String directoryUrl = directoryUrls.get(stationsFile);
        if (directoryUrl == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process directory = new ProcessBuilder(java, "stubs/directory/StationDirectoryServer.java", "0", stationsFile)
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(directory::destroy));
            String line = new BufferedReader(new InputStreamReader(directory.getInputStream())).readLine();
            // "Station directory on http://127.0.0.1:PORT/ (...)"
            directoryUrl = line.substring(line.indexOf("http://"), line.indexOf("/ (") + 1);
            directoryUrls.put(stationsFile, directoryUrl);
        }
        return directoryUrl;
    }

    /** Robolectric creates no manifest ContentProviders; the app needs these two as a device starts them. */
    public static void startProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static MusicService service;

    /** Robolectric binds no service by itself: creates MusicService and binds the screens to it, as a device does. */
    public static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        // Held as the system holds a bound service: its binder keeps only a weak reference to it.
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    /** Lets the late lifecycle events of the process land, so they don't reach the next test. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
