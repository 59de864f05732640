/*
 * Covers what login leaves in the local data and the region header that later requests carry. The
 * first test logs in through the UI. It reads back the token, user, user list, own person and org,
 * then sends requests to a second HospitalServer whose handler answers with the region code it
 * received. The region code must be the city that holds the org's district. It falls back to the
 * tenant org stored with saveOrg when the index data has none, and passes through unchanged when
 * the region cache lacks the district. The second test needs no login. It checks the account
 * list's order, its duplicate rule and its cap of five, the guide flag and the RegionCache
 * lookups. regionCodeSent builds a NetPostUtil with HeaderInterceptor, posts once, and blocks
 * until the observer completes.
 */
package com.lorsavio.libs.wisecommonlib.localdata;

import android.support.v4.util.ArrayMap;

import com.lorsavio.host.Wait;
import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.core.net.base.BaseObserver;
import com.lorsavio.libs.core.net.post.NetPostUtil;
import com.lorsavio.libs.wisecommonlib.AppLogin;
import com.lorsavio.libs.wisecommonlib.cache.RegionCache;
import com.lorsavio.libs.wisecommonlib.model.account.IndexVo;
import com.lorsavio.libs.wisecommonlib.model.org.OrgBaseVo;
import com.lorsavio.libs.wisecommonlib.net.HeaderInterceptor;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalDataUtilTest {

    /**
     * Logging in leaves what the screens read in the local data (token, user, own person, org), and the
     * requests then carry the region of the org's city (X-RegionCode, from the region cache).
     */
    @Test
    public void loginStoresWhatTheScreensReadAndTheRegionTheRequestsSend() throws Exception {
        // The returned driver is not needed; the test reads only the local data the login stored.
        AppLogin.loggedIn();
        LocalDataUtil local = LocalDataUtil.getInstance();

        assertTrue(local.getAccessToken().length() > 0);
        assertEquals(AppLogin.PHONE, local.getLoginUser().loginName);
        assertEquals(AppLogin.PHONE, local.getUserPhone());
        // The account that just logged in is first in the account list.
        assertEquals(AppLogin.PHONE, local.getUserList().get(0));
        assertEquals("张三", local.getUserInfo().personName);
        assertTrue(local.isUserInfoPerfect());
        assertEquals("org001", local.getOrg().orgId);

        HospitalServer echo = HospitalServer.start(0);
        try {
            // The registered handler returns the regionCode that came with the request, so the
            // response shows what the client sent.
            echo.register("test.headerService", "regionCode", c -> c.regionCode);
            // the org (district 330106 西湖区) lies in 杭州市 330100
            assertEquals("330100", regionCodeSent(echo));
            // no org of the index data: the org stored for the tenant; a district the regions lack goes as is
            IndexVo index = local.getIndexVo();
            index.orgInfo = null;
            // The index without an org is written back before the request, so the header has to
            // come from the tenant org saved next.
            local.saveIndexVo(index);
            OrgBaseVo tenantOrg = new OrgBaseVo();
            tenantOrg.district = "999999";
            local.saveOrg(tenantOrg);
            assertEquals("999999", regionCodeSent(echo));
        } finally {
            // The server is stopped even if an assertion fails.
            echo.stop();
        }
    }

    /** The cached account list (newest first, at most five), the app flags and the region lookups. */
    @Test
    public void theCachesKeepTheirRules() {
        LocalDataUtil local = LocalDataUtil.getInstance();
        for (String user : Arrays.asList("13800000001", "13800000002", "13800000003", "13800000004",
                "13800000005", "13800000006", "13800000003")) {
            // Trace: five saves give accounts 5, 4, 3, 2, 1, newest first. The sixth save pushes 1
            // out. Saving 3 again moves it to the front without a duplicate.
            local.saveUserList(user);
        }
        assertEquals(Arrays.asList("13800000003", "13800000006", "13800000005", "13800000004", "13800000002"),
                local.getUserList());
        // Deleting one account keeps the order of the rest.
        local.delUserList("13800000006");
        assertEquals(Arrays.asList("13800000003", "13800000005", "13800000004", "13800000002"), local.getUserList());
        // An empty account is refused, and the save reports false.
        assertFalse(local.saveUserList(""));

        // No login happens in this test, and user info, its completeness flag and the org all read
        // as absent.
        assertNull(local.getUserInfo());
        assertFalse(local.isUserInfoPerfect());
        assertNull(local.getOrg());

        AppSharpref app = AppSharpref.getInstance();
        // The guide flag reads true until it is set false.
        assertTrue(app.isShowGuide());
        app.setShowGuide(false);
        assertFalse(app.isShowGuide());

        RegionCache regions = RegionCache.getInstance();
        // Province, city and district names are joined in that order into one string.
        assertEquals("浙江省杭州市西湖区", regions.getCityName("330000", "330100", "330106", null));
        assertEquals("330100", regions.getCityByDistrictCode("330106").regionCode);
        // A city code is not a district code, so no city is found for it.
        assertNull(regions.getCityByDistrictCode("330100"));
        // A letter query also finds a city.
        assertEquals("宁波市", regions.searchCity("NB").get(0).city);
        // The city list holds six entries, matching the six cities ChooseCityActivity shows.
        assertEquals(6, regions.getCityList().size());
        assertNull(regions.getCityVoByName("西湖区"));
    }

    /** Sends one request the way CommonPostManager builds them and returns the region code the server got. */
    private static String regionCodeSent(HospitalServer server) throws Exception {
        // A request is built as CommonPostManager builds one. HeaderInterceptor is the part that
        // adds the region header the echo handler reads.
        NetPostUtil net = new NetPostUtil(CoreAppInit.getApplication(), server.getUrl(), new HeaderInterceptor());
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "test.headerService");
        headers.put("X-Service-Method", "regionCode");
        // One-element arrays let the anonymous observer set values that this method reads after
        // the wait.
        final String[] got = new String[1];
        final boolean[] done = new boolean[1];
        net.post(null, "*.jsonRequest", headers, new ArrayList<>(), String.class, new BaseObserver<String>() {
            @Override
            public void onHandlePrePare(Disposable d) {
            }

            @Override
            protected void onHandleSuccess(String code) {
                got[0] = code;
            }

            @Override
            protected void onHandleError(String code, String msg) {
                // Any error reply fails the test with the code and message the server sent.
                throw new AssertionError(code + " " + msg);
            }

            @Override
            protected void onHandleComplete() {
                done[0] = true;
            }
        });
        // Waits until onHandleComplete sets done. The value from the success callback is then
        // returned.
        Wait.until(() -> done[0]);
        return got[0];
    }
}
