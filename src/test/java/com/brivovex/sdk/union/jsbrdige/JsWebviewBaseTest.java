/*
 * Tests the JsWebviewBase bridge on the login page opened through the third-party SDK entry. Calls
 * the app makes before the page's bridge is ready are held and sent on ready(), each with a
 * native_cb_ callback id. Answers are matched to their callers by id, in any order and only once
 * each. A call from the page runs the handler the app registered and replies under the page's own
 * id.
 */
package com.brivovex.sdk.union.jsbrdige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norteria.third.appmarket.YWThirdSDKProjectImpl;
import com.prinodor.lssuedsdk.bean.info.Orientation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = Harness.App.class)
public class JsWebviewBaseTest {
    @After
    public void end() {
        Harness.finish();
    }

    @Test
    public void pageAndNativeHandlersAnswerTheCallThatAskedThem() throws Exception {
        Activity game = Harness.launch("android.app.Activity");
        YWThirdSDKProjectImpl.getInstance().init(game, false, Orientation.LANDSCAPE, null);
        Harness.settle();
        YWThirdSDKProjectImpl.getInstance().login(game, null);
        Harness.settle();
        JsWebviewBase web = Harness.page();
        // The web view registers itself as the JsWebviewBridge interface, so the page's calls
        // reach this same object.
        assertSame(web, shadowOf(web).getJavascriptInterface("JsWebviewBridge"));

        // the login page's calls wait for the page's bridge, then reach it with an id for the answer
        assertTrue(Harness.pageCalls().toString(), Harness.pageCalls().toString().contains("registJSInitial {"));
        web.ready();
        Harness.settle();
        // ready() sends out the held calls: the pending list empties, and the last script
        // evaluated carries registJSInitial.
        assertTrue(Harness.pageCalls().isEmpty());
        JSONObject last = lastMessage(web);
        assertEquals("registJSInitial", last.getString("handlerName"));
        assertTrue(last.getString("callbackId").startsWith("native_cb_"));

        // answers find their own callers, whatever their order, once
        final List<String> answers = new ArrayList<>();
        web.callHandler("closeOrderFrame", "1", data -> answers.add("close:" + data));
        String first = lastMessage(web).getString("callbackId");
        web.callHandler("checkOrderState", null, data -> answers.add("check:" + data));
        String second = lastMessage(web).getString("callbackId");
        assertNotEquals(first, second);
        // Answers arrive in reverse order of the calls; the second answer under the first id is
        // dropped, so each callback runs once.
        web.response(second, "paid");
        web.response(first, "closed");
        web.response(first, "again");
        assertEquals("[check:paid, close:closed]", answers.toString());

        // the page's call runs the handler the app registered; its answer goes back under the page's id
        web.send("registReturnGameFunction", "{}", "page-7");
        Harness.settle();
        // registReturnGameFunction replies "true" under the page's id page-7, and the game screen
        // is resumed.
        assertEquals("{\"responseId\":\"page-7\",\"responseData\":\"true\"}", lastMessage(web).toString());
        assertSame(game, Harness.resumed());
    }

    /**
     * Extracts the message from the last script evaluated: the text after
     * _handleMessageFromNative( (25 characters) and before the last ");", parsed as JSON.
     */
    private static JSONObject lastMessage(JsWebviewBase web) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf("_handleMessageFromNative(") + 25, js.lastIndexOf(");")));
    }
}
