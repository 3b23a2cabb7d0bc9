/*
 * Robolectric tests of XiaomiSdkHelper, run against the MiCommplatform stub and a local
 * GameServer. Each test sets the stub's result codes as it needs. The GameServer listens on port
 * 18090, knows appKey "key" and lists uid 1001 as age 20. Every result the helper reports is
 * recorded as "code message", so each test asserts the exact sequence. Work that finishes on the
 * pool reaches the listener through the main looper, which Robolectric runs only when idled, so
 * the helpers below poll and idle. SdkConfig and the platform are process-wide singletons, which
 * is why setUp resets them before each test.
 */
package weltatra.superniu.android.sdk.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import weltatra.superniu.android.sdk.config.SdkConfig;
import weltatra.superniu.android.sdk.open.NiuSuperPayParams;
import weltatra.superniu.android.sdk.open.NiuSuperUpLoadData;
import weltatra.superniu.android.sdk.open.WeltatraSuper;

@RunWith(RobolectricTestRunner.class)
public class XiaomiSdkHelperTest {
    /**
     * Filled by the listener in delivery order, and cleared before each checked call.
     */
    private final List<String> results = new ArrayList<>();
    private final MiCommplatform platform = MiCommplatform.getInstance();
    private final XiaomiSdkHelper helper = XiaomiSdkHelper.getInstance();
    private SdkConfig config;
    private Activity activity;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown stops it so the next test can bind the same port.
        server = new GameServer(18090, "key", "1001=20");
        // Cleared before config is taken, so config refers to the new object. Taken the other way
        // round, it would hold the discarded one.
        SdkConfig.clear();
        config = SdkConfig.getInstance();
        // The platform is shared across tests, so any codes a test changed are put back here.
        platform.loginCode = 0;
        platform.uid = "1001";
        platform.payCode = -18003;
        platform.exitCode = 10001;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener keeps only the code and the supersdkmsg text of each result.
        helper.init(activity, 7, "key", 3, (code, params) -> results.add(code + " " + params.getString("supersdkmsg")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the event to reach the server stand-in. */
    private Map<String, String> event(String name) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all. A null return makes the caller's get
        // throw, which fails the test. Iterating while the server thread adds is fine, because
        // events is a CopyOnWriteArrayList.
        for (int i = 0; i < 100; i++) {
            for (Map<String, String> event : server.events) {
                if (name.equals(event.get("event"))) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until the user-card check on the pool ends the login. */
    private void login() throws InterruptedException {
        results.clear();
        // The init result comes first. Login then needs the user-card post on the pool, whose
        // reply reaches the listener only when the main looper is idled. The loop stops at two
        // results or after about 5 s.
        helper.markInitialized();
        helper.login(activity);
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Login reports success even when the card check fails, so the unverified cases below also
        // pass through here.
        assertEquals(List.of("66173005 初始化成功", "66173000 登录成功"), results);
    }

    /**
     * Passing no expected values means the call must report nothing.
     */
    private void assertResults(Runnable call, String... expected) {
        results.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(expected), results);
    }

    private NiuSuperPayParams order(String orderId) {
        NiuSuperPayParams params = new NiuSuperPayParams();
        params.setNiuOrderId(orderId);
        params.setGoodCode("gem60");
        // 600 fen with multiple 2; the default pay type bills amount 12, that is 600 × 2 / 100.
        params.setPayAmount(600);
        params.setGoodMultiple(2);
        return params;
    }

    @Test
    public void startSendsInitAndAsksForPhoneState() {
        // markInitialized alone sends the init result and asks for READ_PHONE_STATE with request
        // code 1.
        helper.markInitialized();
        assertEquals(List.of("66173005 初始化成功"), results);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void loginChecksTheUserCardOnTheServer() throws Exception {
        login();
        assertEquals("1001", config.getUid());
        // The access token is asserted to equal the uid, and the age 20 comes from the server's
        // "1001=20" entry.
        assertEquals("1001", config.getAccessToken());
        assertTrue(config.isRealNameVerified());
        assertEquals(20, config.getAge());
        assertEquals("1001", event("login").get("uid"));
    }

    @Test
    public void loginEndsUnverifiedForAnUnlistedUidABadSignOrNoServer() throws Exception {
        // Three causes of an unverified login, and login still succeeds each time. An unlisted uid
        // gets code 0 from the server with realname false. A wrong appKey no longer matches the
        // sign, so the server answers code 1. A stopped server makes the post fail.
        platform.uid = "2002";
        login();
        assertFalse(config.isRealNameVerified());
        platform.uid = "1001";
        config.setAppKey("wrong");
        login();
        assertFalse(config.isRealNameVerified());
        server.stop();
        config.setAppKey("key");
        login();
        assertFalse(config.isRealNameVerified());
        assertEquals(0, config.getAge());
    }

    @Test
    public void loginPlatformCodesAndLoginBeforeMarkInitialized() {
        Runnable login = () -> helper.login(activity);
        platform.loginCode = -102;
        // A helper that was never marked initialized reports nothing for login, even with a
        // failing code.
        assertResults(() -> new XiaomiSdkHelper().login(activity));
        helper.markInitialized();
        assertResults(login, "66173009 登陆失败");
        platform.loginCode = 99;
        // The unknown code 99 gives the same failure as -102, while -12 is reported as a cancel
        // and -18006 reports nothing.
        assertResults(login, "66173009 登陆失败");
        platform.loginCode = -12;
        assertResults(login, "66173009 取消登录");
        platform.loginCode = -18006;
        assertResults(login);
    }

    @Test
    public void logoutClearsTheSessionButKeepsTheAppKey() throws Exception {
        login();
        assertResults(() -> helper.logoutIfLoggedIn(activity), "66173001 注销成功");
        // The logout event still carries uid 1001, so it was built before the session fields were
        // emptied.
        assertEquals("1001", event("logout").get("uid"));
        assertFalse(WeltatraSuper.getInstance().isLogined());
        // An empty session id does not count as a valid session.
        SdkConfig.getInstance().setSessionId("");
        assertFalse(helper.hasValidSession());
        // Verifying again after logout shows the appKey survived, since a wrong key would fail the
        // sign.
        login();
        assertTrue(SdkConfig.getInstance().isRealNameVerified());
        helper.logoutIfLoggedIn(activity);
        // A second logout with no one logged in reports nothing to the listener and only shows the
        // toast.
        assertResults(() -> helper.logoutIfLoggedIn(activity));
        assertEquals("未登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payRoleDataAndExitOnlyOnConfirm() throws Exception {
        platform.payCode = 0;
        assertResults(() -> helper.pay(activity, order("o1"), true, "busy"), "66173003 购买成功");
        MiBuyInfo bill = platform.lastBuyInfo;
        // Under the default pay type, the order id is sent as both cpOrderId and cpUserInfo.
        assertEquals("o1 o1 12", bill.cpOrderId + " " + bill.cpUserInfo + " " + bill.amount);

        NiuSuperUpLoadData role = new NiuSuperUpLoadData();
        role.setRoleId("r1");
        role.setRoleLevel(9);
        role.setServerID("s1");
        helper.uploadRoleData(activity, role);
        Map<String, String> event = event("role");
        // Role level 9 arrives at the server as the string "9"; role name and server name were
        // never set.
        assertEquals("r1 9 s1", event.get("role_id") + " " + event.get("role_level") + " " + event.get("server_id"));

        platform.exitCode = 10002;
        helper.exitGame(activity);
        // Code 10002 leaves the activity and the process alone. Only 10001, reached here through
        // the back key, finishes the activity and kills the process. ShadowProcess records the
        // kill instead of ending the test JVM.
        assertFalse(activity.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        platform.exitCode = 10001;
        helper.onBackPressed(activity);
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payBillsByProductCodeWhenPayTypeIs2() {
        // The meta-data is changed at runtime through the package manager shadow. getMetaData
        // reads it on each call, so this pay sees type 2.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("NNCHANNEL_XIAOMIPAYTYPE", 2);
        // The stub's default code -18003 makes this pay fail. The bill carries the product code
        // and the count, with amount left at 0.
        assertResults(() -> helper.pay(activity, order("o2"), true, "busy"), "66173013 购买失败");
        MiBuyInfo bill = platform.lastBuyInfo;
        assertEquals("gem60 2 0", bill.productCode + " " + bill.count + " " + bill.amount);
    }

    @Test
    public void payPlatformCodesAndPayWithoutOrder() {
        Runnable pay = () -> helper.pay(activity, order("o3"), true, "busy");
        // -18004 is reported as a cancel, 99 as a plain failure, and -18006 gets no report.
        platform.payCode = -18004;
        assertResults(pay, "66173013 取消购买");
        platform.payCode = 99;
        assertResults(pay, "66173013 购买失败");
        platform.payCode = -18006;
        assertResults(pay);
        // Reset so that the final assert shows neither call below reached miUniPay.
        platform.lastBuyInfo = null;
        // With false, the given text is toasted and nothing is reported; an empty order id does
        // the same with its own text.
        assertResults(() -> helper.pay(activity, order("o4"), false, "busy"));
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        assertResults(() -> helper.pay(activity, order(""), true, "no order"));
        assertEquals("no order", ShadowToast.getTextOfLatestToast());
        assertNull(platform.lastBuyInfo);
    }
}
