/*
 * Drives MainActivity's Pay call on a logged-in app and checks the OnPay reply, the shared order
 * and the loading dialog. pay() sends a fixed role and item with the given cp order id and amount
 * in fen, then waits for OnPay. YDelegateSdk answers unpaid unless a test sets its static
 * answerPaid, which the @After hook clears again so no test inherits another's setting. The tests
 * cover a local amount check, the server refusing a repeated order id, and a stopped server.
 */
package com.jalvaro.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.valmelor.realsdk.YDelegateSdk;
import com.valmelor.server.FxServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.object.Order;

/** Job 5 (Pay). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private FxServer server;

    @After
    public void reset() {
        // A static field, so it outlives the test that set it; clearing it keeps later tests
        // unpaid.
        YDelegateSdk.answerPaid = false;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Same order as in every test: device, server, launch, then a completed login.
     */
    private void loggedIn() throws Exception {
        Start.device();
        server = Start.server(null);
        Start.launch();
        LoginTest.login();
    }

    private static JSONObject pay(String orderId, int fen) throws Exception {
        Start.printed.reset();
        // moneyFen is the amount in fen, a hundredth of a yuan; 600 fen is 6 yuan.
        Start.call("Pay", "{\"moneyFen\":" + fen + ",\"itemID\":\"gem60\",\"itemName\":\"60 gems\",\"itemDesc\":\"a bag\","
                + "\"buyNum\":1,\"serverID\":\"s1\",\"serverName\":\"One\",\"roleID\":\"r9\",\"roleLevel\":\"12\","
                + "\"roleVip\":\"0\",\"roleName\":\"Ana\",\"cpOrderID\":\"" + orderId + "\",\"rewardNum\":\"60\"}");
        assertTrue(Start.until(() -> Start.printed().contains("OnPay")));
        return Start.reply("OnPay");
    }

    @Test
    public void billingAnswersUnpaidUnlessTheTestSetsPaidAndTheDialogCloses() throws Exception {
        loggedIn();
        JSONObject unpaid = pay("cp-1", 600);
        assertEquals(1, unpaid.getInt("code"));
        assertEquals("未支付", unpaid.getString("result"));
        // The progress dialog shown while paying must be dismissed once the reply has come.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());

        YDelegateSdk.answerPaid = true;
        // A new cp order id, because the server refuses one it has already seen.
        assertEquals(0, pay("cp-2", 600).getInt("code"));
        assertEquals(Order.Companion.getORDER_SUCCESS(), KyGameSdk.Game.order().getOrderState());
        assertTrue(KyGameSdk.Game.order().getOrderId().startsWith("T"));
    }

    @Test
    public void theLocalCheckStopsABadOrderBeforeTheServer() throws Exception {
        loggedIn();
        JSONObject reply = pay("cp-1", 0);
        assertEquals(1, reply.getInt("code"));
        assertEquals("金额无效", reply.getString("result"));
        // The server's own log line for the pay request must be absent, proving no request was
        // sent for a zero amount.
        assertFalse(Start.printed().contains("FxServer /pay"));
    }

    @Test
    public void theServerRefusesAnOrderIdItHasSeen() throws Exception {
        loggedIn();
        // This first pay is answered unpaid, yet the server has recorded cp-1.
        pay("cp-1", 600);
        JSONObject again = pay("cp-1", 600);
        assertEquals(1, again.getInt("code"));
        assertEquals(Order.Companion.getORDER_FAILED(), KyGameSdk.Game.order().getOrderState());
        // The failed order still holds the cp order id that was sent.
        assertEquals("cp-1", KyGameSdk.Game.order().getOrderId());
    }

    @Test
    public void noServerFailsThePay() throws Exception {
        loggedIn();
        // Clearing the field keeps the @After hook from stopping the server a second time.
        server.stop();
        server = null;
        assertEquals("服务器连接失败", pay("cp-1", 600).getString("result"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
