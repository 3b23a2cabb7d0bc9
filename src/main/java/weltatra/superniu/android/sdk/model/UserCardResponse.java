/*
 * Reads the server reply with opt calls, so a missing or mistyped key gives a default instead of
 * throwing.
 */
package weltatra.superniu.android.sdk.model;

import org.json.JSONObject;

/**
 * The game server's answer to the user-card (real-name) check: code 0 is success.
 */
public class UserCardResponse {
    private final JSONObject json;

    public UserCardResponse(JSONObject json) {
        this.json = json;
    }

    public boolean isSuccess() {
        // A missing code reads as -1, which counts as failure.
        return json.optInt("code", -1) == 0;
    }

    public boolean isRealNameVerified() {
        // An absent key gives false.
        return json.optBoolean("realname");
    }

    public int getAge() {
        // An absent key gives 0, the same as an unset age in SdkConfig.
        return json.optInt("age");
    }
}
