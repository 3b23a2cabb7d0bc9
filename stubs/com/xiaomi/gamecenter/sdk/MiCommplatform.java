package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game center platform (its sign-in, billing and exit dialog); no Xiaomi
 * service is reached. Login answers 0 with the account of uid and a new session each time; pay
 * answers unpaid (-18003); exit answers 10001, the user's confirm. The codes can be set to try
 * the other branches.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    public int loginCode = 0;
    public String uid = "1001";
    public int payCode = -18003;
    public int exitCode = 10001;
    public MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
        lastBuyInfo = miBuyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
