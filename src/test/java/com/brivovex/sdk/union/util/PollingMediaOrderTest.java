/*
 * Signs a buyer in, places an order through WXinSDK.pay and completes the payment on the server.
 * It then stores three orders in LitePal, created 10, 31 and 1 minutes ago, and runs single poll
 * rounds by calling selectOrder through reflection. Only the order inside the window is asked
 * about; it is then removed from OrderInfo and recorded in Order2MeidaSucc. A second round shows
 * that a reported order stored again is removed with no request. uid and token are set in the test
 * body and read by store and poll.
 */
package com.brivovex.sdk.union.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norteria.sdkpubliclib.db.Order2MeidaSucc;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.norteria.third.appmarket.YWThirdSDKProjectImpl;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.lssuedsdk.bean.info.Orientation;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.wx.fx.core.WXinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import standin.StandInServer;
import start.Harness;

/** The order poll (every 60 s once a user is in) asks the server about the user's orders made 2 to 30 minutes ago. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class PollingMediaOrderTest {
    private String uid;
    private String token;

    @After
    public void end() {
        Harness.finish();
    }

    @Test
    public void orderPollAsksOnlyAboutOrdersOfTheLastHalfHourAndReportsAPaidOneOnce() throws Exception {
        Activity game = Harness.launch("android.app.Activity");
        YWThirdSDKProjectImpl.getInstance().init(game, false, Orientation.LANDSCAPE, null);
        Harness.settle();
        JSONObject user = Harness.server().signIn("buyer", "pw", "3");
        uid = user.getString("user_id");
        token = user.getString("access_token");
        WXinSDK.getInstance().initUserInfo(game, token, "1_" + uid, "buyer");
        Harness.settle();
        // the game places an order, leaves the pay page, and the payment arrives at the server later
        WXinSDK.getInstance().pay(game, order(), new LWCallBackListener() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        Harness.settle();
        // Leaves the pay page without paying there; the payment is completed on the server below.
        Harness.back();
        // The server holds only this one order, so its first key is the order number.
        String sn = Harness.server().orders().keySet().iterator().next();
        Harness.server().completePayment(sn);
        // this test's poll alone: no earlier process's timers
        ScheduledExecutorService timers = ReflectionHelpers.getField(PollingMediaOrder.getInstance(), "singleThreadScheduledPool");
        timers.shutdownNow();
        // A new executor replaces the stopped one, because a shut-down executor rejects any new
        // task.
        ReflectionHelpers.setField(PollingMediaOrder.getInstance(), "singleThreadScheduledPool", Executors.newSingleThreadScheduledExecutor());

        // Creation times are Unix seconds, stored as strings in create_time.
        long now = System.currentTimeMillis() / 1000;
        // An order 10 minutes old is inside the 2 to 30 minute window. YW-OLD at 31 minutes is too
        // old and YW-NEW at 1 minute too new, so only sn is asked about.
        store(sn, now - 10 * 60);
        store("YW-OLD", now - 31 * 60);
        store("YW-NEW", now - 60);
        assertEquals("[" + sn + "]", poll().toString());
        // The paid order leaves the pending table and is recorded as reported for this user.
        assertEquals(0, LitePal.where("order_number = ?", sn).find(OrderInfo.class).size());
        assertEquals(1, LitePal.where("order_number = ? and uid = ?", sn, uid).find(Order2MeidaSucc.class).size());

        // a reported order stored again is dropped without asking
        store(sn, now - 5 * 60);
        assertEquals("[]", poll().toString());
        assertEquals(0, LitePal.where("order_number = ?", sn).find(OrderInfo.class).size());
    }

    private static PayParams order() {
        PayParams p = new PayParams();
        p.setGorder("g-77");
        p.setServerID("s1");
        p.setServerName("一区");
        p.setRoleID("r1");
        p.setRoleName("勇者");
        p.setMoney(600);
        p.setProductId("6");
        p.setNotifyUrl("https://game.example/notify");
        return p;
    }

    /** An order as the pay page's getOrdersInfo stores it, created at the given second. */
    private void store(String sn, long created) {
        // Each call saves a new row, so storing the same number again adds another row rather than
        // updating the old one.
        OrderInfo o = new OrderInfo();
        o.setUid(uid);
        o.setAccess_token(token);
        o.setOrder_number(sn);
        o.setCreate_time(String.valueOf(created));
        o.setTotal_fee("6.0");
        o.setProduct_id("6");
        o.save();
    }

    /** One round of the poll (what polling() runs every 60 s); the order numbers it asked the server about. */
    private List<String> poll() {
        // Counts earlier requests so only this round's are returned.
        int before = Harness.server().received("pay/order/show").size();
        // selectOrder is reached by reflection and given the user's id and token, as each timed
        // round would.
        ReflectionHelpers.callInstanceMethod(PollingMediaOrder.getInstance(), "selectOrder",
                ClassParameter.from(String.class, uid), ClassParameter.from(String.class, token));
        // Lets the round's requests finish before the recorded requests are read.
        Harness.settle();
        List<String> asked = new ArrayList<>();
        List<StandInServer.Request> all = Harness.server().received("pay/order/show");
        for (StandInServer.Request r : all.subList(before, all.size())) {
            asked.add(r.get("order_sn"));
        }
        return asked;
    }
}
