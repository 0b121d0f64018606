package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper shared by the SDK stand-ins in stubs/ (none of them reaches a network): an ad
 * load with an empty or missing id fails, any other succeeds, and every callback comes later on
 * the main looper, never inside the call.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Later: onFailure when the id is missing, else onSuccess. */
    public static void load(String id, Runnable onSuccess, Runnable onFailure) {
        later(id == null || id.isEmpty() ? onFailure : onSuccess);
    }
}
