/*
 * Bridges a game's calls to the Xiaomi game SDK (MiCommplatform) and reports results back through
 * one NiuSuperSDKListener. The host must call init with an Activity, then markInitialized, before
 * login does anything. A successful login stores uid and session, then messageHandler runs a
 * server real-name check; every outcome of that check ends in saveLoginInfo, which writes
 * SdkConfig and sends the login-success callback. Payment, exit and logout go through the Xiaomi
 * SDK or SdkConfig and report their outcomes as listener codes via notifyListener.
 */
package weltatra.superniu.android.sdk.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.config.ServerConfig;
import weltatra.superniu.android.sdk.floatpermission.FloatWindowManager;
import weltatra.superniu.android.sdk.model.UserCardResponse;
import weltatra.superniu.android.sdk.net.CallbackHandler;
import weltatra.superniu.android.sdk.net.EventReporter;
import weltatra.superniu.android.sdk.net.HttpCallback;
import weltatra.superniu.android.sdk.net.HttpPostTask;
import weltatra.superniu.android.sdk.util.LogUtils;
import weltatra.superniu.android.sdk.util.Md5Utils;
import weltatra.superniu.android.sdk.util.SdkUtils;
import weltatra.superniu.android.sdk.util.StringUtils;
import weltatra.superniu.android.sdk.util.ThreadPoolManager;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperSDKListener;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiSdkHelper {
    /**
     * Created on the first getInstance call and reused afterwards, so the instance fields below
     * hold state across the whole session.
     */
    private static XiaomiSdkHelper instance;
    /**
     * Receives every notifyListener call; it is set by init or setSdkListener and has to be
     * non-null before any toast method runs.
     */
    public static NiuSuperSDKListener sdkListener = null;
    /**
     * Stored by init and only read back by getAppVersion.
     */
    private static int appVersion = 0;

    /**
     * Message code that toastHandler reacts to; messages with any other code are ignored.
     */
    private static int toastMessageWhat = 10000000;
    /**
     * Shows message.obj as a toast, but only for messages whose what equals toastMessageWhat.
     */
    static CallbackHandler toastHandler = new CallbackHandler(SdkUtils.getContext(),new CallbackHandler.MessageCallback() {
        @Override
        public void onMessage(Message message) {
            if(toastMessageWhat==message.what){
                SdkUtils.showToast(message.obj.toString());
            }
        }
    });
    /**
     * Filled in by the Xiaomi login callback on code 0 and read later when messageHandler handles
     * codes 30000 and 30001.
     */
    private String uid = "";
    private String sessionId = "";
    /**
     * Written by the verifyUserCard callbacks and read by messageHandler's 30001 case; every
     * failure path resets them to false and 0.
     */
    private boolean realNameVerified = false;
    private int verifiedAge = 0;

    public static XiaomiSdkHelper getInstance() {
        if (instance == null) {
            instance = new XiaomiSdkHelper();
        }
        return instance;
    }

    public void onCreate(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onCreate");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i("NiuSuperSDKHelper", "onConfigurationChanged");
    }

    /**
     * Hides the floating window whenever the host activity stops.
     */
    public void onStop(Context context) {
        LogUtils.i("NiuSuperSDKHelper","onStop");
        FloatWindowManager.getInstance().dismiss();
    }


    public void onDestroy(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onDestroy");

    }

    public void onResume(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onResume");
    }

    public void onPause(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onPause");
    }

    public void onStart(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onStart");
    }

    public void onRestart(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onRestart");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("NiuSuperSDKHelper", "onActivityResult");
    }

    public void onNewIntent(Intent intent) {
        LogUtils.i("NiuSuperSDKHelper", "onNewIntent");
    }

    /**
     * Back press does not return immediately; it opens the Xiaomi exit flow, and the app only
     * closes if that flow reports code 10001.
     */
    public void onBackPressed(Context context) {
        LogUtils.i("NiuSuperSDKHelper", "onBackPressed");
       exitGame(context);
    }

    public void onLaunch(Context context) {
    }

    /**
     * Context has to be an Activity, because it is cast for the Xiaomi SDK call and for the
     * permission request. The channel is fixed to "xiaomi", and that value is later sent to the
     * server in verifyUserCard.
     */
    public void init(Context context, int appId, String appKey, int appVersion, NiuSuperSDKListener niuSuperSDKListener) {

        SdkUtils.init(context);
        XiaomiSdkHelper.sdkListener = niuSuperSDKListener;
        XiaomiSdkHelper.appVersion = appVersion;
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setAppKey(appKey);
        SdkConfig.getInstance().setChannel("xiaomi");
        MiCommplatform.getInstance().onMainActivityCreate((Activity) context);
        EventReporter.init(context);
        // READ_PHONE_STATE is requested at runtime only on API 23 and above, only if it is not yet
        // granted, and uses request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }
    private boolean initialized = false;
    /**
     * Sends the init-success callback before setting the flag that unlocks login.
     */
    public void markInitialized(){
        showInitSuccessToast();
        initialized = true;
    }
    public void setSdkListener(NiuSuperSDKListener niuSuperSDKListener){
        XiaomiSdkHelper.sdkListener = niuSuperSDKListener;
    }
    /**
     * Before markInitialized has run, this only writes a log line and the listener receives no
     * callback.
     */
    public void login(Context context){
        if(!initialized){
            LogUtils.i("DoLogin","can`t dologin berfore inited");
        }else{
            MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    // The Xiaomi result code picks a messageHandler code. -18006 sends nothing,
                    // -12 maps to 20000, 0 maps to 30000, and -102 or any other code maps to
                    // 10000.
                    switch (code) {
                        case -18006:
                            break;
                        case -102:
                            messageHandler.sendEmptyMessage(10000);
                            break;
                        case -12:
                            messageHandler.sendEmptyMessage(20000);
                            break;
                        // uid and session are stored before 30000 is sent, so the handler reads
                        // the fresh values.
                        case 0:
                            uid = miAccountInfo.getUid();
                            sessionId = miAccountInfo.getSessionId();
                            messageHandler.sendEmptyMessage(30000);
                            break;
                        default:
                            messageHandler.sendEmptyMessage(10000);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the helper. Xiaomi and HTTP callbacks go through it to reach UI and listener
     * work.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    showToast("登陆失败");
                    break;
                case 20000:
                    showToast("取消登录");
                    break;
                // uid is passed twice, as the user id and also as the value used for the access
                // token.
                case 30000:
                    verifyUserCard(uid, sessionId, uid);
                    break;
                // Last step of login; it runs after every real-name check, whether it succeeded or
                // failed.
                case 30001:
                    saveLoginInfo(uid, sessionId, uid, realNameVerified, verifiedAge);
                    break;
                case 40000:
                    showSuccessToast("购买成功");
                    break;
                case 70000:
                    showFailToast("购买失败");
                    break;
                case 80000:
                    showFailToast("取消购买");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts appid, game_id, channel, uid, session, timestamps and a signature to the server's user
     * card endpoint. The reply only fills realNameVerified and verifiedAge. accessToken is not
     * sent.
     */
    public void verifyUserCard(String uid, String sessionid, String accessToken) {
        //用户授权成功后回调的uid和session;
        String url = ServerConfig.getInstance().getBaseUrl().concat("/super/xiaomi_user_card.php"); //服务器的包含实名认证在内的登录方法
        String game_id = SdkUtils.getGameId(SdkUtils.getContext());
        String timestamps = SdkUtils.getTimestamp();
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("appid", SdkConfig.getInstance().getAppId() + ""));
        postData.add(new BasicNameValuePair("game_id", game_id));
        postData.add(new BasicNameValuePair("channel", SdkConfig.getInstance().getChannel()));
        postData.add(new BasicNameValuePair("uid", uid));
        postData.add(new BasicNameValuePair("session", sessionid));
        postData.add(new BasicNameValuePair("timestamps", timestamps));
        // The signature is the lowercased MD5 of appId, uid, session, timestamp and appKey joined
        // with nothing between them, in that order. For example, appId 12, uid "u1", session "s",
        // timestamp "100" and key "k" hash "12u1s100k". The server must join the values the same
        // way to match.
        String sign = Md5Utils.md5(SdkConfig.getInstance().getAppId() + uid + sessionid + timestamps + SdkConfig.getInstance().getAppKey()).toLowerCase();
        postData.add(new BasicNameValuePair("sign", sign));
        new HttpPostTask(url, postData, ThreadPoolManager.getInstance(), new HttpCallback.Listener() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                // The age is kept only when the response is a success and also marks the user
                // verified; in every other case the age becomes 0.
                UserCardResponse response = new UserCardResponse(json);
                if (response.isSuccess()) {
                    realNameVerified = response.isRealNameVerified();
                    if (realNameVerified) {
                        verifiedAge = response.getAge();
                    } else {
                        verifiedAge = 0;
                    }
                    // Each branch of both callbacks sends 30001, so login still finishes when
                    // verification fails.
                    messageHandler.sendEmptyMessage(30001);
                } else {
                    realNameVerified = false;
                    verifiedAge = 0;
                    messageHandler.sendEmptyMessage(30001);
                }
            }

            @Override
            public void onFailure() {
                realNameVerified = false;
                verifiedAge = 0;
                messageHandler.sendEmptyMessage(30001);
            }
        });
    }

    /**
     * Stores the session in SdkConfig and then sends the login-success callback, which also
     * reports the login event.
     */
    public void saveLoginInfo(String uid, String sessionid, String accessToken, boolean realNameVerified, int verifiedAge) {
        SdkConfig.getInstance().setUid(uid);
        SdkConfig.getInstance().setSessionId(sessionid);
        SdkConfig.getInstance().setAccessToken(accessToken);
        SdkConfig.getInstance().setRealNameVerified(realNameVerified);
        SdkConfig.getInstance().setAge(verifiedAge);
        showLoginSuccessToast();
    }

    /**
     * Runs on the main looper. Xiaomi payment starts only when isChanged is true and the order id
     * is not empty; otherwise msg is shown as a toast.
     */
    public void pay(final Context context, final NiuSuperPayParams params, final boolean isChanged, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isChanged && StringUtils.isNotEmpty(params.getNiuOrderId())) {
                    startXiaomiPay(context, params);
                } else {
                    SdkUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Puts role and balance data into the extra-info Bundle. The VIP level and party name are
     * fixed values.
     */
    private void startXiaomiPay(Context context, final NiuSuperPayParams params) {
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", params.getRestCoinNum() + "");
        mBundle.putString("vip", "0");
        mBundle.putString("lv", params.getRoleLevel() + "");
        mBundle.putString("partyName", "无");
        mBundle.putString("roleName", params.getRoleName());
        mBundle.putString("roleId", params.getRoleId());
        mBundle.putString("serverName", params.getServerName());
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(params.getNiuOrderId());
        // Manifest meta-data NNCHANNEL_XIAOMIPAYTYPE equal to "2" selects payment by product code
        // and count. Any other value pays by amount, with the order id passed as CP user info.
        if (SdkUtils.getMetaData(context, "NNCHANNEL_XIAOMIPAYTYPE").equals("2")) {
            miBuyInfo.setProductCode(params.getGoodCode());
            miBuyInfo.setCount(params.getGoodMultiple());
        } else {
            miBuyInfo.setCpUserInfo(params.getNiuOrderId());
            // payAmount times goodMultiple, divided by 100. For example, 600 × 2 / 100 gives 12.
            miBuyInfo.setAmount(params.getPayAmount() * params.getGoodMultiple() / 100);
        }
        miBuyInfo.setExtraInfo(mBundle);
        try {
            MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // -18006 sends nothing, -18004 reports cancel (80000), 0 reports success
                    // (40000), and -18003 or any other code reports failure (70000).
                    switch (code) {
                        case -18006:
                            break;
                        case -18004:
                            messageHandler.sendEmptyMessage(80000);
                            break;
                        case -18003:
                            messageHandler.sendEmptyMessage(70000);
                            break;
                        case 0:
                            messageHandler.sendEmptyMessage(40000);
                            break;
                        default:
                            messageHandler.sendEmptyMessage(70000);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void uploadRoleData(Context context, NiuSuperUpLoadData data) {
        SdkConfig.getInstance().setRoleId(data.getRoleId());
        SdkConfig.getInstance().setRoleName(data.getRoleName());
        SdkConfig.getInstance().setRoleLevel(data.getRoleLevel() + "");
        SdkConfig.getInstance().setServerId(data.getServerID());
        SdkConfig.getInstance().setServerName(data.getServerName());
        EventReporter.reportRoleData();
    }


    /**
     * Checks the login state kept by WeltatraSuper, not hasValidSession.
     */
    public void logoutIfLoggedIn(Context context) {
        if (WeltatraSuper.getInstance().isLogined()) {
            logout();
        } else {

            SdkUtils.showToast("未登录！");
        }

    }

    /**
     * Only Xiaomi exit code 10001 finishes WeltatraSuper and exits the app; any other code leaves
     * the game running.
     */
    public void exitGame(final Context context) {
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    LogUtils.i("MiCommplatform", "exit");
                    WeltatraSuper.getInstance().finish(context);
                    SdkUtils.exitApp(context);
                }
            }
        });
    }

    /**
     * Always false.
     */
    public boolean canExit(Context context) {
        return false;
    }

    /**
     * Writes the same value into both of SdkConfig's login flags.
     */
    public void setUserState(Boolean isLogin) {
        SdkConfig.getInstance().setLoginState(isLogin);
        SdkConfig.getInstance().setAccountLoggedIn(isLogin);
    }

    /**
     * True only when the stored session id is neither null nor empty.
     */
    public boolean hasValidSession() {
        // return true 要判断Session才是用户真实的登录状态;
        return !StringUtils.isNull(SdkConfig.getInstance().getSessionId()) && !StringUtils.isEmpty(SdkConfig.getInstance().getSessionId());

    }


    public int getAppVersion() {
        return appVersion;
    }

    /**
     * Each toast helper passes a fixed listener code with either a localized resource string or
     * the caller's text.
     */
    public void showGoBackGameToast() {
        notifyListener(66173012, SdkUtils.getString(SdkUtils.getStringId("niu_super_toast_gobackgame")));
    }

    public void showInitSuccessToast() {
        notifyListener(66173005, SdkUtils.getString(SdkUtils.getStringId("niu_super_toast_init_success")));
    }

    public void showLoginSuccessToast() {
        notifyListener(66173000, SdkUtils.getString(SdkUtils.getStringId("niu_super_toast_login_sucess")));
        EventReporter.reportLogin();
    }

    public void showToast(String msg) {
        notifyListener(66173009, msg);
    }

    public void showSuccessToast(String msg) {
        notifyListener(66173003, msg);
    }

    public void showFailToast(String msg) {
        notifyListener(66173013, msg);
    }

    /**
     * Reports logout first, then clears SdkConfig, hides the floating window and sends the logout
     * callback.
     */
    public void logout() {
        EventReporter.reportLogout();
        SdkConfig.clear();
        FloatWindowManager.getInstance().dismiss();
        notifyListener(66173001, SdkUtils.getString(SdkUtils.getStringId("niu_super_toast_logout_success")));
    }

    /**
     * Wraps msg in a Bundle under the key "supersdkmsg" and passes it to sdkListener together with
     * the code.
     */
    private void notifyListener(int code, String msg) {
        Bundle params = new Bundle();
        params.putString("supersdkmsg", msg);
        sdkListener.finishProcess(code, params);
    }
}
