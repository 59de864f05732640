package com.lorsavio.internethospital.receiver;

import com.lorsavio.app.TokenErrorActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref;
import com.lorsavio.internethospital.ConsultIm;
import com.lorsavio.internethospital.business.picture.PictureMessageActivity;
import com.netease.nimlib.ImClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenErrorReceiverTest {

    /**
     * The login expires on the server while the patient opens a session: both of the screen's
     * requests are refused, and the burst of auth failures ends in one logout (the IM login
     * included) and one notice asking to log in again.
     */
    @Test
    public void aBurstOfAuthFailuresLogsOutOnce() {
        AppDriver app = ConsultIm.loggedIn();
        String id = ConsultIm.newOrder("01", "52").getString("orderDetailId");
        AppDriver.server().revokeToken(AccountSharpref.getInstance().getToken());

        PictureMessageActivity.start(app.current(), id);
        app.settle();
        app.waitClock();
        app.waitClock();

        assertEquals(1, Collections.frequency(app.opened(), TokenErrorActivity.class));
        assertTrue(app.current() instanceof TokenErrorActivity);
        assertFalse(AccountSharpref.getInstance().isHaveToken());
        assertFalse(com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref.getInstance().getLoginState());
        assertNull(ImClient.get().getAccount());
    }
}
