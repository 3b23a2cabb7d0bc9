/*
 * Turns each SDK event into a form post to the game server and fires it on the shared pool without
 * waiting. report always sends the event name, appid, game_id, channel and uid, then appends any
 * extra name/value pairs, such as the role fields. init must run first, because game_id is read
 * through the stored context. Values come from SdkConfig at the moment report is called, so an
 * event reported before the session is emptied still carries the old uid.
 */
package weltatra.superniu.android.sdk.net;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.config.ServerConfig;
import weltatra.superniu.android.sdk.util.LogUtils;
import weltatra.superniu.android.sdk.util.SdkUtils;
import weltatra.superniu.android.sdk.util.ThreadPoolManager;

/**
 * Posts the SDK's events to the game server, with the user read from SdkConfig at the call.
 */
public class EventReporter {
    /**
     * An application context, so this static field keeps no Activity alive.
     */
    private static Context context;

    public static void init(Context context) {
        EventReporter.context = context.getApplicationContext();
    }

    public static void reportLogin() {
        report("login");
    }

    public static void reportLogout() {
        report("logout");
    }

    public static void reportRoleData() {
        SdkConfig config = SdkConfig.getInstance();
        // Role fields not set yet are null here, and HttpPostTask then sends them as the text
        // null.
        report("role", "role_id", config.getRoleId(), "role_name", config.getRoleName(), "role_level", config.getRoleLevel(),
                "server_id", config.getServerId(), "server_name", config.getServerName());
    }

    private static void report(final String event, String... fields) {
        SdkConfig config = SdkConfig.getInstance();
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("event", event));
        // Before appId is set, this sends "0".
        postData.add(new BasicNameValuePair("appid", config.getAppId() + ""));
        postData.add(new BasicNameValuePair("game_id", SdkUtils.getGameId(context)));
        postData.add(new BasicNameValuePair("channel", config.getChannel()));
        postData.add(new BasicNameValuePair("uid", config.getUid()));
        // Fields are read as name, value, name, value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last name, before anything is posted.
        for (int i = 0; i < fields.length; i += 2) {
            postData.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        String url = ServerConfig.getInstance().getBaseUrl().concat("/super/event.php");
        // The task queues itself in its constructor, so the object is not kept.
        new HttpPostTask(url, postData, ThreadPoolManager.getInstance(), new HttpCallback.Listener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Both callbacks run on a pool thread and only log; nothing reaches the game's
                // listener.
                LogUtils.i("EventReporter", event + " " + json);
            }

            @Override
            public void onFailure() {
                LogUtils.i("EventReporter", event + " failed");
            }
        });
    }
}
