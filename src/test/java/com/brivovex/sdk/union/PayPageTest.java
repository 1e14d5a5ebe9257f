/*
 * Runs the pay flow end to end in Robolectric and reads what reached the game's callback. A Game
 * starts, logs in and calls onPay, and the tests then play the pay page's bridge calls through
 * Harness.pageCall. An order the page has placed is tracked in two LitePal tables, counted by
 * order_number: OrderInfo while it is placed but not yet reported, Order2MeidaSucc once it is
 * reported. The recovery test uses the demo screen instead: it leaves a paid order unreported and
 * checks that the next login moves it across.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.db.Order2MeidaSucc;
import com.norteria.sdkpubliclib.db.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import start.Harness;
import start.Start;

/** The pay page (type 37) opened by onPay, the page's calls on the bridge, and the recovery of an unreported payment. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Harness.App.class)
public class PayPageTest {
    /**
     * The harness is finished and a new process started after every test, so a test that does not
     * call newProcess itself does not begin inside the previous test's process.
     */
    @After
    public void end() {
        Harness.finish();
        Harness.newProcess();
    }

    /**
     * Places one order through onPay: game trade number g-1001, total_fee 600 as a string, product
     * 6. It settles afterwards so that the pay page is open before the caller inspects it.
     */
    private static void pay(Game g) {
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_trade_no", "g-1001");
        order.put("total_fee", "600");
        order.put("product_id", "6");
        UnionSDK.getInstance().onPay(g.screen, order, g);
        Harness.settle();
    }

    /** What the page hands on once its order is placed: the user and the union order. */
    private static String placed(String uid, String sn) throws Exception {
        // This is the JSON the page passes to getOrdersInfo: the uid at top level, and an
        // orderInfo object with the union order number sn, total_fee 600 as a number, product 6
        // and a token.
        return new JSONObject().put("uid", uid).put("orderInfo", new JSONObject().put("yw_order_sn", sn)
                .put("total_fee", 600).put("product_id", "6").put("access_token", "t")).toString();
    }

    /**
     * Counts the rows of the given table whose order_number equals sn; the tests expect 0 or 1 to
     * tell which table holds an order.
     */
    private static int rows(Class<?> table, String sn) {
        return LitePal.where("order_number = ?", sn).find(table).size();
    }

    /**
     * The success report is sent twice: each report is answered with 32, yet the order moves from
     * OrderInfo to Order2MeidaSucc only once (0 rows left, 1 row added).
     */
    @Test
    public void orderPlacedAnswers25ThenPaidAnswers32AndIsReportedOnce() throws Exception {
        Game g = Game.start();
        String uid = g.login("ann", "3").getString("user_id");
        pay(g);
        // The pay page must have loaded URL_PAY and been sent both the report-handler registration
        // and the game's order, whose cp_trade_no appears in the JSON handed to it.
        assertEquals(COMMON_URL.URL_PAY, Harness.page().getUrl());
        assertTrue(Harness.pageCalls().toString(), Harness.pageCalls().toString().contains("registFunReportFunction {"));
        assertTrue(Harness.pageCalls().toString(), Harness.pageCalls().toString().contains("\"cp_trade_no\":\"g-1001\""));

        // Placing YW-77 answers the game with code 25 followed by the page's JSON, whose first key
        // is uid, and stores exactly one OrderInfo row.
        Harness.pageCall("getOrdersInfo", placed(uid, "YW-77"));
        assertTrue(g.last(), g.last().startsWith("25 {\"uid\":\"" + uid + "\""));
        assertEquals(1, rows(OrderInfo.class, "YW-77"));

        String paid = new JSONObject().put("yw_order_sn", "YW-77").put("total_fee", 600).put("uid", uid).toString();
        Harness.pageCall("registFunSuccessReportFunction", paid);
        Harness.pageCall("registFunSuccessReportFunction", paid);
        // The last two answers are both 32 with the same msg, so a repeated report is answered
        // again rather than dropped.
        assertEquals("32 {\"msg\":\"支付成功\"}", g.last());
        assertEquals("32 {\"msg\":\"支付成功\"}", g.got.get(g.got.size() - 2));
        assertEquals(0, rows(OrderInfo.class, "YW-77"));
        assertEquals(1, rows(Order2MeidaSucc.class, "YW-77"));
    }

    /**
     * A failure reported twice is answered with 33 once, and the return-game call after it adds
     * nothing. Leaving an unpaid page by the back key or by the return-game call answers 34 and
     * resumes the game screen.
     */
    @Test
    public void failureAnswers33OnceAndLeavingUnpaidAnswers34() {
        Game g = Game.start();
        pay(g);
        Harness.pageCall("registFunFailFunction", "");
        Harness.pageCall("registFunFailFunction", "");
        Harness.pageCall("registReturnGameFunction", "");
        // The 64 with empty data is the init answer that Game.start() collected; after it comes a
        // single 33, and the return call adds no answer.
        assertEquals("[64 {}, 33 {\"msg\":\"支付失败\"}]", g.got.toString());
        assertEquals(g.screen, Harness.resumed());

        pay(g);
        Harness.back();
        assertEquals("34 {\"msg\":\"取消支付\"}", g.last());
        assertEquals(g.screen, Harness.resumed());

        // The third pay leaves through return-game without any result, which adds one more 34:
        // four answers in all (init, 33, 34, 34).
        pay(g);
        Harness.pageCall("registReturnGameFunction", "");
        assertEquals("34 {\"msg\":\"取消支付\"}", g.last());
        assertEquals(4, g.got.size());
        assertEquals(g.screen, Harness.resumed());
    }

    /**
     * The demo pays through its center_vertical button, and the harness server completes the
     * payment, but the page never reports it, so one OrderInfo row is left after backing out.
     * Logging the same player in again through the switch screen must send pay/order/show for that
     * order and move its row to Order2MeidaSucc.
     */
    @Test
    public void aPaymentThePageNeverReportedIsRecoveredFromTheServerAtTheNextLogin() throws Exception {
        Harness.newProcess();
        Harness.launch(Start.DEMO);
        Harness.click("center_horizontal");
        JSONObject user = Harness.server().signIn("payer", "pw1", "3");
        Harness.verified(user.toString());
        Harness.click("center_vertical");
        assertEquals(WebActivityContainer.class, Harness.resumed().getClass());
        // The server holds only the order this test placed, so its first key is that order's
        // number.
        String sn = Harness.server().orders().keySet().iterator().next();
        Harness.pageCall("getOrdersInfo", placed(user.getString("user_id"), sn));
        Harness.server().completePayment(sn);
        Harness.back();
        assertEquals(1, rows(OrderInfo.class, sn));

        // the same player signs in again on this device (switch account)
        Harness.click("chronometer");
        Harness.click("yw_jh_start_switch_btn_switch");
        Harness.verified(Harness.server().signIn("payer", "pw1", "3").toString());
        // The first pay/order/show request names the unreported order as order_sn; its row then
        // sits in Order2MeidaSucc instead of OrderInfo.
        assertEquals(sn, Harness.server().received("pay/order/show").get(0).get("order_sn"));
        assertEquals(0, rows(OrderInfo.class, sn));
        assertEquals(1, rows(Order2MeidaSucc.class, sn));
    }
}
