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
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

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

        // the receiver's 1 s debounce runs on a clock the test moves, after both refusals arrived;
        // background work starts at once, as a free io thread would
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            PictureMessageActivity.start(app.current(), id);
            app.settle();
            for (int i = 0; i < 5 && !(app.current() instanceof TokenErrorActivity); i++) {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                app.settle();
            }
        } finally {
            RxJavaPlugins.reset();
        }

        assertEquals(1, Collections.frequency(app.opened(), TokenErrorActivity.class));
        assertTrue(app.current() instanceof TokenErrorActivity);
        assertFalse(AccountSharpref.getInstance().isHaveToken());
        assertFalse(com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref.getInstance().getLoginState());
        assertNull(ImClient.get().getAccount());
    }
}
