/*
 * Carries results from worker threads to the main thread: each message sent to this handler goes
 * to the single MessageCallback when the main looper runs it.
 */
package weltatra.superniu.android.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands each message to the callback on the main looper. The context may still be null when this
 * is built, so it is not used.
 */
public class CallbackHandler extends Handler {
    private final MessageCallback callback;

    public interface MessageCallback {
        void onMessage(Message message);
    }

    public CallbackHandler(Context context, MessageCallback callback) {
        // Bound to the main looper explicitly, so it can be built on a thread without a looper,
        // where the no-argument Handler constructor would throw.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // There is no null check here, so a null callback throws at this point, on the main
        // thread.
        callback.onMessage(msg);
    }
}
