package com.lorsavio.app;

import com.lorsavio.app.main.MainTabActivity;
import com.lorsavio.host.AppDriver;
import com.lorsavio.host.Wait;
import com.lorsavio.libs.businessaccount.ui.AccountFragmentActivity;
import com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Token error: a request answered with the token-error code logs the user out and shows
 * TokenErrorActivity, at once in the foreground or on return from the background; its button opens
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TokenErrorActivityTest {

    @Test
    public void inTheForegroundTheErrorShowsAtOnceAndLeadsToLogin() throws Exception {
        AppDriver app = loggedIn();
        // the session ends on the server; the user leaves the app and comes back to it: the app's
        // return requests are answered with the token error while it is in the foreground
        AppDriver.server().revokeToken(AccountSharpref.getInstance().getAccessToken());
        app.background();
        app.foreground();
        for (int i = 0; i < 5 && !(app.current() instanceof TokenErrorActivity); i++) {
            app.waitClock();
        }

        assertTrue(app.opened() + app.screen(), app.current() instanceof TokenErrorActivity);
        assertFalse(AccountSharpref.getInstance().getLoginState());
        assertTrue(AccountSharpref.getInstance().getAccessToken().isEmpty());
        assertNotNull(app.find(RuntimeEnvironment.getApplication().getString(R.string.wise_common_account_error)));

        app.tap(RuntimeEnvironment.getApplication().getString(R.string.lorsavio_core_ok));
        assertTrue(app.opened() + app.screen(), app.current() instanceof AccountFragmentActivity);
    }

    @Test
    public void inTheBackgroundTheErrorWaitsForTheReturn() throws Exception {
        AppDriver app = loggedIn();
        // the session ends on the server; the user comes back and leaves at once: the app's
        // return request is answered with the token error while it is in the background
        AppDriver.server().revokeToken(AccountSharpref.getInstance().getAccessToken());
        app.background();
        app.foreground();
        app.background();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AccountSharpref.getInstance().getLoginState();
            }
        });
        // logged out, but nothing shown while in the background
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(app.current() instanceof MainTabActivity);

        // back in the foreground: the error shows
        app.foreground();
        app.settle();
        assertTrue(app.opened() + app.screen(), app.current() instanceof TokenErrorActivity);
    }

    /** The app started with the login a user left stored (a token the server issued), on its main screen. */
    private static AppDriver loggedIn() {
        AccountSharpref.getInstance().setLoginState(true);
        AccountSharpref.getInstance().setAccessToken(AppDriver.server().issueToken("u001"));
        AppDriver app = new AppDriver(System.out);
        app.start();
        assertTrue(app.screen(), app.current() instanceof MainTabActivity);
        assertTrue(AccountSharpref.getInstance().getLoginState());
        return app;
    }
}
