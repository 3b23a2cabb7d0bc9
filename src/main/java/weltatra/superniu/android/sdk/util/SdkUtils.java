/*
 * Static helpers over one application context stored by init: toasts, string resources, manifest
 * meta-data, a seconds timestamp and process exit. showToast, getString and getStringId use the
 * stored context and need init first. getGameId and getMetaData take the context as an argument
 * instead.
 */
package weltatra.superniu.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class SdkUtils {
    private static Context context;

    public static void init(Context context) {
        SdkUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void showToast(String msg) {
        // Call this from the main thread, since Toast needs a thread with a looper.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "NNCHANNEL_GAMEID");
    }

    public static String getTimestamp() {
        // Whole seconds, truncated: for example, 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The application meta-data value as a string; aapt stores numbers such as "2" as integers.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An absent key comes back as the text null rather than as null.
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is looked up, so this branch mainly answers the checked
            // exception.
            return "";
        }
    }

    public static void exitApp(Context context) {
        // Kills the current process at once; the context argument is not used.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static int getStringId(String name) {
        // Returns 0 when no string resource has that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
