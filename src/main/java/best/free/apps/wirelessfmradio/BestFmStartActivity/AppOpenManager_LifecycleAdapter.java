/*
 * Dispatches lifecycle events to AppOpenManager without reflection: the lifecycle library calls
 * callMethods for each event, and only ON_START reaches the receiver's onStart. The onAny pass
 * returns at once, and when a MethodCallsLogger is supplied, approveCall keeps onStart from
 * running twice for one event.
 */
package best.free.apps.wirelessfmradio.BestFmStartActivity;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.mReceiver = receiver;
    }

    @java.lang.Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = (logger != null);
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
                return;
            }
        }
    }
}
