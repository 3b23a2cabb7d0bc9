/*
 * Result listener for HttpPostTask; a JSONException thrown from onSuccess is turned into a call to
 * onFailure.
 */
package weltatra.superniu.android.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface HttpCallback {
    interface Listener {
        void onSuccess(JSONObject json) throws JSONException;

        void onFailure();
    }
}
