/*
 * Singleton that reads the game server's base URL from manifest meta-data on every call rather
 * than caching it.
 */
package weltatra.superniu.android.sdk.config;

import weltatra.superniu.android.sdk.util.SdkUtils;

public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * The game server's base URL, from the application meta-data NNCHANNEL_SERVER_URL.
     */
    public String getBaseUrl() {
        // Needs SdkUtils.init to have run first, because the context comes from there.
        return SdkUtils.getMetaData(SdkUtils.getContext(), "NNCHANNEL_SERVER_URL");
    }
}
