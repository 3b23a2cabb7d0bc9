/*
 * Role data the game passes to uploadRoleData, which ends up posted to the server as the role
 * event.
 */
package weltatra.superniu.android.sdk.open;

public class NiuSuperUpLoadData {
    private String roleId, roleName, serverID, serverName;
    /**
     * An int here, but SdkConfig and the posted form hold the role level as a string, so level 9
     * arrives at the server as "9".
     */
    private int roleLevel;

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
