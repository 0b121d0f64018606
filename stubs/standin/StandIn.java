package standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in helper shared by the SDK stand-ins in stubs/ (none of them reaches a network): an ad
 * load with an empty or missing id fails, any other succeeds, and every callback comes later on
 * the main looper, never inside the call. A show displays nothing; loads and shows are logged
 * under the tag StandIn.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Later: onFailure when the id is missing, else onSuccess. */
    public static void load(String id, Runnable onSuccess, Runnable onFailure) {
        boolean missing = id == null || id.isEmpty();
        Log.d("StandIn", (missing ? "load failed: " : "loaded: ") + id);
        later(missing ? onFailure : onSuccess);
    }

    /** Logs the show of ad, then runs its shown and closed callbacks later. */
    public static void show(String ad, Runnable shownThenClosed) {
        Log.d("StandIn", "shown: " + ad);
        later(shownThenClosed);
    }
}
