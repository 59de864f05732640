/*
 * Takes the app from its login screen into debug mode and through the network switch, then checks
 * that the stored choice and the URLs derived from it point at a second HospitalServer. That
 * server is started beside the default one, its org record gets a name of its own, and its URL is
 * stored under the "kaifa" key before the app starts. postGetOrg then sends one request through
 * NetPostUtil and waits for the observer to report completion. The second server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.lorsavio.commonlib.activity.changenet;

import android.content.Context;
import android.os.Process;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.commonlib.util.changenet.NetEnvironmentUtil;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.hospitalpatient.corelib.net.post.NetManager;
import com.lorsavio.hospitalpatient.corelib.net.post.NetPostUtil;
import com.lorsavio.host.AppDriver;
import com.lorsavio.host.Wait;
import com.lorsavio.libs.wisecommonlib.AppLogin;
import com.lorsavio.stub.server.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeNetActivityTest {

    /**
     * On a release build the login screen's "debugdebug" turns on debug mode, whose 切换网络 button opens
     * the switch (route /wise_wiseChangeNet/changenet/ChangeNetActivity). Picking the other environment
     * saves it and restarts the process; what the restarted process reads sends requests to the other server.
     */
    @Test
    public void switchingTheEnvironmentSendsTheNextRequestToTheOtherServer() throws Exception {
        HospitalServer other = HospitalServer.start(0);
        try {
            // Only this server's org gets this name, so the final request's answer shows which
            // server was reached.
            other.find("orgs", "tenantId", "hcn.lorsavio").put("orgFullName", "开发环境的医院");
            Context context = RuntimeEnvironment.getApplication();
            // the other environment's server, set as StartApp sets every environment's before the start
            context.getSharedPreferences(NetEnvironmentUtil.SHARED_NAME, Context.MODE_PRIVATE).edit()
                    .putString(NetEnvironmentUtil.KEY_SERVER_PREFIX + "kaifa", other.getUrl()).commit();
            // The default environment must still be "zhengshi" here, or the later switch to
            // "kaifa" would show nothing.
            assertEquals("zhengshi", NetEnvironmentUtil.getEnvironment(context));

            AppDriver app = AppLogin.atLoginScreen();
            app.type("et_pwd", "debugdebug");
            app.tap("tv_login");
            assertEquals("已切换至debug模式", ShadowToast.getTextOfLatestToast());
            app.back();
            assertTrue(app.current() instanceof MainTabActivity);
            app.tap("登录 / 注册");
            AppLogin.later(app);
            app.tap("切换网络");
            assertTrue(app.current() instanceof ChangeNetActivity);
            String screen = app.screen();
            // The screen lists each environment's name with its URL on the next line.
            assertTrue(screen, screen.contains("正式环境\n" + AppDriver.server().getUrl()));
            assertTrue(screen, screen.contains("开发环境\n" + other.getUrl()));

            app.tap("开发环境");
            app.tap("tvSure");

            assertEquals("已切换到开发环境，正在重启应用", ShadowToast.getTextOfLatestToast());
            // ShadowProcess records the kill instead of ending the test JVM, so the test goes on
            // to read what the next process would read.
            assertTrue("process not restarted", ShadowProcess.wasKilled(Process.myPid()));
            // what a restarted process reads: the stored environment and the urls NetEnvironmentUtil fills
            assertEquals("kaifa", NetEnvironmentUtil.getEnvironment(context));
            assertEquals(other.getUrl(), NetEnvironmentUtil.getNetAddress(context, "kaifa").apiUrl);
            // initConstans is called by hand because the killed process never really starts again
            // within the test.
            NetEnvironmentUtil.initConstans(context);
            assertEquals(other.getUrl(), CoreConstants.HttpApiUrl);
            assertEquals(other.getUrl(), com.lorsavio.libs.core.constants.CoreConstants.httpApiUrl);

            // The request is built from CoreConstants.HttpApiUrl, so the org name it returns
            // proves the switched URL is the one used.
            JSONObject org = postGetOrg(new NetPostUtil(context, CoreConstants.HttpApiUrl));
            assertEquals("开发环境的医院", org.getString("orgFullName"));
        } finally {
            other.stop();
        }
    }

    /**
     * Sends cas.orgService's getOrgByTenantId for the tenant given in the body and blocks until
     * the observer reports completion.
     */
    private static JSONObject postGetOrg(NetPostUtil net) throws Exception {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.orgService");
        headers.put("X-Service-Method", "getOrgByTenantId");
        // Single-element arrays serve as mutable holders, since the anonymous observer and the
        // lambda can only capture effectively final locals.
        final JSONObject[] result = new JSONObject[1];
        final boolean[] done = new boolean[1];
        net.post(null, NetManager.JSON_REQUEST, headers, Collections.singletonList("hcn.lorsavio"), JSONObject.class,
                new BaseObserver<JSONObject>() {
                    @Override
                    public void onHandlePrePare(Disposable d) {
                    }

                    @Override
                    protected void onHandleSuccess(JSONObject o) {
                        result[0] = o;
                    }

                    @Override
                    protected void onHandleError(String code, String msg) {
                        // A failed request raises an AssertionError carrying the server's code and
                        // message.
                        throw new AssertionError(code + " " + msg);
                    }

                    @Override
                    protected void onHandleComplete() {
                        done[0] = true;
                    }
                });
        // Returns once onHandleComplete has run; result[0] stays null if completion comes without
        // onHandleSuccess.
        Wait.until(() -> done[0]);
        return result[0];
    }
}
