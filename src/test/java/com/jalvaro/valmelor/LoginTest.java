/*
 * Drives MainActivity's Login and LoginOut calls through the Start harness and checks the OnSDK
 * replies that UnityPlayer prints as lines of output. Each test first prepares the device, then
 * starts a local FxServer (or none) and then launches the app, so the server is listening before
 * the first request. Replies are read back with Start.reply, which picks the latest matching line.
 * The refusal test feeds a channel account straight into the delegate's callLoginSuccess, which
 * skips YDelegateSdk's own sign-in. The certificate test runs under Start.ends to see the app end
 * its process.
 */
package com.jalvaro.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmelor.server.FxServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.internal.DelegateSdk;

/** Jobs 3 (Login) and 4 (LoginOut). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server of the running test; it stays null where a test runs without one, which is why
     * the stop below checks for null.
     */
    private FxServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static void login() throws Exception {
        // Empties the recorded output so the wait below can only be met by this login's reply and
        // not by an earlier one.
        Start.printed.reset();
        Start.call("Login", "{}");
        // Waits up to about 5 s of wall time.
        assertTrue(Start.until(() -> Start.printed().contains("OnLogin")));
    }

    @Test
    public void loginGivesTheSameUserAFreshTokenAndLogoutEmptiesIt() throws Exception {
        Start.device();
        server = Start.server(null);
        Start.launch();

        login();
        JSONObject first = Start.reply("OnLogin");
        assertEquals(0, first.getInt("code"));
        // YDelegateSdk keeps the uid in shared preferences and makes a new random token on every
        // login, so the second login keeps the uid and changes the token.
        login();
        JSONObject second = Start.reply("OnLogin");
        assertEquals(first.getString("uid"), second.getString("uid"));
        assertNotEquals(first.getString("token"), second.getString("token"));
        assertEquals(second.getString("token"), KyGameSdk.Game.user().getAccessToken());

        Start.call("LoginOut", "{}");
        // LoginOut is given a fixed second of device time rather than a polled condition.
        Start.settle();
        assertEquals(0, Start.reply("OnLoginOut").getInt("code"));
        assertFalse(((DelegateSdk) Configuration.Companion.impl().getSdk()).isLogined());
    }

    @Test
    public void aRefusalWithAnErrorTextIsToastedAndCanceled() throws Exception {
        Start.device();
        server = Start.server(null);
        Start.launch();
        Map<String, String> channel = new HashMap<>();
        // The map carries a uid and no token.
        channel.put("uid", "channel-7");
        Start.printed.reset();
        ((DelegateSdk) Configuration.Companion.impl().getSdk()).callLoginSuccess(channel);

        assertTrue(Start.until(() -> Start.printed().contains("OnLogin")));
        assertEquals(1, Start.reply("OnLogin").getInt("code"));
        assertEquals("渠道账号无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerIsToastedAndCanceled() throws Exception {
        Start.device();
        // No server is started here, so nothing answers on the configured port.
        Start.launch();
        login();
        assertEquals(1, Start.reply("OnLogin").getInt("code"));
        assertEquals("无法获取用户信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownSigningCertificateEndsTheAppWithoutAReply() throws Exception {
        Start.device();
        // Gives the server a value other than the app's own, so it knows a different app than the
        // one calling it.
        server = Start.server("00000000000000000000000000000000");
        Start.launch();
        Start.printed.reset();
        Start.call("Login", "{}");

        // Waits for the toast, because no OnLogin reply comes in this case.
        assertTrue(Start.until(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("非法渠道!!!!", ShadowToast.getTextOfLatestToast());
        // True only if the app calls System.exit while 500 ms of main-looper time run.
        assertTrue(Start.ends(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))));
        assertFalse(Start.printed().contains("OnLogin"));
    }
}
