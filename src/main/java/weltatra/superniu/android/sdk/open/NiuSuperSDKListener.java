/*
 * The single entry point for every result the SDK reports to the game, such as the init, login,
 * logout and pay outcomes.
 */
package weltatra.superniu.android.sdk.open;

import android.os.Bundle;

/**
 * The game's side: each result comes as a code, with its text under "supersdkmsg".
 */
public interface NiuSuperSDKListener {
    void finishProcess(int code, Bundle params);
}
