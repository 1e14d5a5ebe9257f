package com.brivovex.sdk.union.jsbrdige;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView whose page script and native code call each other's handlers by name.
 * <p>
 * The view adds the JavaScript interface {@code window.JsWebviewBridge}:
 * <ul>
 * <li>{@code send(handlerName, data, callbackId)} runs the native handler registered under
 * handlerName; its reply goes back to the page as
 * {@code WebViewJavascriptBridge._handleMessageFromNative({"responseId": callbackId, "responseData": reply})}.</li>
 * <li>{@code ready()} tells that the page's {@code WebViewJavascriptBridge} is set up: calls to
 * the page made before then (callHandler runs before the page is loaded) are delivered now.</li>
 * <li>{@code response(callbackId, data)} answers a call the native side made with callHandler,
 * which reaches the page as
 * {@code WebViewJavascriptBridge._handleMessageFromNative({"handlerName": ..., "data": ..., "callbackId": ...})}.</li>
 * </ul>
 * The page's script runs the interface methods on a background thread; the handlers and callbacks
 * run on the main thread.
 */
public class JsWebviewBase extends WebView {

    private static final String TAG = "JsWebviewBase";
    private static final String JS_INTERFACE_NAME = "JsWebviewBridge";
    private static final String JS_BRIDGE = "window.WebViewJavascriptBridge";

    /**
     * responseCallbacks, startupMessages and uniqueId are only touched inside onMainThread
     * runnables, so they are not synchronized. registerHandler writes handlers directly from the
     * caller's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /** Calls to the page held until it is ready; null from then on. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * This counts up from 1 on the main thread, giving native_cb_1, native_cb_2 and so on, with no
     * repeats within one view.
     */
    private long uniqueId = 0;

    public JsWebviewBase(Context context) {
        super(context);
        init();
    }

    public JsWebviewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsWebviewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    /**
     * Lets the page's script call the handler by name; a later registration under the same name
     * replaces the earlier one.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Runs the page's handler with data (may be null); the page's reply comes to callBack (may be
     * null when no reply is wanted).
     */
    public void callHandler(final String handlerName, final String data, final CallBackFunction callBack) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // A null data removes the key from the JSONObject, so the page then sees no data
                // field.
                JSONObject message = new JSONObject();
                try {
                    message.put("handlerName", handlerName);
                    message.put("data", data);
                    // Without a callback there is no id, so any reply from the page has nothing to
                    // match and response drops it.
                    if (callBack != null) {
                        String callbackId = "native_cb_" + (++uniqueId);
                        responseCallbacks.put(callbackId, callBack);
                        message.put("callbackId", callbackId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Before ready, messages queue in call order. After ready, startupMessages is null
                // and each message goes out at once.
                if (startupMessages != null) {
                    startupMessages.add(message);
                } else {
                    dispatchToPage(message);
                }
            }
        });
    }

    /**
     * The page calls the native handler registered under handlerName.
     */
    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs after the page's call has already returned, so the page gets no
                // error reply for an unknown name.
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    Log.w(TAG, "send: no handler registered for " + handlerName);
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(final String reply) {
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject message = new JSONObject();
                                try {
                                    // callbackId is echoed as given. A null id or reply leaves
                                    // that key out of the message.
                                    message.put("responseId", callbackId);
                                    message.put("responseData", reply);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dispatchToPage(message);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The page answers the call callHandler gave callbackId.
     */
    @JavascriptInterface
    public void response(final String callbackId, final String data) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // Removing the entry makes each callback fire at most once; a repeated or unknown
                // id is ignored.
                CallBackFunction callBack = responseCallbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            }
        });
    }

    /**
     * The page's bridge is set up: the calls held for it are delivered.
     */
    @JavascriptInterface
    public void ready() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // Swapping in null first means a second ready finds nothing and sends nothing
                // again.
                List<JSONObject> held = startupMessages;
                startupMessages = null;
                if (held != null) {
                    for (JSONObject message : held) {
                        dispatchToPage(message);
                    }
                }
            }
        });
    }

    private void dispatchToPage(JSONObject message) {
        // The leading guard makes the call a no-op when the page has no bridge object, so that
        // message is lost without an error. The JSONObject's text is the call's literal argument.
        evaluateJavascript(JS_BRIDGE + " && " + JS_BRIDGE + "._handleMessageFromNative(" + message + ");", null);
    }

    private void onMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, keeping call order; calls from the page's
        // background thread are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
