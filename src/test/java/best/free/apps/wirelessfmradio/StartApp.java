/*
 * Drives SplashActivity the way a new user would and prints what each screen shows. The main
 * looper is advanced in half-second steps, up to 40 times. On each step, a newly shown dialog is
 * printed and its Yes view is clicked once. The first activity the splash starts is then built
 * from its intent, idled for a second, printed, and ends the run. If no activity is started within
 * the 40 steps, the run fails.
 */
package best.free.apps.wirelessfmradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start command (see README): launches SplashActivity under Robolectric with the real manifest and
 * resources, lets it run as a new user would (answering the consent form with Yes), and prints the screen it
 * reaches with its visible texts. Run it with -Dtest=StartApp; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.startProviders();
        TestSupport.bindMusicService();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        // Remembers the dialog already answered, so a form that is still the latest dialog after
        // its Yes click is not clicked again on later steps.
        Dialog answered = null;
        // 40 steps of 500 ms give the 20 s named in the failure below.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
                View yes = dialog.findViewById(R.id.lin_yes);
                System.out.println("-> tap Yes");
                yes.performClick();
                answered = dialog;
            }
            // Only activities started by the splash itself are seen here; the first one found is
            // taken as the screen reached.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Activity reached = startFor(next);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print("reached " + reached.getClass().getSimpleName(), reached.getWindow().getDecorView());
                return;
            }
        }
        throw new AssertionError("SplashActivity opened no screen in 20 s");
    }

    @SuppressWarnings("unchecked")
    private static Activity startFor(Intent intent) {
        try {
            // The intent names its target by component class name, so the class is loaded by that
            // name; a missing class fails the run as an assertion.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole and only what a user could see is printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
