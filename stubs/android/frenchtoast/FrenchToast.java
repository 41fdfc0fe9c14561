// Stand-in for frenchtoast.FrenchToast (pyricau's FrenchToast, not served by Maven Central). It shows a Toast for a
// chosen length and takes it down when the app's activities pause, so toasts do not linger over other apps.
package frenchtoast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

public final class FrenchToast {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static Toast currentToast;

    private static final Runnable hideCurrent = new Runnable() {
        @Override
        public void run() {
            cancelCurrent();
        }
    };

    private FrenchToast() {
    }

    /** Hides the shown toast whenever one of the application's activities pauses. */
    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {
                cancelCurrent();
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static Toaster with(Context context) {
        return new Toaster();
    }

    private static void cancelCurrent() {
        handler.removeCallbacks(hideCurrent);
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static final class Toaster {

        /** Shown for Toast.LENGTH_LONG (3.5 s) unless a length is given. */
        private long lengthMs = 3500;

        /** Takes down the toast shown through FrenchToast, if any. */
        public void clear() {
            cancelCurrent();
        }

        public Toaster length(long length, TimeUnit unit) {
            lengthMs = unit.toMillis(length);
            return this;
        }

        /** Shows the toast in place of the current one and hides it once the length has passed. */
        public void showDipped(Toast toast) {
            cancelCurrent();
            toast.setDuration(lengthMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast = toast;
            toast.show();
            handler.postDelayed(hideCurrent, lengthMs);
        }
    }
}
