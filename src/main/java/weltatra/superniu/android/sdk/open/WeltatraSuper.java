/*
 * Singleton front door for the game: isLogined defers to XiaomiSdkHelper's session check, and
 * finish closes the activity it is given.
 */
package weltatra.superniu.android.sdk.open;

import android.app.Activity;
import android.content.Context;

import weltatra.superniu.android.sdk.xiaomi.XiaomiSdkHelper;

public class WeltatraSuper {
    private static final WeltatraSuper instance = new WeltatraSuper();

    public static WeltatraSuper getInstance() {
        return instance;
    }

    /**
     * The session is the user's real login state.
     */
    public boolean isLogined() {
        return XiaomiSdkHelper.getInstance().hasValidSession();
    }

    /**
     * The context must be an Activity; anything else fails the cast with ClassCastException.
     */
    public void finish(Context context) {
        ((Activity) context).finish();
    }
}
