/*
 * Plain holder the game fills for one payment and hands to the pay call; nothing is checked here.
 */
package weltatra.superniu.android.sdk.open;

/**
 * What the game fills in for a payment; payAmount is in fen.
 */
public class NiuSuperPayParams {
    /**
     * The strings stay null until set. The test's orders set only the order id and goodCode, and
     * an empty order id makes pay stop with a toast.
     */
    private String niuOrderId, goodCode, roleId, roleName, serverName;
    /**
     * The ints default to 0. In the test, payAmount 600 with goodMultiple 2 is billed as amount 12
     * (600 × 2 / 100) under the default pay type, or as goodCode with count 2 when the pay type is
     * 2.
     */
    private int goodMultiple, payAmount, restCoinNum, roleLevel;

    public String getNiuOrderId() { return niuOrderId; }
    public void setNiuOrderId(String niuOrderId) { this.niuOrderId = niuOrderId; }
    public String getGoodCode() { return goodCode; }
    public void setGoodCode(String goodCode) { this.goodCode = goodCode; }
    public int getGoodMultiple() { return goodMultiple; }
    public void setGoodMultiple(int goodMultiple) { this.goodMultiple = goodMultiple; }
    public int getPayAmount() { return payAmount; }
    public void setPayAmount(int payAmount) { this.payAmount = payAmount; }
    public int getRestCoinNum() { return restCoinNum; }
    public void setRestCoinNum(int restCoinNum) { this.restCoinNum = restCoinNum; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
