package best.free.apps.wirelessfmradio;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stands in for the device's media-session service, which Robolectric leaves to a do-nothing
 * system-service proxy. As the system server does, it hands a controller's transport commands
 * (play, pause, playFromSearch, skipToNext) to its session's callback stub, and a session's
 * metadata to the controllers of that session; both then arrive on their handlers, at the next idle
 * of the main looper. Its three shadows are registered for all tests in robolectric.properties.
 */
public final class ShadowMediaSessionService {

    // Held weakly, as the sessions and controllers of earlier tests are left to the collector.
    private static final Set<MediaSession> sessions = Collections.newSetFromMap(new WeakHashMap<>());
    private static final Set<MediaController> controllers = Collections.newSetFromMap(new WeakHashMap<>());

    private ShadowMediaSessionService() {
    }

    /** A session and its controllers share the binder of the session's token. */
    private static boolean sameSession(MediaSession session, MediaController controller) {
        return ReflectionHelpers.callInstanceMethod(session.getSessionToken(), "getBinder")
                == ReflectionHelpers.callInstanceMethod(controller.getSessionToken(), "getBinder");
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
            reflector(SessionReflector.class, session).__constructor__(context, tag, sessionInfo);
            sessions.add(session);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            for (MediaController controller : controllers) {
                if (sameSession(session, controller)) {
                    ((ShadowMediaController) Shadow.extract(controller)).executeOnMetadataChanged(metadata);
                }
            }
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void __constructor__(Context context, String tag, Bundle sessionInfo);
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            controllers.add(controller);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        @Implementation
        protected void play() {
            relay("onPlay");
        }

        @Implementation
        protected void pause() {
            relay("onPause");
        }

        @Implementation
        protected void playFromSearch(String query, Bundle extras) {
            relay("onPlayFromSearch", query, extras);
        }

        @Implementation
        protected void skipToNext() {
            relay("onNext");
        }

        /** Calls the stub's command with the caller's package, pid and uid before its own arguments. */
        private void relay(String command, Object... arguments) {
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            Object[] all = new Object[arguments.length + 3];
            all[0] = controller.getPackageName();
            all[1] = Process.myPid();
            all[2] = Process.myUid();
            System.arraycopy(arguments, 0, all, 3, arguments.length);
            for (MediaSession session : sessions) {
                if (sameSession(session, controller)) {
                    Object stub = ReflectionHelpers.getField(session, "mCbStub");
                    for (Method method : stub.getClass().getMethods()) {
                        if (method.getName().equals(command)) {
                            try {
                                method.invoke(stub, all);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        }
    }
}
