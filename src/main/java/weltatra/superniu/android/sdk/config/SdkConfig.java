/*
 * Keeps one process-wide object holding the init settings and the current user's session,
 * real-name and role fields, all read and written through plain getters and setters. getInstance
 * hands out whichever object is current. clear replaces that object with a fresh one that carries
 * over only the three init fields. Because clear swaps the object rather than resetting it, a
 * reference taken before a clear keeps the old values and misses every later set. Callers should
 * fetch getInstance again after a clear.
 */
package weltatra.superniu.android.sdk.config;

/**
 * The app's config from init, and the logged-in user's session and role.
 */
public class SdkConfig {
    /**
     * Not final, since clear installs a new object here.
     */
    private static SdkConfig instance = new SdkConfig();
    /**
     * Defaults hold until set: 0 for appId and age, null for the strings and false for the flags.
     * This is also the state right after clear, apart from the three carried fields.
     */
    private int appId, age;
    private String appKey, channel, uid, sessionId, accessToken, roleId, roleName, roleLevel, serverId, serverName;
    private boolean realNameVerified, loginState, accountLoggedIn;

    /**
     * Synchronized on the class, the same lock clear holds, so a caller gets either the old object
     * or the fully filled new one. The setters themselves take no lock.
     */
    public static synchronized SdkConfig getInstance() {
        return instance;
    }

    /**
     * Empties the user's login and role fields; appId, appKey and channel from init stay, so the
     * next login still signs right.
     */
    public static synchronized void clear() {
        SdkConfig app = instance;
        // The new object is installed before its fields are copied in. Only the shared class lock
        // keeps getInstance callers from seeing it half filled.
        instance = new SdkConfig();
        instance.appId = app.appId;
        instance.appKey = app.appKey;
        instance.channel = app.channel;
    }

    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public boolean isRealNameVerified() { return realNameVerified; }
    public void setRealNameVerified(boolean realNameVerified) { this.realNameVerified = realNameVerified; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setLoginState(boolean loginState) { this.loginState = loginState; }
    public void setAccountLoggedIn(boolean accountLoggedIn) { this.accountLoggedIn = accountLoggedIn; }
}
