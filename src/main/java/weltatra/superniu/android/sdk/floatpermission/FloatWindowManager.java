/*
 * Holds at most one floating view; dismiss detaches it from the window manager and forgets it.
 */
package weltatra.superniu.android.sdk.floatpermission;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();
    private View floatView;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void dismiss() {
        // removeView throws for a view the window manager does not hold, so this check lets
        // dismiss run more than once.
        if (floatView != null && floatView.isAttachedToWindow()) {
            ((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
        }
        // Dropped even when not attached, so neither the view nor its context is kept.
        floatView = null;
    }
}
