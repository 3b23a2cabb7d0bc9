package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * Stand-in for the Xiaomi platform's order: a product code and count, or an amount.
 */
public class MiBuyInfo {
    public String cpOrderId;
    public String cpUserInfo;
    public String productCode;
    public int count;
    public int amount;
    public Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
