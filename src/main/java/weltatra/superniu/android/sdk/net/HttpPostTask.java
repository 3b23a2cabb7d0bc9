/*
 * The constructor only queues a runnable on the given pool and returns at once. On a pool thread,
 * that runnable url-encodes the pairs into a form body and posts it. It then parses a 200 reply as
 * one JSONObject and calls the listener once, on that same pool thread. Callers that need the main
 * thread must hand the result over themselves, for example through CallbackHandler.
 */
package weltatra.superniu.android.sdk.net;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import weltatra.superniu.android.sdk.util.LogUtils;
import weltatra.superniu.android.sdk.util.ThreadPoolManager;

/**
 * Posts the form on the pool as soon as it is built. A reply that is not a JSONObject, a status
 * other than 200 or an I/O error goes to onFailure.
 */
public class HttpPostTask {
    public HttpPostTask(final String url, final List<NameValuePair> postData, ThreadPoolManager pool, final HttpCallback.Listener listener) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null on every failure path, which is what routes the result to onFailure
                // below.
                JSONObject reply = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (NameValuePair pair : postData) {
                        // An ampersand goes only between pairs, so [event=login, uid=1001] becomes
                        // event=login&uid=1001. String.valueOf turns a null value into the text
                        // null.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Turning output on while the method is left at its default makes
                    // HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The \A delimiter makes next return the whole body as one token. An empty
                        // body throws NoSuchElementException, and text that is not an object
                        // throws JSONException; both are caught below.
                        reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    }
                } catch (Exception e) {
                    // Any exception, checked or runtime, is only logged here, leaving reply null.
                    LogUtils.i("HttpPostTask", url + " " + e);
                }
                try {
                    if (reply == null) {
                        listener.onFailure();
                    } else {
                        listener.onSuccess(reply);
                    }
                } catch (JSONException e) {
                    listener.onFailure();
                }
            }
        });
    }
}
