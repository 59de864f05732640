/*
 * Exercises NetPostUtil's post and response handling against a HospitalServer started on a free
 * port before each test and stopped after it. Each test calls post(), which builds the service
 * headers (adding a token only when one is given), posts the arguments as a JSON request and
 * blocks until the Result observer reports completion. Result keeps whatever BaseObserver passed
 * to its success or error callback, so each test can check which branch ran and with which code.
 * The token test also checks Robolectric's broadcast record and waits for the stored login state
 * to clear.
 */
package com.lorsavio.hospitalpatient.corelib.net.post;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;
import com.lorsavio.hospitalpatient.corelib.net.base.BaseObserver;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;
import com.lorsavio.stub.server.HospitalServer;
import com.lorsavio.host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post/response handling of the net layer against the server stand-in on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class NetPostUtilTest {

    private HospitalServer server;
    private NetPostUtil net;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and getUrl reports it, so the client can only
        // be built after start.
        server = HospitalServer.start(0);
        net = new NetPostUtil(RuntimeEnvironment.getApplication(), server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What an observer was handed. */
    static class Result extends BaseObserver<JSONObject> {
        JSONObject details;
        String code;
        String msg;
        boolean complete;

        @Override
        public void onHandlePrePare(Disposable d) {
        }

        @Override
        protected void onHandleSuccess(JSONObject o) {
            // This is the only place details is set, so the error tests expect it to stay null.
            details = o;
        }

        @Override
        protected void onHandleError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        protected void onHandleComplete() {
            complete = true;
        }
    }

    private Result post(String token, Object... args) throws Exception {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("X-Service-Id", "cas.orgService");
        headers.put("X-Service-Method", "getOrgByTenantId");
        // A null token leaves the header out, which is how the first two tests post without
        // credentials.
        if (token != null) {
            headers.put("X-Access-Token", token);
        }
        final Result result = new Result();
        net.post(null, NetManager.JSON_REQUEST, headers, Arrays.asList(args), JSONObject.class, result);
        // Blocks until onHandleComplete sets complete; the assertions then read the fields the
        // success or error callback wrote.
        Wait.until(() -> result.complete);
        return result;
    }

    @Test
    public void successHandsTheDetailsOn() throws Exception {
        Result result = post(null, "hcn.lorsavio");
        assertNull(result.code);
        assertEquals("hcn.lorsavio", result.details.getString("tenantId"));
    }

    @Test
    public void businessErrorReachesTheErrorBranchWithTheServersCode() throws Exception {
        Result result = post(null, "no.such.tenant");
        assertNull(result.details);
        assertEquals("0", result.code);
        assertTrue(result.msg.contains("no.such.tenant"));
    }

    @Test
    public void tokenErrorGivesItsCodeAndTheAuthFailedBroadcast() throws Exception {
        // Login state is set true first, so the final wait shows the failure turned it off rather
        // than finding it already false.
        AccountSharpref.getInstance().setLoginState(true);
        Result result = post("expired-token", "hcn.lorsavio");
        assertNull(result.details);
        assertEquals("-8", result.code);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so any sent before it do not affect the
        // result.
        assertEquals(CoreConstants.AUTH_FAILED_ACTION, sent.get(sent.size() - 1).getAction());
        // the app's receiver collapses the failures for 1 s, then logs the user out
        Wait.until(() -> !AccountSharpref.getInstance().getLoginState());
    }
}
